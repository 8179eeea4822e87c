/*
 * Shows a lecturer's detail page: that lecturer's courses, fetched page by page through
 * LecturerCourseLoader, with pull-to-refresh, load-more, a back button and a share button. The
 * teacher id comes from the EXTRA_TEACHER_ID extra and goes with every page request, and results
 * arrive through the LecturerDetailListener callbacks. pageIndex, totalPages and the loading flag
 * are shared by loadMoreIfAtEnd and those callbacks. loading marks a load-more request, so a
 * success either adds courses or sets the lecturer and courses together, and a failure rolls the
 * page back. The base-class hooks called in onCreate are used here only to find and set up views.
 */
package com.evvifen.student.lecturer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.ui.ShareTool;
import com.evvifen.student.views.LoadingView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

public class LecturerDetailActivity extends BaseCompatActivity implements View.OnClickListener,
        LecturerContract.LecturerDetailListener {

    public static final String EXTRA_TEACHER_ID = "teacherId";

    private String teacherId;

    private LoadingView loadingView;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LecturerDetailAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * True only between loadMoreIfAtEnd starting a request and the success or failure callback;
     * the first request made in onCreate leaves it false.
     */
    private boolean loading;
    /**
     * Pages are counted from 1.
     */
    int pageIndex = 1;
    /**
     * Stays 0 until setTotalPages is called, so until then pageIndex < totalPages is false and no
     * load-more starts.
     */
    private int totalPages;

    /**
     * Null until onLecturerLoaded delivers it; sharing checks for this.
     */
    private Lecturer lecturer;

    /**
     * Field initializers run before onCreate, so the loader and scroll listener already exist when
     * the views are set up.
     */
    private final LecturerContract.CourseLoader presenter = new LecturerCourseLoader(this);
    private final RecyclerView.OnScrollListener scrollListener = new LoadMoreScrollListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecturer_detail);
        // Null if the extra is missing; it is passed unchanged to every request.
        teacherId = getIntent().getStringExtra(EXTRA_TEACHER_ID);

        // These hooks set up the toolbar, swipe refresh, list and loading view. They must run
        // before showLoadingDialog, requestPage and showNetworkState, which use those views.
        onLoadDataStart();
        onNetworkRestored();
        onDataLoaded();
        onPageResumed();

        // Without a network connection no request is sent, and only the network state view is
        // shown.
        boolean networkAvailable = CommonUtils.isNetworkAvailable(getApplicationContext());
        if (networkAvailable) {
            showLoadingDialog();
            requestPage(pageIndex);
        } else {
            showNetworkState(loadingView, recyclerView);
        }
    }

    @Override
    protected void onPageResumed() {
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new DetailPageClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDataLoaded() {
        recyclerView = (RecyclerView) findViewById(R.id.common_recyclerview);
        // lecturer is still null at this point; it reaches the adapter later through
        // setLecturerAndCourses.
        adapter = new LecturerDetailAdapter(this, lecturer);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onNetworkRestored() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.common_swiperefresh);
        swipeRefresh.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3,
                R.color.color_scheme_1_4);
        swipeRefresh.setOnRefreshListener(new DetailRefreshListener(this));
    }

    @Override
    protected void onLoadDataStart() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_search_has_tv);
        toolbar.setContentInsetsAbsolute(0, 0);
        View backView = findViewById(R.id.toolbar_back_img);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        TextView front = (TextView) findViewById(R.id.toolbar_search_text);
        front.setText(R.string.lecturer_desc_text);
        ImageView shareView = (ImageView) findViewById(R.id.toolbar_search_img);
        shareView.setImageResource(R.drawable.ic_share_white_18dp);
        shareView.setOnClickListener(this);

        View arrowIv = findViewById(R.id.toolbar_arrow_iv);
        arrowIv.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Forwards activity results to the UMeng share SDK; an exception from it is only
            // logged.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void requestPage(int pageIndex) {
        // The loader takes the page number as a String.
        presenter.loadCourses(teacherId, String.valueOf(pageIndex));
    }

    final void loadMoreIfAtEnd() {
        //当不是加载状态 & 还有更多信息 & 拉动到底部的时候进行加载数据
        if (!loading && pageIndex < totalPages) {
            // The end of the list is visible when visible children plus the first visible position
            // reach the item count: 5 + 15 >= 20 loads more.
            if (layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >= layoutManager.getItemCount()) {
                loading = true;
                try {
                    // Incremented before the request; onBusinessFailed decrements it again if this
                    // load fails.
                    pageIndex++;
                    adapter.setLoadingMore(true);
                    requestPage(pageIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPageLoadFinished() {
        // Hides the load-more footer only when it is showing.
        if (adapter.isLoadingMore()) {
            adapter.setLoadingMore(false);
        }
    }

    @Override
    protected void onSoftInputChanged(final boolean refreshing) {
        // Guarded because the refresh view may not be set up yet; callers use this to stop the
        // refresh spinner.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_img: {
                finish();
                break;
            }
            case R.id.toolbar_search_img: {
                // The lecturer arrives with the loaded data, so sharing before that shows a toast
                // instead.
                if (lecturer == null) {
                    showToast(-1, getString(R.string.lecturer_data_null));
                    return;
                }
                String honor = lecturer.getHonor();
                // A null honor is switched on as "" so the String switch cannot throw. Two
                // specific honor values share one replacement title, and any other value is used
                // as is.
                switch (honor == null ? "" : honor) {
                    case "认证讲师": {
                        honor = "特约培训讲师";
                        break;
                    }
                    case "中级讲师": {
                        honor = "特约培训讲师";
                        break;
                    }
                }

                // If formatting the share strings throws, the catch shares the lecturer's name and
                // description instead.
                try {
                    String shareTitle = String.format(getString(R.string.share_lecturer_title_format), honor,
                        lecturer.getName());
                    String shareContent = String.format(getString(R.string.share_lecturer_content_format),
                        lecturer.getLecField(), lecturer.getLecDuty());

                    ShareTool shareTool = new ShareTool(this);
                    shareTool.setShareContent(shareTitle, shareContent, lecturer.getImageUrl(), lecturer.getShareUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                    ShareTool shareTool = new ShareTool(this);
                    shareTool.setShareContent(lecturer.getName(), lecturer.getDesc(),
                        lecturer.getImageUrl(), lecturer.getShareUrl());
                }
                break;
            }
        }
    }

    @Override
    public void onLecturerLoaded(Lecturer lecturer) {
        this.lecturer = lecturer;
    }

    @Override
    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onBusinessSuccess(Object t) {
        // Unchecked cast: the success payload is taken to be the list of courses.
        onLecturerCoursesLoaded((ArrayList<Course>) t);
    }

    public void onLecturerCoursesLoaded(ArrayList<Course> courses) {
        showContentView(loadingView, recyclerView);
        dismissDialog(loadingDialog);
        if (loading) { //上拉加载拿到数据
            onPageLoadFinished();
            // A load-more result goes through setCourses; the first page sets the lecturer and
            // courses together.
            adapter.setCourses(courses);
        } else {
            adapter.setLecturerAndCourses(lecturer, courses);
        }
        // Cleared on both paths, so the next scroll to the end can start a new page.
        loading = false;
        onSoftInputChanged(false);
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        dismissDialog(loadingDialog);
        onSoftInputChanged(false);
        if (loading) {
            // Only a failed load-more rolls the page back, and never below page 1.
            if (pageIndex != 1) {
                pageIndex--; //如果出现异常,pageIndex自减去,防止页数的递增
            }
        }
        loading = false;
        onPageLoadFinished();
        // An expired token triggers logoutSobot and a reload from page 1, with no snackbar.
        if (isTokenExpired(code)) {
            logoutSobot();
            pageIndex = 1;
            requestPage(pageIndex);
        } else {
            //列表为空时显示网络断开页面
            if(adapter == null || adapter.getItemCount() < 1) {
                showNetworkState(loadingView, recyclerView);
            }
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.faile_try_again_later);
            }
            // Shows either the server message or a generic retry text.
            showSnackbar(recyclerView, -1, msg, null);
        }
    }

}
