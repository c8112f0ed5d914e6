package pelvavex.android.newsletter_politics.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the favourites screen; its page listener is ViewPager's OnPageChangeListener.
 */
public class LazyViewPager extends ViewPager {

	/**
	 * Adds no behaviour; the two-argument constructor is the one layout inflation uses.
	 */
	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
