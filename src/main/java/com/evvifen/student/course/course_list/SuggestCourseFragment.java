/*
 * Shows a paged list of recommended courses for one course id, optionally narrowed by a lecId.
 * Loading starts the first time the fragment becomes visible, or from the loading view, a retry or
 * a pull. Each of these goes through loadData, which asks CourseRecommendRequester for a page, and
 * the answer returns through setPageTotal and onBusinessSuccess or onBusinessFailed. A page that
 * arrives while mLoading is set is appended after the load-more footer is removed; otherwise it
 * replaces the list and shows or hides the empty notice.
 */
package com.evvifen.student.course.course_list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.views.LoadingView;

import java.util.ArrayList;

public class SuggestCourseFragment extends BaseFragment implements CourseListContract.CourseListCallback {

    private CommonCourseAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private LinearLayoutManager layoutManager;
    private Snackbar snackbar;
    private View footerView;
    /**
     * Set once a load has started, so that becoming visible again does not reload; setLecId clears
     * it.
     */
    private boolean dataLoaded;

    private String courseId;
    private String lecId;
    /**
     * Cached sum of row heights; 0 means not yet measured.
     */
    private int listHeight;


    /**
     * Built during field initialization, with this fragment as the view that receives results.
     */
    final CourseListContract.FilterSelectListener recommendPresenter = new CourseRecommendRequester(this);

    /**
     * The id travels in the arguments bundle, which the framework keeps across fragment
     * re-creation, and onCreate reads it back under the same key.
     */
    public static SuggestCourseFragment newInstance(String courseId) {
        SuggestCourseFragment suggestCourseFragment = new SuggestCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("course_id_key", courseId);
        suggestCourseFragment.setArguments(bundle);
        return suggestCourseFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            courseId = bundle.getString("course_id_key");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
    }

    @Override
    public CharSequence getTitle() {
        // Resolved through the application instance, so it does not depend on an attached
        // activity.
        return CtoApplication.getInstance().getString(R.string.suggest_text);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only the first time the fragment is shown, or the first time after setLecId
        // changed the filter.
        if (isVisibleToUser && !dataLoaded) {
            initData();
            dataLoaded = true;
        }
    }

    @Override
    protected void initSwipeView(View v) {
        super.initSwipeView(v);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.common_swiperefresh);
        swipeRefresh.setColorSchemeResources(COLOR_SCHEME);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from page 1 as a request that is not a
                // load-more.
                mPageCurrent = 1;
                loadData(mPageCurrent, false);
            }
        });
    }

    @Override
    protected void initRecyclerView(View v) {
        super.initRecyclerView(v);
        recyclerView = (RecyclerView) v.findViewById(R.id.common_recyclerview);
        // 高度随内容变化
        recyclerView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommonCourseAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    /**
     * 返回列表的线性管理器
     *
     * @return LinearLayoutManager
     */
    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    protected void initLoadingView(View v) {
        super.initLoadingView(v);
        loadingView = (LoadingView) v.findViewById(R.id.LoadingView);
        loadingView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        try {
            // Without a network, the network-state view is shown and no request is sent.
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                dataLoaded = true;
                mPageCurrent = 1;
                showSwipeRefresh(true);
                // The list is returned to its first row before page 1 is requested.
                recyclerView.scrollToPosition(0);
                loadData(mPageCurrent, false);
            } else {
                showNetWorkState(loadingView, recyclerView);
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so callers see no failure.
            e.printStackTrace();
        }
    }

    @Override
    protected void showSwipeRefresh(boolean should) {
        super.showSwipeRefresh(should);
        swipeRefresh.setRefreshing(should);
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    /**
     * 显示list的footer
     */
    @Override
    protected void showFooterView() {
        // The checks send the adapter only real changes of footer visibility.
        if (!adapter.getFooterVisible()) {
            adapter.setFooterVisible(true);
        }
    }

    /**
     * 移除list的footer
     */
    @Override
    protected void removeFooterView() {
        if (adapter.getFooterVisible()) {
            adapter.setFooterVisible(false);
        }
    }

    @Override
    protected void loadData(int pageCurrent, boolean isLoadMore) {
        // super runs first; the request then uses the current courseId and lecId, so a lecId set
        // beforehand narrows this page.
        super.loadData(pageCurrent, isLoadMore);
        recommendPresenter.onFilterSelected(courseId, lecId,pageCurrent);
    }

    @Override
    public void setPageTotal(int pageTotal) {
        mPageTotal = pageTotal;
    }

    @Override
    public void onBusinessSuccess(ArrayList<ICourseItem> courses) {
        showCourses(courses);
    }

    public void showCourses(ArrayList<ICourseItem> courses) {
        setWaitGone(loadingView, recyclerView);
        // 关闭Snackbar
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        // While mLoading is set, the new page is appended to the adapter's items and the whole
        // list is redrawn; otherwise the list is replaced.
        if (isLoading()) {
            removeFooterView();
            //  加载更多
            if (courses != null) {
                adapter.items.addAll(courses);
            }
            adapter.notifyDataSetChanged();
        } else {
            try {
                // A null or empty page shows the empty notice in the fragment's root, kept in
                // footerView so it can be removed later; a non-empty page removes it.
                if (courses == null || courses.size() == 0) {
                    footerView=((BaseCompatActivity)getActivity()).addEmptyView((FrameLayout)getView(),footerView, R.string.empty_suggest_notice);
                } else {
                    ((BaseCompatActivity)getActivity()).removeEmptyView((FrameLayout)getView(),footerView);
                }
            }catch (Exception e) {
                // Errors from the empty-view handling are printed, and the list is still loaded
                // below.
                e.printStackTrace();
            }
            adapter.loadItems(courses);
        }
        // Both paths end with loading cleared and the refresh spinner hidden.
        mLoading = false;
        showSwipeRefresh(false);
    }

    @Override
    public void onBusinessFailed(String message, String error_code) {
        showSwipeRefresh(false);
        // 先移除空数据提示
        ((BaseCompatActivity)getActivity()).removeEmptyView((FrameLayout)getView(),footerView);
        if (isLoading()) {
            removeFooterView();
            mLoading = false;
        }
        // 判断用户是否过期
        boolean isAuthError = isAuthError(error_code);
        // An auth error logs the user out and immediately requests page 1 again instead of showing
        // an error.
        if (isAuthError) {
            // 用户过期就登出然后重新请求数据
            logout();
            mPageCurrent = 1;
            loadData(mPageCurrent, false);
        } else {
            // 显示网络状态
            showNetWorkState(loadingView, recyclerView);
            // A null or empty message, as sent after a parse failure, is replaced by a generic
            // try-again text.
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.faile_try_again_later);
            }
            // The snackbar appears only while the fragment is visible to the user; its retry
            // action reruns initData.
            if(getUserVisibleHint()){
                snackbar = showSnackBar(recyclerView, message, getString(R.string.retry_text), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }
        }
    }

    public void setLecId(String lecId) {
        // An empty or unchanged lecId is ignored; a new one clears dataLoaded so that the next
        // visible hint reloads with it.
        if (TextUtils.isEmpty(lecId) || lecId.equals(this.lecId)) {
            return;
        }
        dataLoaded = false;
        this.lecId = lecId;
    }

    public void setCourseId(String courseId){
        // Unlike setLecId, this leaves dataLoaded alone, so the new id is used by whichever load
        // comes next.
        this.courseId = courseId;
    }

    /**
     * 获取列表所有item的高度
     *
     * @return int
     */
    public int getListHeight() {
        // Measured from the currently attached children and cached only when nonzero; a sum of 0
        // is measured again on the next call. Example: three rows of 200 px give 600.
        if (listHeight == 0) {
            int count = recyclerView.getChildCount();
            int sum = 0;
            for (int i = 0; i < count; i++) {
                sum = sum + recyclerView.getChildAt(i).getHeight();
            }
            listHeight = sum;
        }
        System.out.println("measuredHeight SUGGEST list = " + listHeight);
        return listHeight;
    }
}
