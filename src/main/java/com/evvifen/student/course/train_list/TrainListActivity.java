/*
 * Shows the paged train course list in an activity, with a toolbar, pull-to-refresh, next-page
 * loading near the list end, a progress bar, a loading view and a snackbar for failed next pages.
 * onCreate binds the views, and then reloadFirstPage asks TrainCoursePresenter for page 1.
 * TrainListJsonCallback sets totalPages and calls onBusinessSuccess or onBusinessFailed. The
 * fields page, loadingMore and adapter are shared with that callback and the retry listeners, and
 * loadingMore has to stay true until a next-page result is handled so that the result is appended
 * rather than replacing the list.
 */
package com.evvifen.student.course.train_list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CommonCourseAdapter;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.views.CommonToolbar;
import com.evvifen.student.views.LoadingView;

import java.util.ArrayList;

public class TrainListActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, CourseListContract.CourseListView {
    /**
     * Package-visible so TrainListSnackbarRetryListener can show its footer.
     */
    CommonCourseAdapter adapter;
    private LoadingView loadingView;
    /**
     * True from a next-page request until its result or failure is handled; isLoading exposes it
     * to TrainListJsonCallback.
     */
    boolean loadingMore;
    private LinearLayoutManager layoutManager;
    /**
     * Page last requested, starting at 1; onBusinessFailed reads page 1 as a failed first load.
     */
    int page;
    private final CourseListContract.CourseListPresenter presenter;
    private ContentLoadingProgressBar progressBar;
    private RecyclerView recyclerView;
    private Snackbar snackbar;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Holds -1 when the response has no pageTotal, which blocks all next-page loads.
     */
    private int totalPages;

    public TrainListActivity() {
        super();
        this.page = 1;
        this.presenter = new TrainCoursePresenter(this);
    }

    @Override
    public void onBusinessSuccess(Object obj) {
        this.showCourses(((ArrayList<ICourseItem>)obj));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_train_list);
        this.initToolbar();
        // These three calls bind the swipe layout, the loading views and the recycler, in that
        // order. They must run before reloadFirstPage because the result handlers use all of these
        // views.
        this.onNetworkRestored();
        this.onPageResumed();
        this.onDataLoaded();
        this.reloadFirstPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDataLoaded() {
        this.recyclerView = (RecyclerView) this.findViewById(R.id.common_recyclerview);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new CommonCourseAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(new TrainListScrollListener(this));
    }

    @Override
    protected void onPageResumed() {
        this.loadingView = (LoadingView) this.findViewById(R.id.LoadingView);
        try {
            this.loadingView.setClickListener(new TrainListEmptyRetryListener(this));
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        this.progressBar = (ContentLoadingProgressBar) this.findViewById(R.id.content_loading_view);
        // 0 is View.VISIBLE, so the progress bar shows until the first result or failure hides it.
        this.progressBar.setVisibility(0);
    }

    final void reloadFirstPage() {
        // Resetting to page 1 makes the result replace the list, and makes a failure use the
        // first-load error view.
        this.page = 1;
        this.presenter.requestPage(this.page);
    }

    void loadPage(int pageNum) {
        this.presenter.requestPage(pageNum);
    }

    @Override
    protected void onEnterAnimationEnd() {
        int childCount = this.layoutManager.getChildCount();
        int itemCount = this.layoutManager.getItemCount();
        int firstVisibleItemPosition = this.layoutManager.findFirstVisibleItemPosition();
        // Requests the next page only when idle, when more pages remain and when the last item is
        // visible. For example, 5 children from position 15 of 20 items gives 20 >= 20, so with
        // page 2 of 4 the page becomes 3.
        if(!this.loadingMore && this.page < this.totalPages && childCount + firstVisibleItemPosition >= itemCount) {
            this.loadingMore = true;
            try {
                ++this.page;
                // The footer shows during the request, and onPageLoadFinished hides it again.
                this.adapter.setFooterVisible(true);
                this.loadPage(this.page);
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onNetworkRestored() {
        this.swipeRefresh = (SwipeRefreshLayout) this.findViewById(R.id.common_swiperefresh);
        this.swipeRefresh.setColorSchemeResources(this.colorSchemeIds);
        this.swipeRefresh.setOnRefreshListener(this);
    }

    private void initToolbar() {
        CommonToolbar toolbar = new CommonToolbar((Toolbar) this.findViewById(R.id.toolbar_common), new TrainListToolbarListener(this));
        toolbar.setTitle(R.string.train_list_str);
    }

    @Override
    public void onRefresh() {
        this.reloadFirstPage();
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
    protected void onPageLoadFinished() {
        if(this.adapter.getFooterVisible()) {
            this.adapter.setFooterVisible(false);
        }
    }

    @Override
    protected void onSoftInputChanged(boolean refreshing) {
        // Sets the swipe layout's refresh indicator; showCourses and onBusinessFailed pass false
        // to stop it.
        this.swipeRefresh.setRefreshing(refreshing);
    }

    public void showCourses(ArrayList<ICourseItem> courseList) {
        this.onSoftInputChanged(false);
        this.showContentView(this.loadingView, this.recyclerView);
        if(this.snackbar != null && this.snackbar.isShown()) {
            this.snackbar.dismiss();
        }

        this.hideProgress();
        if(courseList != null) {
            // For a next-page result isLoading is still true, so the whole accumulated list goes
            // to replaceItems. A first load goes to loadItems, and a null list changes nothing.
            if(this.isLoading()) {
                this.onPageLoadFinished();
                this.adapter.replaceItems(courseList);
            }
            else {
                this.adapter.loadItems(courseList);
            }
        }

        // Cleared only after the adapter branch, which depends on it.
        this.loadingMore = false;
    }

    private void hideProgress() {
        if(this.progressBar.isShown()) {
            this.progressBar.hide();
        }
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        this.onSoftInputChanged(false);
        // Cleared before branching so a later scroll or snackbar retry can send a new request.
        this.loadingMore = false;
        this.onPageLoadFinished();
        this.hideProgress();
        // An expired token logs out and reloads from page 1. Any other failure on page 1 shows the
        // network state in place of the list, while a failure on a later page keeps the loaded
        // items and offers a snackbar retry.
        if(this.isTokenExpired(code)) {
            this.logoutSobot();
            this.reloadFirstPage();
        }
        else if(this.page == 1) {
            this.showNetworkState(this.loadingView, new View[]{this.recyclerView});
        }
        else {
            // An empty message falls back to the generic retry text.
            String text = TextUtils.isEmpty(msg) ? this.getString(R.string.response_error_click_to_retry) : msg;
            this.snackbar = this.makeSnackbar(this.swipeRefresh, text, this.getString(R.string.retry_text), new TrainListSnackbarRetryListener(this));
        }
    }
}
