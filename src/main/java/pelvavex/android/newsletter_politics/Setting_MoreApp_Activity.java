/*
 * Lists other apps fetched from a signed HTTP request. A progress dialog is shown, and
 * GetDATA_Task builds the request, downloads the result in the background, then parses its "info"
 * array into More_App objects on the UI thread. setView inflates one row per app and starts a
 * GetImgDATA_Task for each icon. That task fetches the icon to disk only when no cached copy
 * exists, then shows it from disk. A row's download button opens that app's download URL with
 * ACTION_VIEW.
 */
package pelvavex.android.newsletter_politics;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import pelvavex.adnroid.newsletter_politics.R;
import pelvavex.android.newsletter_politics.entity.More_App;
import pelvavex.android.newsletter_politics.utils.File_Tool;
import pelvavex.android.newsletter_politics.utils.HTTP_Tool;
import pelvavex.android.newsletter_politics.utils.Sign_Tool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多应用
 *
 */
public class Setting_MoreApp_Activity extends BaseActivity {
	private RelativeLayout head = null;
	private LinearLayout item_list = null;

	private ImageView back = null;
	private ImageView download = null;

	private TextView title = null;
	private TextView item_name = null;
	private TextView item_v = null;
	private TextView item_infos = null;

	private String url = null;
	private String result = null;

	private HTTP_Tool http_tool = null;
	private ProgressDialog progressDialog;
	
	private ArrayList<More_App> moreapplist = null;

	private TextView tvNoMoreApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("数据加载中，请稍后      ");

		setContentView(R.layout.setting_moreapp);

		head = (RelativeLayout) findViewById(R.id.s_a_head);
		back = (ImageView) head.findViewById(R.id.head_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});

		title = (TextView) head.findViewById(R.id.head_title);
		title.setText("更多应用");

		item_list = (LinearLayout) findViewById(R.id.setting_moreapp_itemlist);
		tvNoMoreApp=(TextView) findViewById(R.id.setting_moreapp_nomore);
		progressDialog.show();
		new GetDATA_Task().execute();
	}

	/**
	 * Only fileurl is used. It is handed to the system as an ACTION_VIEW intent, and startActivity
	 * throws if no installed app handles that URL.
	 */
	public void system_download_file(String fileurl, String title, String content) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		Uri url = Uri.parse(fileurl);
		it.setData(url);
		startActivity(it);
	}

	class GetDATA_Task extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			Sign_Tool sign = new Sign_Tool();

			ArrayList<String> vallist = new ArrayList<String>();
			// These three values are the app, request_type and s query values of the URL below, in
			// the same order; the signature is computed from them and sent as sign.
			vallist.add("7");
			vallist.add("pelvavex_more_app");
			vallist.add("android");

			String sign_str = sign.getSign(vallist);
			url = "http://app.newsportal.example/phone_api/return_url3.php?app=7&request_type=pelvavex_more_app&s=android"
					+ "&sign=" + sign_str;

			result = HTTP_Tool.getData(url);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// A null, empty or "false" response skips the list and the empty-list notice; the
			// dialog is still dismissed first.
			if (result != null && !result.equals("") && !result.equals("false")) {
				moreapplist = new ArrayList<More_App>();

				// Any parse or decode error is swallowed. Apps added before the failing item stay
				// in the list and are still shown, and an error on the first item leaves the list
				// empty.
				try {
					JSONObject object = new JSONObject(result);
					JSONArray jsonArray = object.getJSONArray("info");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						More_App moreapp = new More_App();
						moreapp.setId(item.getString("id"));
						// Text fields, the icon and the download URL are URL-decoded as UTF-8; id
						// and size are stored as received.
						moreapp.setTitle(URLDecoder.decode(item.getString("title"),"UTF-8"));
						moreapp.setContent(URLDecoder.decode(item.getString("content"),"UTF-8"));
						moreapp.setEdition(URLDecoder.decode(item.getString("edition"),"UTF-8"));
						moreapp.setSize(item.getString("size"));
						moreapp.setIcon(URLDecoder.decode(item.getString("icon"),"UTF-8"));
						moreapp.setDownload(URLDecoder.decode(item.getString("download"),"UTF-8"));
						moreapplist.add(moreapp);
					}

				} catch (JSONException | UnsupportedEncodingException e) {

				} catch (Exception e) {
				}
				if(moreapplist.size()==0){
					tvNoMoreApp.setVisibility(View.VISIBLE);
				}
				setView(moreapplist);
			}
		}

		/**
		 * Rows are appended in list order. The item_name, item_v, item_infos and download fields
		 * are overwritten for each row, so afterwards they refer only to the last row's views.
		 */
		public void setView(ArrayList<More_App> applist) {
			for (final More_App more_app : applist) {
				LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.setting_moreapp_item, null);

				item_name = (TextView) item.findViewById(R.id.setting_moreapp_item_name);
				item_name.setText(more_app.getTitle());
				TextPaint paint = item_name.getPaint();
				paint.setFakeBoldText(true);

				item_v = (TextView) item.findViewById(R.id.setting_moreapp_item_v);
				item_v.setText(more_app.getEdition() + "  |  " + more_app.getSize());

				item_infos = (TextView) item.findViewById(R.id.setting_moreapp_item_infos);
				item_infos.setText(more_app.getContent());
				ImageView icon = (ImageView) item.findViewById(R.id.setting_moreapp_item_icon);
				// Each row starts its own icon task, passing the icon URL and the target ImageView
				// as untyped parameters in that order.
				new GetImgDATA_Task().execute(more_app.getIcon(), icon);

				download = (ImageView) item.findViewById(R.id.setting_moreapp_item_download);
				// With no download URL, the button keeps no click listener.
				if (more_app.getDownload() != null && !more_app.getDownload().equals("")) {
					download.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							system_download_file(more_app.getDownload(), more_app.getTitle(), more_app.getContent());
						}
					});
				}

				item_list.addView(item);
			}
		}
	}

	class GetImgDATA_Task extends AsyncTask<Object, Integer, String> {
		private String img_name;
		private File_Tool file = new File_Tool();
		private ImageView iv;
		
		@Override
		protected String doInBackground(Object... params) {			
			// The ImageView and file name are stored in fields here so onPostExecute can use them
			// on the UI thread.
			String image_url = (String) params[0];
			iv = (ImageView) params[1];
			// 获取图片的名字
			img_name = File_Tool.getUrlImageName(image_url);	

			// 判断本地是否有该图片
			boolean flag = file.checkFileExists("Image/" + img_name);

			// Downloads only when Image/ has no file of this name, so an icon URL seen before is
			// served from disk.
			if (!flag) {
				http_tool = new HTTP_Tool();
				http_tool.readInputStreamFromInternet(image_url, img_name);
			}

			// 请求完成后将图片地址返回
			return image_url;
		}

		@Override
		protected void onPostExecute(String result) {
			// Loads the bitmap from the disk file by name, whether it was cached earlier or just
			// downloaded; the URL returned by doInBackground is not used.
			iv.setImageBitmap(file.getDiskBitmap(img_name));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
