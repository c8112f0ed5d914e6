/*
 * Drives the article screen and the favourites screen against the local NewsServer. Each test
 * checks what the user sees after background loads: title, source line, body image, advert,
 * related list, retry text and favourite icon. Screens are opened through Robolectric, either with
 * an id extra or by replaying the intent a click started. Each check waits with waitFor, because
 * loads finish on AsyncTask threads. Favourite state set in one activity is checked through a
 * fresh activity for the same id, which shows that it persists beyond a single screen.
 */
package pelvavex.android.newsletter_politics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pelvavex.adnroid.newsletter_politics.R;
import stub.NewsServer;

public class ArticleTest extends AppTestBase {

	/**
	 * setup() creates, starts and resumes the activity before it is returned.
	 */
	private static News_Infos_Activity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), News_Infos_Activity.class).putExtra("id", id);
		return Robolectric.buildActivity(News_Infos_Activity.class, intent).setup().get();
	}

	/**
	 * Waits until the title view shows the given title. Tests read the rest of the article right
	 * after, relying on it appearing together with the title.
	 */
	private static News_Infos_Activity loaded(News_Infos_Activity activity, String title) {
		TextView view = (TextView) activity.findViewById(R.id.infos_title);
		waitFor(title, () -> title.equals(view.getText().toString()));
		return activity;
	}

	/**
	 * Fails unless the body holds exactly one ImageSpan. Tests poll its drawable, which becomes a
	 * BitmapDrawable once the image has arrived.
	 */
	private static ImageSpan bodyImage(Activity activity) {
		Spanned body = (Spanned) ((TextView) activity.findViewById(R.id.infos_text)).getText();
		ImageSpan[] images = body.getSpans(0, body.length(), ImageSpan.class);
		assertEquals(1, images.length);
		return images[0];
	}

	/**
	 * Reads which drawable resource the favourite button shows. icon7 goes with the unkept state
	 * and icon8 with the kept one, matching the toasts asserted below.
	 */
	private static int favouriteIcon(Activity activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.infos_favorites)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void rowOpensArticle() throws Exception {
		Activity news = launch();
		ListView list = (ListView) news.getWindow().getDecorView().findViewWithTag("listview");
		// More than two children means the header and at least two rows are laid out; child 1 is
		// the first row.
		waitFor("the rows", () -> list.getChildCount() > 2);
		list.getChildAt(1).performClick();
		// The row click starts the article activity, and its intent is replayed to build that
		// screen.
		Intent intent = shadowOf(news).getNextStartedActivity();
		News_Infos_Activity activity = loaded(Robolectric.buildActivity(News_Infos_Activity.class, intent).setup().get(), "时政热点新闻10000");
		// The source line is followed by four spaces and a full date and time.
		assertTrue(((TextView) activity.findViewById(R.id.from_text)).getText().toString()
				.matches("来源 : 新华社    \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(((TextView) activity.findViewById(R.id.infos_text)).getText().toString().contains("时政热点新闻10000的正文第一段。"));
		waitFor("the body image", () -> bodyImage(activity).getDrawable() instanceof BitmapDrawable);
		ImageView advert = (ImageView) activity.findViewById(R.id.image_advertise);
		waitFor("the advert", () -> advert.getDrawable() != null);
		advert.performClick();
		// Clicking the advert opens a view intent whose data is the advert's link.
		assertEquals("http://api.example/link/ad10000", shadowOf(activity).getNextStartedActivity().getDataString());

		LinearLayout related = (LinearLayout) activity.findViewById(R.id.infos_xgtj_list);
		// Three children are expected, and the second is asserted to be article 10002.
		assertEquals(3, related.getChildCount());
		assertEquals("时政热点新闻10002", ((TextView) related.getChildAt(1).findViewById(R.id.tuijian)).getText().toString());
		// Scrolling down first shows that opening a related article in the same activity returns
		// the scroll view to the top.
		activity.findViewById(R.id.scrollview).scrollTo(0, 300);
		related.getChildAt(1).performClick();
		loaded(activity, "时政热点新闻10002");
		assertEquals(0, activity.findViewById(R.id.scrollview).getScrollY());
		activity.findViewById(R.id.head_back).performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Opens the same article twice. The second screen must show the bitmap at once without
	 * waiting, and the server must have served the image path a single time.
	 */
	@Test
	public void bodyImageIsDownloadedOnce() throws Exception {
		String image = "/img/article10205.png";
		News_Infos_Activity first = loaded(open("10205"), "理论观察新闻10205");
		waitFor("the body image", () -> bodyImage(first).getDrawable() instanceof BitmapDrawable);
		News_Infos_Activity second = loaded(open("10205"), "理论观察新闻10205");
		assertTrue(bodyImage(second).getDrawable() instanceof BitmapDrawable);
		// Waiting for the second advert gives the second screen's background work time to run, so
		// a repeated image request would be counted before hits is read.
		waitFor("the advert", () -> ((ImageView) second.findViewById(R.id.image_advertise)).getDrawable() != null);
		assertEquals(Integer.valueOf(1), NewsServer.hits.get(image));
	}

	@Test
	public void failedLoadShowsErrorAndRetries() throws Exception {
		// Id 99999 leads to a failed load, so the retry text appears along with an error toast.
		News_Infos_Activity missing = open("99999");
		TextView retry = (TextView) missing.findViewById(R.id.tv_not_network);
		waitFor("the retry text", () -> retry.getVisibility() == View.VISIBLE);
		assertEquals("获取数据错误,请稍后再试. ", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, missing.findViewById(R.id.scrollview).getVisibility());
		missing.findViewById(R.id.infos_favorites).performClick(); // no article to keep
		// "0" is also the default here, so the check passes whether nothing was written or 0 was
		// written.
		assertEquals("0", missing.getSharedPreferences("favorites_show", Context.MODE_PRIVATE).getString("99999", "0"));

		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		String host = app.host;
		// This host makes the first load fail. The real host is restored before the retry click,
		// so the same activity can load on retry.
		app.host = "http://api.example:9/api.php?op=appfive&jk=";
		News_Infos_Activity activity = open("10100");
		TextView reload = (TextView) activity.findViewById(R.id.tv_not_network);
		waitFor("the retry text", () -> reload.getVisibility() == View.VISIBLE);
		app.host = host;
		reload.performClick();
		loaded(activity, "政策解读新闻10100");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollview).getVisibility());
	}

	/**
	 * The article starts unkept, becomes kept after one click, and a fresh activity for the same
	 * id still shows it kept; a second click removes it.
	 */
	@Test
	public void favouriteTogglesAndIsKept() throws Exception {
		News_Infos_Activity activity = loaded(open("10301"), "大事记新闻10301");
		assertEquals(R.drawable.icon7, favouriteIcon(activity));
		activity.findViewById(R.id.infos_favorites).performClick();
		assertEquals(R.drawable.icon8, favouriteIcon(activity));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		News_Infos_Activity again = loaded(open("10301"), "大事记新闻10301");
		assertEquals(R.drawable.icon8, favouriteIcon(again));
		again.findViewById(R.id.infos_favorites).performClick();
		assertEquals(R.drawable.icon7, favouriteIcon(again));
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon7, favouriteIcon(loaded(open("10301"), "大事记新闻10301")));
	}

	private static List<String> favouriteTitles(ViewPager pager) {
		waitFor("the page", () -> {
			pager.computeScroll(); // as each drawn frame does: Robolectric draws none
			// The page is settled when scrollX equals currentItem × width; for example, item 2 on
			// a 480-wide pager settles at 960.
			return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
		});
		List<String> titles = texts(pager);
		// Keeps only texts containing "新闻", which drops the other on-screen texts such as the tab
		// labels.
		titles.removeIf(t -> !t.contains("新闻"));
		return titles;
	}

	@Test
	public void myFavouritesBySection() throws Exception {
		loaded(open("10000"), "时政热点新闻10000").findViewById(R.id.infos_favorites).performClick();
		Thread.sleep(1100); // favourites are ordered by their time, to the second
		News_Infos_Activity latest = loaded(open("10100"), "政策解读新闻10100");
		latest.findViewById(R.id.infos_favorites).performClick();

		Activity news = launch();
		// The head button opens a menu dialog, and its favourites entry starts
		// Setting_Favorites_Activity.
		news.findViewById(R.id.head_button).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.main_wdsc).performClick();
		Intent intent = shadowOf(news).getNextStartedActivity();
		ActivityController<Setting_Favorites_Activity> controller = Robolectric.buildActivity(Setting_Favorites_Activity.class, intent).setup();
		Activity favourites = controller.get();
		assertEquals("我的收藏", ((TextView) favourites.findViewById(R.id.head_title)).getText().toString());
		ViewPager pager = (ViewPager) favourites.findViewById(R.id.myviewpager);
		// Page 0 lists every kept article, newest first.
		assertEquals(Arrays.asList("政策解读新闻10100", "时政热点新闻10000"), favouriteTitles(pager));

		TextView szrd = (TextView) favourites.findViewById(R.id.favorites_szrd);
		// Tapping a tab turns it red and moves the pager to that section. Moving the pager to item
		// 2 then colours that section's tab.
		szrd.performClick();
		assertEquals(0xffdc2e2f, szrd.getCurrentTextColor());
		assertEquals(Arrays.asList("时政热点新闻10000"), favouriteTitles(pager));
		pager.setCurrentItem(2);
		assertEquals(0xffdc2e2f, ((TextView) favourites.findViewById(R.id.favorites_zcjd)).getCurrentTextColor());
		assertEquals(Arrays.asList("政策解读新闻10100"), favouriteTitles(pager));
		pager.setCurrentItem(3);
		// Section 3 has no kept article, so its page shows no titles.
		assertEquals(Arrays.asList(), favouriteTitles(pager));

		pager.setCurrentItem(0);
		favouriteTitles(pager);
		// The pager may hold its pages in any child order, so page 0 is picked by its left edge
		// being 0.
		View page = pager.getChildAt(0).getLeft() == 0 ? pager.getChildAt(0) : pager.getChildAt(1);
		((ListView) page.findViewById(R.id.listview)).getChildAt(0).performClick();
		assertEquals("10100", shadowOf(favourites).getNextStartedActivity().getStringExtra("id"));

		latest.findViewById(R.id.infos_favorites).performClick(); // removed elsewhere
		// Pausing and resuming shows that the favourites list picks up the removal made in the
		// article screen.
		controller.pause().resume();
		assertEquals(Arrays.asList("时政热点新闻10000"), favouriteTitles(pager));
	}
}
