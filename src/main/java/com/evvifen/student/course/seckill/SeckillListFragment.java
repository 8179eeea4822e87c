/*
 * Shows the course list of one time slot as a lazily loaded page with pull-to-refresh, a state
 * banner and a countdown. When the page first needs content, loadContent calls fetchData, which
 * checks the network, shows a progress bar or the swipe spinner, and asks this page's own
 * presenter for the slot's goods list. Results arrive in showCourses or onBusinessFailed. The
 * loaded flag, reported by isDataLoaded, is reset when the view is destroyed. When the countdown
 * finishes, the page asks the host activity to reload every slot and then refetches its own list.
 */
package com.evvifen.student.course.seckill;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvifen.student.BaseLazyFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.views.CountdownView;
import com.evvifen.student.views.LoadingView;

import java.util.ArrayList;

public class SeckillListFragment extends BaseLazyFragment implements SeckillContract.SeckillListView, CountdownView.TimerFinishListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private SeckillCourseAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SeckillContract.Presenter presenter;
    /**
     * Becomes true after any answer, success or failure, and is reported by isDataLoaded.
     */
    private boolean loaded = false;
    private String seckillId;
    private ProgressBar progressBar;
    private LoadingView loadingView;
    private Snackbar snackbar;
    private TextView stateLabel;
    private TextView headerText;
    private CountdownView countdownView;
    /**
     * The host activity, set through setListener; it is notified when the countdown ends.
     */
    private SeckillContract.ActivityView listener;
    private String pinnedCourseId = null;
    private String timeWhen;

    @Override
    public void onBusinessSuccess(ArrayList<ICourseItem> result) {
        showCourses(result);
    }

    /**
     * Both seckillId and timeWhen are stored. loadData sends seckillId.
     */
    public static SeckillListFragment newInstance(String seckillId, String timeWhen, String pinnedCourseId) {
        // The pinned course id may be null; the presenter leaves it out of the request when it is
        // empty.
        Bundle bundle = new Bundle();
        SeckillListFragment fragment = new SeckillListFragment();
        bundle.putString("seckill_id", seckillId);
        bundle.putString("pinned_course_id", pinnedCourseId);
        bundle.putString("time_when", timeWhen);
        bundle.putLong("received_timestamp", SystemClock.elapsedRealtime());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bun = this.getArguments();
        // Arguments are kept when the fragment is recreated, so the ids are restored from them
        // instead of being passed in fields.
        if (bun != null) {
            this.seckillId = bun.getString("seckill_id");
            this.pinnedCourseId = bun.getString("pinned_course_id");
            this.timeWhen = bun.getString("time_when");
        }
        // Each page has its own presenter, registered only as a list listener, so only goods
        // results reach this page.
        this.presenter = new SeckillPresenter().setListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that after the view is rebuilt, isDataLoaded reports false and the page can
        // load again.
        loaded = false;
    }

    @Override
    public boolean isLazyLoad() {
        // Returning true makes this page lazily loaded, with loadContent as the entry point.
        return true;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.seckill_list_ll, container, false);
    }

    @Override
    public void initContentView(View contentView) {
        this.initSwipeView(contentView);
        this.initRecyclerView(contentView);
        this.initLoadingView(contentView);
        this.initProgressBar(contentView);
        this.initStateViews(contentView);
    }

    private void initStateViews(View parent) {
        this.stateLabel = (TextView) parent.findViewById(R.id.seckill_state_label);
        this.headerText = (TextView) parent.findViewById(R.id.seckill_list_header_tv);
        this.countdownView = (CountdownView) parent.findViewById(R.id.seckill_list_countdown);
        // onFinish runs when this countdown reaches its target.
        this.countdownView.setOnTimerFinishListener(this);
    }

    @Override
    protected void initSwipeView(View contentView) {
        this.swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(this.mOnRefreshListener);
    }

    @Override
    protected void initRecyclerView(View contentView) {
        this.recyclerView = (RecyclerView) contentView.findViewById(R.id.common_recyclerview);
        this.layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new SeckillCourseAdapter(getContext());
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return this.layoutManager;
    }


    @Override
    protected void initLoadingView(View contentView) {
        this.loadingView = (LoadingView)contentView.findViewById(R.id.LoadingView);

            try {
                this.loadingView.setClickListener(new FragmentRefreshListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    private void initProgressBar(View parent) {
        this.progressBar = (ProgressBar) parent.findViewById(R.id.content_loading_view);
    }

     /**
      * With a network: resets to page 1, shows the progress bar if showLoading is true and
      * otherwise uses the swipe spinner, then requests the list. Without a network, the
      * network-state view replaces the list. Any exception hides the progress bar.
      */
     void fetchData(boolean showLoading) {
        try {
            if (CommonUtils.isNetworkAvailable(this.getActivity())) {
                this.mPageCurrent = 1;
                this.showProgress(showLoading);
                // The swipe spinner is used whenever the progress bar is not visible, for example
                // after fetchData(false).
                if (!this.progressBar.isShown()) {
                    this.showSwipeRefresh(true);
                }
                this.loadData(this.mPageCurrent, false);
                return;
            }
            this.showNetWorkState(this.loadingView, this.recyclerView);
        } catch (Exception e) {
            e.printStackTrace();
            this.showProgress(false);
        }
    }

    /**
     * Switches between VISIBLE and GONE; a missing progress bar throws and the exception is
     * caught.
     */
    private void showProgress(boolean show) {
        try {
            if (show) {
                this.progressBar.setVisibility(View.VISIBLE);
            } else {
                this.progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both parameters are ignored. The whole list for this slot is always requested, keyed by
     * seckillId.
     */
    @Override
    protected void loadData(int lastVisibleItem, boolean show) {
        this.presenter.loadGoodsList(this.seckillId, this.pinnedCourseId);
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        swipeRefreshLayout.setRefreshing(show);
    }

    /**
     * Pull-to-refresh reloads the whole list without touching the progress bar, because the swipe
     * spinner is already showing.
     */
    @Override
    public void onSwipeRefresh() {
            this.mPageCurrent = 1;
            this.loadData(this.mPageCurrent,false);
    }

    @Override
    public void loadContent() {
        // The first lazy load shows the progress bar rather than the swipe spinner.
        this.fetchData(true);
    }

    @Override
    public boolean isDataLoaded() {
        return this.loaded;
    }

    /**
     * Sets the banner text and the countdown for a slot state. Example: state 3 with time 60000
     * shows the waiting strings, makes the header and countdown visible, and sets the countdown
     * target to 60000. State 1 hides both. An unlisted state clears both texts but leaves
     * visibility unchanged. A negative time keeps the countdown's current target.
     */
    @Override
    public void updateState(int state, long time) {
        // These empty defaults are what an unlisted state shows, and also STATE_ENDING's header.
        String stateLabelStr = "";
        String headerLabelStr = "";
        switch (state) {
            case -1:
            case SeckillContract.STATE_PENDING: {
                headerLabelStr = this.getString(R.string.seckill_pending_time);
                stateLabelStr = this.getString(R.string.seckill_pending_notice);
                this.headerText.setVisibility(View.VISIBLE);
                this.countdownView.setVisibility(View.VISIBLE);
                break;
            }
            case SeckillContract.STATE_ENDING: {
                stateLabelStr = this.getString(R.string.seckill_ending_notice);
                this.headerText.setVisibility(View.GONE);
                this.countdownView.setVisibility(View.GONE);
                break;
            }
            case SeckillContract.STATE_WAITING: {
                stateLabelStr = this.getString(R.string.seckill_waiting_notice_copy);
                headerLabelStr = this.getString(R.string.seckill_waiting_time);
                this.headerText.setVisibility(View.VISIBLE);
                this.countdownView.setVisibility(View.VISIBLE);
                break;
            }
        }
        this.stateLabel.setText(stateLabelStr);
        this.headerText.setText(headerLabelStr);
        if(time >= 0) {
            this.countdownView.setTargetMillis(time);
        }
    }

    @Override
    public void setPageTotal(int total) {
        // Stored in the base class's page total field.
        this.mPageTotal = total;
    }

    @Override
    public boolean isLoading() {
        // mLoading is cleared after every success, and after any failure that finds it set.
        return this.mLoading;
    }

    @Override
    protected void showFooterView() {
        if (!this.adapter.getFooterVisible()) {
            this.adapter.setFooterVisible(true);
        }
    }

    @Override
    protected void removeFooterView() {
        if (this.adapter.getFooterVisible()) {
            this.adapter.setFooterVisible(false);
        }
    }

    /**
     * Hides the loading view and progress bar and closes any retry snackbar. It then puts the
     * items into the adapter, using replaceItems while a load is in progress and loadItems
     * otherwise. Finally it clears the loading flag, marks the page loaded and stops the swipe
     * spinner.
     */
    public void showCourses(ArrayList<ICourseItem> courses) {
        this.setWaitGone(this.loadingView, this.recyclerView);
        this.showProgress(false);
        if (this.snackbar != null && this.snackbar.isShown()) {
            this.snackbar.dismiss();
        }
        if (this.isLoading()) {
            this.removeFooterView();
            this.adapter.replaceItems(courses);
        } else {
            this.adapter.loadItems(courses);
        }
        this.mLoading = false;
        this.loaded = true;
        this.showSwipeRefresh(false);
    }

    @Override
    public  void onBusinessFailed(String msg, String code) {
        this.showProgress(false);
        this.showSwipeRefresh(false);
        // The footer is removed only when a load was in progress.
        if (this.isLoading()) {
            this.removeFooterView();
            this.mLoading = false;
        }
        // Marked loaded even on failure, so isDataLoaded reports true.
        this.loaded = true;
        // An auth error logs out and requests the list again from page 1.
        if (this.isAuthError(code)) {
                this.logout();
                this.mPageCurrent = 1;
                this.loadData(this.mPageCurrent, false);
            } else {
                this.showNetWorkState(this.loadingView, this.recyclerView);
                if (TextUtils.isEmpty(msg)) {
                    msg = this.getString(R.string.faile_try_again_later);
                }

                // Only the page the user can see shows a snackbar; pages kept alive off screen
                // show only the network-state view.
                if (this.isUserVisible()) {
                    this.snackbar = this.showSnackBar(this.recyclerView, msg, this.getString(R.string.retry_text), new SnackbarRefreshListener(this));
                }

            }
    }

    public void setListener(SeckillContract.ActivityView listener) {
        this.listener = listener;
    }

    /**
     * When the countdown ends, asks the host to reload all slots, then refetches this list. A null
     * listener throws, the exception is caught, and the refetch still runs.
     */
    @Override
    public void onFinish() {
        try {
            this.listener.onRetry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fetchData(false);
    }
}
