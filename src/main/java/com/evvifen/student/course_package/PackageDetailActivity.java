/*
 * Shows a course package's detail screen. The package id comes from the launching intent, a loader
 * requests the detail, and the view callbacks fill a RecyclerView adapter with base info,
 * suggestions and the course list. onCreate wires the toolbar, pull-to-refresh, list and loading
 * view through inherited hook methods before the first load, because the callbacks use those
 * fields. The buy button opens checkout for logged-in users and shows a purchased state once the
 * base info says so. New intents and some activity results reload the page.
 */
package com.evvifen.student.course_package;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.CommonToolbar;
import com.evvifen.student.views.LoadingView;

import java.util.ArrayList;

/**
 * 课程包详情页
 */
public class PackageDetailActivity extends BaseCompatActivity
        implements View.OnClickListener, PackageContract.PackageDetailView {

    /**
     * Read from the "package_id" extra; it stays null if the intent lacks that extra.
     */
    private String packageId = null;

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadingView loadingView;
    private PackageDetailAdapter adapter;
    /**
     * The loader receives this activity at construction, and results come back through the view
     * callbacks below.
     */
    private final PackageDetailContract.PackageDetailRequester presenter =
            new PackageDetailLoader(this);
    private LinearLayoutManager layoutManager;
    private Button buyButton;

    @Override
    public void onBusinessSuccess(Object object) {
        // The success payload is cast, unchecked, to a list of course items.
        this.onCourseListLoaded((ArrayList<ICourseItem>) object);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_detail);
        // The hooks run in a fixed order: the id is read first, then the toolbar, refresh layout,
        // list and loading view are bound. This way loadData, further down, finds
        // swipeRefreshLayout and loadingView already set.
        this.readIntentExtras();
        this.onLoadDataStart();
        this.onNetworkRestored();
        this.onDataLoaded();
        this.onPageResumed();
        // The button is found before loadData so that showBaseInfo can update it, and the null
        // check allows layouts without the button.
        buyButton = (Button) this.findViewById(R.id.package_bar_buy_btn);
        if (buyButton != null) {
            buyButton.setOnClickListener(this);
        }
        this.loadData();

    }

    /**
     * 加载数据的入口
     * 先判断网络情况做出loadingView的显示
     * 再根据情况加载数据
     */
    final void loadData() {

        try {
            // With a network, the refresh spinner is shown and the request is sent. Without one,
            // showNetworkState is given the loading view and the refresh layout instead.
            if (CommonUtils.isNetworkAvailable(this)) {
                this.onSoftInputChanged(true);
                this.requestDetail();
            } else {
                this.showNetworkState(loadingView, new View[]{swipeRefreshLayout});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoadDataStart() {

        try {
            Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar_common);
            // setElevation exists only from API 21, so the version check guards it; zero removes
            // the toolbar's shadow.
            if (Build.VERSION.SDK_INT >= 21) {
                toolbar.setElevation(0);
            }
            View rightImgView = toolbar.findViewById(R.id.toolbar_right_img_common);
            CommonToolbar commonToolbar = new CommonToolbar(toolbar, new ToolbarCallback(this, rightImgView, toolbar));
            commonToolbar.setTitle(R.string.course_package_detail);
            commonToolbar.setRightImageVisible(true);
            commonToolbar.setRightImageClickable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNetworkRestored() {
        // Binds the pull-to-refresh layout, and a pull calls RefreshListener with this activity.
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(colorSchemeIds);
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));

    }

    @Override
    protected void onDataLoaded() {

        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.common_recyclerview);
        // The adapter is created once and then filled piece by piece by showBaseInfo,
        // showSuggestions and onCourseListLoaded.
        adapter = new PackageDetailAdapter(this);
        adapter.setFooterPadding(ToastUtils.getFooterPadding(this));
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onPageResumed() {
        loadingView = (LoadingView) this.findViewById(R.id.LoadingView);
        try {
            // Clicks on the loading view go to PackageDetailClickListener, and a failure here is
            // only logged.
            loadingView.setClickListener(new PackageDetailClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        if (intent != null) {
            packageId = intent.getStringExtra("package_id");
        }
    }

    final void requestDetail() {
        // Sends the current packageId, which reloadPackage re-reads from the intent first.
        presenter.requestPackageDetail(packageId);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showBaseInfo(PackageDetail.BaseInfoEntity entity) {

        adapter.setBaseInfo(entity);
        // Only the exact string "1" counts as bought. Any other value, including null, leaves the
        // button clickable with the buy label.
        boolean buyed = "1".equals(entity.getIsBuy());
        buyButton.setClickable(!buyed);
        buyButton.setText(buyed ? R.string.purchased_text : R.string.buy_now);

    }

    @Override
    public void showSuggestions(ArrayList<PackageDetail.SuggestPackage> data) {

        adapter.setSuggestPackages(data);

    }

    /**
     * 课程列表加载完成的回调
     *
     * @param data 课程列表数据
     */
    public void onCourseListLoaded(ArrayList<ICourseItem> data) {

        // Swaps the loading view for the content, fills the list, then stops the refresh spinner.
        this.showContentView(loadingView, swipeRefreshLayout);
        adapter.setCourseItems(data);
        this.onSoftInputChanged(false);
    }

    @Override
    protected void onSoftInputChanged(boolean show) {
        // Here the inherited hook drives the refresh spinner: true shows it and false hides it.
        swipeRefreshLayout.setRefreshing(show);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored so that readIntentExtras, called from reloadPackage, reads its
        // extras.
        this.setIntent(intent);
        // If the package is the same, the list just scrolls to the top; if it differs, the page is
        // fully reloaded.
        if (packageId.equals(this.getIntent().getStringExtra("package_id"))) {
            layoutManager.scrollToPosition(0);
        } else {
            reloadPackage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 33, a non-paying user gets showEffectDialog with null, false and 1000L,
        // and any failure is only logged.
        if (requestCode == 33) {
            try {
                boolean isNotPayUser = this.isNotPayUser(data);
                if (isNotPayUser) {
                    this.showEffectDialog(null, false, 1000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This check runs for any request code. Result code 257 is passed on to this activity's
        // own caller, and the package is reloaded.
        if (resultCode == 257) {
            this.setResult(resultCode);
            reloadPackage();
        }


    }

    private void reloadPackage() {
        try {
            // The scroll is tried first, and a failure is logged so that the reload still runs.
            layoutManager.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        readIntentExtras();
        loadData();
    }

    @Override
    public void onBusinessFailed(String msg, String statusCode) {
        this.onSoftInputChanged(false);
        // On an expired token, logoutSobot runs and the load is retried. Other failures show the
        // network state and a snackbar, falling back to a generic string when msg is empty.
        if (this.isTokenExpired(statusCode)) {
            this.logoutSobot();
            loadData();
        } else {
            this.showNetworkState(loadingView, new View[]{swipeRefreshLayout});
            String toastMsg = TextUtils.isEmpty(msg) ? this.getString(R.string.faile_try_again_later) : msg;
            this.showSnackbar(swipeRefreshLayout, -1, toastMsg, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.package_bar_buy_btn:
                // Checkout opens only for logged-in users, with this package's id as the single
                // entry; otherwise the click does nothing.
                if (Constant.isLogin(this)) {
                    IntentNavigator.startCheckout(this, new String[]{packageId}, true);
                }
                break;
            default:
                break;
        }
    }
}
