/*
 * Sets up the about screen. Its header gets a title and a back button that closes the screen, and
 * the version line shows the app's versionName, read from the package manager.
 */
package pelvavex.android.newsletter_politics;

import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelvavex.adnroid.newsletter_politics.R;

/**
 * 关于
 */
public class Setting_About_Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		RelativeLayout head = (RelativeLayout) findViewById(R.id.s_a_head);
		((TextView) head.findViewById(R.id.head_title)).setText("关于");
		head.findViewById(R.id.head_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		try {
			// Flags 0 ask for no extra package data, because only versionName is needed. If the
			// lookup throws, the version text keeps whatever the layout gives it.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.setting_about_version_text)).setText("版本 " + version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
