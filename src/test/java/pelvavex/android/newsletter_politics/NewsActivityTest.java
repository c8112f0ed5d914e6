/*
 * Exercises the launcher's news screen: the section pager, each page's pull-to-refresh list with
 * header and footer, the carousel with its dots, the tab strip with its red line, tag filtering
 * and the offline screen. Helpers locate a page by its left edge, count rows without the list's
 * header and footer, and fake finger drags through dispatchTouchEvent. Waits run the main looper
 * until AsyncTask loads finish. Section contents and counts come from NewsServer.ARTICLES, which
 * one test shrinks and then restores.
 */
package pelvavex.android.newsletter_politics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pelvavex.adnroid.newsletter_politics.R;
import stub.NewsServer;

public class NewsActivityTest extends AppTestBase {
	/**
	 * The selected colour, used for tabs and carousel dots.
	 */
	private static final int RED = 0xffdc2e2f;

	private Activity activity;
	private ViewPager pager;

	private void start() throws Exception {
		activity = launch();
		pager = (ViewPager) activity.findViewById(R.id.viewpager);
	}

	/** The list of pager page position, shown, with its rows loaded. */
	private ListView list(int position, int rows) {
		waitFor("page " + position, () -> {
			pager.computeScroll(); // as each drawn frame does: Robolectric draws none
			// A page counts as shown once the pager's scroll equals that page's left edge.
			return page(position) != null && pager.getScrollX() == page(position).getLeft();
		});
		ListView list = (ListView) page(position).findViewWithTag("listview");
		waitFor(rows + " rows on page " + position, () -> rows(list) == rows);
		return list;
	}

	/** ViewPager lays page p out at p widths from its start. */
	private View page(int position) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// Width > 0 skips pages that are not yet laid out.
			if (child.getLeft() == position * pager.getWidth() && child.getWidth() > 0) {
				return child;
			}
		}
		return null;
	}

	private static int rows(ListView list) {
		// The adapter wraps the rows with the list's header and footer, so two are subtracted: 12
		// entries mean 10 rows.
		return list.getAdapter().getCount() - 2;
	}

	@Test
	public void startShowsRecommendedPage() throws Exception {
		start();
		assertEquals("时事政治", ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
		assertEquals(RED, ((TextView) activity.findViewById(R.id.news_tj)).getCurrentTextColor());
		ListView list = list(0, 10);
		View first = list.getChildAt(1); // under the header
		List<String> texts = texts(first);
		assertEquals(Arrays.asList("时政热点新闻10000", "这是时政热点第10000号文章的摘要"), texts.subList(0, 2));
		assertTrue(texts.get(2).matches("\\d+分钟前")); // three minutes old when the server started
		assertEquals("11900人看过", texts.get(3)); // a count of seven digits shows its first five
		assertEquals("3小时前", text(list, 5, R.id.item_date));
		assertEquals("565700人看过", text(list, 3, R.id.item_num)); // a count of six digits stays whole
		ViewPager carousel = (ViewPager) page(0).findViewById(R.id.image_viewpager);
		// The carousel holds four images, with one dot for each.
		assertEquals(4, carousel.getAdapter().getCount());
		waitFor("the carousel image", () -> ((ImageView) carousel.getChildAt(0)).getDrawable() != null);
		carousel.setCurrentItem(2);
		int[] dots = {R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4};
		for (int i = 0; i < 4; i++) {
			// Only the dot of the current carousel item is red; the others are white.
			assertEquals(i == 2 ? RED : 0xffffffff, ((ColorDrawable) page(0).findViewById(dots[i]).getBackground()).getColor());
		}
		// Clicking a carousel image opens a view intent for its link.
		carousel.getChildAt(0).performClick();
		assertEquals("http://api.example/link/carousel1", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	private static String text(ListView list, int row, int id) {
		// Builds the row view fresh through the adapter, so rows that are off screen can still be
		// read; row + 1 skips the header.
		return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Sends a DOWN, five evenly spaced MOVEs and an UP. From 100 to 500, each MOVE is 80 px, which
	 * the list turns into 44 px of header. From 400 to 100, each MOVE is 60 px upward, which arms
	 * loading more when the footer is visible.
	 */
	private static void pull(ListView list, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 5, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	private static View footer(ListView list) {
		// Adapter position count − 1 is the footer. The adapter returns the footer view itself, so
		// clicks reach the real footer.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
	}

	private static String title(ListView list, int row) {
		// getItem(row + 1) skips the header and yields the row's entity.
		return ((pelvavex.android.newsletter_politics.entity.News_List_Entity) list.getAdapter().getItem(row + 1)).getNews_title();
	}

	/**
	 * Pages through the recommended list by footer click and by pull-up, refreshes it back to ten
	 * rows, then loads to the end.
	 */
	@Test
	public void recommendedListPagesAndRefreshes() throws Exception {
		start();
		ListView list = list(0, 10);
		// Each footer click appends one page of ten rows.
		footer(list).performClick();
		list(0, 20);
		assertEquals("时政热点新闻10000", title(list, 0));
		// Selecting the last position scrolls to the footer, so the pull-up counts.
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor("the end of the list", () -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
		pull(list, 400, 100);
		list(0, 30);
		assertTrue(text(list, 25, R.id.item_date).matches("\\d{4}-\\d\\d-\\d\\d")); // older than twelve hours

		list.setSelection(0);
		waitFor("the top", () -> list.getFirstVisiblePosition() == 0);
		// Pulling down at the top grows the header past its full height. The release refreshes and
		// replaces the thirty rows with the first page.
		pull(list, 100, 500);
		list(0, 10);
		View header = list.getAdapter().getView(0, null, list);
		// After the refresh, the header is collapsed again and shows the last update time.
		assertEquals(0, header.findViewById(R.id.xlistview_header_content).getLayoutParams().height);
		assertTrue(((TextView) header.findViewById(R.id.xlistview_header_time)).getText().toString().startsWith("上次更新时间："));

		// 95 articles: the tenth page holds five, and loading more ends
		for (int rows = 20; rows <= 90; rows += 10) {
			footer(list).performClick();
			list(0, rows);
		}
		footer(list).performClick();
		list(0, 95);
		assertEquals(View.GONE, footer(list).getVisibility());
		// a refresh turns loading more back on
		list.setSelection(0);
		waitFor("the top", () -> list.getFirstVisiblePosition() == 0);
		pull(list, 100, 500);
		list(0, 10);
		assertEquals(View.VISIBLE, footer(list).getVisibility());
	}

	/**
	 * A 50 px drag grows the header by only 25 px: five moves of 10 px, each truncated from 5.5.
	 * The test relies on that being below the full header height, so release collapses the header
	 * without a refresh.
	 */
	@Test
	public void shortPullDoesNotRefresh() throws Exception {
		start();
		ListView list = list(0, 10);
		footer(list).performClick();
		list(0, 20);
		pull(list, 100, 150);
		// One second of looper time lets any refresh that had started finish before the rows are
		// counted.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(20, rows(list));
		assertEquals(0, list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_content).getLayoutParams().height);
	}

	@Test
	public void sectionsByTapAndSwipe() throws Exception {
		start();
		list(0, 10);
		TextView szrd = (TextView) activity.findViewById(R.id.news_szrd);
		RelativeLayout.LayoutParams line = (RelativeLayout.LayoutParams) activity.findViewById(R.id.red_line).getLayoutParams();
		int tjWidth = line.width;
		szrd.performClick();
		assertEquals(RED, szrd.getCurrentTextColor());
		// the red line moves right by the first tab's width, under the second
		assertTrue(line.leftMargin > tjWidth && line.width > tjWidth);
		// section 2469 holds 17 articles: 15 rows and the two poster rows, then a second page of 2
		ListView list = list(1, 17);
		// Adapter position 5 is row 4, the first poster row.
		View posterRow = list.getAdapter().getView(5, null, list);
		assertEquals("时政热点专题1", ((TextView) posterRow.findViewById(R.id.item_title)).getText().toString());
		assertEquals(View.GONE, posterRow.findViewById(R.id.item_date).getVisibility());
		posterRow.performClick();
		// A poster row opens its link rather than an article screen.
		assertEquals("http://api.example/poster/2469/1", shadowOf(activity).getNextStartedActivity().getDataString());
		View row = list.getAdapter().getView(1, null, list);
		row.performClick();
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(News_Infos_Activity.class.getName(), article.getComponent().getClassName());
		assertEquals("10000", article.getStringExtra("id"));
		assertTrue(texts(page(1).findViewById(R.id.tag)).containsAll(Arrays.asList("全部", "要闻", "评论", "图解")));
		footer(list).performClick();
		// The second page adds two rows and is the last, so the footer goes.
		list(1, 19);
		assertEquals(View.GONE, footer(list).getVisibility());

		// Moving the pager to item 4 selects the fifth section's tab and scrolls the tab strip to
		// the right.
		pager.setCurrentItem(4);
		assertEquals(RED, ((TextView) activity.findViewById(R.id.news_dsj)).getCurrentTextColor());
		assertFalse(RED == szrd.getCurrentTextColor());
		assertTrue(activity.findViewById(R.id.news_horizontalScrollView).getScrollX() > 0);
		// section 2472 has no poster rows: its first fifteen articles, newest first
		ListView dsj = list(4, 15);
		assertEquals("大事记新闻10300", title(dsj, 0));
		assertEquals("大事记新闻10304", title(dsj, 4));
	}

	@Test
	public void shortSectionGetsOnlyTheFirstPosterRow() throws Exception {
		// A copy of the shared article list, put back in finally so that later tests see all
		// articles.
		List<NewsServer.Article> all = new ArrayList<NewsServer.Article>(NewsServer.ARTICLES);
		// Keeps 10000 to 10005 of section 2469: six articles.
		NewsServer.ARTICLES.removeIf(a -> a.section.equals("2469") && Integer.parseInt(a.id) > 10005);
		try {
			start();
			activity.findViewById(R.id.news_szrd).performClick();
			ListView list = list(1, 7); // six articles and the poster row at 4
			assertEquals("时政热点专题1", text(list, 4, R.id.item_title));
			// The poster row at 4 pushes article 10004 to row 5.
			assertEquals("时政热点新闻10004", title(list, 5));
		} finally {
			NewsServer.ARTICLES.clear();
			NewsServer.ARTICLES.addAll(all);
		}
	}

	@Test
	public void tagFiltersSection() throws Exception {
		start();
		activity.findViewById(R.id.news_szrd).performClick();
		ListView list = list(1, 17);
		LinearLayout tags = (LinearLayout) page(1).findViewById(R.id.tag);
		assertEquals(RED, ((TextView) tags.getChildAt(0)).getCurrentTextColor());
		// Tag views carry their tag id as the view tag.
		TextView comment = (TextView) tags.findViewWithTag("24692");
		comment.performClick();
		assertEquals(RED, comment.getCurrentTextColor());
		// Only one tag is red at a time.
		assertFalse(RED == ((TextView) tags.getChildAt(0)).getCurrentTextColor());
		// articles i = 1, 4, 7, 10, 13, 16 of the section carry its second tag; no poster rows
		list(1, 6);
		for (int row = 0; row < 6; row++) {
			// Row r holds article 10001 + 3r: 10001, 10004, … 10016.
			assertEquals("时政热点新闻" + (10001 + 3 * row), title(list, row));
		}
	}

	@Test
	public void offlineStartAndReload() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Activity.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the screen starts in its offline state.
		shadowOf(cm).setActiveNetworkInfo(null);
		start();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		TextView reload = (TextView) activity.findViewById(R.id.tv_not_network);
		assertEquals(View.VISIBLE, reload.getVisibility());
		assertEquals(View.GONE, pager.getVisibility());
		// No adapter is set while offline, so no pages exist.
		assertNull(pager.getAdapter());

		reload.performClick();
		// Retrying while still offline keeps the retry text.
		assertEquals(View.VISIBLE, reload.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(network);
		reload.performClick();
		assertEquals(View.GONE, reload.getVisibility());
		assertEquals(View.VISIBLE, pager.getVisibility());
		list(0, 10);
	}

	@Test
	public void unreachableServerTurnsScreenOffline() throws Exception {
		((MyApplication) RuntimeEnvironment.getApplication()).host = "http://api.example:9/api.php?op=appfive&jk=";
		start();
		TextView reload = (TextView) activity.findViewById(R.id.tv_not_network);
		// The failed load switches the screen to the same offline view as having no network.
		waitFor("the offline state", () -> reload.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, pager.getVisibility());
	}
}
