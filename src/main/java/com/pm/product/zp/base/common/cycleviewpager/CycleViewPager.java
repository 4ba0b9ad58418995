/*
 * A fragment that pages through views supplied by the caller, shows one indicator dot per page and
 * can advance pages on a timer. setData and the setters only store their values while the view
 * does not exist. onCreateView then calls refresh, which rebuilds the pages and indicators and
 * schedules the timer, so setup may come before or after the fragment is shown. Auto-advance is a
 * chain: wheelRunnable moves one page, and the page-change listener schedules the next step.
 */
package com.pm.product.zp.base.common.cycleviewpager;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pm.product.zp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图 (布局中以 fragment 引用)
 * setCycle: 自动轮播到最后一页后是否回到第一页；setWheel: 是否自动轮播；setTime: 轮播间隔 (毫秒)
 */
public class CycleViewPager extends Fragment {

    /**
     * Null outside the view's lifetime; every method that uses it checks first.
     */
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;

    /**
     * Pages and data are matched by index, so a click on page i reports dataList element i.
     */
    private List<View> views = new ArrayList<>();
    private List<Object> dataList = new ArrayList<>();
    private CycleViewListener listener;

    private boolean isCycle = false;
    private boolean isWheel = false;
    private boolean showIndicator = true;
    /**
     * Delay in milliseconds between automatic page changes.
     */
    private int time = 5000;
    private int pointSelRes = 0;
    private int pointUnselRes = 0;
    /**
     * A negative value keeps the indicator layout from XML; zero or more moves the indicator to
     * bottom centre with this bottom margin in pixels.
     */
    private int indicatorBottom = -1;

    private CycleViewPagerHandler handler;

    private final Runnable wheelRunnable = new Runnable() {
        @Override
        public void run() {
            // The handler can still run this after onDestroyView, hence the null check; a single
            // page never advances.
            if (viewPager == null || !isWheel || views.size() < 2) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            // With three pages and page 2 showing, next becomes 3. That wraps to 0 when cycling;
            // otherwise the timer stops, because nothing schedules it again.
            if (next >= views.size()) {
                if (!isCycle) {
                    return;
                }
                next = 0;
            }
            // The runnable does not repost itself; the onPageSelected that follows calls
            // scheduleWheel for the next step.
            viewPager.setCurrentItem(next, true);
        }
    };

    public interface CycleViewListener {
        void onItemClick(Object itemData, int position, View imageView);

        void onItemSelectChange(int position);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_cycle_view_pager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.base_cycle_pager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.base_cycle_indicator);
        // The handler only exists from here on, so earlier scheduleWheel calls do nothing.
        handler = new CycleViewPagerHandler(getActivity());
        viewPager.setAdapter(new CyclePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
                // Any page change, by swipe or by timer, restarts the full delay.
                scheduleWheel();
                if (listener != null) {
                    listener.onItemSelectChange(position);
                }
            }
        });
        // Applies data and settings that were given before the view existed.
        refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Stops a pending timer step from running against the view that was just removed.
            handler.removeCallbacks(wheelRunnable);
        }
        viewPager = null;
        indicatorLayout = null;
    }

    public void setData(List<View> views, List<Object> dataList, CycleViewListener listener) {
        // Null becomes an empty list; the caller's lists are kept, not copied, so the caller's
        // later changes show up at the next refresh.
        this.views = views == null ? new ArrayList<View>() : views;
        this.dataList = dataList == null ? new ArrayList<Object>() : dataList;
        this.listener = listener;
        for (int i = 0; i < this.views.size(); i++) {
            final int position = i;
            final View itemView = this.views.get(i);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CycleViewPager.this.listener != null) {
                        // Each view's position is fixed when setData runs; if dataList is shorter
                        // than views, the click reports null data.
                        Object itemData = position < CycleViewPager.this.dataList.size() ? CycleViewPager.this.dataList.get(position) : null;
                        CycleViewPager.this.listener.onItemClick(itemData, position, itemView);
                    }
                }
            });
        }
        refresh();
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        scheduleWheel();
    }

    public void setTime(int time) {
        this.time = time;
        scheduleWheel();
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        refreshIndicator();
    }

    /**
     * 指示器水平居中，距底部 bottom 像素
     */
    public void setIndicatorCenter(int bottom) {
        this.indicatorBottom = bottom;
        refreshIndicator();
    }

    /**
     * @param selRes   选中的指示点
     * @param unselRes 未选中的指示点
     */
    public void setPoint(int selRes, int unselRes) {
        this.pointSelRes = selRes;
        this.pointUnselRes = unselRes;
        refreshIndicator();
    }

    private void refresh() {
        if (viewPager == null) {
            return;
        }
        // Because getItemPosition returns POSITION_NONE, this destroys and recreates every page
        // from the current list.
        viewPager.getAdapter().notifyDataSetChanged();
        // Returns to the first page without animation.
        viewPager.setCurrentItem(0, false);
        refreshIndicator();
        scheduleWheel();
    }

    private void scheduleWheel() {
        if (handler == null) {
            return;
        }
        // Removing first leaves at most one step pending, so repeated calls restart the delay
        // instead of stacking steps.
        handler.removeCallbacks(wheelRunnable);
        if (isWheel && views.size() > 1) {
            handler.postDelayed(wheelRunnable, time);
        }
    }

    private void refreshIndicator() {
        if (indicatorLayout == null) {
            return;
        }
        indicatorLayout.removeAllViews();
        // The dots are still built when the indicator is hidden, that is when it is turned off or
        // there are fewer than two pages.
        indicatorLayout.setVisibility(showIndicator && views.size() > 1 ? View.VISIBLE : View.GONE);
        if (indicatorBottom >= 0) {
            // This cast needs a FrameLayout parent for the indicator; any other parent type throws
            // ClassCastException.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lp.bottomMargin = indicatorBottom;
            indicatorLayout.setLayoutParams(lp);
        }
        // 4 dp on each side of a dot, which is 12 pixels at density 3.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < views.size(); i++) {
            ImageView point = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            indicatorLayout.addView(point, lp);
        }
        updateIndicator(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    private void updateIndicator(int position) {
        if (indicatorLayout == null) {
            return;
        }
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView point = (ImageView) indicatorLayout.getChildAt(i);
            boolean selected = i == position;
            int res = selected ? pointSelRes : pointUnselRes;
            // A resource id of 0 means none was given through setPoint.
            if (res != 0) {
                point.setImageResource(res);
            } else {
                // 未设置指示点时使用圆点
                int size = (int) (6 * getResources().getDisplayMetrics().density);
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setSize(size, size);
                dot.setColor(selected ? Color.WHITE : Color.GRAY);
                point.setImageDrawable(dot);
            }
        }
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The object that identifies each page is the page view itself.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = views.get(position);
            // The same View objects come back whenever pages are rebuilt, and a view that still
            // has a parent cannot be added again, so it is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as changed makes notifyDataSetChanged rebuild all pages.
            return POSITION_NONE;
        }
    }
}
