package pelvavex.android.newsletter_politics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import pelvavex.adnroid.newsletter_politics.R;

public class NewsActivityTest extends AppTestBase {

	@Test
	public void startShowsRecommendedPage() throws Exception {
		Activity activity = launch();
		assertTrue(activity instanceof News_Activity);
		assertEquals("时事政治", ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		ListView list = (ListView) pager.findViewWithTag("listview");
		waitFor("ten rows", () -> list.getAdapter().getCount() == 12);
		System.out.println(texts(activity.getWindow().getDecorView()));
	}
}
