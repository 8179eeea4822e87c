/*
 * Fragment for the featured tab. It sets up a swipe-refresh layout, a RecyclerView backed by
 * FeaturedAdapter and a loading view, then asks FeaturedPresenter for the home sections and the
 * first page of news. Results come back through the FeaturedView callbacks, which fill the
 * adapter, stop the spinners and clear the mLoading flag. Scrolling to the end raises the page
 * number, shows a footer spinner and posts a delayed page load. Lifecycle and visibility callbacks
 * start and stop the advert animation, and the time between onStart and onStop is reported to
 * analytics.
 */
package com.evvifen.student.course.featured;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.CountdownView;
import com.evvifen.student.views.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 精选
 */
public class FeaturedFragment extends BaseFragment implements View.OnClickListener, FeaturedAdvertiseViewHolder.OnViewPagerFocusListener,
        FeaturedContract.FeaturedView, CountdownView.TimerFinishListener {
    public static final String pageName = FeaturedFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadingView loadingView;
    private FeaturedAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Uses the scroll listener kept by the base fragment; initRecyclerView attaches it to the
     * RecyclerView.
     */
    private final RecyclerView.OnScrollListener scrollListener = mRecyclerScrollListener;
    /**
     * Set in onStart and read in onStop to report, in milliseconds, how long the page stayed
     * started.
     */
    private long startTime;
    /**
     * Created with this fragment as its view, so the presenter reports back to this instance.
     */
    private final FeaturedContract.FeaturedDataSource dataSource = new FeaturedPresenter(this);

    @Override
    public void onBusinessSuccess(Object result) {
        onCoursesLoaded((ArrayList<Course>) result);
    }

    public static FeaturedFragment newInstance() {
        return new FeaturedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_featured, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSwipeRefresh(view);
        initRecyclerView(view);
        initLoadingView(view);
        // The spinner is shown before the network check. When offline, showNetWorkState takes over
        // the loading and refresh views.
        setRefreshing(true);
        if (isNetCon()) {
            reload();
        } else {
            showNetWorkState(loadingView, swipeRefreshLayout);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends the elapsed milliseconds since onStart as the event value. The int cast limits
        // this to about 24.8 days, or 2,147,483,647 ms.
        MobclickAgent.onEventValue(getContext(), new String(Constant.PaddingChars.featuredPage), null, (int) (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onResume() {
        super.onResume();
        // 子Fragment统计页面
        MobclickAgent.onPageStart(pageName);
        try {
            // The advert animation restarts only if the fragment is also marked visible to the
            // user. Any exception here is printed instead of ending the app.
            if (adapter != null && getUserVisibleHint())
                adapter.startAdAnim();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 子Fragment统计页面
        MobclickAgent.onPageEnd(pageName);
        try {
            if (adapter != null)
                adapter.stopAdAnim();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the advert animation when the fragment is destroyed, so it does not keep running
        // on a dead view.
        if (adapter != null) {
            adapter.stopAdAnim();
        }
    }

    /**
     * Called when the tab's visibility changes. The adapter is null until onViewCreated, so a hint
     * that arrives earlier changes nothing here; onResume checks the hint again later.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (adapter != null) {
                if (isVisibleToUser)
                    adapter.startAdAnim();
                else
                    adapter.stopAdAnim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onScrollLoading() {
        if (layoutManager != null) {
            mChildCount = layoutManager.getChildCount();
            mItemCount = layoutManager.getItemCount();
            mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            // Requests the next page only when no load is running, more pages remain, the last
            // item is on screen and the network is up. For example, with 6 visible children
            // starting at position 10 and 16 items, 6 + 10 >= 16 starts a load.
            if (!mLoading && mPageCurrent < mPageTotal && (mChildCount + mFirstVisibleItemPosition) >= mItemCount && isNetCon()) {
                // Set before the delayed post, so further scroll events cannot queue a second
                // request.
                mLoading = true;
                try {
                    // Raised before the request is sent; onLoadFailed steps it back if the request
                    // fails.
                    mPageCurrent++;
                    // 显示循环图标
                    adapter.setFooterShown(true);
                    // The request is posted one second later, and the footer spinner stays visible
                    // meanwhile.
                    recyclerView.postDelayed(new NewsPageLoader(this), 1000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new RetryClickListener(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.feature_fl_recyclerview);
        recyclerView.setItemViewCacheSize(4);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeaturedAdapter(getActivity(), this, this);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void initSwipeRefresh(View view) {
        try {
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.feature_fl_swiperefresh);
            swipeRefreshLayout.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2,
                    R.color.color_scheme_1_3, R.color.color_scheme_1_4);
            swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));

            int pix = ToastUtils.getDimenPixels(getActivity(), R.dimen.action_bar_size);
            // Moves the refresh spinner down to the action bar height plus 10 pixels.
            swipeRefreshLayout.setProgressViewOffset(false, 0, pix + 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载精选页面的数据
     */
    public void reload() {
        // Abandons a scroll-triggered load. Clearing the flag makes the next page response replace
        // the list instead of appending to it, and the footer is hidden.
        if (mLoading) {
            mLoading = false;
            removeFooterView();
        }
        // Asks for every home section in one request; the presenter joins these codes with '|'.
        dataSource.loadHome("adlb", "adl1", "adl2", "blog", "seck", "free", "adwj", "best");
        // Reset before loadNewsPage so the list starts again from the first page.
        mPageCurrent = 1;
        loadNewsPage();
    }

    /**
     * 加载新闻资讯
     */
    final void loadNewsPage() {
        // Reads mPageCurrent at call time, so a NewsPageLoader posted earlier uses whatever page
        // number is current when it runs.
        dataSource.loadPage(mPageCurrent, "news");
    }

    private void enableSwipeRefresh(boolean swipe) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(swipe);
        }
    }

    /**
     * 设置下拉刷新的显示效果
     */
    final void setRefreshing(boolean status) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(status);
        }
    }

    @Override
    public void onFocusChanged(boolean focus) {
        // The advert pager reports its focus here, and pull-to-refresh is disabled while the pager
        // has it.
        enableSwipeRefresh(focus);
    }

    @Override
    public void onHomeDataLoaded(ArrayList topAdList, Advertise topAdvertise, ArrayList bottomAdList, Advertise bottomAdvertise,
                                 ArrayList blogUrlList, SecInfo secInfo, ArrayList seckillList, ArrayList freeList) {
        setWaitGone(loadingView, swipeRefreshLayout);
        setRefreshing(false);
        adapter.setData(topAdList, topAdvertise, bottomAdList, bottomAdvertise,
                blogUrlList, secInfo, seckillList, freeList);
    }

    /**
     * 加载资讯数据
     */
    @Override
    public void onPageLoaded(int totalCount, ArrayList courses) {
        // Stores the received total in mPageTotal; onScrollLoading compares it with mPageCurrent
        // to decide whether more pages remain.
        mPageTotal = totalCount;

        // mLoading separates a scroll-triggered next page, which is appended, from a refresh,
        // which replaces the list.
        if (mLoading) {
            removeFooterView();
            adapter.appendCourses((ArrayList) courses);
            mLoading = false;
        } else {
            adapter.setCourses(courses);
        }
    }

    @Override
    public void onLoadFailed(String result, String errorCode) {
        // A failed next-page load hides the footer and steps the page number back, so the next
        // scroll asks for the same page again. A failed refresh only stops the spinner.
        if (mLoading) {
            mLoading = false;
            removeFooterView();
            // Keeps the page at 1 or above; for example, page 3 failing goes back to 2.
            if (mPageCurrent > 1) {
                mPageCurrent--;
            }
        } else {
            setRefreshing(false);
        }

        // Only while the tab is visible, an authentication error logs the user out and reloads the
        // data.
        if (getUserVisibleHint()) {
            if (isAuthError(errorCode)) {
                logout();
                reload();
            }
        }
    }

    @Override
    protected void removeFooterView() {
        adapter.setFooterShown(false);
    }

    @Override
    public void onClick(View v) {
    }

    public void onCoursesLoaded(ArrayList<Course> result) {
    }

    @Override
    public void onBusinessFailed(String errorMsg, String errorCode) {
        setRefreshing(false);
        if (getUserVisibleHint()) {
            if (isAuthError(errorCode)) {
                logout();
                reload();
            } else {
                String message = errorMsg;
                // Falls back to a generic try-again-later string when the server sends no message.
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.faile_try_again_later);
                }
                if (getUserVisibleHint())
                    showSnackbar(recyclerView, -1, message, null);
            }
        }
    }

    /**
     * When a countdown view finishes, the whole page is reloaded; any exception is printed.
     */
    @Override
    public void onFinish() {
        try {
            reload();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void scrollToTop() {
        // Jumps to the first row without animation, and does nothing before the view exists.
        if (recyclerView != null)
            recyclerView.scrollToPosition(0);
    }

}
