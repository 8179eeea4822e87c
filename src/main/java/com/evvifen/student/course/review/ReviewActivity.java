/*
 * Collects a course review made of three star ratings and a comment, then either submits it
 * through the presenter or hands the values back to the caller. Intent extras choose the mode.
 * With the multi-course flag the screen loads reviewable courses and the user must pick one from a
 * spinner whose first row is a notice. With commit-on-close and a course id it submits for that
 * course directly. Otherwise the ratings and text are returned as result 148. The presenter
 * answers through showCourses, onSubmitSuccess, showError and onBusinessFailed, each of which
 * dismisses the loading dialog.
 */
package com.evvifen.student.course.review;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.LoadingView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ReviewActivity extends BaseCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, ReviewContract.ReviewView {

    /**
     * Holds the review id in multi-course mode and the course id otherwise, and is read only when
     * commit-on-close is true.
     */
    public static final String EXTRA_ID_KEY = "id_key";
    public static final String EXTRA_COMMIT_ON_CLOSE = "commit_comment_when_close";
    public static final String EXTRA_MULTI_COURSE = "review_multi_course";

    /**
     * Sent to loadAppraiseStatus to fetch the courses that can be reviewed.
     */
    private String reviewId;
    /**
     * Comes from the intent in single-course mode and from the spinner row id in multi-course
     * mode; "-1" marks the notice row.
     */
    private String courseId;
    private RatingBar tallyBar;
    private RatingBar expressionBar;
    private RatingBar serviceBar;
    EditText commentEdit;
    private boolean commitOnClose;
    private boolean multiCourse;

    private LoadingView loadingView;
    private View container;

    private AppCompatSpinner courseSpinner;
    private ReviewContract.ReviewActions presenter;
    private View noticeView;
    /**
     * Index into courses, where index 0 is always the inserted notice row; used to drop the
     * reviewed course after a successful submit.
     */
    private int selectedPosition;
    ArrayList<ReviewCourse> courses;

    /**
     * The data is cast to ArrayList<Review>, and showReviews leaves the screen unchanged.
     */
    @Override public void onBusinessSuccess(Object data) {
        showReviews((ArrayList<Review>) data);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

        // Intent传参
        readIntent();
        // Presenter初始化
        presenter = new ReviewRequestPresenter(this);
        // initTitleBar
        initTitleBar(getString(R.string.comment_title), true, false);

        container = findViewById(R.id.comment_container);
        // 确认
        AppCompatButton commitBtn = (AppCompatButton) findViewById(R.id.commit_btn);
        commitBtn.setOnClickListener(this);
        // 1.评论
        commentEdit = (EditText) findViewById(R.id.assess_desc);
        // 2.记分卡
        tallyBar = (RatingBar) findViewById(R.id.rb_tally);
        expressionBar = (RatingBar) findViewById(R.id.rb_expression);
        serviceBar = (RatingBar) findViewById(R.id.rb_service);
        // 3.课程Spinner
        courseSpinner = (AppCompatSpinner) findViewById(R.id.course_spinner);
        // 设置Touch事件
        courseSpinner.setOnTouchListener(new ActivityTouchListener(this));
        // 设置LoadingView及加载课程
        noticeView = findViewById(R.id.select_course_notice);
        // Called directly so loadingView exists before loadReviews and showCourses use it.
        onPageResumed();
        if (multiCourse) {
            noticeView.setVisibility(View.VISIBLE);
            loadReviews();
        } else {
            courseSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * 反射获取Popup并控制高度
     *
     * @param height Popup高度
     */
    private void setPopupHeight(int height) {
        try {
            // Reads the private mPopup field of the platform Spinner by reflection; if the field
            // is missing or is not a ListPopupWindow, the exception is printed and the popup keeps
            // its default height.
            Field f = Spinner.class.getDeclaredField("mPopup");
            f.setAccessible(true);
            ListPopupWindow window = (ListPopupWindow) f.get(courseSpinner);
            window.setHeight(height);           //设置Spinner下拉框的高度
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载课程列表
     */
    final void loadReviews() {
        // The dialog is closed again by showCourses, showError or onBusinessFailed.
        showLoadingDialog();
        presenter.loadAppraiseStatus(reviewId);
    }

    private void readIntent() {
        Intent intent = getIntent();
        commitOnClose = intent.getBooleanExtra(EXTRA_COMMIT_ON_CLOSE, false);
        multiCourse = intent.getBooleanExtra(EXTRA_MULTI_COURSE, false);
        // Without commit-on-close neither id is read, so both stay null and a single-course review
        // can only be returned as a result.
        if (commitOnClose) {
            if (multiCourse) {
                reviewId = intent.getStringExtra(EXTRA_ID_KEY);
            } else {
                courseId = intent.getStringExtra(EXTRA_ID_KEY);
            }
        }
    }

    @Override protected void onPageResumed() {
        // 设置LoadingView
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        loadingView.setClickListener(new ReviewButtonClickListener(this));
    }

    @Override protected void initTitleBar(String title, boolean canClose, boolean share) {
        // 标题
        if (CommonUtils.isValidString(title)) {
            TextView titleView = (TextView) findViewById(R.id.tv_title);
            titleView.setText(title);
        }

        // 关闭按钮
        View closeBtn = findViewById(R.id.btn_back);
        if (canClose) {
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(new CloseClickListener(this));
        } else {
            closeBtn.setVisibility(View.GONE);
        }

    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_btn:
                // 检验并提交
                validateAndSubmit();
                break;
        }
    }

    private void validateAndSubmit() {
        // Checks run in a fixed order: a blank comment, then special characters, then any zero
        // rating, then a missing course choice in multi-course mode; only the first failing check
        // is reported.
        String comment = commentEdit.getText().toString();
        // 是否填写评论
        if (!TextUtils.isEmpty(comment) && !comment.trim().equals("")) {
            // 是否含有特殊字符
            if (EventUtils.containsSpecialChars(comment)) {
                ToastUtils.show(getApplicationContext(), "输入字符不能为特殊字符，请检查后重新输入");
            } else if (tallyBar.getRating() == 0 ||
                    expressionBar.getRating() == 0 || serviceBar.getRating() == 0) { // 评分不能为空
                ToastUtils.show(getApplicationContext(), "评价星星不能为空");
            } else if (multiCourse && (courseId == null || "-1".equals(courseId))) {
                ToastUtils.show(getApplicationContext(), getString(R.string.review_course_select_notice));
                // 轻轻抖一下表示提醒
                courseSpinner.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
            } else {
                // 隐藏键盘并提交
                hideKeyboard(commentEdit);
                // && binds tighter than ||, so this submits whenever courseId is non-null and
                // either flag is set; for example, commit-on-close false and multi-course false
                // always returns the result instead.
                if (commitOnClose && courseId != null || multiCourse && courseId != null ) {
                    submitComment();
                } else {
                    returnResult();
                }
            }
        } else {
            ToastUtils.show(getApplicationContext(), "评价不能为空！");
        }
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        showLoadingDialog();
        // Ratings are sent as float text, so four stars becomes "4.0".
        presenter.submitReview(courseId, String.valueOf(tallyBar.getRating()),
                String.valueOf(expressionBar.getRating()), String.valueOf(serviceBar.getRating()),
                commentEdit.getText().toString());
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("rb_tally", tallyBar.getRating());
        intent.putExtra("rb_expression", expressionBar.getRating());
        intent.putExtra("rb_service", serviceBar.getRating());
        intent.putExtra("assess_desc", commentEdit.getText().toString());
        // Result code 148 is also used after a successful submit, but only this path attaches the
        // rating and comment extras.
        setResult(148, intent);
        finish();
    }

    @Override public void onSubmitSuccess() {
        dismissDialog(loadingDialog);
        showToast(-1, getString(R.string.review_success));
        if (commentEdit != null) {
            commentEdit.setText("");
        }
        // Example: with courses [notice, A, B] and A submitted, the list becomes [notice, B] and
        // the spinner is rebuilt; after B is submitted only the notice row remains, so the screen
        // closes with 148.
        if (multiCourse) {
            courses.remove(selectedPosition);
            if (courses.size() == 1) {
                setResult(148);
                finish();
            } else {
                setupCourseSpinner();
            }
        } else if (commitOnClose) {
            setResult(148);
            finish();
        }
    }

    @Override public void showError(String msg, String errorCode) {
        dismissDialog(loadingDialog);
        // An expired token closes the screen with result 272 so the caller can react, and no
        // snackbar is shown.
        if (isTokenExpired(errorCode)) {
            setResult(272);
            finish();
        } else {
            msg = TextUtils.isEmpty(msg)
                    ? getString(R.string.review_failed_text) : msg;
            showSnackbar(findViewById(android.R.id.content),
                    -1, msg, null);
        }
    }

    @Override public void showHeader(ReviewHeader reviewHeader) {
    }

    public void showReviews(ArrayList<Review> reviewList) {
    }

    @Override public void showCourses(ArrayList courseList) {
        courseSpinner.setVisibility(View.VISIBLE);
        noticeView.setVisibility(View.GONE);
        // A null list becomes empty; otherwise the presenter's list object itself gets the notice
        // row inserted at index 0 with id "-1".
        courses = courseList != null ? courseList : new ArrayList<ReviewCourse>();
        if (courses != null) {
            ReviewCourse notice = new ReviewCourse();
            notice.setCourseId("-1");
            notice.setCourseTitle(getString(R.string.review_course_select_notice));
            courses.add(0, notice);
        }
        dismissDialog(loadingDialog);
        showContentView(loadingView, container);
        setupCourseSpinner();
    }

    private void setupCourseSpinner() {
        ReviewCourseAdapter adapter = new ReviewCourseAdapter(this,
                this, R.layout.simple_spinner_dropdown_item, courses);
        // The popup is capped at half the screen height only when all rows would exceed it; for
        // example, 144 px rows on a 1920 px screen cap seven rows, since 1008 is more than 960.
        int itemHeight = ToastUtils.getDimensionPixelSize(this, R.dimen.dip_48);
        int maxHeight = ToastUtils.getScreenHeight(this) / 2;
        if (itemHeight * courses.size() > maxHeight) {
            setPopupHeight(maxHeight);
        }
        // 设置课程列表
        courseSpinner.setAdapter(adapter);
        // 设置监听
        courseSpinner.setOnItemSelectedListener(this);
    }

    @Override public void onBusinessFailed(String msg, String error) {
        dismissDialog(loadingDialog);
        // Unlike showError, an expired token here logs out of the Sobot session and finishes
        // without setting a result code.
        if (isTokenExpired(error)) {
            logoutSobot();
            finish();
        } else {
            showNetworkState(loadingView, container);
        }
    }

    @Override public void setPageTotal(int pageNum) {
    }

    @Override public boolean isLoading() {
        return false;
    }

    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        // Uses the adapter's row id as the course id, so validateAndSubmit's "-1" check depends on
        // the notice row reporting that id.
        courseId = String.valueOf(id);
    }

    @Override public void onNothingSelected(AdapterView<?> parent) {

    }
}
