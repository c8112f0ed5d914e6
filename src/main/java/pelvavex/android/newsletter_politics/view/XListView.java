/*
 * Turns drags into header growth or footer readiness and reports requests through
 * IXListViewListener. dispatchTouchEvent watches each event before passing it on and grows the
 * header while the first position is visible. On release it either starts a refresh or collapses
 * the header, and then starts any pending load. mPullRefreshing and mPullLoading block new
 * requests until the owner calls stopRefresh or stopLoadMore; setPullLoadEnable also clears
 * mPullLoading.
 */
package pelvavex.android.newsletter_politics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import pelvavex.adnroid.newsletter_politics.R;

/**
 * 下拉刷新、上拉加载更多的ListView。头部平时高度为0，在列表顶部下拉时变高，
 * 超过完整高度后松开即刷新；底部只在允许加载更多时显示，点击或在列表末尾上拉即加载。
 * 头部和底部在构造时加入，所以getAdapter()总是HeaderViewListAdapter。
 */
public class XListView extends ListView {
	/** 手指移动距离与头部增高的比例 */
	private static final float OFFSET_RATIO = 1.8f;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no finger is being tracked. A MOVE that arrives without a DOWN then counts as zero
	 * movement, and release resets the value.
	 */
	private float mLastY = -1;

	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Full header height, taken from the layout. Pulling beyond it arms a refresh, and a running
	 * refresh holds the header at this height.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Set when the finger moves up while the footer, the last adapter position, is visible. It is
	 * used and cleared on release.
	 */
	private boolean mFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Must be read before setHeaderHeight(0), which writes the same layout params. Read
		// afterwards it would be 0, and any pull would arm a refresh.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderHeight(0);
		// Not selectable, so the header takes no item clicks; rows start at adapter position 1.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Clearing this lets the next click or pull-up start a load even if one was still running.
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		setFooterLoading(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 刷新完成：收起头部并显示本次刷新的时间
	 */
	public void stopRefresh() {
		// Without a running refresh, the header and the time text are left as they are.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
			setHeaderState(R.string.xlistview_header_hint_normal);
			mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time)
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		}
	}

	/**
	 * 加载更多完成：底部恢复为普通状态
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderContent.getLayoutParams().height;
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				// Finger movement is divided by 1.8 and truncated on each event: one 90 px move
				// adds 50, but five moves of 10 px add 25, not 27.
				height += (int) (deltaY / OFFSET_RATIO);
				setHeaderHeight(height);
				setHeaderState(height > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			} else if (mEnablePullLoad && !mPullLoading && deltaY < 0
					&& getLastVisiblePosition() == getCount() - 1) {
				mFooterReady = true;
				mFooterHint.setText(R.string.xlistview_footer_hint_ready);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mPullRefreshing) {
				if (mEnablePullRefresh && mHeaderContent.getLayoutParams().height > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mHeaderHeight);
					setHeaderState(R.string.xlistview_header_hint_loading);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					// A pull that stayed at or under full height collapses again. So does any
					// ordinary tap, whose header is already 0.
					setHeaderHeight(0);
				}
			}
			if (mFooterReady) {
				mFooterReady = false;
				startLoadMore();
			}
			break;
		}
		// The event always goes on to ListView, so scrolling and item clicks keep working during a
		// pull.
		return super.dispatchTouchEvent(ev);
	}

	private void startLoadMore() {
		// Shared by footer click and pull-up, so a second request made while loading is dropped.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterLoading(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights clamp to 0, for example when a 30 px header is shrunk by 50.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private void setHeaderState(int hint) {
		// The hint id doubles as state: only the loading hint swaps the arrow for the progress
		// bar.
		boolean loading = hint == R.string.xlistview_header_hint_loading;
		mHeaderArrow.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(hint);
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(loading ? View.GONE : View.VISIBLE);
		// Resets the hint to normal each time, undoing the ready text shown during a pull-up.
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
