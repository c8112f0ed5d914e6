/*
 * Shows a left-anchored menu dialog whose rows open the favorites, feedback, about and more-apps
 * activities or start an update check. The check shows a Pop_Setting_AppUpdate dialog, then
 * GetDATA_Task requests the latest version off the main thread. Its onPostExecute stores version
 * and url in fields and calls update_App_Version, which compares them with the installed
 * versionName. It then either offers a download, says the app is current, or reports failure, and
 * in the last two cases closes the dialog after two seconds.
 */
package pelvavex.android.newsletter_politics.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pelvavex.adnroid.newsletter_politics.R;
import pelvavex.android.newsletter_politics.Setting_About_Activity;
import pelvavex.android.newsletter_politics.Setting_Favorites_Activity;
import pelvavex.android.newsletter_politics.Setting_MoreApp_Activity;
import pelvavex.android.newsletter_politics.Setting_Proposal_Activity;
import pelvavex.android.newsletter_politics.utils.HTTP_Tool;
import pelvavex.android.newsletter_politics.utils.Sign_Tool;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Pop_main implements View.OnClickListener{

	public Dialog mDialog;
	private Activity activity;
	/**
	 * Created for each update check; update_App_Version reads views from its dialog, so it must be
	 * set before that method runs.
	 */
	private Pop_Setting_AppUpdate appupdate;
	/**
	 * Filled only by GetDATA_Task.onPostExecute, together with newappurl.
	 */
	private String appversion;
	private String newappurl;
	
	public Dialog getmDialog() {
		return mDialog;
	}

	public void setmDialog(Dialog mDialog) {
		this.mDialog = mDialog;
	}

	public Pop_main(Activity context) {
		activity = context;
		mDialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
		mDialog.setContentView(R.layout.pop_main);
		mDialog.setCanceledOnTouchOutside(true);
		Window window = mDialog.getWindow();
		
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// getDimension returns pixels as a float, which the cast truncates.
		p.width = (int) context.getResources().getDimension(R.dimen.size_190dp);
		window.setAttributes(p);
		// LEFT gravity pins the narrow dialog to the screen's left edge.
		window.setGravity(Gravity.LEFT);
		
		RelativeLayout main_wdsc=(RelativeLayout)mDialog.findViewById(R.id.main_wdsc);
		main_wdsc.setOnClickListener(this);
		
		RelativeLayout main_jcgx=(RelativeLayout)mDialog.findViewById(R.id.main_jcgx);
		main_jcgx.setOnClickListener(this);
		
		RelativeLayout main_yjfk=(RelativeLayout)mDialog.findViewById(R.id.main_yjfk);
		main_yjfk.setOnClickListener(this);
		
		RelativeLayout main_about=(RelativeLayout)mDialog.findViewById(R.id.main_about);
		main_about.setOnClickListener(this);
		
		RelativeLayout main_gdyy=(RelativeLayout)mDialog.findViewById(R.id.main_gdyy);
		main_gdyy.setOnClickListener(this);
		
		ImageView iv=(ImageView)mDialog.findViewById(R.id.iv);
		iv.setOnClickListener(this);
		
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Every click closes the menu first, before its own action runs.
		mDialog.dismiss();
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.main_wdsc:
			intent.setClass(activity, Setting_Favorites_Activity.class);
			activity.startActivity(intent);
			break;

		case R.id.main_jcgx:
			// The update dialog is created before the task starts, so appupdate is ready when
			// onPostExecute calls update_App_Version.
			appupdate = new Pop_Setting_AppUpdate(activity);
			appupdate.show();
			// The request runs on a background thread, and its result is handed back on the main
			// thread.
			new GetDATA_Task().execute();
			break;
			
		case R.id.main_yjfk:
			intent.setClass(activity, Setting_Proposal_Activity.class);
	        activity.startActivity(intent);
			break;
			
		case R.id.main_about:
			intent.setClass(activity, Setting_About_Activity.class);
	        activity.startActivity(intent);
			break;
			
		case R.id.main_gdyy:
			intent.setClass(activity, Setting_MoreApp_Activity.class);
	        activity.startActivity(intent);
			break;
		  case R.id.iv:
			  mDialog.dismiss();
		      break;

		default:
			break;
		}
	}

	public void update_App_Version() {
		// A null or empty version means the request or the JSON parsing produced nothing.
		if (appversion != null && !appversion.equals("")) {
			// This is an exact string comparison: "1.2" and "1.2.0" count as different, so any
			// difference, not only a newer version, offers the download.
			if (!appversion.equals(getVersionName())) {
				// Only a download over HTTPS is offered.
				if (newappurl != null && newappurl.startsWith("https://")) {
					// If the url is not HTTPS, no branch runs, so the update dialog stays open
					// unchanged.
					TextView tv = (TextView) appupdate.mDialog.findViewById(R.id.appupdate_ok_text);
					tv.setText("");
					LinearLayout lv = (LinearLayout) appupdate.mDialog.findViewById(R.id.appupdate_ok_menu);
					lv.setVisibility(View.VISIBLE);
					tv.setText(R.string.setting_updateing_ok);
					ImageView yes = (ImageView) appupdate.mDialog.findViewById(R.id.s_appupdate_ok_yes);
					ImageView no = (ImageView) appupdate.mDialog.findViewById(R.id.s_appupdate_ok_no);
					yes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it = new Intent(Intent.ACTION_VIEW);
							it.setData(Uri.parse(newappurl));
							activity.startActivity(it);
						}
					});
					no.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							appupdate.dismiss();
						}
					});
				}
			} else {
				TextView tv = (TextView) appupdate.mDialog.findViewById(R.id.appupdate_ok_text);
				tv.setText("  您当前已是最新版本  ");
				// The Handler is created in onPostExecute's flow on the main thread, so the
				// dismiss runs on the UI thread 2000 ms later.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 关闭要刷新的等待条
						appupdate.dismiss();
					}
				}, 2000);
			}
		} else {
			// No version came back: the check failed.
			TextView tv = (TextView) appupdate.mDialog.findViewById(R.id.appupdate_ok_text);
			tv.setText("  检查更新失败，请稍后再试  ");
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 关闭要刷新的等待条
					appupdate.dismiss();
				}
			}, 2000);
		}
	}
	

	// 获取异步请求参数返回的数据
	class GetDATA_Task extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// The empty default is returned whenever the request fails.
			String result = "";
			Sign_Tool sign = new Sign_Tool();
			ArrayList<String> vallist = new ArrayList<String>();
			// The list holds the same three values, in the same order, as the query string built
			// below, and its signature is appended as the sign parameter.
			vallist.add("7");// app
			vallist.add("pelvavex_app_version");// request_type
			vallist.add("android"); // s
			String sign_str = sign.getSign(vallist);
			String url = "https://app.newsapp.example/phone_api/return_url2.php" + "?app=7" + "&request_type=pelvavex_app_version" + "&s=android" + "&sign="
					+ sign_str;
			try {
				result = HTTP_Tool.getData(url);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty body or the literal "false" skips parsing, and update_App_Version then
			// shows the failure branch unless earlier values remain.
			if (result != null && !result.equals("") && !result.equals("false")) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					// A body that is not a JSON object throws ClassCastException, which the
					// generic catch swallows. If "version" parses but "url" is missing, only
					// appversion is updated.
					JSONObject object = (JSONObject) jsonParser.nextValue();
					appversion = object.getString("version");
					newappurl = object.getString("url");
				} catch (JSONException ex) {
				} catch (Exception e) {
				}
			}
			// Called whatever the result, so the update dialog always gets an outcome.
			update_App_Version();
		}
	}
	
	/**
	 * 获取相应的version
	 * 
	 * @return 当前应用的版本名
	 */
	private String getVersionName() {
		PackageManager packageManager = activity.getPackageManager();
		PackageInfo packInfo = null;
		try {
			// Flags of 0 request only basic package info, which includes the manifest's
			// versionName.
			packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}
	
}
