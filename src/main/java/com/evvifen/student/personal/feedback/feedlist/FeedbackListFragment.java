/*
 * Shows the user's feedback in a paged list with pull-to-refresh and loading on scroll. initData
 * resets to page 1, and loadData asks FeedBackApi for one page of 20 rows. FeedbackListCallback
 * hands the reply to showPage, which records the page and page total before onBusinessSuccess
 * fills the adapter. mLoading, set only for scroll loads, keeps a second next-page request from
 * starting until a result or a failure clears it.
 */
package com.evvifen.student.personal.feedback.feedlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.feedback.FeedBack;
import com.evvifen.student.personal.feedback.FeedBackApi;
import com.evvifen.student.personal.feedback.FeedbackContract;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.LoadingView;

/**
 * 我的反馈：分页列出用户提交过的反馈。
 */
public class FeedbackListFragment extends BaseFragment implements FeedbackContract.FeedbackView<FeedBack> {

    /**
     * A string because fetchFeedbackList takes its paging values as strings.
     */
    private static final String PAGE_SIZE = "20";
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LoadingView loadingView;
    private FeedbackListAdapter adapter;
    private View emptyView;
    private final FeedBackApi api = new FeedBackApi();

    public static FeedbackListFragment newInstance() {
        return new FeedbackListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedbackListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
        initData();
    }

    /**
     * Called by the host after a feedback was sent.
     */
    public void reload() {
        // adapter is null until onViewCreated, so a reload before the view exists is dropped;
        // onViewCreated loads page 1 anyway.
        if (adapter != null) {
            initData();
        }
    }

    @Override
    public void onSwipeRefresh() {
        initData();
    }

    @Override
    protected void initData() {
        // Reset first so the reply for page 1 replaces the rows instead of appending.
        mPageCurrent = 1;
        showSwipeRefresh(true);
        loadData(mPageCurrent, false);
    }

    @Override
    protected void onScrollLoading() {
        // Loads the next page only when no load is running, pages remain and the last row is
        // visible; e.g. on page 2 of 3 with 40 rows, page 3 is requested once row 39 shows.
        if (!mLoading && mPageCurrent < mPageTotal && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
            mLoading = true;
            loadData(mPageCurrent + 1, true);
        }
    }

    @Override
    protected void loadData(int page, boolean isLoadMore) {
        // isLoadMore is not sent; the page number alone decides later whether rows are replaced or
        // appended.
        api.fetchFeedbackList(Constant.getUserId(), String.valueOf(page), PAGE_SIZE, "android",
                new FeedbackListCallback(this, page));
    }

    @Override
    protected void showSwipeRefresh(boolean swipe) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(swipe);
        }
    }

    @Override
    public int getCurrentPage() {
        return mPageCurrent;
    }

    @Override
    public int getPageCount() {
        return mPageTotal;
    }

    /**
     * Page 1 replaces the list, later pages are appended.
     */
    void showPage(FeedBack feedBack, int page) {
        // Set from the page this reply answers, not from what was current when the request went
        // out.
        mPageCurrent = page;
        try {
            // Integer.parseInt throws NumberFormatException for null and for non-numeric text, and
            // the fallback makes the total equal the current page, so no further page is
            // requested.
            mPageTotal = Integer.parseInt(feedBack.getPageTotal());
        } catch (NumberFormatException e) {
            mPageTotal = page;
        }
        onBusinessSuccess(feedBack);
    }

    @Override
    public void onBusinessSuccess(FeedBack feedBack) {
        mLoading = false;
        showSwipeRefresh(false);
        setWaitGone(loadingView, recyclerView);
        BaseCompatActivity activity = (BaseCompatActivity) getActivity();
        // Page 1 replaces the rows, which also clears old rows on refresh, and the empty view
        // follows the new count.
        if (mPageCurrent == 1) {
            adapter.replaceItems(feedBack.getData());
            if (adapter.getItemCount() == 0) {
                emptyView = activity.addEmptyView((ViewGroup) getView(), emptyView, R.string.feedback_empty_notice);
            } else {
                activity.removeEmptyView((ViewGroup) getView(), emptyView);
            }
        } else if (feedBack.getData() != null) {
            // Later pages are appended straight to items, followed by a full redraw; a null data
            // list adds nothing.
            adapter.items.addAll(feedBack.getData());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBusinessFailed(String message, String errorCode) {
        mLoading = false;
        showSwipeRefresh(false);
        // Rows already shown stay; the spinner stops and a snackbar shows the message, or the
        // generic retry text when the message is empty.
        showSnackbar(recyclerView, -1, TextUtils.isEmpty(message)
                ? getString(R.string.faile_try_again_later) : message, null);
    }
}
