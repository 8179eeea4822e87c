/*
 * Builds one equal-width tab per ViewPager page and keeps the chosen tab in step with the pager.
 * populate rebuilds the tabs from the pager's adapter, and select is the one place that marks a
 * tab chosen and tells the listeners. A tap on another tab goes through onTabClick to the pager,
 * whose PageListener then calls select, so taps and swipes reach the listeners by the same path.
 * Adapter swaps, and data changes when autoRefresh is on, call populate again.
 */
package com.evvifen.student.views.tab;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of equal tabs, one per page of a ViewPager, titled with the adapter's page titles. The
 * selected tab is blue with a line under it; a tap selects its page and the listeners hear of it.
 */
public class CustomTabLayout extends LinearLayout {
    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFF0086FF;
    private final ArrayList<TabSelectedListener> listeners = new ArrayList<>();
    private ViewPager viewPager;
    private AdapterObserver adapterObserver;
    /**
     * Index of the chosen tab, or -1 while no tab is chosen. select compares against it to tell a
     * real change from a repeat.
     */
    private int selected = -1;

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setupWithViewPager(ViewPager pager) {
        setupWithViewPager(pager, false);
    }

    /**
     * @param autoRefresh rebuild the tabs when the adapter's data changes
     */
    public void setupWithViewPager(ViewPager pager, boolean autoRefresh) {
        viewPager = pager;
        pager.addOnPageChangeListener(new PageListener());
        PagerAdapter adapter = pager.getAdapter();
        // With autoRefresh false no observer is registered here, so notifyDataSetChanged on the
        // adapter does not rebuild the tabs.
        if (autoRefresh) {
            adapterObserver = new AdapterObserver();
            if (adapter != null) {
                adapter.registerDataSetObserver(adapterObserver);
            }
        }
        // like TabLayout: an adapter set on the pager later brings its tabs
        pager.addOnAdapterChangeListener(new AdapterChangeListener());
        populate();
    }

    public void addTabSelectedListener(TabSelectedListener listener) {
        listeners.add(listener);
    }

    public TabItem getTabAt(int index) {
        return index >= 0 && index < getChildCount() ? (TabItem) getChildAt(index) : null;
    }

    public int getTabCount() {
        return getChildCount();
    }

    void populate() {
        removeAllViews();
        // Reset before select so the restored page counts as new. notify false keeps the listeners
        // quiet during rebuilds.
        selected = -1;
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TabItem item = new TabItem(getContext(), this, i);
            item.setText(adapter.getPageTitle(i));
            // Width 0 with weight 1 splits the row evenly: four pages on a 360 px row give 90 px
            // tabs.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // An adapter with no pages leaves no tabs, so select ignores the index and selected stays
        // -1.
        select(viewPager.getCurrentItem(), false);
    }

    void select(int index, boolean notify) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        int old = selected;
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TabItem) getChildAt(i)).setChosen(i == index);
        }
        if (!notify || old == index) {
            return;
        }
        // Iterating over a copy lets a listener add or remove listeners during the call without
        // breaking the loop.
        for (TabSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onTabSelected(getTabAt(index));
        }
    }

    void onTabClick(TabItem item) {
        // a new page reports itself through the page listener
        if (viewPager != null && item.getPosition() != selected) {
            viewPager.setCurrentItem(item.getPosition());
        } else {
            // A tap on the chosen tab ends up here and notifies no one, since old equals index.
            // Without a pager, a tap on another tab is selected and notified directly.
            select(item.getPosition(), true);
        }
    }

    /**
     * One tab: a title with optional drawables around it.
     */
    public static class TabItem extends TextView implements View.OnClickListener {
        private final CustomTabLayout parent;
        private final int position;

        TabItem(Context context, CustomTabLayout parent, int position) {
            super(context);
            this.parent = parent;
            this.position = position;
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            setOnClickListener(this);
        }

        public int getPosition() {
            return position;
        }

        public void setDrawables(int left, int top, int right, int bottom, int padding) {
            setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            setCompoundDrawablePadding(padding);
        }

        void setChosen(boolean chosen) {
            setSelected(chosen);
            setTextColor(chosen ? COLOR_SELECTED : COLOR_NORMAL);
            invalidate();
        }

        @Override
        protected void onDraw(android.graphics.Canvas canvas) {
            super.onDraw(canvas);
            if (isSelected()) {
                // getPaint returns the paint the text is drawn with, so its colour is saved first
                // and restored after the underline.
                android.graphics.Paint paint = getPaint();
                int color = paint.getColor();
                paint.setColor(COLOR_SELECTED);
                float line = getResources().getDisplayMetrics().density * 2;
                // A 2 dp bar across the middle half of the tab's bottom edge. At density 2 and
                // width 180 it spans x 45 to 135 and y height-4 to height.
                canvas.drawRect(getWidth() / 4f, getHeight() - line, getWidth() * 3 / 4f, getHeight(), paint);
                paint.setColor(color);
            }
        }

        @Override
        public void onClick(View v) {
            parent.onTabClick(this);
        }
    }

    /**
     * Turns the selected tab's page current; subclasses add their own work.
     */
    public static class TabSelectedListener {
        private final ViewPager pager;

        public TabSelectedListener(ViewPager pager) {
            this.pager = pager;
        }

        public void onTabSelected(TabItem tabItem) {
            // Does nothing when the page is already current. Because select sets selected before
            // notifying, the PageListener then sees a position equal to selected, so the two
            // listeners do not call each other in a loop.
            if (pager != null && pager.getCurrentItem() != tabItem.getPosition()) {
                pager.setCurrentItem(tabItem.getPosition());
            }
        }
    }

    class PageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            if (position != selected) {
                select(position, true);
            }
        }
    }

    class AdapterChangeListener implements ViewPager.OnAdapterChangeListener {
        @Override
        public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            // The observer follows the adapter only when autoRefresh created it.
            if (adapterObserver != null) {
                if (oldAdapter != null) {
                    oldAdapter.unregisterDataSetObserver(adapterObserver);
                }
                if (newAdapter != null) {
                    newAdapter.registerDataSetObserver(adapterObserver);
                }
            }
            populate();
        }
    }

    class AdapterObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            populate();
        }
    }
}
