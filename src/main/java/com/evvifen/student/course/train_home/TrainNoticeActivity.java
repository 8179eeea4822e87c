/*
 * Shows a training's notices in a paged list with pull-to-refresh and load-more. The activity owns
 * the page index and the load-more flag, and a TrainNoticePresenter reads them through
 * getPageCurrent and getTrainId when it builds each request. Results come back through
 * onBusinessSuccess or onBusinessFailed. A refresh resets to page 1 and replaces the adapter's
 * items. A load-more bumps the page, shows a footer row and, when data arrives, just redraws the
 * adapter; a failed load-more steps the page back. Tapping a notice opens its URL in a web view.
 */
package com.evvifen.student.course.train_home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.views.CommonToolbar;
import com.evvifen.student.views.LoadingView;

import java.util.ArrayList;

public class TrainNoticeActivity extends BaseCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewItemListener.OnItemListener,
        TrainHomeContract.NoticeListView {
    private TrainHomeContract.Refreshable presenter;
    private NoticeAdapter adapter;
    private FrameLayout rootLayout;
    private SwipeRefreshLayout refreshLayout;
    private LoadingView loadingView;
    private View emptyView;
    private LinearLayoutManager layoutManager;
    /**
     * The training id from the "course_id_key" extra. It is null when the intent lacks that extra,
     * and it is sent unchanged as trainId.
     */
    private String courseId;

    private int visibleCount;
    private int totalCount;//总条目数
    /**
     * visibleCount, totalCount and firstVisiblePosition are sampled from the layout manager on
     * each check in onEnterAnimationEnd.
     */
    private int firstVisiblePosition;

    private boolean loadingMore;//加载状态
    /**
     * One-based page index, reset to 1 on every refresh.
     */
    private int pageIndex = 1;
    /**
     * Set through setPageTotal. While it is 0, pageIndex < totalPages is false, so no load-more
     * starts.
     */
    private int totalPages;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_notice);
        rootLayout = (FrameLayout) findViewById(R.id.common_swipe_recycler_root_fl);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_common);
        new CommonToolbar(toolbar, new TrainNoticeToolbarListener(this))
                .setTitle(R.string.notice);
        final Intent intent = getIntent();
        if (intent != null) {
            courseId = intent.getStringExtra("course_id_key");
        }

        this.presenter = new TrainNoticePresenter(this);

        // These setup calls must come first, because loadData uses refreshLayout and loadingView,
        // which onNetworkRestored and onPageResumed assign.
        onNetworkRestored();
        onDataLoaded();

        onPageResumed();
        loadData();
    }

    final void loadData() {
        // Without a network no request is sent, and the loading view shows the network state over
        // the refresh layout.
        if (isNetworkConnected()) {
            pageIndex = 1;
            // Shows the refresh spinner; showNotices and onBusinessFailed hide it again.
            onSoftInputChanged(true);
            requestNotices();
        } else {
            showNetworkState(loadingView, new View[]{refreshLayout});
        }
    }

    @Override
    protected void onPageResumed() {
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        loadingView.setClickListener(new TrainNoticeRetryListener(this));
    }

    private void requestNotices() {
        presenter.refresh();
    }

    @Override
    protected void onNetworkRestored() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.common_swiperefresh);
        refreshLayout.setColorSchemeResources(colorSchemeIds);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onDataLoaded() {
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.common_recyclerview);
        layoutManager = new LinearLayoutManager(getBaseContext());
        adapter = new NoticeAdapter(getBaseContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnScrollListener(new NoticeScrollListener(this));
        recyclerView.setAdapter(adapter);
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(getBaseContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addOnItemTouchListener(new RecyclerViewItemListener(this));
    }

    @Override
    protected void onSoftInputChanged(boolean visible) {
        refreshLayout.setRefreshing(visible);
    }

    @Override
    protected void onEnterAnimationEnd() {
        // Returns early if called before onDataLoaded has created the layout manager.
        if (layoutManager == null) return;
        visibleCount = layoutManager.getChildCount();
        totalCount = layoutManager.getItemCount();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        if (!loadingMore && (pageIndex < totalPages)) {
            // Loads more once the last item is on screen. For example, first visible position 15
            // plus 5 visible children reaches 20 items.
            if (visibleCount + firstVisiblePosition >= totalCount) {
                // The flag is set before the request, so repeated checks during the same scroll do
                // not request a second page.
                loadingMore = true;
                try {
                    // The page is incremented before the request because the presenter reads it
                    // through getPageCurrent. onBusinessFailed undoes the increment.
                    pageIndex++;
                    loadNextPage();
                    requestNotices();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void loadNextPage() {
        // The footer adds a loading row at the last position; see getItemViewType.
        adapter.setFooterVisible(true);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    protected void onPageLoadFinished() {
        adapter.setFooterVisible(false);
    }

    @Override
    public void onItemClick(int position) {
        final TrainNotice notice = adapter.getNotice(position);
        // Positions past the items, such as the loading footer, give null and are ignored.
        if (notice == null) return;
        IntentNavigator.openWebviewStandalone(this, notice.getUrl(), getString(R.string.notice_detail));
    }

    @Override
    public void onItemLongClick(int position) {
    }

    @Override
    public void setPageTotal(int total) {
        this.totalPages = total;
    }

    @Override
    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void showNotices(ArrayList<TrainNotice> notices) {
        if (loadingView.isShown()) {
            showContentView(loadingView, refreshLayout);
        }
        onSoftInputChanged(false);
        // The empty view is added only on page 1, so an empty later page leaves the existing list
        // on screen.
        if (notices.size() == 0 && pageIndex == 1) {
            emptyView = addEmptyView(rootLayout, emptyView, R.string.empty_data);
        } else {
            if (emptyView != null && emptyView.isShown()) {
                removeEmptyView(rootLayout, emptyView);
            }
        }

        // A load-more hides the footer, clears the flag and only calls notifyDataSetChanged.
        // setItems runs only on a refresh.
        if (isLoadingMore()) {
            onPageLoadFinished();
            loadingMore = false;
            adapter.notifyDataSetChanged();
        } else {
            adapter.setItems(notices);
        }
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        // An expired token ends the activity with result code 272 instead of showing an error.
        if (isTokenExpired(code)) {
            setResult(272);
            finish();
        } else {
            showToast(-1, TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message);
            if (isLoadingMore()) {
                // Undoes the increment made in onEnterAnimationEnd, so the same page is requested
                // next time.
                pageIndex--;
                onPageLoadFinished();
                loadingMore = false;
            } else {
                // A failed refresh shows the network state over the whole root layout.
                showNetworkState(loadingView, new View[]{rootLayout});
            }
            onSoftInputChanged(false);
        }
    }

    /**
     * Returns the current page index. The presenter sends it as "page".
     */
    @Override
    public int getPageCurrent() {
        return pageIndex;
    }

    @Override
    public String getTrainId() {
        return courseId;
    }

    @Override
    public void onBusinessSuccess(Object data) {
        // Unchecked cast; the callback must pass an ArrayList of TrainNotice.
        showNotices((ArrayList<TrainNotice>) data);
    }

    //适配器
    private class NoticeAdapter extends AbsRecyclerAdapter<ArrayList<TrainNotice>> {

        public NoticeAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Here item rows use viewTypeFooter and the loading row uses viewTypeLoading, matching
            // getItemViewType. Any other type goes to the base adapter.
            return (viewType == viewTypeFooter) ?
                    createItemViewHolder(parent) :
                    (viewType == viewTypeLoading) ?
                            createFooterViewHolder(parent) :
                            super.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only item rows are bound, because the loading row needs no data.
            if (holder.getItemViewType() == viewTypeFooter) {
                final NoticeViewHolder noticeVh = (NoticeViewHolder) holder;
                noticeVh.bind(items.get(position));
            }
        }

        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            return new NoticeViewHolder(inflater.inflate(R.layout.train_notice_item, parent, false));
        }

        @Override
        protected int getExtraCount() {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // While the footer is visible, the last position is the loading row and every other
            // position is an item.
            return (footerVisible && position == itemCount - 1) ?
                    viewTypeLoading :
                    viewTypeFooter;
        }

        TrainNotice getNotice(int position) {
            // Returns null for a null or empty list or any position at or past the end. For
            // example, position 10 with 10 items gives null.
            return (items == null || items.size() == 0 || items.size() <= position) ?
                    null : items.get(position);
        }
    }

    //ViewHolder
    private static class NoticeViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView dateView;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.train_notice_title);
            dateView = (TextView) itemView.findViewById(R.id.train_notice_date);
        }

        public void bind(TrainNotice notice) {
            titleView.setText(notice.getTitle());
            // The date string is parsed as seconds and multiplied by 1000 to get milliseconds. A
            // non-numeric value throws NumberFormatException during binding.
            dateView.setText(EventUtils.formatDate(Long.parseLong(notice.getDate()) * 1000));
        }
    }
}
