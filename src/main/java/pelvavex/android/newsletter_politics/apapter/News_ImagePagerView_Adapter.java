/*
 * Downloads up to four images named in the entity list, caches them on disk and shows them in the
 * pager's views, each opening its link when tapped. setData replaces the list and starts
 * GetImage_Task: its background step fetches only images not already cached under "image/", and
 * its UI-thread step loads each bitmap and sets a click listener that opens the link with
 * ACTION_VIEW. instantiateItem and destroyItem only add and remove views that img_list keeps for
 * the adapter's lifetime.
 */
package pelvavex.android.newsletter_politics.apapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import pelvavex.adnroid.newsletter_politics.R;
import pelvavex.android.newsletter_politics.entity.Image_List_Entity;
import pelvavex.android.newsletter_politics.utils.File_Tool;
import pelvavex.android.newsletter_politics.utils.HTTP_Tool;

/**
 * Pager with a fixed four pages. Image views are created up front, and images appear only after
 * setData has loaded them.
 */
public class News_ImagePagerView_Adapter extends PagerAdapter{

	
	private Activity activity;//activity传递为了获取布局文件
	private ArrayList<Image_List_Entity> image_list;
	/**
	 * Indexed by page position; instantiateItem and the task both use indexes 0 to 3.
	 */
	private ArrayList<ImageView>img_list=new ArrayList<ImageView>();
	HTTP_Tool http=new HTTP_Tool();
	File_Tool file=new File_Tool();
	private String TAG=getClass().getSimpleName(); 
	public News_ImagePagerView_Adapter(Activity activity,ArrayList<Image_List_Entity> image_list){
		this.activity=activity;
		this.image_list=image_list;
		initImageView();
	
	}
	
	private void initImageView() {
		img_list.add((ImageView)activity.getLayoutInflater().inflate(R.layout.news_image_item, null));
		img_list.add((ImageView)activity.getLayoutInflater().inflate(R.layout.news_image_item, null));
		img_list.add((ImageView)activity.getLayoutInflater().inflate(R.layout.news_image_item, null));
		img_list.add((ImageView)activity.getLayoutInflater().inflate(R.layout.news_image_item, null));
	}
	public void setData(ArrayList<Image_List_Entity> image_list){
		this.image_list=image_list;
	
		// Each call starts a new task, which reads the first four entries of image_list.
		new GetImage_Task().execute();
		
	}


	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
	
		// Each page object is its view, so an identity check is enough.
		return arg0==arg1;
	}
	/**
	 * 生成图片
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view=img_list.get(position);
		// The view is not recreated; destroyItem removes it, so the same instance can be added
		// again when the page returns.
		container.addView(view);
		
		
		return view;
	
	
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	
		container.removeView((View)object);
	}
	
	
	class GetImage_Task extends AsyncTask<String, Integer, String>{
		
		@Override
		protected String doInBackground(String... arg0) {
			// The loop stops at the first entry with an empty url and skips the rest, while a
			// failed download is printed and the loop goes on to the next image.
			for (int i = 0; i < 4; i++) {
				String url=image_list.get(i).getImage_url();
				if(TextUtils.isEmpty(url)){
					return "";
				
				}
				// A file already cached is not fetched again.
				if(!file.checkFileExists("image/"+file.getImageName(url))){
					try {
						Bitmap bitmap=http.getBitmapData(url);
						file.savaBitmap(bitmap, "image/"+file.getImageName(url));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}	
		return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the downloads, so views can be changed here; an
			// exception for one image leaves that view as it was and moves to the next.
			for (int i = 0; i < 4; i++) {
				final String url=image_list.get(i).getImage_url();
				final String link=image_list.get(i).getImage_link();
				final ImageView view=img_list.get(i);
			
				try {
					Bitmap bitmap=file.getDiskBitmap(file.getImageName(url));
					view.setImageBitmap(bitmap);
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Uri uri=Uri.parse(link);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							activity.startActivity(it);							
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
		}
		
	}
	}
}
