/*
 * Collects a feedback message and an optional contact phone and submits them as a signed GET
 * request. On submit, the message must be non-empty. Both fields are URL-encoded into fields that
 * the background task then signs and puts into the URL, and the button stays disabled until the
 * reply arrives. A reply of exactly "true" shows success and closes the screen; any other reply
 * shows failure and lets the user submit again.
 */
package pelvavex.android.newsletter_politics;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import pelvavex.adnroid.newsletter_politics.R;
import pelvavex.android.newsletter_politics.utils.HTTP_Tool;
import pelvavex.android.newsletter_politics.utils.Sign_Tool;

import org.apache.http.NameValuePair;

/**
 * 意见反馈
 *
 */
public class Setting_Proposal_Activity extends BaseActivity {
	private LinearLayout submit = null;
	private RelativeLayout head = null;
	private ImageView back = null;
	private TextView title = null;
	private EditText etMessage;
	private String text = null;
	private String phone;
	private String url = null;
	private String result = null;
	private String sign_str;
	private Sign_Tool sign;
	private ArrayList<String> vallist;
	private ProgressDialog progressDialog;
	private EditText etPhone;
	private Toast toast;

	private int submit_type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_f5f5f5)));
		setContentView(R.layout.setting_proposal);
		head = (RelativeLayout) findViewById(R.id.s_a_head);
		back = (ImageView) head.findViewById(R.id.head_back);
		etMessage = (EditText) findViewById(R.id.setting_proposal_text_edittext);
		etPhone = (EditText) findViewById(R.id.et_phonenum_setting_proposal);
		title = (TextView) head.findViewById(R.id.head_title);
		title.setText("意见反馈");
		// One Toast is reused through setText, so a new message replaces the one on screen instead
		// of queueing behind it.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交      ");

		sign = new Sign_Tool();

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		submit = (LinearLayout) findViewById(R.id.setting_proposal_submit);
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text = etMessage.getText().toString().trim();
				phone = etPhone.getText().toString().trim();

				// Only the message is required; an empty phone is still sent as an empty contact
				// value.
				if (text == null || text.equals("")) {
					toast.setText("请填写反馈内容");
					toast.show();
				} else {
					// 转码转换
					try {
						// URLEncoder turns spaces into '+', which is then replaced by %20; for
						// example "a b" becomes "a+b" and then "a%20b". A literal '+' was already
						// encoded as %2B, so it is unaffected. The encoded strings are both signed
						// and placed in the URL.
						text = URLEncoder.encode(text, "utf-8").replaceAll("\\+", "%20");
						phone = URLEncoder.encode(phone, "utf-8").replaceAll("\\+", "%20");
						progressDialog.show();
						new GetDATA_Task().execute();
						// The button is re-enabled in onPostExecute, so taps during a pending
						// request are ignored.
						submit.setClickable(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = null;
		try {
			// Reads this app's own versionName from the package manager; it is sent as the v
			// parameter and included in the signature.
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	class GetDATA_Task extends AsyncTask<ArrayList<NameValuePair>, Integer, String> {

		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params) {
			sign = new Sign_Tool();
			// The signed values are app, contact, request_type, s, textinfo and v, in the same
			// order as the query parameters built below, and they must stay identical to them.
			ArrayList<String> vallist = new ArrayList<String>();
			vallist.add("7");
			vallist.add(phone);
			vallist.add("pelvavex_app_feedback");
			vallist.add("android");
			vallist.add(text);
			vallist.add(getVersionName());

			sign_str = sign.getSign(vallist);

			url = "http://app.newsportal.example/phone_api/return_url2.php?app=7&contact=" + phone
					+ "&request_type=pelvavex_app_feedback&s=android&textinfo="+ text 
					+ "&v="+getVersionName()
					+ "&sign=" + sign_str;

			result = HTTP_Tool.getData(url);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			submit.setClickable(true);
			// Comparing with the literal first also treats a null result as failure.
			if ("true".equals(result)) {
				toast.setText("提交成功");
				toast.show();
				finish();
			} else {
				toast.setText("提交失败");
				toast.show();
			}
		}
	}
}
