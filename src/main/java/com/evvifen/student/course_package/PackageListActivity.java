/*
 * Shows package lists in a standalone screen with one tab per category. onCreate reads an optional
 * category id from the Intent, binds the toolbar and loading view, and then loads categories
 * through PackageCategoryLoader. showCategories fills a FragmentStateAdapter with one
 * PackageListFragment per category and links the TabLayout to the ViewPager. A failed load either
 * logs out and retries, or shows the network state view.
 */
package com.evvifen.student.course_package;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evvifen.student.BusinessCallback;
import com.evvifen.student.R;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.foundation.FragmentStateAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.views.LoadingView;

import java.util.ArrayList;

public class PackageListActivity extends BaseCompatActivity implements View.OnClickListener, BusinessCallback {

    public static final String CATE_ID_KEY = "cate_id_key";

    /**
     * The loader calls back into this activity as its BusinessCallback.
     */
    final PackageContract.CategoryLoadListener presenter = new PackageCategoryLoader(this);
    private LoadingView loadingView;
    private ViewPager viewPager;

    private TabLayout tabLayout;
    private FragmentStateAdapter pagerAdapter;
    private View rightImage;

    /**
     * Category id from the Intent. It is used once to select its tab and then cleared.
     */
    private String cateId;

    @Override
    public void onBusinessSuccess(Object result) {
        showCategories((ArrayList<Category>) result);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_list);
        Intent intent = getIntent();
        cateId = intent.getStringExtra(CATE_ID_KEY);
        // Called from onCreate to bind the loading view and its retry listener before the first
        // load.
        onPageResumed();
        findViewById(R.id.toolbar_back_img_common).setOnClickListener(this);
        rightImage = findViewById(R.id.toolbar_right_img_common);
        rightImage.setOnClickListener(this);
        View tabDiv = findViewById(R.id.split_line_under_tab);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            tabDiv.setVisibility(View.GONE);
        }

        tabLayout = (TabLayout) findViewById(R.id.course_package_tab);
        viewPager = (ViewPager) findViewById(R.id.course_package_vp);
        pagerAdapter = new FragmentStateAdapter(getSupportFragmentManager());
        loadCategories();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPageResumed() {
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new PackageListClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    final void loadCategories() {
        try {
            if (CommonUtils.isNetworkAvailable(this)) {
                // The dialog opened here is dismissed by either showCategories or
                // onBusinessFailed, depending on how the request ends.
                showLoadingDialog();
                presenter.loadCategories();
            } else {
                showNetworkState(loadingView, viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showCategories(ArrayList<Category> categories) {
        dismissDialog(loadingDialog);
        showContentView(loadingView, viewPager);
        int targetIndex = -1;
        boolean hasSpecifiedCate = cateId != null && !"".equals(cateId);
        int cateSize = categories.size();
        for (int i = 0; i < cateSize; i++) {
            Category c = categories.get(i);

            // If no category matches, targetIndex stays -1 and the pager opens on the first tab;
            // if several match, the last one wins.
            if (hasSpecifiedCate && c.getId().equals(cateId)) {
                targetIndex = i;
            }
            // false means lists on this screen get no offset or sticky-header decorations.
            PackageListFragment packageListFragment = PackageListFragment.newInstance(c.getId(), false);
            pagerAdapter.addFragment(packageListFragment, c.getName());
        }
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's pages, so it must run after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        if (targetIndex != -1) {
            viewPager.setCurrentItem(targetIndex, false);
        }
        cateId = null;

    }

    @Override
    public void onBusinessFailed(String msg, String errorCode) {
        dismissDialog(loadingDialog);
        // For an expired token, logoutSobot runs and the category load is retried; any other error
        // shows the network state view.
        boolean authError = isTokenExpired(errorCode);
        if (authError) {
            logoutSobot();
            loadCategories();
        } else {
            showNetworkState(loadingView, viewPager);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_img_common:
                // Finishes the activity, running any shared element return transition first.
                supportFinishAfterTransition();
                break;
            case R.id.toolbar_right_img_common:
                View[] views = new View[]{rightImage, findViewById(R.id.toolbar_title_text_common)};
                IntentNavigator.startSearch(this, 255, views);
                break;
            default:
                break;
        }
    }
}
