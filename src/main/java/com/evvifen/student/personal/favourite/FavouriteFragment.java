/*
 * Screen listing the user's favourite courses, with pull-to-refresh, scroll paging and single or
 * batch deletion. It creates a FavouritePresenterImpl that loads pages and deletes ids, and it
 * receives results through onBusinessSuccess, onBusinessFailed, setTotalPages, onDeleteSuccess and
 * onDeleteFailed. When the host activity implements RefreshCallback, it drives edit mode,
 * select-all and batch delete through the ProfileView methods, and it is told when the select-all
 * state changes or a delete succeeds. Paging state lives in the inherited mPageCurrent, mPageTotal
 * and mLoading fields.
 */
package com.evvifen.student.personal.favourite;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.ProfileView;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.DialogUtils;

import java.util.ArrayList;

/**
 * 课程收藏
 */

public class FavouriteFragment extends BaseFragment implements FavouriteAdapter.FavouriteAdapterListener, FavouriteContract.FavouriteView, ProfileView {


    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private LinearLayoutManager layoutManager;
    private FavouriteAdapter adapter;
    private View emptyView;
    private RefreshCallback fragmentHost;
    /**
     * Row index of a single delete, or -1 for a batch delete. onDeleteSuccess reads it to choose
     * between removing one row and reloading.
     */
    private int deletePosition;
    /**
     * Created at construction, before any view exists.
     */
    final FavouriteContract.FavouritePresenter presenter = new FavouritePresenterImpl(this);

    @Override
    public void onBusinessSuccess(Object result) {
        // The presenter passes its cached ArrayList<Course> here, which may be null.
        showCourses((ArrayList<Course>) result);
    }

    @Override
    protected void onScrollLoading() {
        super.onScrollLoading();
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // Loads the next page only when idle, when pages remain and when the last row is visible.
        // With 5 visible rows starting at index 15 and 20 items, 5 + 15 >= 20 triggers page
        // mPageCurrent + 1.
        if (!mLoading && mPageCurrent < mPageTotal && (mChildCount + mFirstVisibleItemPosition) >= mItemCount) {
            // Set before the request so further scroll events do not start a second load; the
            // presenter also reads it to append this page.
            mLoading = true;
            try {
                mPageCurrent++;
                adapter.setFooterVisible(true);
                loadData(mPageCurrent, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement RefreshCallback leaves fragmentHost null, and each
            // later use checks for that.
            if (context instanceof RefreshCallback) {
                fragmentHost = (RefreshCallback) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach skip the host.
        fragmentHost = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the swipe layout, list and loading view must exist before initData shows
        // refresh or the network state.
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initData();
    }

    @Override
    protected void initSwipeView(View view) {
        super.initSwipeView(view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void initRecyclerView(View view) {
        super.initRecyclerView(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FavouriteAdapter(getActivity(), this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Clearing first leaves mRecyclerScrollListener as the only scroll listener.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    protected void initLoadingView(View view) {
        super.initLoadingView(view);
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new RetryClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void showSwipeRefresh(boolean visible) {
        super.showSwipeRefresh(visible);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(visible);
        }
    }

    @Override
    public void onSwipeRefresh() {
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                showSwipeRefresh(true);
                // A refresh restarts at page 1.
                mPageCurrent = 1;
                loadData(mPageCurrent, false);
            } else {
                // Without a network no request is made, and the network-state view is shown
                // instead.
                showNetWorkState(loadingView, recyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData(int page, boolean isLoading) {
        // The isLoading argument is not forwarded; the presenter reads mLoading through
        // isLoading() instead.
        if (Constant.isLogin()) {
            presenter.loadPage(page);
        } else {
            // When logged out nothing is requested, so the refresh spinner is stopped here.
            showToast(-1, getString(R.string.relogin_notice));
            showSwipeRefresh(false);
        }
    }

    @Override
    protected void removeFooterView() {
        super.removeFooterView();
        if (adapter.getFooterVisible()) {
            adapter.setFooterVisible(false);
        }
    }

    private void showDeleteConfirm(String ids, int position) {
        deletePosition = position;
        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.sure_delete_notice), new ConfirmDeleteListener(this, ids));
    }


    /*====================================Favourite Course callback=============================================*/

    @Override
    public void onSelectAllChanged(boolean isSelectAll) {
        if (fragmentHost != null) {
            fragmentHost.onResult(isSelectAll);
        }
    }

    @Override
    public void requestDelete(String ids, int position) {
        showDeleteConfirm(ids, position);
    }

    @Override
    public void setSelectAll(boolean isSelectAll) {
        try {
            if (isSelectAll) {
                adapter.selectAll();
            } else {
                adapter.deselectAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setEditMode(boolean isEdit) {
        try {
            adapter.setEditMode(isEdit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteSelected() {
        if (adapter == null || adapter.getSelectedIds().size() == 0) {
            DialogUtils.showAlertDialog(getActivity(), getString(R.string.please_select_which_to_delete));
            return;
        }
        // For ids 3 and 7, Set.toString gives "[3, 7]"; stripping brackets and spaces sends "3,7".
        // HashSet order is unspecified, so the id order can vary.
        showDeleteConfirm(adapter.getSelectedIds().toString().replaceAll("\\[|\\]| ", ""), -1);
    }

    @Override
    public void onDeleteSuccess() {
        if (fragmentHost != null) {
            fragmentHost.onRetry();
        }
        // A batch delete reloads the current page because several rows may be gone; a single
        // delete removes just its row.
        if (deletePosition == -1) {
            loadData(mPageCurrent, false);
        } else {
            adapter.removeItem(deletePosition);
        }
        // When no rows remain the list is refreshed from page 1, so the empty view can appear.
        if (adapter.getItemCount() < 1) {
            initData();
        }
        showSnackbar(recyclerView, R.string.delete_completed, null, null);
    }

    @Override
    public void onDeleteFailed() {
        showSnackbar(recyclerView, R.string.delete_failure, null, null);
    }

    @Override
    public void setTotalPages(int pageTotal) {
        mPageTotal = pageTotal;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public boolean isLoadable() {
        return false;
    }

    @Override
    public void onLoadFailed(int reason) {
    }


    public void showCourses(ArrayList<Course> courses) {
        setWaitGone(loadingView, recyclerView);
        cancelLoadingDialog(mLoadingDialog);
        if (courses != null) {
            BaseCompatActivity activity = (BaseCompatActivity) getActivity();
            activity.removeEmptyView((ViewGroup) getView(), emptyView);
            // While paging, courses is the presenter's accumulated list, so it replaces the
            // adapter contents instead of being added to them.
            if (isLoading()) {
                removeFooterView();
                adapter.replaceItems(courses);
            } else {
                adapter.loadItems(courses);
            }
        } else {
            // A null list on page 1 means there are no favourites, so the empty view is added and
            // the adapter is emptied. On later pages a null list leaves the rows as they are.
            if (mPageCurrent == 1) {
                BaseCompatActivity activity = (BaseCompatActivity) getActivity();
                emptyView = activity.addEmptyView((ViewGroup) getView(), emptyView, R.string.favourite_empty_notice);
                adapter.loadItems((ArrayList<Course>) null);
            }
        }
        showSwipeRefresh(false);
        // Cleared last so the next scroll can request another page.
        mLoading = false;
    }

    @Override
    public void onBusinessFailed(String showErroInfo, String errorCode) {
        cancelLoadingDialog(mLoadingDialog);

        BaseCompatActivity activity = (BaseCompatActivity) getActivity();
        activity.removeEmptyView((ViewGroup) getView(), emptyView);
        // A failed page load removes the footer and lets the next scroll try again.
        if (mLoading) {
            removeFooterView();
            mLoading = false;
        }
        showSwipeRefresh(false);

        // An auth error logs the user out and closes the activity instead of showing an error.
        if (isAuthError(errorCode)) {
            logout();
            getActivity().finish();
        } else {
            // A null or empty message, as sent after a parse error, falls back to a generic retry
            // text.
            String showErrorInfo = TextUtils.isEmpty(showErroInfo) ? getString(R.string.faile_try_again_later) : showErroInfo;
            showSnackbar(this.recyclerView, -1, showErrorInfo, null);
            // The network-state view is shown only when the adapter reports no rows; existing rows
            // stay visible.
            if (adapter == null || adapter.getItemCount() < 1) {
                showNetWorkState(loadingView, recyclerView);
            }
        }
    }
}
