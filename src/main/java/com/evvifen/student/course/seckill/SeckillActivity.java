/*
 * Hosts one tab and one list page per time slot. onCreate binds the views, builds the pager
 * adapter and the presenter, then calls reload, which asks the presenter for the slots; the answer
 * comes back through onBusinessSuccess or onBusinessFailed. showSeckillTimes rebuilds every page
 * and tab from the list, selects the first slot whose state is 2, and wires the tab and page
 * listeners that keep the selected tab's text red. A list page calls onRetry when its countdown
 * ends, which reloads all slots, and a null or empty slot list closes the screen.
 */
package com.evvifen.student.course.seckill;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.student.R;
import com.evvifen.student.foundation.FragmentStateAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.views.LoadingView;

import java.util.ArrayList;

/**
 * Implements the raw SeckillResultCallback type, so onBusinessSuccess receives an Object and must
 * cast it itself.
 */
public class SeckillActivity extends BaseCompatActivity
        implements View.OnClickListener,
        SeckillContract.ActivityView,
        SeckillContract.SeckillResultCallback {

    private FragmentStateAdapter adapter;
    private SeckillContract.Presenter presenter;
    /**
     * Set after the first successful build; every later build clears the adapter's old pages
     * first.
     */
    private boolean loaded;
    private Snackbar snackbar;
    TabLayout tabLayout;

    private final TabLayout.TabLayoutOnPageChangeListener pageListener = new SeckillTabPageListener(this, tabLayout);
    private ViewPager viewPager;
    private LoadingView loadingView;
    /**
     * Read from the launching intent and passed to every list page; the presenter sends it with
     * the goods request only when it is non-empty.
     */
    private String pinnedCourseId;

    @Override
    public void onBusinessSuccess(Object result) {
        // The cast expects the presenter to deliver an ArrayList of SeckillTimeInfo or null;
        // showSeckillTimes handles null the same way as an empty list.
        showSeckillTimes((ArrayList<SeckillTimeInfo>) result);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill);
        // Must run after setContentView, because it looks up the loading view in the inflated
        // layout.
        onPageResumed();
        this.findViewById(R.id.toolbar_back_img_common).setOnClickListener(this);
        Drawable drawable = ((ImageView) this.findViewById(R.id.toolbar_title_icon)).getDrawable();
        Drawable wrapped = null;
        // mutate gives this ImageView its own drawable state, so the color filter does not tint
        // other views that share the same drawable resource.
        if (drawable != null) {
            wrapped = drawable.mutate();
        }
        if(wrapped !=null) {
            // SRC_ATOP paints the color only over the icon's visible pixels and keeps its
            // transparent parts.
            wrapped.setColorFilter(0xFFFC5C60, PorterDuff.Mode.SRC_ATOP);
        }
        this.tabLayout = (TabLayout) this.findViewById(R.id.seckill_tab);
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        this.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        this.viewPager = (ViewPager) this.findViewById(R.id.seckill_vp);
        this.adapter = new FragmentStateAdapter(getSupportFragmentManager());
        // The presenter has to exist before reload two lines below, because reload calls it
        // directly.
        this.presenter = new SeckillPresenter().setCallback(this);
        this.pinnedCourseId = getIntent().getStringExtra("pinned_course_id");
        reload();
    }

    /**
     * Colors both text views of a tab's custom view. A tab without a custom view, or without those
     * ids, throws, and the catch skips the recolor.
     */
    void setTabTextColor(@ColorRes int id, TabLayout.Tab tab) {
        try {
            View v = tab.getCustomView();
            TextView tv = (TextView)v.findViewById(R.id.seckill_tab_time);
            TextView tv2 = (TextView)v.findViewById(R.id.seckill_tab_state);
            tv.setTextColor(this.getResources().getColor(id));
            tv2.setTextColor(this.getResources().getColor(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPageResumed() {
        // Also installs the listener that reloads the slots when the loading view is tapped.
        this.loadingView = (LoadingView) this.findViewById(R.id.LoadingView);

        try {
            loadingView.setClickListener(new ReloadClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the loading dialog first; both result handlers dismiss it when the answer arrives.
     */
    final void reload() {
        this.showLoadingDialog();
        this.presenter.loadTimes();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back_img_common:
                supportFinishAfterTransition();
                break;
        }
    }

    public void showSeckillTimes(ArrayList<SeckillTimeInfo> timeList) {
        try {
            dismissDialog(this.loadingDialog);
            this.showContentView(this.loadingView, this.viewPager);
            if(snackbar != null &&snackbar.isShown()) {
                snackbar.dismiss();
            }
            // A null or empty list means there is no slot to show: a long toast appears and the
            // activity finishes.
            if(null == timeList || timeList.size()==0) {
                Toast.makeText(this, R.string.sec_has_stop, Toast.LENGTH_LONG).show();
                finish();
            } else {
                // On a rebuild the old pages are cleared, so tabs are not duplicated.
                if(loaded) {
                    this.adapter.clearAll();
                }
                int i;
                // index of the first time slot that is currently running
                int repeat = -1;
                for (i = 0; i < timeList.size(); ++i) {
                    SeckillTimeInfo val = timeList.get(i);
                    SeckillListFragment frag = SeckillListFragment.newInstance(val.getSeckillId(), val.getTimeStr(), pinnedCourseId);
                    frag.setListener(this);
                    this.adapter.addFragment(frag, val.getTimeStr());
                    // Example: states 1, 2, 2, 3 give repeat 1, so the second tab is selected.
                    // States 3, 3 leave repeat at -1, and the pager stays on tab 0. A non-numeric
                    // state throws here, and the outer catch ends the rest of the setup.
                    if (repeat == -1 && Integer.valueOf(val.getState()).intValue() == 2) {
                        repeat = i;
                    }
                }
                // Keeps up to four pages on each side of the current one alive, so switching
                // between slots does not recreate their lists.
                viewPager.setOffscreenPageLimit(4);
                viewPager.setAdapter(this.adapter);
                // setupWithViewPager creates the tabs from the adapter, so the custom tab views
                // can only be set after this call.
                this.tabLayout.setupWithViewPager(viewPager);
                for (i = 0; i < timeList.size(); ++i) {
                    SeckillTimeInfo seckillTimeInfo = timeList.get(i);
                    TabLayout.Tab tab = this.tabLayout.getTabAt(i);
                    tab.setCustomView(this.createTabView(seckillTimeInfo.getTimeStr(), Integer.parseInt(seckillTimeInfo.getState())));
                    // Only the tab selected below (the running slot, else tab 0) is colored here.
                    // Later selections are recolored by the page and tab listeners.
                    if (i == Math.max(repeat, 0)) {
                        setTabTextColor(R.color.price_red_color, tab);
                    }
                }
                loaded = true;
                // The bounds check covers a tab count lower than the slot index. With no running
                // slot, the pager keeps its first page.
                if (repeat != -1 && repeat < this.tabLayout.getTabCount()) {
                    this.viewPager.setCurrentItem(repeat, false);
                }
                try {
                    // Removing the listener before adding it stops a rebuild from registering the
                    // same page listener twice.
                    viewPager.removeOnPageChangeListener(this.pageListener);
                    viewPager.addOnPageChangeListener(this.pageListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Replaces the tab listener on every build. It switches pages and swaps tab text
                // between red and the primary text color.
                this.tabLayout.setOnTabSelectedListener(new SeckillTabSelectedListener(this, viewPager));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        this.dismissDialog(this.loadingDialog);
            // An expired token logs out and requests the slots again, without showing the error.
            if(this.isTokenExpired(code)) {
                this.logoutSobot();
                this.presenter.loadTimes();
            } else {
                // Otherwise the network-state view replaces the pager, and a snackbar offers a
                // retry that calls reload. An empty message falls back to a generic string.
                this.showNetworkState(this.loadingView, this.viewPager);
                if(TextUtils.isEmpty(msg)) {
                    msg = this.getString(R.string.faile_try_again_later);
                }
                this.snackbar = this.makeSnackbar(this.viewPager, msg, this.getString(R.string.retry_text), new RetryClickListener(this));
            }
    }

    /**
     * Called by a list page when its countdown finishes; it rebuilds every page and tab from
     * freshly loaded slot data.
     */
    @Override
    public void onRetry() {
        try {
            reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates a tab showing the slot time and a state label. States 1, 2 and 3 each get their own
     * string; any other state leaves the label as inflated.
     */
    private View createTabView(String time, int state) {
        View view = LayoutInflater.from(this).inflate(R.layout.seckill_tab_ll, null, false);
        TextView val = (TextView)view.findViewById(R.id.seckill_tab_time);
        TextView stateText = (TextView)view.findViewById(R.id.seckill_tab_state);
        val.setText(time);
        switch(state) {
            case 1: {
                stateText.setText(R.string.seckill_ending_notice);
                break;
            }
            case 2: {
                stateText.setText(R.string.seckill_pending_str);
                break;
            }
            case 3: {
                stateText.setText(R.string.seckill_waiting_notice);
                break;
            }
        }
        return view;
    }
}
