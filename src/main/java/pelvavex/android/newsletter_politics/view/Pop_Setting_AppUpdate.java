/*
 * Wraps a Dialog built from the update layout with its own style, sized to 80% of the screen
 * width. show and dismiss pass straight through, and mDialog is public.
 */
package pelvavex.android.newsletter_politics.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import pelvavex.adnroid.newsletter_politics.R;

/**
 * 检查更新对话框：先显示正在检查，有新版本时显示更新菜单
 */
public class Pop_Setting_AppUpdate {

	public Dialog mDialog;

	public Pop_Setting_AppUpdate(Activity context) {
		mDialog = new Dialog(context, R.style.Setting_User_login_Ok_Dialog_Style);
		mDialog.setContentView(R.layout.setting_appupdate_ok);
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		// For example, a 1080-pixel-wide display gives 864. The change takes effect only once it
		// is written back with setAttributes.
		p.width = (int) (context.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		window.setAttributes(p);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
