/*
 * Shared base for the app's fragments, holding paging state, scroll-to-end and swipe-to-refresh
 * loading, loading and error view toggling, toast and snackbar helpers, config access and one
 * reused loading dialog. Most hooks here are empty, so paging only works once a subclass returns a
 * layout manager from getLayoutManager and fetches pages in loadData. Paging runs on two paths:
 * onSimplestScrollLoading moves mPageCurrent forward and calls loadData(page, true), and
 * onSwipeRefresh resets it to 1 and calls loadData(1, false). Config helpers read and write the
 * "config" SecurePreferences store owned by CtoApplication.
 */
package com.evvifen.student;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.file.SecurePreferences;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.DialogUtils;
import com.evvifen.student.views.dialog.LoadingDialog;

public class BaseFragment extends Fragment {
    /**
     * Shared ids for the common swipe-refresh and RecyclerView layout, so subclasses that inflate
     * it can find its views by the same ids.
     */
    protected static final int COMMON_LOADING_VIEW_ID = R.id.LoadingView;
    protected static final int COMMON_RECYCLER_VIEW_ID = R.id.common_recyclerview;
    protected static final int COMMON_SWIP_REFRESH_ID = R.id.common_swiperefresh;
    protected static final int SWIPREFRESH_RECYCLER_LAYOUT = R.layout.common_swiprefresh_recycler;
    /**
     * 配色方案
     */
    protected final int[] COLOR_SCHEME = new int[]{R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4};

    /**
     * Created on first use by showLoadingDialog and then reused, so one fragment never holds more
     * than one loading dialog.
     */
    protected LoadingDialog mLoadingDialog;

    // 加载多页数据 、向服务器端请求处理的页数
    protected int mPageCurrent = 1;
    /**
     * Starts at 0, so with mPageCurrent at 1 the scroll loader never fires until a subclass sets a
     * total above 1.
     */
    protected int mPageTotal;
    // 可视图的子View数，数据item总数，第一个可见的时View
    protected int mChildCount, mItemCount, mFirstVisibleItemPosition;
    // 滑动加载更多数据标识
    protected boolean mLoading;

    /** RecyclerView滚动加载的监听器 */
    protected final RecyclerView.OnScrollListener mRecyclerScrollListener = new FragmentScrollListener(
            this);
    protected final SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new FragmentRefreshListener(
            this);

    /**
     * Asks for the next page once the last item is on screen: with 5 children, first visible
     * position 5 and 10 items, 5 + 5 >= 10 triggers page 2 when mPageTotal is at least 2.
     */
    protected void onSimplestScrollLoading() {
        LinearLayoutManager lm = getLayoutManager();
        // The default getLayoutManager returns null, so without an override this method does
        // nothing.
        if (lm == null) {
            return;
        }
        mChildCount = lm.getChildCount();
        mItemCount = lm.getItemCount();
        mFirstVisibleItemPosition = lm.findFirstVisibleItemPosition();
        // mLoading stops repeated scroll events from requesting the same page; nothing in this
        // class clears it, so no further page loads until it is set back to false.
        if ((!mLoading) && (mPageCurrent < mPageTotal)) {
            if (mChildCount + mFirstVisibleItemPosition >= mItemCount) {
                mLoading = true;

                try {
                    // The page is advanced before the call so that loadData receives the new page
                    // number; an exception is only printed, and the counter and flag stay
                    // advanced.
                    mPageCurrent++;

                    showFooterView();
                    loadData(mPageCurrent, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void showFooterView() {

    }

    protected LinearLayoutManager getLayoutManager() {
        return null;
    }

    protected void onScrollLoading() {
    }

    protected void onScrollLoading(int dx, int dy) {
    }

    public static interface RefreshCallback {
        public void onRetry();

        public void onResult(boolean success);
    }

    /**
     * With a network the list restarts from page 1 and isLoadMore is false, so the data is
     * replaced rather than appended; without one only a toast is shown and the page is left as it
     * was.
     */
    public void onSwipeRefresh() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {

            mPageCurrent = 1;
            loadData(mPageCurrent, false);
        } else {
            Toast.makeText(getContext(), R.string.network_not_connected,
                    Toast.LENGTH_SHORT).show();
        }
    }

    protected void initData() {
    	
    }

    /**
     * Hook for fetching a page; isLoadMore is true from scroll loading and false from a swipe
     * refresh.
     */
    protected void loadData(int page, boolean isLoadMore) {
    	
    }

    protected void initToolBar(View v) {
    }

    protected void initLoadingView(View v) {
    }

    protected void initRecyclerView(View v) {
    }

    protected void initSwipeView(View v) {
    }

    protected void showSwipeRefresh(boolean swipe) {
    }

    protected void removeFooterView() {
    }

    public void showToast(int resId, String msg) {
        ToastUtils.showToast(getContext(), resId, msg);
    }


    protected void showSnackbar(@NonNull View contentView, int id, String format, Snackbar.Callback callback) {
        ToastUtils.showSnackbar(contentView, id, format, callback);
    }

    protected Snackbar showSnackBar(View view, String str, String buttonName,
                                    View.OnClickListener listener) {
        return ToastUtils.makeSnackbar(view, str, buttonName, listener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取保存的字符串信息
     *
     * @param key
     * @return
     */
    protected String getConfigString(String key) {
        // Reads the value as plain text from the shared "config" store, not through its encrypted
        // read methods.
        SecurePreferences sp = CtoApplication.getInstance().getConfig();
        return sp.readPlainString(key);
    }

    /**
     * 设置需要存储的字符串信息
     *
     * @param key
     * @param value
     */
    protected void setConfigString(String key, String value) {
        CtoApplication.getInstance().getConfig().saveString(key, value);
    }

    protected void setConfigBoolean(String key, boolean value) {
        CtoApplication.getInstance().getConfig().saveBoolean(key, value);

    }

    protected boolean getConfigBoolean(String key) {
        SecurePreferences sp = CtoApplication.getInstance().getConfig();
        return sp.readBoolean(key);
    }

    /**
     * 设置网络故障的友好显示
     *
     * @param loadingView
     * @param contentView
     */
    protected void showNetWorkState(LoadingView loadingView, View contentView) {
        // A connected network means the request itself failed (RESPONSE_FAILURE); no network gives
        // NOTCONNECTED.
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            SetNetError(LoadingView.ErrorState.RESPONSE_FAILURE, loadingView, contentView);
        } else {
            SetNetError(LoadingView.ErrorState.NOTCONNECTED, loadingView, contentView);
        }
    }

    protected void SetNetError(LoadingView.ErrorState state, LoadingView loadingView,
                               View contentView) {
        // A null view throws here, and the exception is printed and swallowed, so the views are
        // left partly changed.
        try {
            contentView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setImageOnNetChange(state);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载完成，不提示
     *
     * @param loadingView
     * @param contentView
     */
    protected void setWaitGone(LoadingView loadingView, View contentView) {
        // Reverse of SetNetError, and it tolerates a null for either view.
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);

        if (contentView != null)
            contentView.setVisibility(View.VISIBLE);

    }

    public void hideInputMethod(@NonNull EditText editText) {
        try {

            // getActivity returns null once the fragment is detached; the resulting exception is
            // caught, so the keyboard simply stays as it is.
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CharSequence getTitle() {
        return null;
    }

    protected void cancelLoadingDialog(Dialog dialog) {

        if (dialog != null && dialog.isShowing())
            dialog.cancel();
    }

    /**
     * 显示同步请求锁定UI的加载框
     */
    public void showLoadingDialog() {

        // Three cases: with no dialog and an attached activity one is created; a dialog already
        // showing is cancelled and then shown again; with no dialog and no activity nothing
        // appears.
        if (mLoadingDialog == null && getActivity() != null) {
            mLoadingDialog = DialogUtils.createLoadingDialog(getActivity());

        } else if (mLoadingDialog != null && mLoadingDialog.isShowing()) {

            mLoadingDialog.cancel();
        }

        if (mLoadingDialog != null && !mLoadingDialog.isShowing())
            mLoadingDialog.show();
    }

    /**
     * 返回请求响应码是否为授权错误
     *
     * @param code
     * @return
     */
    protected boolean isAuthError(String code) {
        // True only for the exact string "-3"; a null code gives false.
        return "-3".equals(code);
    }

    protected void logout() {

        // Only hosts that extend BaseCompatActivity are asked to log out; any other host makes
        // this a no-op.
        if (getActivity() != null && getActivity() instanceof BaseCompatActivity) {
            ((BaseCompatActivity) getActivity()).logoutSobot();
        }
    }

    public boolean isNetCon() {

        // Uses the application context, so it still works after the fragment is detached from its
        // activity.
        return CommonUtils.isNetworkAvailable(CtoApplication.getInstance());
    }
}
