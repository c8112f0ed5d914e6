/*
 * Shows the saved items as a pager under a horizontally scrolling strip of six title views.
 * Picking a title by tap or by swiping the pager sets it red and larger, turns the others grey,
 * and moves a red underline beneath it. Three lists share one index order, title i's view,
 * measured width and left offset, and must all be filled in initView before any title is selected,
 * because initView_redLine reads the width and offset lists by index. The field currentItem keeps
 * the selected index, 0 to 5, in step with both input paths.
 */
package pelvavex.android.newsletter_politics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pelvavex.adnroid.newsletter_politics.R;
import pelvavex.android.newsletter_politics.apapter.Favorites_PagerView_Adapter;
import pelvavex.android.newsletter_politics.view.LazyViewPager;
import pelvavex.android.newsletter_politics.view.MyViewPager;
import pelvavex.android.newsletter_politics.view.Pop_main;

/**
 * 我的收藏
 */
public class Setting_Favorites_Activity extends BaseActivity implements OnClickListener {
    private ImageView head_back;                                                    // 返回键
    private TextView head_title;                                                    // 标题

    private HorizontalScrollView favorites_horizontalScrollView;    // 水平滑动的视图
    private ImageView red_line;                                                            // 红线
    private TextView favorites_tj;                                                    // 菜单
    private TextView favorites_szrd;                                                // 菜单
    private TextView favorites_zcjd;                                                // 菜单
    private TextView favorites_llgc;                                                // 菜单
    private TextView favorites_dsj;                                                    // 菜单
    private TextView favorites_sshz;                                                // 菜单

    private ArrayList<TextView> textviewlist = new ArrayList<TextView>();        // 存放悬浮标题的列表
    /**
     * Filled once by getView_WidthsList in the order of textviewlist, so entry i is the width in
     * pixels of title i.
     */
    private ArrayList<Integer> viewwidthlist = new ArrayList<Integer>();        // 每个标题的宽度
    private ArrayList<Integer> _widthlist = new ArrayList<Integer>();            // 每个标题的Margin的大小

    private MyViewPager myviewpager;                                            // 视图Pager
    private Favorites_PagerView_Adapter adapter;                                // 视图Pager适配器

    /**
     * Index of the selected title and pager page, 0 to 5; written by onClick and onPageSelected
     * and read through getCurrentItem.
     */
    private int currentItem = 0;

    private SharedPreferences sp;
    private Pop_main pop_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_favorites);
        pop_main = new Pop_main(this);
        sp = getSharedPreferences("slpg", Context.MODE_PRIVATE);
        initView();
    }

    private void initView() {
        // 标题
        head_title = (TextView) findViewById(R.id.head_title);
        head_title.setText("我的收藏");

        // 标题左侧退出按钮
        head_back = (ImageView) findViewById(R.id.head_back);
        head_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // 滑动容器
        favorites_horizontalScrollView = (HorizontalScrollView) findViewById(R.id.favorites_horizontalScrollView);
        // 收藏固定标题
        red_line = (ImageView) findViewById(R.id.red_line);
        favorites_tj = (TextView) findViewById(R.id.favorites_tj);
        favorites_szrd = (TextView) findViewById(R.id.favorites_szrd);
        favorites_zcjd = (TextView) findViewById(R.id.favorites_zcjd);
        favorites_llgc = (TextView) findViewById(R.id.favorites_llgc);
        favorites_dsj = (TextView) findViewById(R.id.favorites_dsj);
        favorites_sshz = (TextView) findViewById(R.id.favorites_sshz);

        favorites_tj.setOnClickListener(this);
        favorites_szrd.setOnClickListener(this);
        favorites_zcjd.setOnClickListener(this);
        favorites_llgc.setOnClickListener(this);
        favorites_dsj.setOnClickListener(this);
        favorites_sshz.setOnClickListener(this);

        // The order added here fixes each title's index, which must match the pager page order
        // used by onClick and onPageSelected.
        textviewlist.add(favorites_tj);
        textviewlist.add(favorites_szrd);
        textviewlist.add(favorites_zcjd);
        textviewlist.add(favorites_llgc);
        textviewlist.add(favorites_dsj);
        textviewlist.add(favorites_sshz);

        // One pixel offset per title, in the same order as textviewlist; getDimension converts the
        // dp resource to pixels and the cast drops any fraction.
        _widthlist.add((int) getResources().getDimension(R.dimen.size_2dp));
        _widthlist.add((int) getResources().getDimension(R.dimen.size_4dp));
        _widthlist.add((int) getResources().getDimension(R.dimen.size_4dp));
        _widthlist.add((int) getResources().getDimension(R.dimen.size_4dp));
        _widthlist.add((int) getResources().getDimension(R.dimen.size_3dp));
        _widthlist.add((int) getResources().getDimension(R.dimen.size_4dp));

        // viewListWidth
        getView_WidthsList();

        // 归属Pager
        myviewpager = (MyViewPager) findViewById(R.id.myviewpager);
        adapter = new Favorites_PagerView_Adapter(Setting_Favorites_Activity.this);
        myviewpager.setOnPageChangeListener(new Favorites_OnPageChangeListener());
        myviewpager.setAdapter(adapter);
        // 设置标题初始化
        initView_FavoritesTitle("favorites_tj");

    }

    /**
     * 设置 标题 初始化
     */
    private void initView_FavoritesTitle(String title) {
        // Finds the title by matching each view's tag to the given string, so every title view's
        // tag must equal one of the strings used by onClick; the loop counter i becomes the index
        // passed to initView_redLine.
        int i = 0;
        for (TextView tv : textviewlist) {
            if ((tv.getTag().toString()).equals(title)) {
                tv.setTextColor(getResources().getColor(R.color.dc2e2f));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size_16dp));
                initView_redLine(i);
            } else {
                tv.setTextColor(getResources().getColor(R.color.c_666));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size_14dp));
            }
            i++;
        }
    }

    /**
     * 将标题宽度放进List
     */
    private void getView_WidthsList() {
        // Widths are measured once, at the text sizes set by the layout; the later size changes in
        // initView_FavoritesTitle do not update these values.
        for (TextView tv : textviewlist) {
            viewwidthlist.add(getView_Widths(tv));
        }
    }

    /**
     * 获取View的宽度
     */
    private int getView_Widths(View view) {
        // An UNSPECIFIED spec lets the view report its natural width, which works before the view
        // has been laid out on screen.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredWidth();
    }

    /**
     * 设置红线的位置
     */
    private void initView_redLine(int index) {
        // The left edge of the line is the sum of the widths of all titles before index, plus that
        // title's own offset. For example, with widths 60, 80, 80 and index 2, width_sum is 140
        // and the margin is 140 plus the 4dp offset in pixels.
        int width_sum = 0;
        if (index != 0) {
            for (int i = 0; i < index; i++) {
                width_sum += viewwidthlist.get(i);
            }
        }
        int redline_width = viewwidthlist.get(index);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) red_line.getLayoutParams();
        params.setMargins(_widthlist.get(index) + width_sum, 0, 0, 0);
        // The line is exactly as wide as the selected title.
        params.width = redline_width;
        red_line.setLayoutParams(params);

        // For the third title onward, the strip scrolls so the view starts one title-width before
        // the selected title. With the example widths, index 2 scrolls to 140 - 80 = 60. The first
        // two titles scroll back to 0.
        if (index > 1) {
            favorites_horizontalScrollView.scrollTo(width_sum - redline_width, 0);
        } else {
            favorites_horizontalScrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each case keeps the same index in currentItem, in the highlight and in the pager, so
            // the tag string and page number here must stay aligned with textviewlist.
            case R.id.favorites_tj:
                currentItem = 0;
                initView_FavoritesTitle("favorites_tj");
                myviewpager.setCurrentItem(0);
                break;
            case R.id.favorites_szrd:
                currentItem = 1;
                initView_FavoritesTitle("favorites_szrd");
                myviewpager.setCurrentItem(1);
                break;
            case R.id.favorites_zcjd:
                currentItem = 2;
                initView_FavoritesTitle("favorites_zcjd");
                myviewpager.setCurrentItem(2);
                break;
            case R.id.favorites_llgc:
                currentItem = 3;
                initView_FavoritesTitle("favorites_llgc");
                myviewpager.setCurrentItem(3);
                break;
            case R.id.favorites_dsj:
                currentItem = 4;
                initView_FavoritesTitle("favorites_dsj");
                myviewpager.setCurrentItem(4);
                break;
            case R.id.favorites_sshz:
                currentItem = 5;
                initView_FavoritesTitle("favorites_sshz");
                myviewpager.setCurrentItem(5);
                break;

            default:
                break;
        }
    }

    /**
     * Pager滑动监听器
     *
     */
    private class Favorites_OnPageChangeListener implements LazyViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // The position is used to index textviewlist, so the adapter must not offer more than
            // six pages.
            currentItem = position;
            initView_FavoritesTitle(textviewlist.get(position).getTag().toString());
            // 更新列表
            adapter.notifyDataSetChanged();
            adapter.setPager_Position(position);
        }

    }

    /**
     * 当前选中标题的位置
     */
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("ok", "我执行力!!!!!!");
        // Refreshes the pager each time the activity returns to the foreground, including the
        // first resume after onCreate.
        adapter.notifyDataSetChanged();
    }
}
