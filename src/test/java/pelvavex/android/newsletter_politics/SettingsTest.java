/*
 * Robolectric tests that open each entry of the app's side menu and check the settings screens it
 * leads to against the NewsServer stub, whose static switches set what the update check, the
 * more-apps list and the feedback call answer. Each test starts from menu(), which launches a
 * fresh main activity, opens the menu and taps one entry. started() then takes the intent that
 * launch recorded and builds the screen it names, so it must follow menu(). resetServer puts the
 * switches back after every test because they are static and would otherwise carry into later
 * tests.
 */
package pelvavex.android.newsletter_politics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelvavex.adnroid.newsletter_politics.R;
import stub.NewsServer;

public class SettingsTest extends AppTestBase {
	private Activity news;

	/**
	 * Writes fixed values rather than the stub's property-based defaults, so a -Dstub.version or
	 * -Dstub.moreapps setting cannot leak past the first test; "1.0" and 3 are what
	 * aboutShowsVersion and moreAppsListsServerApps expect.
	 */
	@After
	public void resetServer() {
		NewsServer.version = "1.0";
		NewsServer.moreApps = 3;
		NewsServer.acceptFeedback = true;
	}

	/** Opens the side menu and taps an entry. */
	private Dialog menu(int entry) throws Exception {
		// Replaces news on every call, so started() reads only the intents of the latest launch.
		news = launch();
		news.findViewById(R.id.head_button).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		menu.findViewById(entry).performClick();
		return menu;
	}

	/**
	 * Consumes the next recorded intent and fails unless it targets screen; the screen is built
	 * from that same intent, so its extras reach the activity.
	 */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T started(Class<T> screen) throws Exception {
		Intent intent = shadowOf(news).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void sideMenuOpensEachScreen() throws Exception {
		// The iv and main_wdsc taps are expected to close the menu; for main_jcgx the menu closes
		// but a new dialog, the update check, becomes the latest one.
		assertFalse(menu(R.id.iv).isShowing());
		assertFalse(menu(R.id.main_wdsc).isShowing());
		started(Setting_Favorites_Activity.class);
		menu(R.id.main_yjfk);
		started(Setting_Proposal_Activity.class);
		menu(R.id.main_about);
		started(Setting_About_Activity.class);
		menu(R.id.main_gdyy);
		started(Setting_MoreApp_Activity.class);
		Dialog menu = menu(R.id.main_jcgx);
		assertFalse(menu.isShowing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void updateCheckWithSameVersionCloses() throws Exception {
		menu(R.id.main_jcgx);
		Dialog update = ShadowDialog.getLatestDialog();
		TextView text = (TextView) update.findViewById(R.id.appupdate_ok_text);
		assertEquals("正在检查更新，请稍后...", text(text));
		// The stub answers version "1.0" after the reset, so the check reports the app as up to
		// date and keeps the download buttons hidden.
		waitFor("the answer", () -> text(text).equals("  您当前已是最新版本  "));
		assertEquals(View.GONE, update.findViewById(R.id.appupdate_ok_menu).getVisibility());
		// Moves the main looper clock two seconds forward so the dialog's delayed dismissal runs
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(update.isShowing());
	}

	@Test
	public void updateCheckWithNewVersionOffersDownload() throws Exception {
		// Any version other than "1.0" makes the dialog offer the download.
		NewsServer.version = "2.0";
		menu(R.id.main_jcgx);
		Dialog update = ShadowDialog.getLatestDialog();
		LinearLayout offer = (LinearLayout) update.findViewById(R.id.appupdate_ok_menu);
		waitFor("the offer", () -> offer.getVisibility() == View.VISIBLE);
		assertEquals("发现新版本，是否立即更新？", text(update.findViewById(R.id.appupdate_ok_text)));
		update.findViewById(R.id.s_appupdate_ok_yes).performClick();
		// This is the download URL that the stub's version answer carries.
		assertEquals("https://app.newsapp.example/download/newsletter_politics.apk", shadowOf(news).getNextStartedActivity().getDataString());
		assertTrue(NewsServer.hits.containsKey("https:/phone_api/return_url2.php")); // asked over TLS
		update.findViewById(R.id.s_appupdate_ok_no).performClick();
		assertFalse(update.isShowing());
	}

	@Test
	public void feedbackIsSentSigned() throws Exception {
		menu(R.id.main_yjfk);
		Setting_Proposal_Activity proposal = started(Setting_Proposal_Activity.class);
		assertEquals("意见反馈", text(proposal.findViewById(R.id.head_title)));
		View submit = proposal.findViewById(R.id.setting_proposal_submit);
		((EditText) proposal.findViewById(R.id.setting_proposal_text_edittext)).setText("   ");
		// Whitespace-only text counts as empty: a toast appears, nothing is sent and the button
		// stays clickable.
		submit.performClick();
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		assertTrue(submit.isClickable());

		// The feedback list is static and resetServer never clears it, so the check counts from
		// the current size rather than from zero.
		int received = NewsServer.feedback.size();
		((EditText) proposal.findViewById(R.id.setting_proposal_text_edittext)).setText("希望 增加 专题+评论");
		((EditText) proposal.findViewById(R.id.et_phonenum_setting_proposal)).setText("138 0000");
		submit.performClick();
		waitFor("the answer", () -> proposal.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(received + 1, NewsServer.feedback.size());
		// The stub stores the URL-decoded text, so the '+' surviving as '+' shows the app encoded
		// it instead of letting it decode to a space.
		assertEquals("希望 增加 专题+评论", NewsServer.feedback.get(received));
	}

	@Test
	public void refusedFeedbackCanBeSentAgain() throws Exception {
		// The stub then answers "false" to every signed feedback request.
		NewsServer.acceptFeedback = false;
		menu(R.id.main_yjfk);
		Setting_Proposal_Activity proposal = started(Setting_Proposal_Activity.class);
		View submit = proposal.findViewById(R.id.setting_proposal_submit);
		((EditText) proposal.findViewById(R.id.setting_proposal_text_edittext)).setText("意见");
		submit.performClick();
		// The button is disabled while the request is pending and enabled again once the refusal
		// arrives, so the user can retry.
		assertFalse(submit.isClickable());
		waitFor("the answer", () -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(submit.isClickable());
		assertFalse(proposal.isFinishing());
	}

	@Test
	public void aboutShowsVersion() throws Exception {
		menu(R.id.main_about);
		Activity about = started(Setting_About_Activity.class);
		assertEquals("关于", text(about.findViewById(R.id.head_title)));
		assertTrue(text(about.findViewById(R.id.setting_about_version_text)).contains("1.0"));
		about.findViewById(R.id.head_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void moreAppsListsServerApps() throws Exception {
		menu(R.id.main_gdyy);
		Activity apps = started(Setting_MoreApp_Activity.class);
		assertEquals("更多应用", text(apps.findViewById(R.id.head_title)));
		LinearLayout list = (LinearLayout) apps.findViewById(R.id.setting_moreapp_itemlist);
		// Three items match the moreApps value set by resetServer.
		waitFor("the apps", () -> list.getChildCount() == 3);
		View first = list.getChildAt(0);
		TextView name = (TextView) first.findViewById(R.id.setting_moreapp_item_name);
		assertEquals("新闻应用1", text(name));
		assertTrue(name.getPaint().isFakeBoldText());
		// Built from the stub's edition "V1.1" and size "1.5M" for the first app.
		assertEquals("V1.1  |  1.5M", text(first.findViewById(R.id.setting_moreapp_item_v)));
		assertEquals("第1款应用的介绍", text(first.findViewById(R.id.setting_moreapp_item_infos)));
		ImageView icon = (ImageView) first.findViewById(R.id.setting_moreapp_item_icon);
		waitFor("the icon", () -> icon.getDrawable() != null);
		// The downloaded icon is also cached under external storage by its file name.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "newsletter_politics/image/app1.png").exists());
		first.findViewById(R.id.setting_moreapp_item_download).performClick();
		assertEquals("http://app.newsportal.example/download/app1.apk", shadowOf(apps).getNextStartedActivity().getDataString());
		assertEquals(View.GONE, apps.findViewById(R.id.setting_moreapp_nomore).getVisibility());
	}

	@Test
	public void noMoreAppsNotice() throws Exception {
		// Zero apps gives an empty info array, which should show the notice instead of a list.
		NewsServer.moreApps = 0;
		menu(R.id.main_gdyy);
		Activity apps = started(Setting_MoreApp_Activity.class);
		View notice = apps.findViewById(R.id.setting_moreapp_nomore);
		waitFor("the notice", () -> notice.getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("暂无更多应用"), texts(notice));
	}
}
