/*
 * Shows the user's purchase orders as a paged, pull-to-refresh list in which orders with several
 * lines can be expanded. Requests go through OrderListPresenter, and results return through the
 * DataCallback methods, which render the list, stop the spinner and footer, and roll back the page
 * on failure. Three pieces of state coordinate this: isLoading marks a load-more request, ready is
 * false while a page or detail request is pending and blocks expansion, and page with totalPages
 * limits paging. Row actions arrive as OrderItemListener calls and open dialogs or other screens
 * through IntentNavigator.
 */
package com.evvifen.student.paycenter.order_list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.views.CommonToolbar;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.customitem.OrderItemView;
import com.evvifen.student.views.dialog.ConfirmDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OrderListActivity extends BaseCompatActivity
        implements OrderListContract.DataCallback<ArrayList<OrderItem>>
        , DetailAdapter.DetailAdapterListener
        , OrderItemView.OrderItemListener
        , CommonToolbar.ToolbarListener {

    /**
     * Built with this activity as its callback, so list and detail results come back through the
     * DataCallback methods below.
     */
    final OrderListContract.OrderDataSource presenter = new OrderListPresenter(this);
    /**
     * 1-based page last requested; raised before a load-more request and lowered again if that
     * request fails.
     */
    int page = 1;
    private OrderAdapter adapter;
    /**
     * Zero until setTotalPages runs, so no load-more happens before the first page reports its
     * count.
     */
    int totalPages;
    private LoadingView loadingView;
    /**
     * False while a page or detail request is pending; onExpandRequest refuses until a result or
     * failure sets it back.
     */
    boolean ready;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private int visibleChildCount;
    private int itemCount;
    private int firstVisiblePosition;
    /**
     * Set only for load-more requests, so a failure knows whether to undo the page increment.
     */
    private boolean isLoading;
    private FrameLayout rootLayout;
    private View emptyView;
    /**
     * True while the cancel confirmation is up; ConfirmClickListener clears it.
     */
    boolean cancelDialogShowing;

    /**
     * Checks for the end of the list on each scroll state change.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            loadNextPage(true);
        }

    };

    /**
     * Sets up the refresh layout that the spinner and snackbars use, which is why onCreate runs it
     * before any request.
     */
    @Override
    protected void onNetworkRestored() {
        super.onNetworkRestored();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.common_swiperefresh);
        refreshLayout.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);
        refreshLayout.setOnRefreshListener(new OrderRefreshListener(this));
    }

    @Override
    protected void onPageResumed() {
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new OrderRetryClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        // Re-checks for the end of the list once the entry animation finishes, with false as the
        // scroll flag.
        loadNextPage(false);
    }

    /**
     * Used here as a spinner switch: true starts the pull-to-refresh indicator and false stops it.
     */
    @Override
    protected void onSoftInputChanged(boolean pull) {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(pull);
    }

    @Override
    protected void onPageLoadFinished() {
        if (adapter.getFooterVisible()) {
            adapter.setFooterVisible(false);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_history_activity);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar_common);
        CommonToolbar toolbar_controller = new CommonToolbar(toolbar, this);
        toolbar_controller.setTitle(R.string.buy_record);

        // 获取容器
        rootLayout = (FrameLayout) findViewById(R.id.common_swipe_recycler_root_fl);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.app_bg_color));

        // Order matters: the refresh layout, then the adapter and layout manager, then the loading
        // view must exist before requestPage or showNetworkState use them.
        onNetworkRestored();
        onDataLoaded();
        onPageResumed();

        if (CommonUtils.isNetworkAvailable(this)) {
            // 查询数据
            requestPage(page, false, false);
        } else {
            showNetworkState(loadingView, refreshLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加载列表数据
     */
    @Override
    protected void onDataLoaded() {
        recyclerView = (RecyclerView) findViewById(R.id.common_recyclerview);
        adapter = new OrderAdapter(this, this, this);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Loads the next page once the last row is visible. Example: 5 visible rows starting at
     * position 15 with 20 items gives 5 + 15 >= 20, so page 2 becomes 3 and is requested with the
     * footer shown. Nothing happens while a request runs, on the last page, or during a refresh.
     */
    void loadNextPage(boolean loadMore) {
        visibleChildCount = layoutManager.getChildCount();
        itemCount = layoutManager.getItemCount();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        if (isLoading || page >= totalPages || refreshLayout.isRefreshing()) {
            return;
        }
        if ((visibleChildCount + firstVisiblePosition) >= itemCount) {
            // 查询下页数据
            try {
                isLoading = true;
                page++;
                // 更新UI
                adapter.setFooterVisible(true);
                // 查询数据
                requestPage(page, true, loadMore);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * loadMore becomes isLoading; any other request is a full reload and shows the spinner.
     * scrollBottom is passed on to the presenter.
     */
    void requestPage(int page, boolean loadMore, boolean scrollBottom) {
        isLoading = loadMore;
        if (!isLoading) {
            onSoftInputChanged(true);
        }
        ready = false;
        presenter.loadPage(page, scrollBottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Two result codes reload from the first page, a third closes this screen, and any
            // other code is ignored.
            if (resultCode == 257) {
                page = 1;
                requestPage(page, false, false);
            } else if (resultCode == 148) {
                page = 1;
                requestPage(page, false, false);
            } else if (resultCode == 272) {
                this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackClick() {
        this.finish();
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onRightTextClick() {

    }

    @Override
    public void onRightImageClick() {

    }

    @Override
    public void setTotalPages(int pages) {
        this.totalPages = pages;
    }

    @Override
    public void showOrders(ArrayList<OrderItem> orderList, boolean force) {
        showOrderList(orderList, force);
    }

    @Override
    public boolean isLoading() {
        return this.isLoading;
    }

    /**
     * 加载出错
     * @param msg 错误消息
     * @param code 错误码
     */
    @Override
    public void onBusinessFailed(String msg, String code) {
        dismissDialog(loadingDialog);
        onSoftInputChanged(false);
        // Undoes the increment from a failed load-more, so the next scroll asks for the same page
        // again.
        if (isLoading) {
            page--;
        }
        isLoading = false;
        onPageLoadFinished();

        if (isTokenExpired(code)) {
            logoutSobot();
            this.finish();
        } else {
            if (!TextUtils.isEmpty(msg)) {
                Snackbar.make(refreshLayout, msg, Snackbar.LENGTH_SHORT).show();
            }
            // The retry state appears only when the list has nothing to show.
            if (adapter.getItemCount() == 0) {
                // 显示重试按钮
                showNetworkState(this.loadingView, refreshLayout);
            }
            ready = true;
        }
    }

    /**
     * 重新加载
     */
    @Override
    public void reload() {
        page = 1;
        requestPage(page, false, false);
    }

    @Override
    public void scrollToTop() {
        // Does not scroll; it posts a load-more check through LoadMoreRunnable after 200 ms.
        recyclerView.postDelayed(new LoadMoreRunnable(this), 200);
    }

    @Override
    public void onBusinessSuccess(ArrayList<OrderItem> result) {
        onOrdersLoaded(result);
    }

    /**
     * 加载成功
     * @param orderItems 成功返回列表数据
     */
    public void onOrdersLoaded(ArrayList<OrderItem> orderItems) {
        // Only marks the screen ready; rendering happens in showOrderList, which is reached
        // through showOrders.
        ready = true;
    }

    /**
     * 更新列表
     * @param orderList 更新后的列表
     * @param fromTop 是否从头开始滚动
     */
    public void showOrderList(ArrayList<OrderItem> orderList, boolean fromTop) {
        showContentView(loadingView, refreshLayout);

        // Replaces every row, which also resets the adapter's row types and expansion states.
        adapter.replaceItems(orderList);
        if (isLoading) {
            onPageLoadFinished();
        }
        dismissDialog(loadingDialog);
        isLoading = false;
        onSoftInputChanged(false);

        try {
            // 若需要滚动到顶部
            if (fromTop || layoutManager.getChildCount() == 1) {
                recyclerView.scrollToPosition(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ready = true;
        // The empty notice appears only when the first page has no orders; any other result
        // removes it.
        if (page == 1 && (orderList == null || orderList.isEmpty())) {
            emptyView = addEmptyView(rootLayout, emptyView, R.string.order_empty_notice);
        } else {
            removeEmptyView(rootLayout, emptyView);
        }
    }

    /**
     * 取消订单
     * @param tradeNumber 订单编号
     * @param tip  提示
     */
    @Override
    public void onCancelOrder(final String tradeNumber, final String tip) {
        // Only shows the confirmation; the trade number and tip go to ConfirmClickListener, which
        // handles the answer.
        cancelDialogShowing = true;
        new ConfirmDialog(this, getString(R.string.cancel_order_notice), null, getString(R.string.ok), getString(R.string.not),
                new ConfirmClickListener(this, tradeNumber, tip)).show();
    }

    /**
     * 点击付款
     */
    @Override
    public void onPayOrder(String tradeNumber, String tid, String tip) {
        IntentNavigator.startPayCenter(this, null, tradeNumber, tradeNumber
                , true, tid, tip);
    }

    @Override
    public void onMobilePayClick() {
        new ConfirmDialog(this, getString(R.string.TIPS), getString(R.string.pay_ios_order_decline_notice)
                , getString(R.string.i_known), null, null).show();
    }

    /**
     * 跳转课程相关页面
     * @param courseID 课程ID
     */
    @Override
    public void onCourseClick(String courseID, String tip, boolean isValid) {
        // A valid course opens the package detail, tip "2" opens the training check, and anything
        // else opens playback.
        if (isValid) {
            IntentNavigator.startPackageDetail(this, courseID);
        } else if ("2".equals(tip)) {
            IntentNavigator.startTrainCheck(this, courseID, null);
        } else {
            //进播放页
            IntentNavigator.startCoursePlay(this, courseID, "3");
        }
    }

    /**
     * 评论课程
     */
    @Override
    public void onReviewClick(String courseId, boolean isCourse) {
        IntentNavigator.startReview(this, courseId, true, isCourse);
    }

    @Override
    public void onCourseLongPress(final String tradeNumber) {
    }

    /**
     * 获取订单详情
     * @param tradeNumber 订单编号
     * @param expand      展开或闭合
     * @param position    列表位置
     */
    @Override
    public boolean onExpandRequest(String tradeNumber, boolean expand, int position, boolean expandFlag) {
        // Returning false tells DetailAdapter to keep its state, which happens while not ready or
        // offline. Position -1 means the adapter has no list position, so nothing is scrolled or
        // loaded. Expanding with expandFlag set fetches the lines and keeps ready false until
        // onDetailLoaded or onItemActionFailed. Collapsing scrolls back to the order. An exception
        // still returns true.
        try {
            if (!ready) {
                showToast(R.string.please_wait, null);
                return false;
            }

            if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
                showToast(R.string.network_not_connected, null);
                return false;
            }

            // 滚动到相应列表位置
            if (position != -1) {
                if (expand) {
                    recyclerView.setScrollingTouchSlop(1);
                    // 加载详情数据
                    if (expandFlag) {
                        ready = false;
                        presenter.loadDetail(tradeNumber);
                    }
                } else {
                    recyclerView.scrollToPosition(position);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public void onDetailLoaded(int position, ArrayList<OrderItem> itemList, ArrayList<OrderItem.DetailEntity> dataList) {
        // Details are stored on the order first, so a card that is off screen shows them when
        // bound later; a visible card is updated at once.
        adapter.setOrderDetails(position, dataList);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof OrderCardViewHolder) {
            ((OrderCardViewHolder) holder).updateSubItems(dataList);
        }
        ready = true;
    }

    /**
     * 加载错误
     * @param index 列表索引
     * @param msg   错误消息
     * @param code  错误码
     */
    @Override
    public void onItemActionFailed(int index, String msg, String code) {
        if (isTokenExpired(code)) {
            logoutSobot();
            this.finish();
        } else {
            if (!TextUtils.isEmpty(msg)) {
                Snackbar.make(refreshLayout, msg, Snackbar.LENGTH_SHORT).show();
            }
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
            if (holder instanceof OrderCardViewHolder) {
                ((OrderCardViewHolder) holder).recycle();
            }
            // Restoring ready lets later expand requests through after a failed detail load.
            ready = true;
        }
    }

    /**
     * Holds the activity weakly so a pending delayed post does not keep a closed screen alive; it
     * does nothing once the activity is gone.
     */
    static class LoadMoreRunnable implements Runnable {

        private final WeakReference<OrderListActivity> activityReference;

        private LoadMoreRunnable(OrderListActivity activity) {
            this.activityReference = new WeakReference<OrderListActivity>(activity);
        }

        @Override
        public void run() {
            OrderListActivity activity = activityReference.get();
            if (activity != null) activity.loadNextPage(true);
        }

    }

}
