/*
 * Shows the threads of one forum, named by the forum_id argument, in a pull-to-refresh list that
 * loads lazily and pages further on scroll. loadContent calls refreshFirstPage, which resets the
 * inherited page counter to 1 and asks the PostListLoader for that page. The loader answers
 * through onListLoaded for a first page, onMoreLoaded for later ones, or the two error callbacks.
 * These callbacks update the inherited mPageCurrent, mPageTotal and mLoading fields, and
 * dataLoaded is what isDataLoaded reports.
 */
package com.evvifen.student.bbs.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evvifen.student.BaseLazyFragment;
import com.evvifen.student.R;
import com.evvifen.student.bbs.BBSThread;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.views.LoadingView;

import java.util.ArrayList;

public class BBSListFragment extends BaseLazyFragment implements BBSContract.ThreadListView {
    private String forumId;
    private boolean dataLoaded = false;
    private BBSAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private LoadingView loadingView;
    private View emptyView;
    private final BBSContract.PageLoader presenter = new PostListLoader(this);
    private ProgressBar progressBar;

    public static BBSListFragment newInstance(String forumId) {
        Bundle bundle = new Bundle();
        BBSListFragment fragment = new BBSListFragment();
        bundle.putString("forum_id", forumId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing forum_id key falls back to "-1"; with no arguments at all, the id stays
            // null.
            forumId = args.getString("forum_id", "-1");
        }
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
    }

    @Override
    public void initContentView(View view) {
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initProgressBar(view);
    }

    @Override
    protected void initSwipeView(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        swipeRefresh.setColorSchemeResources(COLOR_SCHEME);
        swipeRefresh.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(decoration);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Hot labels are on only for the forum whose id is "0"; a null forumId gives false.
        adapter = new BBSAdapter(getActivity(), "0".equals(forumId));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        loadingView.setClickListener(new FirstPageRetryListener(this));
    }

    private void initProgressBar(View view) {
        progressBar = view.findViewById(R.id.content_loading_view);
    }

    @Override
    protected void loadData(int pageCurrent, boolean loadMore) {
        // loadMore is ignored; only the forum id and the page number go to the loader.
        presenter.loadPage(forumId, pageCurrent);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    protected void showFooterView() {
        // The state is checked first, so setFooterVisible is called only on a change.
        if (!adapter.getFooterVisible()) {
            adapter.setFooterVisible(true);
        }
    }

    @Override
    protected void removeFooterView() {
        if (adapter.getFooterVisible()) {
            adapter.setFooterVisible(false);
        }
    }

    @Override
    public void onSwipeRefresh() {
        // When offline, the spinner stops at once; when online, paging restarts from page 1.
        if (!isNetCon()) {
            showSwipeRefresh(false);
        } else {
            mPageCurrent = 1;
            loadData(mPageCurrent, false);
        }
    }

    @Override
    public void loadContent() {
        refreshFirstPage(true);
    }

    @Override
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that isDataLoaded reports false once the view is gone.
        dataLoaded = false;
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        swipeRefresh.setRefreshing(show);
    }

    private void setProgressVisible(boolean isVisible) {
        // Any exception here is printed and swallowed rather than thrown.
        try {
            if (isVisible) {
                this.progressBar.setVisibility(View.VISIBLE);
            } else {
                this.progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param isShowProgressBar 是否需要显示缓冲条
     * @description: 重新加载数据
     */
    protected void refreshFirstPage(boolean isShowProgressBar) {
        try {
            // When offline, no request is made and the loading view shows the network state over
            // the list.
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                mPageCurrent = 1;
                setProgressVisible(isShowProgressBar);
                // Only one indicator runs. When the progress bar is on screen, swipe refresh is
                // disabled; otherwise the swipe spinner is shown and swipe stays enabled. Passing
                // false therefore always uses the swipe spinner.
                if (!this.progressBar.isShown()) {
                    showSwipeRefresh(true);
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
                loadData(mPageCurrent, false);
            } else {
                showNetWorkState(loadingView, recyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setProgressVisible(false);
        }

    }

    @Override
    public void onListLoaded(ArrayList<BBSThread> threadList, int pageTotal) {
        this.mPageTotal = pageTotal;
        // All loading indicators are cleared and swipe refresh is re-enabled, undoing what
        // refreshFirstPage set.
        setWaitGone(loadingView, swipeRefresh);
        showSwipeRefresh(false);
        setProgressVisible(false);
        swipeRefresh.setEnabled(true);
        dataLoaded = true;
        // An empty or null page adds the host activity's empty view over this fragment's root,
        // which is cast to FrameLayout. The returned view is kept so a later non-empty page can
        // remove it. Hosts that are not a BaseCompatActivity get neither.
        if (threadList == null || threadList.isEmpty()) {
            if (getActivity() instanceof BaseCompatActivity) {
                emptyView = ((BaseCompatActivity) getActivity()).addEmptyView((FrameLayout) getView(),
                        emptyView, R.string.data_empty);
            }
        } else {
            if (getActivity() instanceof BaseCompatActivity) {
                ((BaseCompatActivity) getActivity()).removeEmptyView((FrameLayout) getView(), emptyView);
            }
        }
        // The inherited mLoading flag is cleared here and in both more-page callbacks.
        mLoading = false;
        adapter.setData(threadList);
    }

    @Override
    public void onMoreLoaded(ArrayList<BBSThread> newData) {
        // The footer is removed before appending, and appendItems ignores a null or empty page.
        removeFooterView();
        adapter.appendItems(newData);
        mLoading = false;
    }

    @Override
    public void onLoadError(String errorInfo, String errorCode) {
        showNetWorkState(loadingView, swipeRefresh);
        // A failed first load still counts as loaded for isDataLoaded.
        dataLoaded = true;
        showSwipeRefresh(false);
        setProgressVisible(false);
        showError(errorInfo, errorCode);
    }

    @Override
    public void onMoreError(String errorInfo, String errorCode) {
        // Steps the page counter back by one, never below 1: page 3 becomes 2, and page 1 stays 1.
        mPageCurrent--;
        if (mPageCurrent < 1) {
            mPageCurrent = 1;
        }
        removeFooterView();
        mLoading = false;
        showError(errorInfo, errorCode);
    }

    private void showError(String errorInfo, String errorCode) {
        // On an auth error the user is logged out and page 1 reloads with the progress bar. Any
        // other error shows its message as a short snackbar, or a fallback text when the message
        // is empty.
        if (isAuthError(errorCode)) {
            logout();
            refreshFirstPage(true);
        } else {
            String errorText = TextUtils.isEmpty(errorInfo) ? getString(R.string.faile_try_again_later) : errorInfo;
            showSnackbar(swipeRefresh, Snackbar.LENGTH_SHORT, errorText, null);
        }
    }

    /**
     * Read by ForumPagerAdapter.getItemPosition to keep the page for forum "0" in place.
     */
    public String getForumId() {
        return forumId;
    }
}
