/*
 * Adds nothing to LazyViewPager; both constructors hand their arguments straight to it.
 */
package pelvavex.android.newsletter_politics.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 收藏页面的ViewPager
 */
public class MyViewPager extends LazyViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
