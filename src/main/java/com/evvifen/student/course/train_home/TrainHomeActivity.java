/*
 * Shows a training course's home screen: a two-page header pager (a status page and a course-info
 * page) above a tabbed pager that holds a course-list fragment and a live-list fragment for the
 * course id from the launching intent. onCreate wires the views and then calls loadContent.
 * loadContent either shows the loading dialog and calls the presenter, or shows the network state.
 * A TrainState delivered to onBusinessSuccess goes through showTrainInfo into
 * TrainHeaderAdapter.bindState, which fills both header pages. Results from launched screens can
 * close this screen or refresh both fragments and the header, and the header's ranking and notice
 * buttons route back to onClick.
 */
package com.evvifen.student.course.train_home;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.FragmentVpAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.PKView;
import com.evvifen.student.views.tab.CustomTabLayout;
import com.sobot.chat.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class TrainHomeActivity extends BaseCompatActivity implements View.OnClickListener, TrainHomeContract.TrainStateView, TrainHomeContract.Notifiable {
    /**
     * Result code that makes onActivityResult refresh both lists and reload the header; it is
     * acted on only while the network is connected.
     */
    public static final int REFRESH_RESULT_CODE = 820;
    /**
     * Created at field initialisation with this activity as its view; loadContent and hideRefresh
     * reach it only through close(), and only when the network is connected.
     */
    final TrainHomeContract.Dismissable presenter = new TrainInfoPresenter(TrainHomeActivity.this);
    private ViewPager headerPager;
    private ViewPager contentPager;
    LinearLayout indicatorLayout; // 指示器
    private TrainHeaderAdapter headerAdapter;
    private CustomTabLayout tabLayout;
    private TextView titleView;
    /**
     * Course id from the "course_id_key" intent extra; it is passed to both fragments and to the
     * ranking and notice screens, and getStateKey returns it.
     */
    private String courseId;
    private LoadingView loadingView;
    private TrainCourseFragment courseFragment;
    private TrainLiveFragment liveFragment;

    @Override
    public void onBusinessSuccess(Object data) {
        // Assumes the delivered object is a TrainState; any other type throws ClassCastException
        // here.
        showTrainInfo((TrainState) data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_home);
        // The status bar colour call needs API 21, and the light-status-bar flag needs API 23.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_4574fb));
            if (Build.VERSION.SDK_INT >= 23) {
                // XOR toggles the light-status-bar flag, so the flag ends up set only if the decor
                // view did not already carry it; the flag asks for dark status bar icons.
                getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                        ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        courseId = getIntent().getStringExtra("course_id_key");
        headerPager = (ViewPager) findViewById(R.id.train_home_header);
        indicatorLayout = (LinearLayout) findViewById(R.id.train_home_indicator);
        headerPager.addOnPageChangeListener(new TrainHomePageChangeListener(this));
        int screenWidth = ScreenUtils.getScreenWidth(TrainHomeActivity.this);
        // Header height is 48% of the screen width, truncated to int: a 1080 px wide screen gives
        // 518 px.
        headerPager.getLayoutParams().height = (int) (screenWidth * 0.48f);
        // The adapter inflates the info layout and the progress layout in its constructor, so both
        // exist before any state arrives.
        headerAdapter = new TrainHeaderAdapter(TrainHomeActivity.this);
        headerPager.setAdapter(headerAdapter);
        ImageView back = (ImageView) findViewById(R.id.train_home_back_img);
        back.setOnClickListener(this);
        // mutate() gives this ImageView its own drawable state, so tinting the back arrow opaque
        // white does not change other users of the same drawable resource.
        back.getDrawable().mutate().setColorFilter(0XFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        titleView = (TextView) findViewById(R.id.train_home_title);
        contentPager = (ViewPager) findViewById(R.id.train_home_content);
        tabLayout = (CustomTabLayout) findViewById(R.id.train_home_tab);
        tabLayout.setupWithViewPager(contentPager);
        FragmentVpAdapter vpAdapter = new FragmentVpAdapter(getSupportFragmentManager());
        courseFragment = TrainCourseFragment.newInstance(courseId);
        vpAdapter.addFragment(courseFragment, getString(R.string.course_text));
        // The course fragment must be added before the live one, because tab indexes 0 and 1 below
        // get their icons in this order.
        liveFragment = TrainLiveFragment.handleAuthError(courseId);
        vpAdapter.addFragment(liveFragment, getString(R.string.live_course));
        contentPager.setAdapter(vpAdapter);
        // getTabAt(0) and getTabAt(1) exist only because exactly two fragments were added above;
        // adding or reordering fragments changes which tab gets which icon.
        tabLayout.getTabAt(0).setDrawables(R.drawable.ic_course_19dp, 0, 0, 0, ToastUtils.dp2px(TrainHomeActivity.this, 8.0F));
        tabLayout.getTabAt(1).setDrawables(R.drawable.ic_live_20dp, 0, 0, 0, ToastUtils.dp2px(TrainHomeActivity.this, 8.0F));
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        // The loading view's retry click goes to TrainHomeRetryListener, which is given this
        // activity.
        loadingView.setClickListener(new TrainHomeRetryListener(TrainHomeActivity.this));
        // The first load runs at the end of onCreate, after every view that the load and display
        // paths touch has been looked up.
        loadContent();
        // Reports an analytics event whose name is built from a constant char array.
        MobclickAgent.onEvent(getBaseContext(), new String(Constant.PaddingChars.TRAIN_HOME_EVENT));
    }

    /**
     * 有网络时加载数据,否则显示网络状态
     */
    final void loadContent() {
        // Offline, nothing is requested; showNetworkState receives the header pager, tabs, content
        // pager and indicator along with the loading view.
        if (isNetworkConnected()) {
            showLoadingDialog();
            presenter.close();
        } else {
            showNetworkState(loadingView, headerPager, tabLayout, contentPager, indicatorLayout);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.train_home_back_img:
                finish();
                break;
            case R.id.train_home_awesome:
                IntentNavigator.startRanking(TrainHomeActivity.this, courseId);
                break;
            case R.id.train_home_notice:
                IntentNavigator.startTrainNotice(TrainHomeActivity.this, courseId);
                break;
            default:
                break;
        }
    }

    /**
     * 更新头部数据
     */
    public void showTrainInfo(TrainState trainState) {
        // Closes the loading dialog opened by loadContent before switching from the loading view
        // back to the content views.
        dismissDialog(loadingDialog);
        showContentView(loadingView, headerPager, tabLayout, contentPager, indicatorLayout);
        // A null course name leaves the previous title in place; an empty name is still set.
        if (trainState.getTrainInfo().getCourseName() != null)
            titleView.setText(trainState.getTrainInfo().getCourseName());
        headerAdapter.bindState(trainState);
    }

    @Override
    public void onBusinessFailed(String errorDes, String errorCode) {
        dismissDialog(loadingDialog);
        // An expired token closes the screen with no message; any other failure shows the server
        // text, or a generic retry text when that is null or empty, and then the network state
        // view.
        if (isTokenExpired(errorCode)) finish();
        else {
            showToast(-1, TextUtils.isEmpty(errorDes) ? getString(R.string.faile_try_again_later) : errorDes);
            showNetworkState(loadingView, tabLayout, contentPager, indicatorLayout);
        }
    }

    @Override
    public String getStateKey() {
        return courseId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 272) { // 结果码272时关闭当前页面
            finish();
        } else if (resultCode == REFRESH_RESULT_CODE && isNetworkConnected()) { // 刷新详情以及课程列表
            // When the network is down, an 820 result does nothing; otherwise both lists refresh
            // before loadContent requests the header state again.
            if (courseFragment != null)
                courseFragment.refreshData();
            if (liveFragment != null)
                liveFragment.refreshData();
            loadContent();
        }
    }

    @Override
    public void hideRefresh() {
        // Unlike loadContent, this shows no loading dialog and no network state view; offline, the
        // call is simply dropped.
        if (isNetworkConnected()) {
            presenter.close();
        }
    }

    /**
     * Two-page adapter for the header pager. Page 0 is emptyPage, a FrameLayout whose single child
     * is swapped between the progress layout (status 1) and the pending layout (other statuses).
     * Page 1 is the course-info layout. Views are inflated once and edited in place by bindState,
     * and the activity is held only through a WeakReference.
     */
    private static class TrainHeaderAdapter extends PagerAdapter {
        /**
         * Icon and split views of the live-count item, found by the train_header_live_k and
         * train_header_live_split ids; they are hidden and shown together with liveCountView.
         */
        private View[] serviceEndViews;
        private WeakReference<TrainHomeActivity> activityRef;
        /**
         * Parent of the count items and their dividers; hideEmptyDivider walks it by child index.
         */
        private ViewGroup headerContainer;
        private View headerView;
        /**
         * Holds the view inflated from train_pending_layout, which is shown in page 0 for every
         * status other than 1.
         */
        private View progressView;
        /**
         * Holds the view inflated from train_progress_layout, with the PK bar and the ranking and
         * notice buttons; it is shown in page 0 when status is 1.
         */
        private View pendingView;
        /**
         * Study status from the last bound state: 1 in progress, 2 suspended, 3 completed, 4
         * studying, 5 uses the train_custom texts.
         */
        private int status;
        /**
         * Status from the previous bind; it starts at 0, so the first bindState always puts a
         * child into emptyPage.
         */
        private int lastStatus;
        private ImageView statusIcon;
        private TextView statusTitle;
        private TextView statusDesc;
        private TextView serviceEndView;
        private TextView counsellorView;
        private TextView teacherView;
        private TextView videoEndView; // 视频截止
        private TextView moduleCountView;
        private TextView videoCountView;
        private TextView liveCountView;
        private TextView papersCountView;
        private TextView fileCountView;
        private View[] moduleViews;
        private View[] videoViews;
        private View[] papersViews;
        private View[] fileViews;
        /**
         * Page 0's container; instantiateItem adds this same instance each time.
         */
        private final FrameLayout emptyPage;
        private TrainState trainState;
        private TextView statusMsg;
        private PKView pkView;

        public TrainHeaderAdapter(TrainHomeActivity activity) {
            activityRef = new WeakReference<>(activity);
            // The page container and the inflated layouts all use the activity as their context,
            // while the caller still holds the activity strongly.
            emptyPage = new FrameLayout(activityRef.get());
            initHeaderView();
            // The progress layout is inflated up front, while the pending layout waits for the
            // first status other than 1.
            initProgressView();
        }

        public TrainState getState() {
            return trainState;
        }

        /**
         * Stores the state, fills the page-0 view for its status, refills the info page, swaps
         * page 0's child only when the status changed, and then notifies the pager.
         * getItemPosition is not overridden, so notifyDataSetChanged keeps the existing pages and
         * the in-place edits simply show.
         */
        public void bindState(TrainState trainState) {
            this.trainState = trainState;
            status = trainState.getStudyInfo().getStatus();
            switch (status) {
                case 1: // 进行中
                    initProgressView();
                    pkView.setProgress(trainState.getStudyInfo().getStudyProgress(), trainState.getStudyInfo().getScheduleProgress());
                    break;
                case 2: // 暂停
                    initPendingView();
                    statusTitle.setText(R.string.train_suspension);
                    statusDesc.setVisibility(View.VISIBLE);
                    // The suspension end time is inserted as given into the format string; desc is
                    // made visible again because statuses 3 to 5 hide it.
                    statusDesc.setText(String.format(activityRef.get().getString(R.string.suspension_end_format), trainState.getStudyInfo().getSuspendEndtime()));
                    statusMsg.setText(R.string.train_suspension_msg);
                    statusIcon.setImageResource(R.drawable.ic_suspension_48dp);
                    break;
                case 3: // 已完成
                    initPendingView();
                    statusIcon.setImageResource(R.drawable.ic_completed_60dp);
                    statusTitle.setText(R.string.train_completed);
                    statusDesc.setVisibility(View.GONE);
                    statusMsg.setText(R.string.train_completed_msg);
                    break;
                case 4: // 学习中
                    initPendingView();
                    statusIcon.setImageResource(R.drawable.ic_in_study_47dp);
                    statusTitle.setText(R.string.train_in_studying);
                    statusDesc.setVisibility(View.GONE);
                    statusMsg.setText(R.string.train_in_studying_msg);
                    break;
                case 5:
                    initPendingView();
                    statusIcon.setImageResource(R.drawable.ic_train_custom_52dp);
                    statusTitle.setText(R.string.train_custom);
                    statusDesc.setVisibility(View.GONE);
                    statusMsg.setText(R.string.train_custom_msg);
                default:
                    break;
            }
            // Has no effect after the constructor, since headerView is already set.
            initHeaderView();
            bindInfo(trainState);
            // Example: binds with statuses 3, 3, 1 put the pending layout in at the first bind,
            // leave it alone at the second, and replace it with the progress layout at the third.
            if (lastStatus != status) {
                emptyPage.removeAllViews();
                emptyPage.addView(status == 1 ? pendingView : progressView);
            }
            lastStatus = status;
            notifyDataSetChanged();
        }

        /**
         * Text fields fall back to the no_data text. Every child of headerContainer is then made
         * visible, so each count item starts from a known state before its count hides or shows
         * it. A dangling divider is removed last.
         */
        private void bindInfo(TrainState trainState) {
            // 培训概况的内容
            bindText(serviceEndView, trainState.getTrainInfo().getServiceEnd());
            bindText(videoEndView, trainState.getTrainInfo().getVideoEnd());
            bindText(teacherView, trainState.getTrainInfo().getClassTeacher());
            bindText(counsellorView, trainState.getTrainInfo().getCounsellor());
            int childCount = headerContainer.getChildCount();
            for (int i = 0; i < childCount; i++)
                headerContainer.getChildAt(i).setVisibility(View.VISIBLE);
            bindCountItem(moduleCountView, moduleViews, String.valueOf(trainState.getTrainInfo().getModuleCount()));
            bindCountItem(videoCountView, videoViews, String.valueOf(trainState.getTrainInfo().getVideoCount()));
            // The live count hides or shows the serviceEndViews array, which holds the live icon
            // and split.
            bindCountItem(liveCountView, serviceEndViews, String.valueOf(trainState.getTrainInfo().getLiveCount()));
            bindCountItem(papersCountView, papersViews, String.valueOf(trainState.getTrainInfo().getPapersCount()));
            bindCountItem(fileCountView, fileViews, String.valueOf(trainState.getTrainInfo().getFileNum()));
            hideEmptyDivider();
        }

        /**
         * 隐藏多余分割线
         */
        private void hideEmptyDivider() {
            // Runs only when the file count is hidden. It walks back from the file icon's index
            // and hides the first visible non-TextView child whose left neighbour is still
            // visible. Index 0 is never checked, an icon that is not a direct child gives -1 and
            // skips the loop, and any exception is printed and the layout left as is.
            try {
                if (fileCountView.getVisibility() == View.GONE) {
                    int index = headerContainer.indexOfChild(fileViews[0]);
                    View view;
                    while (index > 0) {
                        view = headerContainer.getChildAt(index);
                        if (!(view instanceof TextView) && view.getVisibility() == View.VISIBLE) { // 检测是不是分割线
                            if (headerContainer.getChildAt(index - 1).getVisibility() == View.VISIBLE) { // 把对应的分割线去掉
                                view.setVisibility(View.GONE);
                                break;
                            }
                        }
                        index--;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * 绑定模块资料数量
         *
         * @param countView 模块/视频/资料数量视图
         * @param other     其他小图标/分隔线视图数组
         * @param count     数量
         */
        private void bindCountItem(@NonNull TextView countView, View[] other, String count) {
            // Counts arrive through String.valueOf, so "0" is the usual hide case; the icon and
            // split views are hidden together with the count text.
            if (TextUtils.isEmpty(count) || "0".equals(count)) {
                for (View otherView : other) otherView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
            } else {
                // Companions are re-shown only when the count view was hidden, which relies on the
                // two being kept in step.
                if (countView.getVisibility() == View.GONE) {
                    countView.setVisibility(View.VISIBLE);
                    for (View otherView : other) otherView.setVisibility(View.VISIBLE);
                }
                countView.setText(count);
            }
        }


        /**
         * 绑定文本视图
         *
         * @param targetView 承载TextView
         * @param text       文本,为空时显示无数据
         */
        private void bindText(@NonNull TextView targetView, String text) {
            // The placeholder is read from the view's own resources, so no activity reference is
            // needed here.
            targetView.setText(TextUtils.isEmpty(text) ? targetView.getResources().getString(R.string.no_data) : text);
        }

        private void initHeaderView() {
            // Inflated once with no parent; instantiateItem adds it to the pager as page 1.
            if (headerView == null) { // train_header_info_layout
                headerView = LayoutInflater.from(activityRef.get()).inflate(R.layout.train_header_info_layout, null);
                headerContainer = (ViewGroup) headerView.findViewById(R.id.train_header_base_bottom);
                serviceEndView = (TextView) headerView.findViewById(R.id.train_service_end);
                teacherView = (TextView) headerView.findViewById(R.id.train_class_teacher);
                videoEndView = (TextView) headerView.findViewById(R.id.train_video_end);
                counsellorView = (TextView) headerView.findViewById(R.id.train_counsellor);
                moduleCountView = (TextView) headerView.findViewById(R.id.train_header_module);
                moduleViews = findViewsById(headerView, R.id.train_header_module_k,
                        R.id.train_header_module_split);
                videoCountView = (TextView) headerView.findViewById(R.id.train_header_video);
                videoViews = findViewsById(headerView, R.id.train_header_video_k,
                        R.id.train_header_video_split);
                liveCountView = (TextView) headerView.findViewById(R.id.train_header_live);
                serviceEndViews = findViewsById(headerView, R.id.train_header_live_k,
                        R.id.train_header_live_split);
                papersCountView = (TextView) headerView.findViewById(R.id.train_header_papers);
                papersViews = findViewsById(headerView, R.id.train_header_papers_k,
                        R.id.train_header_papers_split);
                fileCountView = (TextView) headerView.findViewById(R.id.train_header_ware);
                // The file item gets only its icon view; no split id is looked up for it.
                fileViews = findViewsById(headerView, R.id.train_header_ware_k);
            }
        }

        /**
         * Returns the views in the order of the ids; an id not found under root leaves null in its
         * slot.
         */
        private View[] findViewsById(View root, @IdRes int... viewIds) {
            View[] viewByIds = new View[viewIds.length];
            for (int i = 0; i < viewIds.length; i++)
                viewByIds[i] = root.findViewById(viewIds[i]);
            return viewByIds;
        }

        /**
         * Inflates train_pending_layout into progressView on first use and looks up its icon,
         * title, description and message once. Every status branch except 1 calls it, so those
         * fields stay null until such a status is bound.
         */
        private void initPendingView() {
            if (progressView == null) { // train_pending_layout
                progressView = LayoutInflater.from(activityRef.get()).inflate(R.layout.train_pending_layout, null);
            }
            if (statusIcon == null) {
                statusIcon = (ImageView) progressView.findViewById(R.id.train_pending_icon);
            }
            if (statusTitle == null) {
                statusTitle = (TextView) progressView.findViewById(R.id.train_pending_state);
            }
            if (statusDesc == null) {
                statusDesc = (TextView) progressView.findViewById(R.id.train_pending_state_des);
            }
            if (statusMsg == null) {
                statusMsg = (TextView) progressView.findViewById(R.id.train_pending_msg_tv);
            }
        }

        /**
         * Inflates train_progress_layout into pendingView once and points its ranking and notice
         * buttons at the activity's onClick, which opens those screens for the course id.
         */
        private void initProgressView() {
            if (pendingView == null) { // train_progress_layout
                pendingView = LayoutInflater.from(activityRef.get()).inflate(R.layout.train_progress_layout, null);
                pendingView.findViewById(R.id.train_home_awesome).setOnClickListener(activityRef.get());
                pendingView.findViewById(R.id.train_home_notice).setOnClickListener(activityRef.get());
            }
            if (pkView == null) {
                pkView = (PKView) pendingView.findViewById(R.id.pk_view);
            }
        }

        @Override
        public int getCount() {
            // Fixed at two pages: page 0 is the status view and page 1 is the info view.
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull View container, int position) {
            View itemView;
            if (position == 0) {
                ((ViewPager) container).addView(emptyPage);
                itemView = emptyPage;
            } else {
                ((ViewPager) container).addView(headerView);
                itemView = headerView;
            }
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the child at the page's index within the pager.
            container.removeViewAt(position);
        }
    }
}
