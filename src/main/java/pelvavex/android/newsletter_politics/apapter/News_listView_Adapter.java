/*
 * Binds a list of news entries to ListView rows and opens the matching screen when a row is
 * tapped. getView reuses rows through a ViewHolder and fills each one with the title, the long
 * title and a relative date. For certain tab and tag values it turns rows 4 and 9 into poster
 * rows, filled from the first two poster entries. A tap on a poster row opens its link with
 * ACTION_VIEW, and a tap on any other row starts News_Infos_Activity with the news id. setTab and
 * setTag change which rows become posters, so they affect rows bound after the call.
 */
package pelvavex.android.newsletter_politics.apapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import pelvavex.adnroid.newsletter_politics.R;
import pelvavex.android.newsletter_politics.News_Activity;
import pelvavex.android.newsletter_politics.News_Infos_Activity;
import pelvavex.android.newsletter_politics.entity.News_List_Entity;
import pelvavex.android.newsletter_politics.entity.Poster_List_Enity;

public class News_listView_Adapter extends BaseAdapter {
	private Activity activity;
	private News_Activity nActivity;
	private LayoutInflater inflater;
	private ArrayList<News_List_Entity> list;
	/**
	 * Empty by default, so no tab value matches and every row is a news row until setTab is
	 * called.
	 */
	private String tab="";
	/**
	 * Starts as "0", one of the two tag values that let posters appear once a matching tab is set.
	 */
	private String tag="0";
	private ArrayList<Poster_List_Enity> poster_list;
	
	public News_listView_Adapter(Activity activity,ArrayList<News_List_Entity> news_list,ArrayList<Poster_List_Enity> poster_list) {
		super();
		this.activity = activity;
		if(activity instanceof News_Activity){
			this.nActivity=(News_Activity) activity;
		}
		this.inflater = LayoutInflater.from(activity);
		setNewsList(news_list);
		setPostList(poster_list);
	}
	
 	/**
 	 * A null list is replaced by an empty one, so getCount and getItem never see null.
 	 */
 	public void setNewsList(ArrayList<News_List_Entity> news_list){
 		if (news_list!=null) {
 			this.list=news_list;
		}else {
			this.list=new ArrayList<News_List_Entity>();
		}
 	}
	
 	/**
 	 * Same null guard as setNewsList, but poster rows still read indexes 0 and 1 directly.
 	 */
 	public void setPostList(ArrayList<Poster_List_Enity> poster_list) {
 		if (poster_list != null) {
 			this.poster_list = poster_list;
		}else {
			this.poster_list = new ArrayList<Poster_List_Enity>();
		}
	}
 	
	public void setTab(String tab) {
		this.tab = tab;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public News_List_Entity getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, because the entities supply no stable id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and searched for its four TextViews; a recycled row already
		// carries its holder in its tag.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.infos_listview_item, null);
			holder.item_title=(TextView) convertView.findViewById(R.id.item_title);
			holder.item_title_long=(TextView) convertView.findViewById(R.id.item_title_long);
			holder.item_date=(TextView) convertView.findViewById(R.id.item_date);
			holder.item_num=(TextView) convertView.findViewById(R.id.item_num);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Declared final so that the click listener below can read it.
		final News_List_Entity entity=getItem(position);
		holder.item_title.setText(entity.getNews_title());
		holder.item_title_long.setText(entity.getNews_longtitle());
		holder.item_date.setText(getDate(entity.getNews_date()));
		// Poster rows appear only for these three tab values combined with tag "0" or "1".
		if (tab.equals("2469")||tab.equals("2468")||tab.equals("2470")) {
			if(tag.equals("0")||tag.equals("1")){
				// Position 4 uses poster index 0 and position 9 uses index 1, so poster_list must
				// hold at least two entries here. The news entry at that position still counts
				// toward getCount, but its title is overwritten and its date and long title are
				// hidden.
				if(position==4||position==9){
						if (position==4) {
							holder.item_num.setText(poster_list.get(0).getTitle());
							holder.item_title.setText(poster_list.get(0).getName());
						}else {
							holder.item_num.setText(poster_list.get(1).getTitle());
							holder.item_title.setText(poster_list.get(1).getName());
						}
							// The news branches reset visibility, text size and colour because
							// recycled views may come from a poster row.
							holder.item_num.setTextColor(activity.getResources().getColor(R.color.dc2e2f));
							// Poster rows show their label at 20sp in the dc2e2f colour, while
							// news rows use 11sp.
							holder.item_num.setTextSize(20);
							holder.item_date.setVisibility(View.GONE);
							holder.item_title_long.setVisibility(View.GONE);
				}else{
					holder.item_date.setVisibility(View.VISIBLE);
					holder.item_num.setText(getSelect(entity.getNews_selects()));
					holder.item_num.setTextSize(11);
					holder.item_num.setTextColor(activity.getResources().getColor(R.color.color_999));
					holder.item_title_long.setVisibility(View.VISIBLE);
				}
			}else{
				holder.item_date.setVisibility(View.VISIBLE);
				holder.item_num.setText(getSelect(entity.getNews_selects()));
				holder.item_num.setTextSize(11);
				holder.item_num.setTextColor(activity.getResources().getColor(R.color.color_999));
				holder.item_title_long.setVisibility(View.VISIBLE);
			}	
		}else {
			holder.item_date.setVisibility(View.VISIBLE);
			holder.item_num.setText(getSelect(entity.getNews_selects()));
			holder.item_num.setTextSize(11);
			holder.item_title_long.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every bind, so a recycled row opens the entry for its
		// current position; the tab, tag and position tests repeat those in getView.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent;
				if (tab.equals("2469")||tab.equals("2468")||tab.equals("2470")) {
					if(tag.equals("0")||tag.equals("1")){
						if(position==4||position==9){
							intent=new Intent();
							// 海报项直接用浏览器打开链接
							intent.setAction(Intent.ACTION_VIEW);
							if(position==4){
								Uri content_url = Uri.parse(poster_list.get(0).getLinkurl());
							    intent.setData(content_url);
							}else{
								Uri content_url = Uri.parse(poster_list.get(1).getLinkurl());
							    intent.setData(content_url);
							}
							activity.startActivity(intent);
						}else{
							intent=new Intent(activity,News_Infos_Activity.class);
							intent.putExtra("id", entity.getNews_id());
							activity.startActivity(intent);
						}
					}else{
						intent=new Intent(activity,News_Infos_Activity.class);
						intent.putExtra("id", entity.getNews_id());
						activity.startActivity(intent);
					}
				}else {
					intent=new Intent(activity,News_Infos_Activity.class);
					intent.putExtra("id", entity.getNews_id());
					activity.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Caches a row's four TextViews so findViewById runs once per inflated row.
	 */
	private class ViewHolder{
		TextView item_title,item_title_long,item_date,item_num;
	}
	
	/**
	 * date is a Unix time in seconds, and appending "000" turns it into milliseconds. An age over
	 * 12 hours gives a yyyy-MM-dd day, an age over one hour gives whole hours with a suffix, and
	 * anything else gives whole minutes. For example, an age of 12,000,000 ms is below 43,200,000
	 * but above 3,600,000, so the result is 3 hours. A time in the future gives a negative minute
	 * count, and a non-numeric date throws NumberFormatException.
	 */
	private String getDate(String date){
 		String result="";
 		long date_long=System.currentTimeMillis()-Long.parseLong(date+"000");
 		if(date_long>(long)12*60*60*1000){
 			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
 			String sd=sdf.format(new Date(Long.parseLong(date)*1000));
 			result=sd;
 		}else if(date_long>60*60*1000){
 			int i=(int) (date_long/(60*60*1000));
 			result=i+"小时前";
 		}else{
 			int i=(int) (date_long/(60*1000));
 			result=i+"分钟前";
 		}
 		return result;
 	}
 	
 	/**
 	 * Wraps the count in a font tag with the colour dc2e2e, appends trailing text and parses the
 	 * result with Html.fromHtml. A value longer than six characters keeps only its first five, so
 	 * "1234567" becomes "12345" while "123456" stays whole. A null select throws on length().
 	 */
 	private Spanned getSelect(String select){
 		String result;
 		if(select.length()>6){
 			result="<font color='#dc2e2e'>"+select.substring(0, 5)+"</font>人看过";
 		}else{
 			result="<font color='#dc2e2e'>"+select+"</font>人看过";
 		}
 		return Html.fromHtml(result);
 	}
}
