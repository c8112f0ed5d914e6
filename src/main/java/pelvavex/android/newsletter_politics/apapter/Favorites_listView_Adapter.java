/*
 * Loads every stored favorite from the "myfavorites" preferences, sorts them newest-first by their
 * time string and splits them into five lists by first type id, so the list shows either all
 * favorites or one category. The constructor reads the category from the hosting activity once,
 * then runs createLists, setLists, listSort and addLists in that order. getCount and getView
 * choose the same backing list for a given cItem. Tapping a row opens News_Infos_Activity with
 * that favorite's id.
 */
package pelvavex.android.newsletter_politics.apapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import pelvavex.adnroid.newsletter_politics.R;
import pelvavex.android.newsletter_politics.News_Infos_Activity;
import pelvavex.android.newsletter_politics.Setting_Favorites_Activity;
import pelvavex.android.newsletter_politics.entity.Favorites_Entity;
import pelvavex.android.newsletter_politics.utils.Obj2SharedUtils;

public class Favorites_listView_Adapter extends BaseAdapter {

	private Activity activity;
	private Setting_Favorites_Activity sfaActivity;
	private LayoutInflater inflater;
	private SharedPreferences preferences;
	/**
	 * Category index: 0 shows the full list, 1 to 5 choose one per-type list, and any other value
	 * shows no rows.
	 */
	private int cItem;

	private ArrayList<Favorites_Entity> list;
	private String typeId;
	private ArrayList<Favorites_Entity> szLists;
	private ArrayList<Favorites_Entity> dsLists;
	private ArrayList<Favorites_Entity> zcLists;
	private ArrayList<Favorites_Entity> llLists;
	private ArrayList<Favorites_Entity> ssLists;
	private int item;
	private ArrayList<String> favorites = new ArrayList<String>();

	public Favorites_listView_Adapter(Activity activity) {
		this.activity = activity;
		if (activity instanceof Setting_Favorites_Activity) {
			sfaActivity = (Setting_Favorites_Activity) activity;
		}

		cItem = sfaActivity.getCurrentItem();
		inflater = LayoutInflater.from(activity);
		preferences = activity.getSharedPreferences("myfavorites", Context.MODE_PRIVATE);

		// The lists must exist before setLists fills them, and sorting must come before addLists
		// so each category list keeps the newest-first order.
		createLists();
		setLists();
		listSort(list);
		addLists();
	}

	/**
	 * Routes each entity by exact string match on its first type id; for example "2470" goes to
	 * llLists, which backs cItem 3. An id matching none of the five appears only under cItem 0.
	 */
	private void addLists() {
		for (int i = 0; i < list.size(); i++) {
			typeId = list.get(i).getFirst_typeid();
			Log.e("typeId", typeId);
			if (typeId.equals("2469")) {
				szLists.add(list.get(i));
			} else if (typeId.equals("2468")) {
				zcLists.add(list.get(i));
			} else if (typeId.equals("2470")) {
				llLists.add(list.get(i));
			} else if (typeId.equals("2472")) {
				dsLists.add(list.get(i));
			} else if (typeId.equals("2471")) {
				ssLists.add(list.get(i));
			}
		}
	}

	private void setLists() {
		// Every key in the preferences file is treated as a favorite, and the map gives no fixed
		// order, so listSort runs afterwards.
		Map<String, ?> entitys = preferences.getAll();
		Set<String> key = entitys.keySet();
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String s = it.next();
			favorites.add(s);
		}
		for (int x = 0; x < favorites.size(); x++) {
			list.add(Obj2SharedUtils
					.readFavorites_Entity(activity, favorites.get(x)));
		}
	}

	/**
	 * 收藏数据时间排序方法
	 * 
	 * @param favorites
	 */
	private void listSort(ArrayList<Favorites_Entity> favorites) {
		Collections.sort(favorites, new Comparator<Favorites_Entity>() {
			public int compare(Favorites_Entity o1, Favorites_Entity o2) {
				// The arguments are reversed, so the order is descending: a lexically greater time
				// string, such as "10:30" against "10:05", comes first.
				return o2.getFavorites_Time().compareTo(o1.getFavorites_Time());
			}
		});
	}

	public void createLists() {
		if (list == null)
			list = new ArrayList<Favorites_Entity>();
		if (szLists == null)
			szLists = new ArrayList<Favorites_Entity>();
		if (dsLists == null)
			dsLists = new ArrayList<Favorites_Entity>();
		if (ssLists == null)
			ssLists = new ArrayList<Favorites_Entity>();
		if (zcLists == null)
			zcLists = new ArrayList<Favorites_Entity>();
		if (llLists == null)
			llLists = new ArrayList<Favorites_Entity>();
	}

	@Override
	public int getCount() {
		// Example: with cItem 3 the count is the size of llLists, and with cItem 6 it is 0, so no
		// row is requested.
		return cItem == 0 ? list.size() : cItem == 1 ? szLists.size()
				: cItem == 2 ? zcLists.size() : cItem == 3 ? llLists.size()
						: cItem == 4 ? dsLists.size() : cItem == 5 ? ssLists
								.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.favorites_listview_item,null);
			holder.item_favorites_title = (TextView) convertView
					.findViewById(R.id.item_favorites_title);
			holder.item_favorites_time = (TextView) convertView
					.findViewById(R.id.item_favorites_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This is the same choice as in getCount, so position stays within the chosen list.
		final Favorites_Entity entity = cItem == 0 ? list.get(position)
				: cItem == 1 ? szLists.get(position) : cItem == 2 ? zcLists
						.get(position) : cItem == 3 ? llLists.get(position)
						: cItem == 4 ? dsLists.get(position) : cItem == 5 ? ssLists
								.get(position) : null;
		holder.item_favorites_title.setText(entity.getFavorites_Title());
		holder.item_favorites_time.setText(entity.getFavorites_Time());
		// The listener is replaced on each bind, so a recycled row opens the entity it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(activity, News_Infos_Activity.class);
				intent.putExtra("id", entity.getFavorites_Id());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView item_favorites_prefix;
		TextView item_favorites_title;
		TextView item_favorites_time;
	}

}
