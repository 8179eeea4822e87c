/*
 * Lists the user's learning records page by page, with pull-to-refresh, an edit mode for selecting
 * rows, and deletion of one row or of the selection. RecordRepository loads pages and runs
 * deletes, reporting back through the RecordListView methods; onBusinessSuccess receives every
 * page loaded so far and puts it into LearnRecordAdapter. A delete goes through a confirm dialog:
 * showDeleteConfirm stores the row or the batch in deletePosition, and onDeleteSuccess reads it to
 * drop one row or reload. A host activity that implements RefreshCallback hears about select-all
 * changes and successful deletes.
 */
package com.evvifen.student.personal.learnrecord;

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
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.ProfileView;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.DialogUtils;

import java.util.ArrayList;

/**
 * 学习记录：分页列表，按日期分组，编辑模式下可全选与删除。
 */
public class LearnRecordFragment extends BaseFragment implements LearnRecordAdapter.RecordActionListener,
        LearnRecordContract.RecordListView<ArrayList<LearnRecord>>, ProfileView {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private LinearLayoutManager layoutManager;
    private LearnRecordAdapter adapter;
    private View emptyView;
    /**
     * Null when the host does not implement RefreshCallback or after onDetach, so every use checks
     * for null first.
     */
    private RefreshCallback fragmentHost;
    /**
     * -1 means a batch delete of the selected ids, else the position of the long-pressed row.
     */
    private int deletePosition;
    /**
     * DeleteConfirmListener calls this repository directly.
     */
    final RecordRepository loader = new RecordRepository(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RefreshCallback) {
            fragmentHost = (RefreshCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentHost = null;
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
        recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LearnRecordAdapter(getActivity(), this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Clears any listener already on the view, so only mRecyclerScrollListener drives paging.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        // Tapping the loading view after an error starts a retry through RetryClickListener.
        loadingView.setClickListener(new RetryClickListener(this));
        initData();
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    protected void showFooterView() {
        adapter.setFooterVisible(true);
    }

    @Override
    protected void showSwipeRefresh(boolean visible) {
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
        // Without a network no request is made; showNetWorkState swaps in the network-error view
        // instead of the spinner.
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            showSwipeRefresh(true);
            mPageCurrent = 1;
            loadData(mPageCurrent, false);
        } else {
            showNetWorkState(loadingView, recyclerView);
        }
    }

    @Override
    protected void loadData(int page, boolean isLoading) {
        // Requests need a logged-in user; otherwise only a toast is shown.
        if (Constant.isLogin()) {
            loader.loadPage(page);
        } else {
            showToast(-1, getString(R.string.relogin_notice));
        }
    }

    @Override
    protected void removeFooterView() {
        if (adapter.getFooterVisible()) {
            adapter.setFooterVisible(false);
        }
    }

    private void showDeleteConfirm(String ids, int position) {
        // Saved before the dialog opens so onDeleteSuccess knows what was removed; e.g. a long
        // press on row 4 stores 4, while a batch delete stores -1.
        deletePosition = position;
        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.sure_delete_notice),
                new DeleteConfirmListener(this, ids));
    }

    /*================================ record list callback ================================*/

    @Override
    public void onChapterClick(String sid, String chapterId, int position) {
        // The row's sid alone is the ids value, so this is a one-record delete.
        showDeleteConfirm(sid, position);
    }

    @Override
    public void onSelectAllChanged(boolean isSelectAll) {
        // Lets the host update its select-all control when the adapter's selection changes.
        if (fragmentHost != null) {
            fragmentHost.onResult(isSelectAll);
        }
    }

    @Override
    public void setEditMode(boolean editable) {
        adapter.setEditMode(editable);
    }

    @Override
    public void setSelectAll(boolean selectAll) {
        if (selectAll) {
            adapter.selectAll();
        } else {
            adapter.clearSelection();
        }
    }

    @Override
    public void deleteSelected() {
        // adapter is null before the view is created; with nothing selected, an alert shows and no
        // confirm dialog opens.
        if (adapter == null || adapter.getSelectedIds().size() == 0) {
            DialogUtils.showAlertDialog(getActivity(), getString(R.string.please_select_which_to_delete));
            return;
        }
        // "[a, b]" becomes "a,b" for the ids parameter.
        showDeleteConfirm(adapter.getSelectedIds().toString().replaceAll("\\[|\\]| ", ""), -1);
    }

    @Override
    public void onDeleteSuccess() {
        if (fragmentHost != null) {
            // Tells the host a delete succeeded so it can refresh its own state.
            fragmentHost.onRetry();
        }
        // A batch delete reloads from page 1, since the selected rows may lie on any loaded page.
        if (deletePosition == -1) {
            initData();
        } else {
            adapter.removeItem(deletePosition);
            // When the last row is removed, reloading fetches page 1 again or shows the empty
            // view.
            if (adapter.getItemCount() < 1) {
                initData();
            }
        }
        // Shown in every success case, after the list is updated.
        showSnackbar(recyclerView, R.string.delete_completed, null, null);
    }

    @Override
    public void onDeleteFailed() {
        showSnackbar(recyclerView, R.string.delete_failure, null, null);
    }

    @Override
    public void setPageTotal(int pageTotal) {
        // The page count from the reply, which stops scroll paging once mPageCurrent reaches it.
        mPageTotal = pageTotal;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public boolean isLoadable() {
        // True whenever no load is in progress.
        return !mLoading;
    }

    @Override
    public void onLoadFailed(int reason) {
    }

    /**
     * The list holds every page loaded so far; null on page 1 shows the empty view.
     */
    @Override
    public void onBusinessSuccess(ArrayList<LearnRecord> records) {
        setWaitGone(loadingView, recyclerView);
        cancelLoadingDialog(mLoadingDialog);
        BaseCompatActivity activity = (BaseCompatActivity) getActivity();
        if (records != null && records.size() > 0) {
            activity.removeEmptyView((ViewGroup) getView(), emptyView);
            // mLoading true means a scroll load: the footer row is removed and replaceItems puts
            // in the full list; otherwise loadItems is used.
            if (isLoading()) {
                removeFooterView();
                adapter.replaceItems(records);
            } else {
                adapter.loadItems(records);
            }
        } else if (mPageCurrent == 1) {
            emptyView = activity.addEmptyView((ViewGroup) getView(), emptyView, R.string.learn_record_empty_notice);
            adapter.loadItems(null);
        }
        showSwipeRefresh(false);
        // Cleared last so that isLoading still reports a scroll load inside the branch above.
        mLoading = false;
    }

    @Override
    public void onBusinessFailed(String message, String errorCode) {
        cancelLoadingDialog(mLoadingDialog);
        // Only a scroll load shows the footer, so only then is it removed.
        if (mLoading) {
            removeFooterView();
            mLoading = false;
        }
        showSwipeRefresh(false);
        // An auth error logs out and closes the activity instead of showing the message.
        if (isAuthError(errorCode)) {
            logout();
            getActivity().finish();
        } else {
            showSnackbar(recyclerView, -1, TextUtils.isEmpty(message)
                    ? getString(R.string.faile_try_again_later) : message, null);
            // With no rows to keep, the network-error view takes the place of the empty list.
            if (adapter.getItemCount() < 1) {
                showNetWorkState(loadingView, recyclerView);
            }
        }
    }
}
