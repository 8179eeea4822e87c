/*
 * Builds a tabbed home screen of course packages. Once the fragment is visible and its views
 * exist, it checks the network and asks PackageCategoryLoader for categories. setupTabs then
 * creates one PackageListFragment and one custom tab for each category. Load results come back
 * through onBusinessSuccess and onBusinessFailed, because this fragment is the loader's view.
 * Layout listeners measure the root view and the first tab after layout, and the time between
 * onStart and onStop is sent as the value of an analytics event.
 */
package com.evvifen.student.course_package;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.BusinessCallback;
import com.evvifen.student.R;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.foundation.FragmentStateAdapter;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.CustomTabView;
import com.evvifen.student.views.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PackageHomeFragment extends BaseFragment implements
        PackageListFragment.PackageListStateListener, BusinessCallback {

    public static final String CATE_ID_KEY = "cate_id_key";
    public static final String TAG = "PackageHomeFragment";

    /**
     * Handed to each PackageListFragment before that fragment's view exists, so its swipe-refresh
     * spinner starts this many pixels lower.
     */
    int progressViewOffset;
    /**
     * The root view and its height after the first layout pass (HomeLayoutListener).
     */
    View contentView;
    int contentHeight;
    ViewPager viewPager;
    TabLayout tabLayout;
    private ContentLoadingProgressBar progressBar;

    private FragmentStateAdapter pagerAdapter;
    private LoadingView loadingView;

    /**
     * Category to open first, read from the arguments. It is cleared after setupTabs so that later
     * calls do not jump back to it.
     */
    private String cateId;
    /**
     * Set after the first load attempt, whether it succeeds or fails, so later visibility changes
     * do not reload.
     */
    private boolean dataLoaded;

    /**
     * The loader reports back to this fragment, which acts as its BusinessCallback view.
     */
    final PackageContract.CategoryLoadListener presenter = new PackageCategoryLoader(this);
    private long startTimeMillis;

    public static PackageHomeFragment newInstance(String cateId) {
        Bundle args = new Bundle();
        PackageHomeFragment fragment = new PackageHomeFragment();
        args.putString(CATE_ID_KEY, cateId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            cateId = arguments.getString(CATE_ID_KEY);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_package_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        initLoadingView(view);

        tabLayout = view.findViewById(R.id.course_package_tab);
        viewPager = view.findViewById(R.id.course_package_vp);
        progressBar = view.findViewById(R.id.content_loading_view);


        pagerAdapter = new FragmentStateAdapter(getChildFragmentManager());
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new HomeLayoutListener(this));
        // setUserVisibleHint can run before the views exist, while progressBar is still null and
        // the load is skipped. Replaying it here starts the load once the views are ready.
        if (getUserVisibleHint() && !dataLoaded) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The load needs both visibility and an inflated view, and dataLoaded limits it to one
        // attempt per fragment instance.
        if (isVisibleToUser && !dataLoaded && progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.show();
            initData();
            dataLoaded = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //友盟统计
        startTimeMillis = System.currentTimeMillis();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Sends the milliseconds elapsed since onStart as the event's int value, for example 4500
        // for a visit of 4.5 seconds.
        MobclickAgent.onEventValue(getContext(), new String(Constant.PaddingChars.chars), null, (int) (System.currentTimeMillis() - startTimeMillis));
    }

    @Override
    protected void initLoadingView(View rootView) {
        loadingView = (LoadingView) rootView.findViewById(R.id.LoadingView);
        // An exception while binding the retry listener is only logged, so view setup continues.
        try {
            loadingView.setClickListener(new RetryClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initData() {
        try {
            boolean networkAvailable = CommonUtils.isNetworkAvailable(getContext());
            // When offline, no request is made: the spinner is hidden and the network state view
            // takes the pager's place.
            if (networkAvailable){
                presenter.loadCategories();
            }else {
                progressBar.hide();
                showNetWorkState(loadingView, viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With an empty list the adapter stays empty and there is no first tab, so no height listener
     * is added.
     */
    public void setupTabs(ArrayList<Category> categories) {
        setWaitGone(loadingView, viewPager);
        progressBar.hide();

        int targetIndex = -1;
        boolean hasSpecifiedCate = cateId != null && !"".equals(cateId);
        int cateSize = categories.size();
        for (int i = 0; i < cateSize; i++) {
            Category c = categories.get(i);

            // If several categories share the id, the last match wins. For example, ids [a, b, c]
            // with cateId b give targetIndex 1.
            if (hasSpecifiedCate && c.getId().equals(cateId)) {
                targetIndex = i;
            }
            PackageListFragment packageListFragment = PackageListFragment.newInstance(c.getId(), true);
            // The offset must be set here, before the fragment's view is created, because
            // initSwipeView reads it at that point.
            packageListFragment.setProgressOffset(progressViewOffset);
            pagerAdapter.addFragment(packageListFragment, c.getName());
            packageListFragment.setStateListener(this);
            TabLayout.Tab tab = tabLayout.newTab();
            // Only the first tab starts active; createTabView marks every other tab inactive.
            tab.setCustomView(createTabView(i == 0, c.getName(), c.getCateUrl()));
            tabLayout.addTab(tab);
        }

        // Keeps two pages on each side of the current one alive, so nearby category lists are not
        // rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setOnTabSelectedListener(new HomeTabSelectedListener(this, viewPager));

        if (targetIndex != -1) {
            // Switches without animation so the requested category shows immediately; with no
            // match the pager stays on the first tab.
            viewPager.setCurrentItem(targetIndex, false);
        }
        cateId = null;

        final TabLayout.Tab tabAt = tabLayout.getTabAt(0);
        if (tabAt != null) {
            final CustomTabView tabView = (CustomTabView) tabAt.getCustomView();
            if (tabView != null) {
                // The first tab's height is known only after layout, so TabHeightListener waits
                // for a layout pass.
                tabView.getViewTreeObserver().addOnGlobalLayoutListener(new TabHeightListener(this, tabView));
            }

        }

    }

    private View createTabView(boolean isActive, String tabName, String iconUrl) {
        CustomTabView tabView = new CustomTabView(getContext());
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(this).load(iconUrl);
        // Only the active tab's icon load gets a TabIconLoadListener; the other icons load plainly
        // and are drawn inactive.
        if (isActive) {
            drawableRequestBuilder.listener(new TabIconLoadListener(this, tabView))
                    .into(tabView.getIcon());
        } else {
            drawableRequestBuilder.into(tabView.getIcon());
            tabView.setActive(false);
        }
        tabView.setText(tabName);
        return tabView;
    }

    @Override
    public void onBusinessSuccess(Object result) {
        // The cast relies on PackageCategoryLoader delivering an ArrayList<Category>.
        setupTabs((ArrayList<Category>) result);
    }

    @Override
    public void onBusinessFailed(String msg, String errorCode) {
        progressBar.hide();
        // An auth error logs out and retries the category load; any other error shows the network
        // state view.
        boolean authError = isAuthError(errorCode);
        if (authError) {
            logout();
            initData();
        } else {
            showNetWorkState(loadingView, viewPager);
        }
    }

    @Override
    public void onRangeChanged(int first, int last) {

    }

    @Override
    public void onRangeSelected(int first, int last) {

    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onRefreshEnd() {

    }
}
