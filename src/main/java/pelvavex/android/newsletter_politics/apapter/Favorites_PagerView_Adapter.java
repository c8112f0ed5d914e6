/*
 * Supplies six FavoritesView pages to a ViewPager. Each page is built new when it is shown and is
 * told its position through setTagIndex. Destroying a page only removes it from the container.
 * Because getItemPosition answers POSITION_NONE, notifyDataSetChanged makes the pager drop and
 * rebuild every live page.
 */
package pelvavex.android.newsletter_politics.apapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import pelvavex.android.newsletter_politics.view.FavoritesView;

/**
 * 我的收藏的六个页面。每次刷新都重建页面，列表重新读取当前选中的标题。
 */
public class Favorites_PagerView_Adapter extends PagerAdapter {
	private Activity activity;
	private int pager_position = 0;

	public Favorites_PagerView_Adapter(Activity activity) {
		this.activity = activity;
	}

	public void setPager_Position(int position) {
		this.pager_position = position;
	}

	@Override
	public int getCount() {
		return 6;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are their own keys: instantiateItem returns the same view it added to the
		// container.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FavoritesView view = new FavoritesView(activity);
		view.setTagIndex(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
