/*
 * Lists the user's coupons and lets them add one by code, or, when opened from cart checkout, pick
 * one to apply. onViewCreated reads the launching intent's extras, builds the swipe layout, list
 * and loading view, then calls initData, which asks the presenter to load only when the network is
 * up. The presenter answers through onBusinessSuccess or onBusinessFailed. Adding goes through a
 * LearnCodePopup whose confirm calls the presenter, and a success reloads the list. In checkout
 * mode the add button is hidden and rows are checkable; a pick is returned as the activity result,
 * and a cancel is stored on the activity's intent.
 */
package com.evvifen.student.personal.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.popup.LearnCodePopup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CouponFragment extends BaseFragment implements View.OnClickListener, CouponCallbacks.CouponView2, CouponViewHolder.CouponSelectListener, LearnCodePopup.ConfirmListener {

    private RecyclerView recyclerView;
    private CouponAdapter adapter;
    private FloatingActionButton addButton;
    private LearnCodePopup dialog;
    /**
     * Created in the constructor, so it exists before any view; it holds this fragment as its
     * view.
     */
    private final CouponCallbacks.CouponPresenter presenter;
    private SwipeRefreshLayout swipeRefresh;
    private LoadingView loadingView;
    /**
     * Read from the from_cart_checkout_key extra; true switches the screen to selection mode.
     */
    private boolean fromCart;
    /**
     * Comma-separated course ids; the presenter sends them only in checkout mode.
     */
    private String courseId;
    /**
     * Coupon already chosen for the order; it is shown checked when the list first binds.
     */
    private String usedCouponId;

    public CouponFragment() {
        presenter = new CouponPresenterImpl(this);
    }

    public void showCoupons(ArrayList<Coupon> coupons) {
        showSwipeRefresh(false);
        // A non-empty list replaces the adapter's rows. An empty list keeps the old rows and only
        // shows a notice, and null does neither.
        if (coupons != null && adapter != null && coupons.size() > 0) {
            adapter.setCoupons(coupons);
        } else if (coupons != null && coupons.size() == 0) {
            showSnackbar(recyclerView, R.string.coupon_null_notice, null, null);
        }
        // This closes the dialog opened by a retry tap, whatever the result.
        cancelLoadingDialog(mLoadingDialog);
    }

    @Override
    public void onBusinessSuccess(Object object) {
        // The presenter passes its loadedCoupons list, so this cast holds; the adapter copies the
        // items out.
        ArrayList coupons = (ArrayList) object;
        showCoupons(coupons);
    }

    @Override
    public void onBusinessFailed(String msg, String errCode) {
        cancelLoadingDialog(mLoadingDialog);
        // An auth error closes the whole activity instead of showing a message.
        if (isAuthError(errCode)) {
            getActivity().finish();
        } else {
            showSnackbar(recyclerView, R.string.coupon_null_notice, null, null);
            showSwipeRefresh(false);
        }
    }

    @Override
    public void onLoadFailed(int reason) {

    }

    @Override
    public boolean isLoadable() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discount_or_learn_code, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addButton = (FloatingActionButton) view.findViewById(R.id.fab_add_discount_or_learncode);
        addButton.setOnClickListener(this);

        // The extras are read before initRecyclerView because the adapter's selection mode and
        // preselected id depend on them.
        final Intent intent = getActivity().getIntent();
        fromCart = intent.getBooleanExtra("from_cart_checkout_key", false);
        if (fromCart) {
            addButton.setVisibility(View.GONE);
        }

        courseId = intent.getStringExtra("course_id");
        usedCouponId = intent.getStringExtra("used_coupon");

        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);

        // The spinner is turned on here and turned off in showCoupons, in onBusinessFailed or in
        // initData's offline branch.
        showSwipeRefresh(true);
        initData();
    }

    @Override
    protected void initSwipeView(@NonNull View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        swipeRefresh.setColorSchemeResources(COLOR_SCHEME);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
    }

    @Override
    protected void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Type 1 is passed to every row bind; in CouponViewHolder.bind it fills the source line
        // and uses the use-access limit text.
        adapter = new CouponAdapter(getActivity(), 1);
        // Selection mode is set before setAdapter, so the first rows are created checkable.
        adapter.setSelectionMode(fromCart, this);
        adapter.setSelectedCouponId(usedCouponId);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new RetryClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // When offline, no request is sent: the network state view is shown and the spinner is
        // stopped.
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            loadCoupons();
        } else {
            showNetWorkState(loadingView, recyclerView);
            showSwipeRefresh(false);
        }
    }

    public void reload() {
        this.initData();
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(show);
        }
    }

    private void loadCoupons() {
        presenter.loadCoupons(fromCart, courseId);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            MobclickAgent.onPageStart("CouponFragment");
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // The popup exists only after the add button has been tapped once; its clipboard is
        // refreshed each time the screen resumes.
        if (this.dialog != null) {
            this.dialog.refreshClipboard();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPageEnd("CouponFragment");
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_add_discount_or_learncode:
                // The button slides away while the popup is open and comes back in onDismissed.
                hideAddButton();
                showAddCouponDialog();
                break;
            default:
                break;
        }
    }

    private void showAddCouponDialog() {
        // The popup is built on first use and kept for later taps.
        if (dialog == null) {
            dialog = new LearnCodePopup(getActivity(), 19);
            dialog.setErrorResId(R.string.active_coupon_error_notice_text);
            dialog.setListener(this);
            dialog.setTitle(R.string.active_coupon_text);
            dialog.setHintRes(R.string.active_coupon_hint_notice_text);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.showAtBottom(addButton.getRootView());
    }

    @Override
    public void onCodeConfirmed(String coupon) {
        // The code is sent only when a network connection is available; otherwise a snackbar says
        // so and the popup stays open.
        if (CommonUtils.isNetworkAvailable(getContext())) {
            addCoupon(coupon);
        } else {
            showSnackbar(recyclerView, R.string.network_not_connected, null, null);
        }
    }

    @Override
    public void onDismissed() {
        showAddButton();
    }

    private void showAddButton() {
        addButton
                .animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(3))
                .start();
    }

    // slides the button below the bottom edge while the popup is open
    private void hideAddButton() {
        // The cast requires the button's parent to supply margin layout params. The distance is
        // the height plus the bottom margin; for example, a 56 px button with a 16 px margin moves
        // down 72 px.
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) addButton.getLayoutParams();
        addButton.animate()
                .translationY(addButton.getHeight() + params.bottomMargin)
                .setInterpolator(new AccelerateInterpolator(3))
                .start();
    }

    private void addCoupon(@NonNull String code) {
        presenter.addCoupon(code);
    }

    @Override
    public void onAddSuccess() {
        showSnackbar(recyclerView, R.string.active_success, null, null);
        // After a success the popup is closed and the list is reloaded with the spinner showing.
        if (dialog != null) dialog.dismiss();
        showSwipeRefresh(true);
        loadCoupons(); // 添加成功，刷新列表
    }

    @Override
    public void onAddFailed(String message) {
        // An empty server message falls back to a generic retry text, which is shown inside the
        // popup.
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.active_failed_retry);
        }
        if (dialog != null) dialog.showError(message);
    }

    @Override
    public void onCouponSelected(Coupon coupon) {
        // A selection only has an effect in checkout mode.
        if (fromCart) {
            final Intent intent = getActivity().getIntent();
            if (coupon != null) {
                intent.putExtra("coupon", coupon.getCouponId());
                intent.putExtra("coupon_data", coupon);
            }
            // Set for both a pick and a cancel, marking that the choice was made or cleared.
            intent.putExtra("has_select_or_cancel", true);
            if (coupon != null) {
                // A pick finishes the activity with this intent as the result after 300 ms; a
                // cancel only stores the intent on the activity and leaves the screen open.
                recyclerView.postDelayed(new FinishRunnable(this, intent), 300);
            } else {
                getActivity().setIntent(intent);
            }
        }
    }
}
