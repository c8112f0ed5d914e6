/*
 * Displays one news article whose id arrives in the launching Intent. GetData_Task requests the
 * host prefix plus the article query for that id and parses the JSON with Gson into
 * NewsInfo_Entity. On success it fills the title, source line, HTML body, advert image and
 * related-article list, and tapping a related item repeats the load with that item's id. The
 * favourite button keeps favorites_show mapping an id to itself while the article is favourited;
 * saving goes through Obj2SharedUtils and removal deletes the id from myfavorites. The entity, url
 * and date format that the favourite handler reads are all set by the loading task.
 */
package pelvavex.android.newsletter_politics;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pelvavex.adnroid.newsletter_politics.R;
import pelvavex.android.newsletter_politics.entity.Favorites_Entity;
import pelvavex.android.newsletter_politics.entity.NewsInfo_Entity;
import pelvavex.android.newsletter_politics.entity.News_Linked_Entity;
import pelvavex.android.newsletter_politics.utils.HttpUtil;
import pelvavex.android.newsletter_politics.utils.Obj2SharedUtils;
import pelvavex.android.newsletter_politics.utils.URLImageParser;
import pelvavex.android.newsletter_politics.view.Pop_No_Network;

public class News_Infos_Activity extends BaseActivity{
	private TextView infos_title,from_text,infos_text,tv_not_network;
	/**
	 * id is the article currently shown or loading, url holds the request URL of the latest load
	 * and is saved with a favourite, and infos holds the body HTML.
	 */
	private String id,infos,sd,url;
	private ImageView image_advertise,infos_favorites;
	/**
	 * Set only by a successful load and cleared when a related article is tapped.
	 */
	private NewsInfo_Entity entity;
	private RelativeLayout infos_xgtj;
	private LinearLayout infos_xgtj_list;
	private ScrollView scrollview;
	private ProgressDialog progressDialog;
	/**
	 * Created on the first successful load and reused when stamping favourites.
	 */
	private SimpleDateFormat sdf;
	private ImageView line_1,line_2;
	private Favorites_Entity f_Entity;
	private MyApplication app;
	private SharedPreferences sharedPre;
	private Pop_No_Network not_network;
	/**
	 * One Toast is reused, so repeated load errors replace its text instead of stacking new
	 * toasts.
	 */
	private Toast toast;
	private int currentItem;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		not_network=new Pop_No_Network(this);
		// Both preference files and their editors must exist before initView, whose handlers and
		// task read them.
		sp = getSharedPreferences("favorites_show",MODE_PRIVATE); 
		editor = sp.edit();
		sharedPre=getSharedPreferences("myfavorites", MODE_PRIVATE);
		sEditor = sharedPre.edit();
		initView();
	}

	private void initView() {
		app=(MyApplication) getApplication();
		setContentView(R.layout.news_infos_activity);
		id=getIntent().getStringExtra("id");
		ImageView  back=(ImageView) findViewById(R.id.head_back);
		back.setOnClickListener(new OnClickListener() {//返回事件监听
			@Override
			public void onClick(View v) {
				News_Infos_Activity.this.finish();
			}
		});
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后...");
		// Shown before the first load; onPostExecute dismisses it in both the success and the
		// failure path.
		progressDialog.show();
		toast=Toast.makeText(this, "", Toast.LENGTH_SHORT);
		((TextView)findViewById(R.id.head_title)).setText("时事政治");
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		infos_title=(TextView) findViewById(R.id.infos_title);
		from_text=(TextView) findViewById(R.id.from_text);
		infos_text=(TextView) findViewById(R.id.infos_text);
		image_advertise=(ImageView) findViewById(R.id.image_advertise);
		infos_xgtj=(RelativeLayout) findViewById(R.id.infos_xgtj);
		infos_xgtj_list=(LinearLayout) findViewById(R.id.infos_xgtj_list);
		line_1=(ImageView) findViewById(R.id.line_1);
		line_2=(ImageView) findViewById(R.id.line_2);
		tv_not_network=(TextView) findViewById(R.id.tv_not_network);
		tv_not_network.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads the current id only when a network is present; otherwise keeps the
				// article hidden and shows the popup.
				if(isNetworkConnected()){
					progressDialog.setMessage("正在加载，请稍后...");
					progressDialog.show();
					new GetData_Task().execute(id);
				}else{
					scrollview.setVisibility(View.GONE);
					not_network.show();					
				}
			}
		});
		infos_favorites=(ImageView) findViewById(R.id.infos_favorites);
		infos_favorites.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the favourite state. A stored value equal to id means the article is
				// already favourited. Nothing happens until the article of id has loaded.
				if(entity==null){
					return;
				}
				f_Entity=new Favorites_Entity();
				if(sp.getString(id, "0").equals(id)){
					// Unfavouriting removes the saved entry and writes "0" back, so the check
					// above fails on the next tap.
					sEditor.remove(id);
					sEditor.commit();
					editor.putString(id, "0"); 
					editor.commit();
					infos_favorites.setImageResource(R.drawable.icon7);
					Toast.makeText(News_Infos_Activity.this, "取消收藏", Toast.LENGTH_SHORT).show();
				}else{
					editor.putString(id, id);
					editor.commit();
					infos_favorites.setImageResource(R.drawable.icon8);
					f_Entity.setFavorites_Id(id);
					f_Entity.setFavorites_Url(url);
					// entity and sdf are assigned by a successful load in onPostExecute.
					f_Entity.setFirst_typeid(entity.getFirst_typeid());
					f_Entity.setFavorites_Title(entity.getNews_title());
					// The favourite is stamped with the current time in the yyyy-MM-dd HH:mm:ss
					// pattern.
					sd=sdf.format(new Date());
					f_Entity.setFavorites_Time(sd);
					Obj2SharedUtils.saveFavorites_Entity(News_Infos_Activity.this, f_Entity, id);
					Toast.makeText(News_Infos_Activity.this,"收藏成功",Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Starts the first load; its result is handled on the UI thread in onPostExecute.
		new GetData_Task().execute(id);
	}
	
	
	/**
	 * Renders infos as HTML into infos_text, passing the view's measured width to URLImageParser.
	 * When the parser calls invalidate, this method runs again and parses the whole HTML afresh
	 * with a new parser. Null or empty infos leaves the current text untouched, and an exception
	 * from setText is printed and dropped.
	 */
	public void setViewHtmlText(){
		if(infos!=null&&!infos.equals("")){
		URLImageParser p = new URLImageParser(infos_text,this,infos_text.getMeasuredWidth());
		Spanned text = Html.fromHtml(infos,p,null);
		p.setOnLoadOkListener(new URLImageParser.OnLoadOkListener(){  
				@Override  
				public void invalidate() {  
					setViewHtmlText();  
			}  
        });  
		try{
		infos_text.setText(text);
		}catch(Exception e){
		e.printStackTrace();
		}
		}
	}

	
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}
	
	/**
	 * Loads the advert image with xUtils BitmapUtils, and a tap opens the entity's link URL
	 * through an ACTION_VIEW intent. The final parameter ties the link to the entity of this load.
	 */
	private void loadImage_advertise(final NewsInfo_Entity entity) {
		BitmapUtils utils=new BitmapUtils(getApplicationContext());
		utils.display(image_advertise, entity.getImgurl());
		image_advertise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Uri uri=Uri.parse(entity.getLinkurl());
				Intent intent=new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}
	/**
	 * Runs one article load: doInBackground fetches and parses off the UI thread, and
	 * onPostExecute updates the views on it.
	 */
	class GetData_Task extends AsyncTask<String, Integer, Boolean>{
		/**
		 * The parsed result is kept apart from entity until onPostExecute accepts it, so a failed
		 * load does not overwrite entity.
		 */
		private NewsInfo_Entity loaded;

		@Override
		protected Boolean doInBackground(String... params) {
			// The URL is the host prefix, then "3&news_id=", then the id passed to execute, not
			// the id field.
			url=app.getHost()+"3&news_id="+params[0];
			Boolean flag=false;
			String data;
			try {
				data=HttpUtil.getData(News_Infos_Activity.this, url, null, 1);
				Gson gson=new Gson();
				loaded=gson.fromJson(data, NewsInfo_Entity.class);
				// Success needs the response flag to parse as an integer above 0; a network error,
				// unparseable JSON, a null result or a non-numeric flag all end in the catches and
				// leave false.
				if(Integer.parseInt(loaded.getFlag())>0){
					 flag=true;
				}
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				entity=loaded;
				scrollview.setVisibility(View.VISIBLE);
				line_1.setVisibility(View.VISIBLE);
				line_2.setVisibility(View.VISIBLE);
				tv_not_network.setVisibility(View.INVISIBLE);
				not_network.dismiss();
				if(entity!=null){
					// The icon shows the favorites_show entry for id; for related loads id already
					// holds the new value here, because the click handler assigns it before this
					// callback can run.
					if(!sp.getString(id, "0").equals(id)){
						infos_favorites.setImageResource(R.drawable.icon7);
					}else{
						infos_favorites.setImageResource(R.drawable.icon8);
					}
					infos_title.setText(entity.getNews_title());
					sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// news_date is taken as seconds since the epoch and scaled to milliseconds;
					// for example, "1500000000" becomes 1500000000000 ms, formatted in the
					// device's time zone.
					sd=sdf.format(new Date(Long.parseLong(entity.getNews_date())*1000));
					from_text.setText("来源 : "+entity.getNews_from()+"    "+sd);
					infos=entity.getNews_infos();
					setViewHtmlText();
					loadImage_advertise(entity);
					if(entity.getNews_linked()!=null&&entity.getNews_linked().size()!=0){
						infos_xgtj.setVisibility(View.VISIBLE);
						// Cleared first so a new load does not append to the previous article's
						// list.
						infos_xgtj_list.removeAllViews();
						for(final News_Linked_Entity linked:entity.getNews_linked()){
							RelativeLayout layout=(RelativeLayout) getLayoutInflater().inflate(R.layout.infos_tuijian_item, null);
							TextView tv=(TextView) layout.findViewById(R.id.tuijian);
							tv.setText(linked.getLinked_title());
							layout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									progressDialog.show();
									// The shown entity no longer belongs to id until this load succeeds.
									entity=null;
									// The new id travels as the execute argument, so assigning the
									// field after this call still requests the right article.
									new GetData_Task().execute(linked.getLinked_id());
									id=linked.getLinked_id();
									scrollview.scrollTo(0, 0);
								}
							});
							infos_xgtj_list.addView(layout);
						}
					}else{
						infos_xgtj.setVisibility(View.GONE);
					}
				}
			}else{
				// On failure the article area is hidden and the retry label and popup appear;
				// entity is not changed here.
				toast.setText("获取数据错误,请稍后再试. ");
				toast.show();
				scrollview.setVisibility(View.GONE);
				tv_not_network.setVisibility(View.VISIBLE);
				not_network.show();
			}
			progressDialog.dismiss();
		}
		
	}
	/**
	 * Assigned in onCreate: sp and editor from favorites_show, sEditor from myfavorites.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	private SharedPreferences.Editor sEditor;

}
