/*
 * Shows the political news screen: a horizontally scrolling row of six tab labels above a
 * ViewPager whose pages come from News_PagerView_Adapter. Tab taps and page swipes both lead to
 * initView_NewsTitle, which recolours and resizes the labels and moves the red underline by index.
 * Because that lookup is by index, textviewlist, viewwidthlist and _widthlist must stay in the
 * same order. While offline, the pager is hidden behind a retry label and a no-network popup, and
 * the adapter is only created once a connection is found.
 */
package pelvavex.android.newsletter_politics;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import pelvavex.adnroid.newsletter_politics.R;
import pelvavex.android.newsletter_politics.apapter.News_PagerView_Adapter;
import pelvavex.android.newsletter_politics.view.Pop_No_Network;
import pelvavex.android.newsletter_politics.view.Pop_main;

public class News_Activity extends BaseActivity implements OnClickListener{
 	private HorizontalScrollView news_horizontalScrollView;
 	private ImageView red_line;
	private TextView news_tj,news_szrd,news_zcjd,news_llgc,news_dsj,news_sshz,tv_not_network;
	private ViewPager viewpager;
	private Pop_main pop_main;
	private Pop_No_Network not_network;
	/**
	 * Tab labels in on-screen order; a label's position here is its page index.
	 */
	private ArrayList<TextView> textviewlist=new ArrayList<TextView>();
	/**
	 * Natural pixel widths of the labels, in the same order as textviewlist; filled once by
	 * getView_WidthsList.
	 */
	private ArrayList<Integer> viewwidthlist=new ArrayList<Integer>();
	/**
	 * Extra left offset in pixels for the underline of each tab, matched to textviewlist by index.
	 */
	private ArrayList<Integer> _widthlist=new ArrayList<Integer>();
	private int currentItem=0;
	private News_PagerView_Adapter adapter;
	private HashMap<Integer ,String> lanmuid_map=new HashMap<Integer, String>(){
		{
			put(0, "0");
			put(1, "2469");
			put(2, "2468");
			put(3, "2470");
			put(4, "2472");
			put(5, "2471");
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		not_network=new Pop_No_Network(this);
		initView();
	}

	private void initView() {
		setContentView(R.layout.news_activity);
		((TextView)findViewById(R.id.head_title)).setText("时事政治");
		pop_main = new Pop_main(this);
		ImageView head_button = (ImageView) findViewById(R.id.head_button);	
		head_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_main.show();
			}
		});
		news_horizontalScrollView = (HorizontalScrollView) findViewById(R.id.news_horizontalScrollView);
		red_line = (ImageView) findViewById(R.id.red_line);
		news_tj = (TextView) findViewById(R.id.news_tj);
		news_szrd = (TextView) findViewById(R.id.news_szrd);
		news_zcjd = (TextView) findViewById(R.id.news_zcjd);
		news_llgc = (TextView) findViewById(R.id.news_llgc);
		news_dsj = (TextView) findViewById(R.id.news_dsj);
		news_sshz = (TextView) findViewById(R.id.news_sshz);
		tv_not_network=(TextView) findViewById(R.id.tv_not_network);
		tv_not_network.setOnClickListener(this);
		news_tj.setOnClickListener(this);
		news_szrd.setOnClickListener(this);
		news_zcjd.setOnClickListener(this);
		news_llgc.setOnClickListener(this);
		news_dsj.setOnClickListener(this);
		news_sshz.setOnClickListener(this);
		textviewlist.add(news_tj);
		textviewlist.add(news_szrd);
		textviewlist.add(news_zcjd);
		textviewlist.add(news_llgc);
		textviewlist.add(news_dsj);
		textviewlist.add(news_sshz);
		
		// Entry i pairs with the i-th label added above; for example, index 0 gets the 2dp offset
		// and index 4 the 3dp one.
		_widthlist.add((int)getResources().getDimension(R.dimen.size_2dp));
		_widthlist.add((int)getResources().getDimension(R.dimen.size_4dp));
		_widthlist.add((int)getResources().getDimension(R.dimen.size_4dp));
		_widthlist.add((int)getResources().getDimension(R.dimen.size_4dp));
		_widthlist.add((int)getResources().getDimension(R.dimen.size_3dp));
		_widthlist.add((int)getResources().getDimension(R.dimen.size_4dp));
		// Must run after textviewlist is filled, because it measures the labels in that list's
		// order.
		getView_WidthsList();
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		
		// Offline start: no adapter is attached and the pager stays hidden; tapping tv_not_network
		// retries the setup in onClick.
		if(!isNetworkConnected()){
			not_network.show();
			viewpager.setVisibility(View.GONE);
			tv_not_network.setVisibility(View.VISIBLE);
			initView_NewsTitle("news_tj");
		}else{
			
			tv_not_network.setVisibility(View.GONE);
			not_network.dismiss();
			viewpager.setVisibility(View.VISIBLE);
			adapter=new News_PagerView_Adapter(this);
			// Keeps one page on each side of the visible page alive.
			viewpager.setOffscreenPageLimit(1);
			viewpager.setOnPageChangeListener(new News_OnPageChangeListener());
			viewpager.setAdapter(adapter);
			// Both branches highlight the first tab and put the underline under it.
			initView_NewsTitle("news_tj");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab case stores its index, highlights the label by tag and moves the pager; when
		// the page really changes, onPageSelected then repeats the highlight and the network
		// check.
		case R.id.news_tj:
			currentItem=0;
			initView_NewsTitle("news_tj");
			viewpager.setCurrentItem(0);
			break;
		case R.id.news_szrd:
			currentItem=1;
			initView_NewsTitle("news_szrd");
			viewpager.setCurrentItem(1);
			break;
		case R.id.news_zcjd:
			currentItem=2;
			initView_NewsTitle("news_zcjd");
			viewpager.setCurrentItem(2);
			break;
		case R.id.news_llgc:
			currentItem=3;
			initView_NewsTitle("news_llgc");
			viewpager.setCurrentItem(3);
			break;
		case R.id.news_dsj:
			initView_NewsTitle("news_dsj");
			viewpager.setCurrentItem(4);
			currentItem=4;
			break;
		case R.id.news_sshz:
			currentItem=5;
			initView_NewsTitle("news_sshz");
			viewpager.setCurrentItem(5);
			break;
		// Retry: with a connection, builds a fresh adapter and listener as the online branch of
		// initView does; without one, it only shows the popup again.
		case R.id.tv_not_network:
			if(isNetworkConnected()) {
				tv_not_network.setVisibility(View.GONE);
				not_network.dismiss();
				viewpager.setVisibility(View.VISIBLE);
				adapter=new News_PagerView_Adapter(this);
				viewpager.setOnPageChangeListener(new News_OnPageChangeListener());
				viewpager.setAdapter(adapter);
				initView_NewsTitle("news_tj");
			}else{
				not_network.show();
			}
			break;
		}
	}
	/**
	 * Adds one measured width per label to viewwidthlist, in textviewlist order.
	 */
	private void getView_WidthsList() {
		for(TextView view:textviewlist){
			viewwidthlist.add(getView_Widths(view));
			}
	}
	
	/**
	 * Highlights the label whose tag equals tag (red, 16dp) and resets every other label (grey,
	 * 14dp). i counts the labels before the match, so it equals the match's index; for example,
	 * tag "news_zcjd" passes two non-matching labels and calls initView_redLine(2). Every label
	 * needs a non-null tag, and a tag that matches nothing leaves the underline where it was.
	 */
	private void initView_NewsTitle(String tag) {
		int i=0;
		for(TextView view:textviewlist){
			if(view.getTag().toString().equals(tag)){
				view.setTextColor(getResources().getColor(R.color.dc2e2f));
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size_16dp));
				initView_redLine(i);
			}else{
				view.setTextColor(getResources().getColor(R.color.c_666));
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size_14dp));
				i++;
			}		}
	}
	/**
	 * Places the underline under tab index. Its left margin is the offset from _widthlist plus the
	 * summed widths of all earlier tabs, and its width is the tab's own width. With widths 60, 80
	 * and 80 and index 2, width_sum is 140, the margin is 140 plus the 4dp offset, and the width
	 * is 80.
	 */
	private void initView_redLine(int index) {
		int width_sum=0;
		if(index!=0){
			for(int i=0;i<index;i++){
				width_sum+=viewwidthlist.get(i);
			}
		}
		int redline_width=viewwidthlist.get(index);
		LayoutParams params=(LayoutParams) red_line.getLayoutParams();
		params.setMargins(_widthlist.get(index)+width_sum, 0 , 0, 0);
		params.width=redline_width;
		red_line.setLayoutParams(params);
		
		// From index 2 on, the row scrolls to the earlier widths minus this tab's width (140 - 80
		// = 60 in the example above); the first two tabs reset the scroll to 0.
		if(index>1){
			news_horizontalScrollView.scrollTo(width_sum-redline_width, 0);
		}else{
			news_horizontalScrollView.scrollTo(0, 0);
		}
	}
	/**
	 * 
	 * @param view
	 * @return  返回view的宽
	 */
	private int getView_Widths(View view){
		 
		// Measuring with UNSPECIFIED specs gives the label's natural size before any layout pass,
		// which is why this works during onCreate.
		int width = View.MeasureSpec.makeMeasureSpec(0,
				   View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,
				   View.MeasureSpec.UNSPECIFIED);
		view.measure(width, height);
		return view.getMeasuredWidth();
	}
	
	/**
	 * Returns true when an active network exists and is connected or connecting; no active network
	 * yields false.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}
	
	
	/**
	 * Switches the screen to the offline state with the same three steps as the offline branch of
	 * initView, but leaves any attached adapter in place.
	 */
	public void not_network() {
		not_network.show();
		viewpager.setVisibility(View.GONE);
		tv_not_network.setVisibility(View.VISIBLE);
	}
	
	private class News_OnPageChangeListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
						
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps currentItem, the connectivity views and the tab highlight in step with the
			// page, then passes the position to the adapter.
			currentItem=position;
			if(!isNetworkConnected()){ 
				not_network.show();
				viewpager.setVisibility(View.GONE);
				tv_not_network.setVisibility(View.VISIBLE);
			}else{
				tv_not_network.setVisibility(View.GONE);
				not_network.dismiss();
				viewpager.setVisibility(View.VISIBLE);
			}
			// The tag of the label at the same index drives the highlight, so page order must
			// match textviewlist order.
			initView_NewsTitle(textviewlist.get(position).getTag().toString());
			adapter.setPager_Position(position);
		}
		
	}
}
