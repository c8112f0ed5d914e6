/*
 * A RelativeLayout that inflates the favorites page layout and fills its ListView through a
 * Favorites_listView_Adapter. A new adapter is built and set when the view is attached, and again
 * each time the window regains focus, so the list is rebuilt after the user returns from another
 * screen. The view must be created with an Activity context.
 */
package pelvavex.android.newsletter_politics.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import pelvavex.adnroid.newsletter_politics.R;
import pelvavex.android.newsletter_politics.apapter.Favorites_listView_Adapter;

/*收藏列表页面的view*/
public class FavoritesView extends RelativeLayout {
    private int tagIndex;
    private Context mContext;
    private ListView listView;
    private Favorites_listView_Adapter adapter;
    
    public FavoritesView(Context context) {
        this(context, null);
    }

    public FavoritesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so initView runs once for each instance.
     */
    public FavoritesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this as root adds the layout as children, which is why findViewById on
        // the next line can find the list.
        inflate(mContext, R.layout.favorites_pagerview, this);
        listView= (ListView) findViewById(R.id.listview);
       
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus does nothing; only regaining it rebuilds the list.
        if(hasWindowFocus){
        	getData();
        }
    }
    
    public void getData(){
    	// The cast throws ClassCastException unless the view was created with an Activity context.
    	adapter=new Favorites_listView_Adapter((Activity)mContext);
    	listView.setAdapter(adapter);
    	adapter.notifyDataSetChanged();
    }

    public void setTagIndex(int tagIndex) {
        this.tagIndex = tagIndex;
    }
    
}
