/*
 * Wraps a Dialog that shows the no-network layout. It is sized to 55% of the screen width, can be
 * cancelled by touching outside, and uses toast-style animations. Callers construct it with an
 * Activity and then call show and dismiss.
 */
package pelvavex.android.newsletter_politics.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import pelvavex.adnroid.newsletter_politics.R;

public class Pop_No_Network {

	public Dialog mDialog;

	public Dialog getmDialog() {
		return mDialog;
	}

	public void setmDialog(Dialog mDialog) {
		this.mDialog = mDialog;
	}

	public Pop_No_Network(Activity context) {
		mDialog = new Dialog(context, R.style.Setting_User_login_Ok_Dialog_Style);
		mDialog.setContentView(R.layout.not_network);
		mDialog.setCanceledOnTouchOutside(true);
		Window window = mDialog.getWindow();

		WindowManager wm = context.getWindowManager();
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// Width is in pixels; a 1080-pixel-wide display gives (int)(1080 * 0.55) = 594. The height
		// is left as the dialog set it.
		p.width = (int) (d.getWidth() * 0.55);
		window.setAttributes(p);
		mDialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		window.setWindowAnimations(android.R.style.Animation_Toast);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

}
