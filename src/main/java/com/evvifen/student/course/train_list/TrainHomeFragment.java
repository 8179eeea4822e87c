/*
 * Shows the paged train course list in a fragment, with pull-to-refresh, next-page loading near
 * the list end, a progress bar, a loading view and a snackbar for failed next pages. initData and
 * the scroll check ask TrainCoursePresenter for a page, and TrainListJsonCallback then calls
 * setPageTotal and either onBusinessSuccess or onBusinessFailed here. The fields page,
 * loadingMore, pageFailed and adapter are shared with that callback and the retry listeners.
 * loadingMore must still be true when a next-page result arrives, because both the callback and
 * showCourses read it to append rather than replace.
 */
package com.evvifen.student.course.train_list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CommonCourseAdapter;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TrainHomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CourseListContract.CourseListView {
    public static final String TAG = "TrainHomeFragment";
    /**
     * Package-visible so TrainHomeSnackbarRetryListener can show its footer.
     */
    CommonCourseAdapter adapter;
    private LoadingView loadingView;
    /**
     * True from a next-page request until its result or failure is handled; isLoading exposes it
     * to TrainListJsonCallback.
     */
    boolean loadingMore;
    private long loadStartTime;
    private LinearLayoutManager layoutManager;
    /**
     * Last page requested, starting at 1. onBusinessFailed uses page 1 to choose the full
     * network-state view over the snackbar.
     */
    int page;
    /**
     * Set when a next-page request fails, so the next scroll load requests the same page again.
     */
    private boolean pageFailed;
    private final CourseListContract.CourseListPresenter presenter;
    private ContentLoadingProgressBar progressBar;
    private RecyclerView recyclerView;
    private Snackbar snackbar;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set from the response. It is -1 when the server sends no pageTotal, which stops all
     * next-page loads because page is never below it.
     */
    private int totalPages;

    public TrainHomeFragment() {
        super();
        this.page = 1;
        // The presenter gets this fragment as its view, so its callback reports here.
        this.presenter = new TrainCoursePresenter(this);
    }

    @Override
    public void onBusinessSuccess(Object obj) {
        // The object is the presenter's full accumulated course list, not just the latest page.
        this.showCourses(((ArrayList<ICourseItem>)obj));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before initData because the response handlers use swipeRefresh,
        // progressBar, loadingView and adapter.
        this.initSwipeView(view);
        this.initLoadingView(view);
        this.initRecyclerView(view);
        this.initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.loadStartTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the time from onStart to onStop, in milliseconds, as an int event value; for
        // example, 90 seconds on screen gives 90000.
        MobclickAgent.onEventValue(this.getContext(), new String(Constant.StatEvent.TRAIN_HOME_TIME), null, ((int)(System.currentTimeMillis() - this.loadStartTime)));
    }

    @Override
    protected void initRecyclerView(View view) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);
        this.layoutManager = new LinearLayoutManager(this.getContext());
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new CommonCourseAdapter(this.getContext());
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    protected void initLoadingView(View view) {
        this.loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        try {
            this.loadingView.setClickListener(new TrainHomeEmptyRetryListener(this));
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        this.progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.content_loading_view);
        // 0 is View.VISIBLE, so the progress bar shows until the first result or failure hides it.
        this.progressBar.setVisibility(0);
    }

    @Override
    protected void initData() {
        // A fresh load clears pageFailed, so the next scroll load moves on to page 2 instead of
        // repeating a page.
        this.page = 1;
        this.pageFailed = false;
        this.presenter.requestPage(this.page);
    }

    final void loadPage(int pageNum) {
        this.presenter.requestPage(pageNum);
    }

    @Override
    protected void onScrollLoading() {
        int childCount = this.layoutManager.getChildCount();
        int itemCount = this.layoutManager.getItemCount();
        int firstVisibleItemPosition = this.layoutManager.findFirstVisibleItemPosition();
        // Loads only when idle, when more pages remain and when the last item is in view. For
        // example, 8 visible children from position 12 of 20 items gives 20 >= 20, and with page 1
        // of 3 the page becomes 2.
        if(!this.loadingMore && this.page < this.totalPages && childCount + firstVisibleItemPosition >= itemCount) {
            this.loadingMore = true;
            try {
                // After a failed next page the page is not advanced, so the same page is requested
                // again.
                if(!this.pageFailed) {
                    ++this.page;
                }
                // The footer is shown before the request, and removeFooterView hides it once a
                // result or failure arrives.
                this.adapter.setFooterVisible(true);
                this.loadPage(this.page);
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void initSwipeView(View view) {
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        this.swipeRefresh.setColorSchemeResources(COLOR_SCHEME);
        this.swipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        this.initData();
    }

    @Override
    public void setPageTotal(int totalNum) {
        this.totalPages = totalNum;
    }

    @Override
    public boolean isLoading() {
        return this.loadingMore;
    }

    @Override
    protected void removeFooterView() {
        if(this.adapter.getFooterVisible()) {
            this.adapter.setFooterVisible(false);
        }
    }

    public void showCourses(ArrayList<ICourseItem> courseList) {
        this.swipeRefresh.setRefreshing(false);
        this.setWaitGone(this.loadingView, this.recyclerView);
        if(this.snackbar != null && this.snackbar.isShown()) {
            this.snackbar.dismiss();
        }

        this.hideProgress();
        if(courseList != null) {
            // For a next-page result isLoading is still true here, so the full accumulated list
            // goes to replaceItems. A first-page result goes to loadItems, and a null list leaves
            // the adapter untouched.
            if(this.isLoading()) {
                this.removeFooterView();
                this.adapter.replaceItems(courseList);
            }
            else {
                this.adapter.loadItems(courseList);
            }
        }

        // Reset only after the adapter update, because the branch above depends on the old value.
        this.loadingMore = false;
        this.pageFailed = false;
    }

    private void hideProgress() {
        if(this.progressBar.isShown()) {
            this.progressBar.hide();
        }
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        this.swipeRefresh.setRefreshing(false);
        // Cleared first so a later scroll or retry can send a new request.
        this.loadingMore = false;
        this.removeFooterView();
        this.hideProgress();
        // An auth error logs out and reloads from page 1. Any other failure on page 1 shows the
        // loading view's network state, while a failure on a later page keeps the loaded items and
        // offers a snackbar retry.
        if(this.isAuthError(code)) {
            this.logout();
            this.initData();
        }
        else if(this.page == 1) {
            this.showNetWorkState(this.loadingView, this.recyclerView);
        }
        else {
            // Marks the failure so that both onScrollLoading and the snackbar retry request this
            // same page.
            this.pageFailed = true;
            // An empty message falls back to the generic retry text.
            String text = TextUtils.isEmpty(msg) ? this.getString(R.string.response_error_click_to_retry) : msg;
            this.snackbar = this.showSnackBar(this.swipeRefresh, text, this.getString(R.string.retry_text), new TrainHomeSnackbarRetryListener(this));
        }
    }
}
