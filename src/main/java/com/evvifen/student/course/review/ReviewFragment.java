/*
 * Shows a course's reviews as a paged, pull-to-refresh list and acts as the view the presenter
 * reports back to. initData resets to page 1 and requests a load, while scrolling to the end sets
 * mLoading, advances mPageCurrent and requests the next page. Results arrive through
 * onBusinessSuccess into showReviews, which appends or replaces adapter items depending on
 * mLoading. Failures roll the page back and then either log out or show the network state. Writing
 * a review needs login plus purchase, VIP or a free course, and a successful submit reloads page
 * 1.
 */
package com.evvifen.student.course.review;

import android.content.Intent;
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
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.detail.CourseDesc;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.LoadingView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 课程评价列表
 */
public class ReviewFragment extends BaseFragment implements
        ReviewAdapter.AdapterCallback,
        ReviewContract.ReviewView {

    /**
     * Request code passed to startActivityForResult from the host activity, so the review result
     * can be told apart from other results.
     */
    public static final int REQUEST_CODE_REVIEW = 148;

    /**
     * Argument key that decides whether onViewCreated loads data at once. It defaults to true when
     * arguments exist but lack the key.
     */
    public static final String INIT_DATA_ARG = "init_data";

    private String courseId;
    private boolean isVip;//是否会员(会员)
    private boolean isPay;//是否已购买
    /**
     * True when the course's gold coin price converts to 0. Any one of isPay, isVip or isFree
     * allows writing a review.
     */
    private boolean isFree;
    /**
     * Read from the arguments in onCreate. It stays false when no arguments are set, so nothing
     * loads until initData is called.
     */
    private boolean shouldInitData;
    private View emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LoadingView loadingView;
    private ReviewAdapter adapter;
    /**
     * Created together with the fragment, so it exists before any load. It holds the accumulated
     * review list across pages.
     */
    private final ReviewContract.ReviewActions presenter = new ReviewRequestPresenter(this);
    /**
     * Must be set through setLoginCallback before onWriteReviewClick, which calls onCancel on it
     * in two branches.
     */
    private Constant.LoginDialogCallback loginCallback;
    private CourseDesc courseDesc;

    /**
     * Receives the presenter's accumulated list, or null when the response had no valid list
     * string.
     */
    @Override
    public void onBusinessSuccess(Object data) {
        showReviews((ArrayList) data);
    }

    public static ReviewFragment newInstance(String cid, boolean loadData) {
        ReviewFragment trendFragment = new ReviewFragment();
        Bundle args = new Bundle();
        args.putString("course_id", cid);
        args.putBoolean(INIT_DATA_ARG, loadData);
        trendFragment.setArguments(args);
        return trendFragment;
    }

    @Override
    public CharSequence getTitle() {
        return CtoApplication.getInstance().getString(R.string.review_text);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String cid = arguments.getString("course_id", null);
            courseId = cid;
            shouldInitData = arguments.getBoolean(INIT_DATA_ARG, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        // With the flag off, the list stays empty until a refresh, a reload click or an outside
        // call to initData.
        if (shouldInitData) {
            initData();
        }
    }

    @Override
    protected void initSwipeView(View view) {
        super.initSwipeView(view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void initRecyclerView(View view) {
        super.initRecyclerView(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReviewAdapter(getActivity());
        // The callback is set before the adapter is attached, so retry clicks in rows can reach
        // onLoginRequired.
        adapter.setAdapterCallback(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    protected void initLoadingView(View view) {
        super.initLoadingView(view);
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new ReloadClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        try {
            if (CommonUtils.isNetworkAvailable(CtoApplication.getInstance())) {
                // A reload always starts from page 1. With mLoading false, the presenter replaces
                // its list instead of appending to it.
                mPageCurrent = 1;
                loadData(mPageCurrent, false);
            } else {
                showNetWorkState(loadingView, recyclerView);
            }
        } catch (Exception e) {
            showSwipeRefresh(false);
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData(int page, boolean autoScrollLoading) {
        presenter.loadReviews(courseId, String.valueOf(page));
    }

    /**
     * 不同错误类型的处理
     */
    private void handleLoadError(String error) {
        // Undoes the page step from onScrollLoading. For example, a failed load of page 3 returns
        // mPageCurrent to 2, so the next scroll asks for page 3 again.
        if (mLoading) {
            removeFooterView();
            mLoading = false;
            mPageCurrent--;
        }
        showSwipeRefresh(false);
        if (isAuthError(error)) {
            logout();
            // 重新加载数据
            initData();
        } else {
            // The network state view replaces the list only when nothing is shown, so a failed
            // next page keeps the reviews already loaded.
            if (adapter == null || adapter.getItemCount() < 1) {
                showNetWorkState(loadingView, recyclerView);
            }
        }
    }

    @Override
    protected void onScrollLoading() {
        super.onScrollLoading();
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Loads the next page only when no load is running, more pages remain and the last item is
        // visible. For example, 5 children shown from first position 15 reach 20 of 20 items.
        if (!mLoading && mPageCurrent < mPageTotal && (mChildCount + mFirstVisibleItemPosition) >= mItemCount) {
            // Set before the request so the presenter appends the new page, and so a second scroll
            // event does not start another request.
            mLoading = true;
            try {
                mPageCurrent++;
                adapter.setFooterVisible(true);
                loadData(mPageCurrent, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void removeFooterView() {
        super.removeFooterView();
        if (adapter.getFooterVisible()) {
            adapter.setFooterVisible(false);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onSwipeRefresh() {
        super.onSwipeRefresh();
        // A pull-to-refresh drops the current paging and reloads page 1.
        initData();
    }

    /**
     * 显示刷新动画
     */
    @Override
    protected void showSwipeRefresh(final boolean show) {
        super.showSwipeRefresh(show);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(show);
        }
    }

    /**
     * 写评价
     */
    public void onWriteReviewClick() {
        // isLoginHasCallback decides login using loginCallback. The callback's onCancel runs both
        // when the user is not logged in and just before the review screen opens.
        if (Constant.isLoginHasCallback(getActivity(), loginCallback)) {
            // 已登录
            // 可以评价
            if (isPay || isVip || isFree) {
                loginCallback.onCancel();
                startReviewActivity();
            } else {
                ToastUtils.show(getActivity(), "需购买后方可评价");
            }
        } else {
            loginCallback.onCancel();
        }
    }

    /**
     * 评价页面
     */
    private void startReviewActivity() {
        Intent intent = new Intent(getActivity(), ReviewActivity.class);
        // Started from the host activity, so the activity's onActivityResult receives
        // REQUEST_CODE_REVIEW rather than this fragment.
        getActivity().startActivityForResult(intent, REQUEST_CODE_REVIEW);
    }

    public void handleAssessResult(Intent data) {
        if (data != null) {
            // Each rating defaults to 1 when its extra is absent. For example, a missing
            // rb_service extra is submitted as "1.0".
            float score = data.getFloatExtra("rb_tally", 1);
            float describeScore = data.getFloatExtra("rb_expression", 1);
            float serveScore = data.getFloatExtra("rb_service", 1);
            String assessment = data.getStringExtra("assess_desc");
            submitAssessment(score, describeScore, serveScore, assessment);
        }
    }

    private void submitAssessment(float score, float describeScore, float serveScore, String assessment) {
        // Scores are sent as float text, for example 4.5f as "4.5". A null assessment is sent as
        // the string "null".
        presenter.submitReview(courseId, String.valueOf(score),
                String.valueOf(describeScore),
                String.valueOf(serveScore),
                String.valueOf(assessment));
    }

    @Override
    public void onLoginRequired() {
        IntentNavigator.startMember(getActivity());
    }

    public void bindCourse(CourseDesc courseDesc) {
        this.courseDesc = courseDesc;
        // Replaces the id taken from the arguments, so the next load uses this course.
        this.courseId = courseDesc.getId();
        // isVip needs both the user and the course to be VIP. isPay is any nonzero pay flag, and
        // isFree means a gold coin price of 0.
        this.isVip = this.courseDesc.isVipUser() && this.courseDesc.isVip();
        isPay = EventUtils.toInt(this.courseDesc.getIsPay()) != 0;
        isFree = EventUtils.toInt(courseDesc.getGoldCoin()) == 0;
    }

    public void setLoginCallback(Constant.LoginDialogCallback callback) {
        loginCallback = callback;
    }

    @Override
    public void setPageTotal(int total) {
        this.mPageTotal = total;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    public void showReviews(ArrayList<Review> reviews) {
        try {
            setWaitGone(loadingView, recyclerView);
            if (reviews != null && reviews.size() > 0) {
                hideEmptyView();
                // Checked before the finally block clears mLoading. The presenter has already
                // merged the pages, so replaceItems gets the full accumulated list.
                if (isLoading()) {
                    removeFooterView();
                    // 追加新数据
                    adapter.replaceItems(reviews);
                } else {
                    adapter.loadItems(reviews);
                }
            } else {
                // Null or empty input still goes to the adapter so old items are cleared, and then
                // the empty placeholder is shown.
                adapter.loadItems(reviews);// 空数据同样填充到adapter
                showEmptyView();
            }
        } catch (Exception e) {
            // Any failure while binding is handled as a load error with no code.
            handleLoadError(null);
        } finally {
            showSwipeRefresh(false);
            // Ends the next-page state whatever happened above, so scrolling can request again.
            if (mLoading) {
                removeFooterView();
                mLoading = false;
            }
        }
    }

    private void showEmptyView() {
        if (getActivity() instanceof BaseCompatActivity) {
            emptyView = ((BaseCompatActivity) getActivity()).addEmptyView(
                    (ViewGroup) getView(), emptyView, R.drawable.ic_review_empty_47dp, R.string.review_empty, 0);
        }
    }

    private void hideEmptyView() {
        if (emptyView != null && getActivity() instanceof BaseCompatActivity) {
            ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(), emptyView);
        }
    }

    /**
     * 业务错误反馈
     */
    @Override
    public void onBusinessFailed(String error, String errCode) {
        // An auth error resets paging and the spinner, then logs out. Other errors toast the
        // message if present, then reset paging through handleLoadError.
        if (isAuthError(errCode)) {
            if (mLoading) {
                removeFooterView();
                mLoading = false;
                mPageCurrent--;
            }
            showSwipeRefresh(false);
            logout();
        } else {
            if (!TextUtils.isEmpty(error) && !isAuthError(errCode)) {
                ToastUtils.show(getActivity(), error);
            }
            // The message is shown once here. handleLoadError then rolls back paging and may show
            // the network state.
            hideEmptyView();
            handleLoadError(errCode);
        }
    }

    /**
     * 提交成功
     */
    @Override
    public void onSubmitSuccess() {
        try {
            // A successful submit fetches page 1 again, so the list and header are reloaded.
            mPageCurrent = 1;
            loadData(mPageCurrent, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtils.show(getActivity(), getString(R.string.review_success));
    }

    /**
     * 提交失败
     */
    @Override
    public void showError(String error, String errCode) {
        // Auth errors make no toast here. Other failures toast the server message, or a default
        // text when it is empty.
        if (!isAuthError(errCode)) {
            if (!TextUtils.isEmpty(error)) {
                ToastUtils.show(getActivity(), error);
            } else {
                ToastUtils.show(getActivity(), getString(R.string.review_failed));
            }
        }
    }

    /**
     * 本页面不处理课程列表
     */
    @Override
    public void showCourses(ArrayList courses) {
    }

    /**
     * 展示核心信息(评分部分)
     */
    @Override
    public void showHeader(ReviewHeader header) {
        // A null header is passed to the adapter as well. Only a non-empty score is forwarded, and
        // only to a CoursePlayActivity host.
        adapter.setHeader(header);
        // 回调到外部
        if (header != null && !TextUtils.isEmpty(header.getScore())
                && getActivity() != null && getActivity() instanceof CoursePlayActivity) {
            ((CoursePlayActivity) getActivity()).onScoreChanged(header.getScore());
        }
    }

    /**
     * 处理接口数据
     */
    public void handleResponse(JSONObject obj) {
        // Lets the host pass in a response it already fetched, which then goes through the same
        // parsing as a normal load.
        presenter.handleReviewData(obj);
    }
}
