/*
 * Supplies six pages to a ViewPager, each a layout with a pull-to-refresh XListView, and caches
 * every inflated page in view_map so a page fetches its first data only when it is first created.
 * Page 0 shows an image carousel and is filled by GetData_TuiJian_Task; pages 1 to 5 show a tag
 * strip and are filled by GetDataByOther_Task from the category id in lanmuid_map and the tag id
 * in lanmuid_tag_map. Both tasks fetch JSON through HttpUtil in the background and parse it with
 * Gson. On the UI thread they append the items to news_list_data under a category-plus-tag key,
 * hand the list to the wrapped list adapter and advance that key's counter in page_map. Refresh,
 * load-more and tag clicks act on pager_position, so setPager_Position must follow the visible
 * page.
 */
package pelvavex.android.newsletter_politics.apapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;

import pelvavex.adnroid.newsletter_politics.R;
import pelvavex.android.newsletter_politics.MyApplication;
import pelvavex.android.newsletter_politics.News_Activity;
import pelvavex.android.newsletter_politics.entity.Image_List_Entity;
import pelvavex.android.newsletter_politics.entity.LanMu_Entity;
import pelvavex.android.newsletter_politics.entity.News_List_Entity;
import pelvavex.android.newsletter_politics.entity.Poster_List_Enity;
import pelvavex.android.newsletter_politics.entity.Tag_List_Entity;
import pelvavex.android.newsletter_politics.entity.TuiJian_Entity;
import pelvavex.android.newsletter_politics.utils.HttpUtil;
import pelvavex.android.newsletter_politics.view.XListView;

public class News_PagerView_Adapter extends PagerAdapter implements XListView.IXListViewListener{
	private Activity activity;
	private MyApplication app;
	/**
	 * Holds the tag strip of the most recently inflated page only; the tasks find each page's
	 * views through view_map instead.
	 */
	private LinearLayout tag_list;
	private RelativeLayout image;
	/**
	 * Set by either task's background step on a ConnectException, then read and reset in
	 * onPostExecute to switch the activity to its no-network state.
	 */
	private boolean error = false;
	
	/**
	 * The four indicator images under the page 0 carousel, recoloured by updateImageTag when the
	 * carousel page changes.
	 */
	private ArrayList<ImageView> imageTagList = new ArrayList<ImageView>();
	
	private ViewPager image_viewpager;
	private News_ImagePagerView_Adapter image_pagerview_adapter;
	
	/**
	 * Pages are cached here by position and never removed, so a page swiped away and back keeps
	 * its list and its loaded data.
	 */
	private HashMap<Integer,RelativeLayout> view_map = new HashMap<Integer,RelativeLayout>();
	
	/**
	 * Keyed by category id followed by tag id: position 0 gives "0"+"0" = "00", and position 1
	 * with its default tag gives "2469"+"0" = "24690".
	 */
	private HashMap<String,ArrayList<News_List_Entity>> news_list_data = new HashMap<String,ArrayList<News_List_Entity>>();
	private HashMap<String, ArrayList<Object>> object=new HashMap<String, ArrayList<Object>>();
	private HashMap<String, ArrayList<Poster_List_Enity>> poster_list_data = new HashMap<String, ArrayList<Poster_List_Enity>>();
	/**
	 * Replaced by each GetDataByOther_Task's background step; a new page's list adapter receives
	 * whatever list this field holds when the page is inflated.
	 */
	private ArrayList<Poster_List_Enity> poster_list=new ArrayList<Poster_List_Enity>();
	/**
	 * The next page number to request for each news_list_data key, starting at 1 when the key is
	 * absent.
	 */
	private HashMap<String,Integer> page_map = new HashMap<String,Integer>();
	/**
	 * Maps each page position to the category id sent as Pcatid; the keys cover exactly the six
	 * positions that getCount reports.
	 */
	private HashMap<Integer,String> lanmuid_map = new HashMap<Integer,String>(){
		{
			put(0, "0");
			put(1, "2469");
			put(2, "2468");
			put(3, "2470");
			put(4, "2472");
			put(5, "2471");
		}
	};
	/**
	 * The selected tag id for each position, "0" until a tag is clicked; changing it changes the
	 * key, so each tag keeps its own list and page counter.
	 */
	private HashMap<Integer,String> lanmuid_tag_map = new HashMap<Integer,String>(){
		{
			put(0, "0");
			put(1, "0");
			put(2, "0");
			put(3, "0");
			put(4, "0");
			put(5, "0");
		}
	};
	/**
	 * True until a page's tag strip has been built, so the tags are added only once per page even
	 * though later fetches return them again.
	 */
	private HashMap<Integer,Boolean> istagview_map = new HashMap<Integer,Boolean>(){
		{
			put(0, true);
			put(1, true);
			put(2, true);
			put(3, true);
			put(4, true);
			put(5, true);
		}
	};
	
	private ProgressDialog progressDialog;
	private Toast toast;
	private News_Activity news_activity;
	
	/**
	 * The progress dialog appears as soon as the adapter is built and is dismissed by whichever
	 * fetch finishes first.
	 */
	public News_PagerView_Adapter(Activity activity){
		this.activity = activity;
		if(this.activity instanceof News_Activity){
			// news_activity is set only for a News_Activity; both tasks call it when a connection
			// error is reported.
			this.news_activity = (News_Activity) activity;
		}
		this.app = (MyApplication) this.activity.getApplication();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在加载，请稍后...");
		progressDialog.show();
		// One toast is reused, so repeated errors replace its text instead of queueing new toasts.
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
	}
	
	public void setPager_Position(int position){
		this.pager_position = position;
	}
	
	@Override
	public int getCount() {
		return 6;
	}
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		RelativeLayout view;
		//不但要所有的item都缓存，还要确保只获取一次数据。若传入position 已经存在，就表明有缓存，反之就是第一次进入。
		if(!view_map.containsKey(position)){
			view = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.news_pagerview, null);
			image = (RelativeLayout) view.findViewById(R.id.image);
			tag_list = (LinearLayout) view.findViewById(R.id.tag);
			tag_list.setTag("tag_list");
			XListView xlistview = (XListView) view.findViewById(R.id.listview);
			xlistview.setPullLoadEnable(true);
			xlistview.setPullRefreshEnable(true);
			xlistview.setXListViewListener(this);
			// On first entry the key usually has no data yet; the tasks later replace the
			// adapter's list through setNewsList.
			News_listView_Adapter adapter = new News_listView_Adapter(activity, news_list_data.get(lanmuid_map.get(position) + lanmuid_tag_map.get(position)),poster_list);
			xlistview.setAdapter(adapter);
			// The string tags "tag_list" and "listview" let the tasks locate these views inside a
			// cached page with findViewWithTag.
			xlistview.setTag("listview");
			if(0 == position){
				image.setVisibility(View.VISIBLE);
				tag_list.setVisibility(View.GONE);
				image_viewpager = (ViewPager) image.findViewById(R.id.image_viewpager);
				// Starts empty; the carousel images are set from the first page of results.
				image_pagerview_adapter = new News_ImagePagerView_Adapter(activity,new ArrayList<Image_List_Entity>());
				image_viewpager.setAdapter(image_pagerview_adapter);
				image_viewpager.setOnPageChangeListener(new Image_OnPageChangeListener());
				imageTagList.add((ImageView) image.findViewById(R.id.img_1));
				imageTagList.add((ImageView) image.findViewById(R.id.img_2));
				imageTagList.add((ImageView) image.findViewById(R.id.img_3));
				imageTagList.add((ImageView) image.findViewById(R.id.img_4));
		new GetData_TuiJian_Task().execute();//向服务器请求数据
			}else{	
				image.setVisibility(View.GONE);
				tag_list.setVisibility(View.VISIBLE);
				// All five cases run the same fetch, passing the position as a string that the
				// task parses back into an integer.
				switch(position){
				case 1:
					new GetDataByOther_Task().execute(position + "");//向服务器请求数据
					break;
				case 2:
					new GetDataByOther_Task().execute(position + "");//向服务器请求数据
					break;
				case 3:
					new GetDataByOther_Task().execute(position + "");//向服务器请求数据
					break;
				case 4:
					new GetDataByOther_Task().execute(position + "");//向服务器请求数据
					break;
				case 5:
					new GetDataByOther_Task().execute(position + "");//向服务器请求数据
					break;
				}
				
			}
			// The page is stored before any fetch can finish, because onPostExecute looks it up
			// with view_map.get(position).
			view_map.put(position, view);
		}else{
			view = view_map.get(position);
		}
		container.addView(view);
		return view;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in view_map for the next instantiateItem.
		container.removeView((View) object);
	}
	
	/**
	 * 异步获取最新或推荐数据
	 *
	 */
	class GetData_TuiJian_Task extends AsyncTask<Object,Integer,Boolean>{
		private TuiJian_Entity tuijian;
		@Override
		protected Boolean doInBackground(Object... params) {
			// "00" is the same key that lanmuid_map and lanmuid_tag_map produce for position 0, so
			// onRefresh resets this counter.
			if(page_map.get("00") == null){
				page_map.put("00", 1);
			}
			// With page 1 the URL is the host string followed by "1&page=1".
			String url = app.getHost() + "1&page=" + page_map.get("00");
			Log.e("tuijian url = ", "" + url);	
			Boolean flag = false;
			try {
				String result = HttpUtil.getData(activity, url, null, 1);
				Gson gson = new Gson();
				tuijian = gson.fromJson(result, TuiJian_Entity.class);
			// The result counts as success only when the parsed flag is a positive integer; a
			// parse failure or a missing response is caught below and leaves the flag false.
			if(Integer.parseInt(tuijian.getFlag()) > 0){
					flag = true;
				}
			} catch (ConnectException e) {
				// Only a connection failure marks the error flag; other exceptions just show the
				// error toast.
				error = true;
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			
			XListView listview = (XListView) view_map.get(0).findViewWithTag("listview");
			if(result){
				// The carousel is set only from the first page, so loading more never replaces its
				// images.
				if(1 == page_map.get("00")){
					image_pagerview_adapter.setData(tuijian.getImage_list());//设置头部view pagerview
				}
				// A key that is null, as onRefresh leaves it, or empty gets the new list;
				// otherwise the items are appended to the cached list.
				if(news_list_data.get("00") != null && news_list_data.get("00").size() != 0){
					ArrayList<News_List_Entity> news_list = news_list_data.get("00");
					news_list.addAll(tuijian.getNews_list());
					news_list_data.put("00", news_list);
				}else{
					news_list_data.put("00", tuijian.getNews_list());
				}
				//获取adapter
				HeaderViewListAdapter listadapter = (HeaderViewListAdapter) listview.getAdapter();
				News_listView_Adapter adapter = (News_listView_Adapter) listadapter.getWrappedAdapter();
				adapter.setNewsList(news_list_data.get("00"));//刷新数据。
				adapter.notifyDataSetChanged();
				// Any count other than 10 ends paging: a response of 7 items disables
				// pull-to-load.
				if(10 != tuijian.getNews_list().size()){
					listview.setPullLoadEnable(false);
				}
				// The counter advances only when items arrived, so an empty page is requested
				// again next time.
				if(tuijian.getNews_list().size() > 0){
					int i = page_map.get("00");
					page_map.put("00", ++i);
				}
			}else{
				toast.setText("获取数据错误,请稍后再试. ");
				toast.show();
				listview.setPullLoadEnable(false);
				if(error){
					error = false;
					news_activity.not_network();//切换nout_network
				}
			}
			// Stops the refresh and load-more indicators on both success and failure.
			onLoad(listview);
		}
	}
	
	
	private int pager_position = 0;
	/**
	 * Set by onRefresh and by tag clicks so the next successful GetDataByOther_Task scrolls its
	 * list to the top; only that task clears it.
	 */
	private boolean updatetagid = false;
	/**
	 * 异步获取版块所在的数据
	 *
	 */
	class GetDataByOther_Task extends AsyncTask<String,Integer,Boolean>{
		/**
		 * These fields are filled in doInBackground, so onPostExecute stores the result under the
		 * key that was requested, even if the selected tag changed meanwhile.
		 */
		private String position;
		private String page_index;
		private String tab;
		private String tag;
		private News_listView_Adapter adapter;
		private XListView listview;
		// Per task: the next task's background fetch may finish before this onPostExecute runs.
		private LanMu_Entity lanmu;
		@Override
		protected Boolean doInBackground(String... params) {
			position = params[0];
			// Position 2 with tag "0" gives the key "24680".
			page_index = lanmuid_map.get(Integer.parseInt(position)) + lanmuid_tag_map.get(Integer.parseInt(position));
			tab = lanmuid_map.get(Integer.parseInt(position));
			tag = lanmuid_tag_map.get(Integer.parseInt(position));
			if(page_map.get(page_index) == null){
				page_map.put(page_index, 1);
			}
			// Position 1, tag "0", page 1 gives the host string followed by
			// "2&Pcatid=2469&Ccatid=0&page=1".
			String url = app.getHost() + "2&Pcatid=" + lanmuid_map.get(Integer.parseInt(position)) + "&Ccatid=" + lanmuid_tag_map.get(Integer.parseInt(position)) + "&page=" + page_map.get(page_index);
			Boolean flag = false;
			Log.e("url = ",""  + url);
			try {
				String result = HttpUtil.getData(activity, url, null, 1);
				Gson gson = new Gson();
				lanmu = gson.fromJson(result, LanMu_Entity.class);
				poster_list=lanmu.getPoster_list();
				if(Integer.parseInt(lanmu.getFlag()) > 0){
					flag = true;
				}
			} catch (ConnectException e1) {
				error = true;
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return flag;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			listview = (XListView) view_map.get(Integer.parseInt(position)).findViewWithTag("listview");
			if(result){
				// The tag strip is built from the first successful response for this page.
				if(istagview_map.get(Integer.parseInt(position))){
					//创建TagView
					addTagView(lanmu.getTag_list());
					istagview_map.put(Integer.parseInt(position), false);
				}
				if(news_list_data.get(page_index) != null && news_list_data.get(page_index).size() != 0){
					ArrayList<News_List_Entity> news_list = news_list_data.get(page_index);
					news_list.addAll(lanmu.getNews_list());
					news_list_data.put(page_index, news_list);
				}else{
					Log.e("log***", "lanmuid = " + lanmuid_map.get(Integer.parseInt(position)) + "tagid = " + lanmuid_tag_map.get(Integer.parseInt(position)));
					// For the categories 2469, 2468 and 2470 with tag "0" or "1", a newly started
					// list gets placeholder entries.
					if(lanmuid_map.get(Integer.parseInt(position)).equals("2469") || lanmuid_map.get(Integer.parseInt(position)).equals("2468") || lanmuid_map.get(Integer.parseInt(position)).equals("2470")){
						if("0".equals(lanmuid_tag_map.get(Integer.parseInt(position))) || "1".equals(lanmuid_tag_map.get(Integer.parseInt(position)))){
							//在列表中第五和第十个位置插入占位条目
							ArrayList<News_List_Entity> entity_list = lanmu.getNews_list();
							
							// Each placeholder goes in only where its index is within the list, so a
							// short list gets the first or none.
							if(entity_list.size() >= 4){
								// After this insert the list is one longer, so index 9 is counted
								// with the first placeholder already in: 15 items become 17, with
								// placeholders at indexes 4 and 9.
								entity_list.add(4, getNews_List_Entity());
							}
							if(entity_list.size() >= 9){
								entity_list.add(9, getNews_List_Entity());
							}
							news_list_data.put(page_index, entity_list);
						}else{
							news_list_data.put(page_index, lanmu.getNews_list());
						}
					}else{
						news_list_data.put(page_index, lanmu.getNews_list());
					}
				}
				HeaderViewListAdapter listadapter = (HeaderViewListAdapter) listview.getAdapter();
				// Kept in a field because updateTagData, reached from tag clicks handled by this
				// task instance, uses it.
				adapter = (News_listView_Adapter) listadapter.getWrappedAdapter();
				adapter.setNewsList(news_list_data.get(page_index));//设置数据
				// The adapter is told the current category and tag ids and receives this
				// response's poster list.
				adapter.setTab(tab);
				adapter.setTag(tag);
				adapter.setPostList(lanmu.getPoster_list());
				Log.e("page_index = " , page_index + "");
				adapter.notifyDataSetChanged();
				// A page of fewer than 15 items ends paging for this list.
				if(15 > lanmu.getNews_list().size()){
					listview.setPullLoadEnable(false);
				}
				if(lanmu.getNews_list().size() > 0){
					int page = page_map.get(page_index);
					page_map.put(page_index, ++page);
				}
				// After a tag switch or a refresh, the list jumps back to its first row.
				if(updatetagid){
					listview.setSelection(0);
					updatetagid = false;
				}
			}else{
				toast.setText("获取数据错误,请稍后再试. ");
				toast.show();
				listview.setPullLoadEnable(false);
				if(error){
					error = false;
					news_activity.not_network();
				}
			}
			onLoad(listview);
		}
		
		//返回占位用的假数据
		private News_List_Entity getNews_List_Entity(){
			News_List_Entity entity = new News_List_Entity();
			entity.setNews_date("1");
			entity.setNews_id("1");
			entity.setNews_longtitle("1");
			entity.setNews_title("1");
			entity.setNews_selects("1");
			entity.setTag_id("1");
			return entity;
		}
		
		/**
		 * Each tag becomes a TextView whose view tag is its tag id; every click listener shares
		 * the same list so all tags can be restyled, and tag id "1" starts highlighted.
		 */
		private void addTagView(ArrayList<Tag_List_Entity> tag_list){
			LinearLayout layout = (LinearLayout) view_map.get(Integer.parseInt(position)).findViewWithTag("tag_list");
			final ArrayList<TextView> list = new ArrayList<TextView>();
			for(Tag_List_Entity tag:tag_list){
				TextView tag_view = (TextView) activity.getLayoutInflater().inflate(R.layout.news_pagerview_tag, null);
				tag_view.setText(tag.getTag_name());
				tag_view.setTag(tag.getTag_id());
				Log.e("TAG=======1", tag.getTag_name() + tag.getTag_id());
				tag_view.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						onclickTagView(v,list);
					}
				});
				list.add(tag_view);
				layout.addView(tag_view);
			}
			updateTagViewStyle(list,"1");
		}
		/**
		 * Records the clicked tag for pager_position rather than this task's position, restyles
		 * the strip, then fetches under the new key built from that tag.
		 */
		private void onclickTagView(View v,final ArrayList<TextView> list) {
			String vtag = v.getTag().toString();
			lanmuid_tag_map.put(pager_position, vtag);
			updateTagViewStyle(list,vtag);
			updateTagData();
			new GetDataByOther_Task().execute(pager_position + "");//向服务器请求数据
		}

		/**
		 * The selected tag gets the 15dp size and R.color.dc2e2f; every other tag gets 13dp and
		 * R.color.c_3.
		 */
		private void updateTagViewStyle(final ArrayList<TextView> list,String vtag) {
			for(TextView textView:list){
				if(vtag.equals(textView.getTag().toString())){
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.size_15dp) );
					textView.setTextColor(activity.getResources().getColor(R.color.dc2e2f));
				}else{
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.size_13dp) );
					textView.setTextColor(activity.getResources().getColor(R.color.c_3));
				}
			}
		}
		
		/**
		 * Also sets updatetagid, so the fetch started right after this scrolls the list to the
		 * top.
		 */
		private void updateTagData(){
			adapter.setNewsList(news_list_data.get(page_index));
			updatetagid = true;
		}
	}
	
	/**
	 * 跟具新闻页面的当前页码来判断页面ImageTag被选中样式
	 * @param selected
	 */
	private void updateImageTag(int selected) {
		// The indicator at the selected index is highlighted; a carousel page past the fourth
		// highlights none.
		int j = 0 ;
		for(ImageView view : imageTagList){
			if(j == selected){
				view.setBackgroundColor(activity.getResources().getColor(R.color.dc2e2f));
			}else{
				view.setBackgroundColor(activity.getResources().getColor(R.color.fff));
			}
			j++;
		}
	}
	/**
	 * 更新imageview item按钮样式
	 *
	 */
	class Image_OnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int arg0) {
			updateImageTag(arg0);
		}
	}
private void onLoad(XListView listview) { 
	listview.stopRefresh(); 
	listview.stopLoadMore();
}
@Override
public void onRefresh() {
	// Restarts the current page's list from page 1, so the fetched results replace the list
	// instead of being appended.
	updatetagid = true;
	String page_index = lanmuid_map.get(pager_position) + lanmuid_tag_map.get(pager_position);
	//重置页码
	page_map.put(page_index, 1);
	// A refreshed list may have further pages again.
	((XListView) view_map.get(pager_position).findViewWithTag("listview")).setPullLoadEnable(true);
	//直接清空缓存数据
	news_list_data.put(page_index, null);
	if(0 == pager_position){
		new GetData_TuiJian_Task().execute();//向服务器请求数据
	}else{
		new GetDataByOther_Task().execute(pager_position + "");//向服务器请求数据
	}
}
@Override
public void onLoadMore() {
	if(0 == pager_position){
		new GetData_TuiJian_Task().execute();//向服务器请求数据
	}else{
		new GetDataByOther_Task().execute(pager_position + "");//向服务器请求数据
	}
}

}
