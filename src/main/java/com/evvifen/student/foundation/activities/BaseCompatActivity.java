/*
 * Base activity holding behaviour its subclasses share: it chooses launch, enter and exit
 * animations from two boolean Intent extras, "start_from_nav" and "start_from_nav_trans_img",
 * reports sessions to Umeng analytics and push, and offers helpers for loading and empty states,
 * dialogs, the soft keyboard, toasts and snackbars. onCreate, startActivity and finish read the
 * same two extras, so a screen's enter and exit animations stay paired. Package-private fields
 * (effectTargetView, effectDialog, pathMeasure, tmpPoint, isAnimating) are shared between the
 * effect popup, its fly and fade animations, the shared-element animations and the listener
 * objects built with this activity. Further helpers wrap deprecated preferences, network checks,
 * logout and starting a Sobot customer chat.
 */
package com.evvifen.student.foundation.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.transition.Slide;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.Position;
import com.evvifen.student.views.dialog.DialogUtils;
import com.evvifen.student.views.dialog.LoadingDialog;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.ConsultingContent;
import com.sobot.chat.api.model.Information;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 处理公共逻辑的基础Activity
 * 避免业务逻辑相关Activity依赖底层API逻辑
 */
public class BaseCompatActivity extends AppCompatActivity {

    /**
     * Four colour resource ids, exposed as a protected field so subclasses can read or replace the
     * scheme.
     */
    protected int[] colorSchemeIds = new int[]{R.color.color_scheme_1_1, R.color.color_scheme_1_2,
            R.color.color_scheme_1_3, R.color.color_scheme_1_4};

    // 以下为供子类重写的空实现
    protected void onEnterAnimationEnd() {

    }

    protected void onLoadDataStart(){}

    protected void onDataLoaded(){}

    protected void onPageResumed(){}

    protected void onNetworkRestored(){

    }

    protected void onSoftInputChanged(boolean show) {

    }

    protected void onPageLoadFinished(){

    }

    /**
     * Chooses the enter animation from the launching Intent's extras before the window is set up,
     * then registers the start with the push agent.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            Intent intent = getIntent();
            boolean fromNav = intent.getBooleanExtra("start_from_nav", false);
            boolean fromNavImg = intent.getBooleanExtra("start_from_nav_trans_img", false);
            // Window features must be requested before any content is added, which is why this
            // runs ahead of super.onCreate; the surrounding try/catch stops a failure here from
            // aborting creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
                getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            }
            // Case table: no nav extra gives slide_right_in; nav without the image flag gives
            // slide_in_from_bottom; nav with the image flag on API 21+ gives window Slide
            // transitions (in from the bottom, out toward the top) that exclude the status and
            // navigation bar backgrounds, and below API 21 falls back to slide_in_from_bottom.
            if (fromNav) {
                if (fromNavImg) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Slide slideFrom = new Slide(Gravity.BOTTOM);
                        slideFrom.excludeTarget(android.R.id.statusBarBackground, true);
                        slideFrom.excludeTarget(android.R.id.navigationBarBackground, true);
                        getWindow().setEnterTransition(slideFrom);

                        Slide slideTo = new Slide(Gravity.TOP);
                        slideTo.excludeTarget(android.R.id.navigationBarBackground, true);
                        slideTo.excludeTarget(android.R.id.statusBarBackground, true);

                        getWindow().setExitTransition(slideTo);
                    } else {
                        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_stay);
                    }
                } else {
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_stay);
                }

            } else {
                overridePendingTransition(R.anim.slide_right_in, R.anim.activity_stay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets LIGHT_STATUS_BAR by assignment, not by OR, so any system UI flags set earlier on
        // the decor view are replaced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        super.onCreate(savedInstanceState);
        // Error is caught as well as Exception, so a failure raised as an Error by the push SDK is
        // also logged instead of crashing the screen.
        try {
            PushAgent.getInstance(this).onAppStart();
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes straight through; unlike the one-argument form and startActivityForResult, no pending
     * transition override follows this launch.
     */
    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        applyNavTransition(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        applyNavTransition(intent);
    }

    /**
     * overridePendingTransition only takes effect directly after startActivity or finish, so both
     * launch paths call this immediately afterwards. Extras are read from the launched Intent: no
     * nav flag gives slide_right_in, nav without the image flag gives a bottom slide, and nav with
     * the image flag overrides nothing, leaving the window transitions set in onCreate.
     */
    private void applyNavTransition(Intent intent) {
        boolean fromNav = intent.getBooleanExtra("start_from_nav", false);
        boolean fromNavImg = intent.getBooleanExtra("start_from_nav_trans_img", false);
        if (!fromNav) {
            overridePendingTransition(R.anim.slide_right_in, R.anim.activity_stay);
        } else {
            if (!fromNavImg) {
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
            }
        }
    }

    /**
     * The override has to come after super.finish to affect the closing animation.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            boolean fromNav = getIntent().getBooleanExtra("start_from_nav", false);
            boolean fromNavImg = getIntent().getBooleanExtra("start_from_nav_trans_img", false);
            if (fromNav) {
                // On API 21+ a nav-with-image screen gets no override, so the exit Slide set in
                // onCreate runs; older devices or plain nav launches slide out to the bottom, and
                // non-nav screens slide out to the right.
                if (!fromNavImg || Build.VERSION.SDK_INT < 21) {
                    overridePendingTransition(R.anim.activity_stay, R.anim.slide_out_to_bottom);
                }
            } else {
                overridePendingTransition(R.anim.activity_stay, R.anim.slide_right_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pure pass-through; every transition override in this class goes through here.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Reports the analytics session resume; Errors from the SDK are caught along with Exceptions.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            MobclickAgent.onResume(this);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Pair of onResume's call; without it the analytics session would not be closed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPause(this);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * When the network is up, the failure is reported as RESPONSE_FAILURE; only an unavailable
     * network gives NOTCONNECTED.
     */
    protected void showNetworkState(LoadingView mLoadingView, View... contentViews) {
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            setLoadingState(LoadingView.ErrorState.RESPONSE_FAILURE, mLoadingView, contentViews);
        } else {
            setLoadingState(LoadingView.ErrorState.NOTCONNECTED, mLoadingView, contentViews);
        }
    }

    /**
     * Hides every content view and shows the loading view in the given error state; a null element
     * or null mLoadingView throws inside the try and is only logged.
     */
    private void setLoadingState(LoadingView.ErrorState errorState, LoadingView mLoadingView,
                                 View... contentViews) {
        try {
            if (contentViews != null && contentViews.length > 0) {
                for (View contentView : contentViews) {
                    contentView.setVisibility(View.GONE);
                }
            }
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setImageOnNetChange(errorState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inverse of setLoadingState, but without a try/catch: a null mLoadingView throws here, while
     * a null or empty contentViews array is accepted.
     */
    protected void showContentView(LoadingView mLoadingView, View... contentViews) {
        mLoadingView.setVisibility(View.GONE);
        if (contentViews != null && contentViews.length > 0) {
            for (View contentView : contentViews) {
                contentView.setVisibility(View.VISIBLE);
            }
        }

    }

    protected void setViewVisible(View childView, boolean visible) {
        if (childView != null) {
            childView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * visible wins; otherwise gone chooses GONE (frees layout space) over INVISIBLE (keeps it).
     */
    protected void setViewVisibleOrHidden(View childView, boolean visible, boolean gone) {
        if (childView != null) {
            childView.setVisibility(visible ? View.VISIBLE : (gone ? View.GONE : View.INVISIBLE));
        }
    }


    /**
     * Uses cancel rather than dismiss, so a cancel listener on the dialog also runs; null or
     * already hidden dialogs are ignored.
     */
    public void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }
    }

    /**
     * Created lazily on first use and reused for the life of the activity by both loading helpers.
     */
    public LoadingDialog loadingDialog;

    /**
     * A dialog that is already showing is cancelled and then shown again, so each call ends with
     * exactly one visible loading dialog.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * On first use the message goes to the factory; for an existing dialog it is applied with
     * setMessage.
     */
    public void showLoadingWithMessage(String message) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this, message);
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        }

        // A null message leaves the text from the previous call in place.
        if (message != null) {
            loadingDialog.setMessage(message);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Uses the EditText's window token, so the view must be attached to a window for the hide to
     * act.
     */
    public void hideKeyboard(@NonNull EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * toggleSoftInputFromWindow toggles, so if the keyboard is already visible this call can hide
     * it instead of showing it.
     */
    public void showKeyboard(@NonNull EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers pass either a string resource with a null message or -1 with a message string, as
     * checkNetwork and startOnlineConsult do.
     */
    public void showToast(int resId, String message) {
        ToastUtils.showToast(getApplicationContext(), resId, message);
    }

    /**
     * Exceptions from building or showing the snackbar are logged rather than thrown.
     */
    protected void showSnackbar(View targetView, int resId, String message, Snackbar.Callback callback) {
        try {
            ToastUtils.showSnackbar(targetView, resId, message, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Snackbar makeSnackbar(View targetView, String message, String actionText, View.OnClickListener listener) {
        return ToastUtils.makeSnackbar(targetView, message, actionText, listener);
    }

    /**
     * Null or already hidden snackbars are ignored.
     */
    protected void dismissSnackbar(Snackbar snackbar) {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    /**
     * Requires R.id.tv_title, R.id.btn_back and R.id.btn_search in the current layout; a missing
     * id gives a NullPointerException. The title is set only when CommonUtils.isValidString
     * accepts it, otherwise the layout's own text stays.
     */
    @Deprecated
    protected void initTitleBar(String title, boolean showBackButton, boolean showSearch) {
        final TextView mTitleTV = (TextView) findViewById(R.id.tv_title);
        if (CommonUtils.isValidString(title)) {
            mTitleTV.setText(title);
        }
        View backButton = findViewById(R.id.btn_back);
        if (showBackButton) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new BackButtonListener(this));
        } else {
            backButton.setVisibility(View.GONE);
        }
        View searchButton = findViewById(R.id.btn_search);
        // When showSearch is false the search button keeps whatever visibility the layout gave it.
        if (showSearch) {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(new ShowViewsClickListener(this, searchButton, mTitleTV));
        }
    }

    /**
     * Same as initTitleBar with different listeners on the back and search buttons, plus
     * R.id.btn_share, which is made visible and wired only when a listener is passed.
     */
    @Deprecated
    protected void initTitleBarWithShare(String title, boolean showBackButton, boolean showSearch, View.OnClickListener l) {
        final TextView mTitleTV = (TextView) findViewById(R.id.tv_title);
        if (CommonUtils.isValidString(title)) {
            mTitleTV.setText(title);
        }
        View backButton = findViewById(R.id.btn_back);
        if (showBackButton) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new FinishClickListener(this));
        } else {
            backButton.setVisibility(View.GONE);
        }
        View searchButton = findViewById(R.id.btn_search);
        if (showSearch) {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(new HideViewsClickListener(this, searchButton, mTitleTV));
        }
        View shareButton = findViewById(R.id.btn_share);
        if (l != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(l);
        }
    }

    @Deprecated
    protected void saveIntPreference(String key, int value) {
        CtoApplication.getInstance().getConfig().putInt(key, value);
    }

    /**
     * Null is stored as an empty string, so a later read cannot tell a null save from an empty
     * one.
     */
    @Deprecated
    protected void saveStringPreference(String key, String value) {
        if (value == null) {
            value = "";
        }
        CtoApplication.getInstance().getConfig().putString(key, value);
    }

    /**
     * Returns 0 for a missing key, the same as a stored 0; hasFlag tells the two apart.
     */
    @Deprecated
    protected int getIntPreference(String key) {
        return CtoApplication.getInstance().getConfig().getInt(key, 0);
    }



    @Deprecated
    protected boolean hasFlag(String key) {
        return CtoApplication.getInstance().getConfig().contains(key);
    }

    /**
     * True only when the "user_info_bean" extra exists and its getIspay() is exactly "0"; a null
     * Intent, missing extra, null ispay or thrown exception gives false.
     */
    protected boolean isNotPayUser(Intent intent) {
        if (intent != null) {
            UserInfoBean infoBean = intent.getParcelableExtra("user_info_bean");
            if (infoBean != null) {
                try {
                    return "0".equals(infoBean.getIspay());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    /**
     * View the flying animation in hide(View,View,boolean) aims at; when null the screen's
     * bottom-right corner is used.
     */
    View effectTargetView;
    /**
     * Single effect popup; showEffectPopup builds a new one only when this is null or not showing.
     */
    Dialog effectDialog;

    protected void showEffectDialog(View targetView, boolean isPaperPlane, long delayMillis) {
        showEffectPopup(targetView, isPaperPlane, delayMillis);
    }

    /**
     * The caller owns the returned dialog; tapping the blank area or the image is handled by
     * listeners built with this dialog, and the back key can cancel it.
     */
    protected Dialog showAdDialog(String imgURL, final String jumpURL) {
        final Dialog dialog = new Dialog(this, R.style.AdAlertDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.effect_dailog_layout, null);
        contentView.findViewById(R.id.effect_dialog_line).setVisibility(View.GONE);
        final ImageView bgIV = (ImageView) contentView.findViewById(R.id.effect_dialog_img);
        // Clears any image from the layout before Glide loads imgURL asynchronously.
        bgIV.setImageResource(0);
        //加载秀动图
        Glide.with(this).load(imgURL).into(bgIV);
        View blankAreaView = contentView.findViewById(R.id.effect_dialog_blank);
        blankAreaView.setOnClickListener(new DialogDismissClickListener(this, dialog));
        bgIV.setOnClickListener(new AdClickListener(this, dialog, jumpURL));
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    /**
     * Reuses the effect layout with the line view kept; a delayMillis of 0 becomes 1500 ms. The
     * dialog fills the screen, and a task built with this activity is posted on the content view
     * to run after the delay.
     */
    private void showEffectPopup(View targetView, boolean isPaperPlane, long delayMillis) {
        try {
            if (effectDialog == null || !effectDialog.isShowing()) {
                if (delayMillis == 0) {
                    delayMillis = 1500;
                }
                // Stored so hide(View,View,boolean) can aim at this view's position later.
                effectTargetView = targetView;
                effectDialog = new Dialog(BaseCompatActivity.this, R.style.EffectAlertDialogStyle);
                LayoutInflater inflater = LayoutInflater.from(BaseCompatActivity.this);
                View contentView = inflater.inflate(R.layout.effect_dailog_layout, null);
                View containerView = contentView.findViewById(R.id.effect_dialog_container);
                View lineView = contentView.findViewById(R.id.effect_dialog_line);
                View bgIV = contentView.findViewById(R.id.effect_dialog_img);
                View blankAreaView = contentView.findViewById(R.id.effect_dialog_blank);
                blankAreaView.setOnClickListener(new CancelDialogClickListener(this));
                bgIV.setOnClickListener(new PanelToggleClickListener(this, contentView, bgIV, isPaperPlane, lineView));
                effectDialog.setContentView(contentView);
                effectDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                effectDialog.setOnShowListener(new DialogShowListener(this, containerView));
                findViewById(android.R.id.content).postDelayed(new EffectDialogDismissTask(this), delayMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the view in from one screen height above its place to its place over 1350 ms with a
     * bounce; fillAfter keeps the final position drawn.
     */
    void expand(View target) {
        TranslateAnimation slideInAnimation = new TranslateAnimation(0, 0,
                -getResources().getDisplayMetrics().heightPixels, 0);
        slideInAnimation.setFillAfter(true);
        slideInAnimation.setDuration(1350);
        slideInAnimation.setInterpolator(new BounceInterpolator());
        target.startAnimation(slideInAnimation);
    }

    /**
     * Over 400 ms the view moves up by one screen height and fades from 1 to 0 together, sharing
     * the accelerating interpolator because the set is created with true; fillAfter keeps it drawn
     * hidden, though it still holds its layout space.
     */
    void hide(View target) {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setDuration(400);
        animationSet.setInterpolator(new AccelerateInterpolator());
        TranslateAnimation animation1 = new TranslateAnimation(0, 0,
                0, -getResources().getDisplayMetrics().heightPixels);
        animationSet.addAnimation(animation1);
        AlphaAnimation animation2 = new AlphaAnimation(1, 0);
        animationSet.addAnimation(animation2);
        target.startAnimation(animationSet);
    }

    /**
     * Builds a curve in the coordinates of childContainerView from the centre of movingView to
     * effectTargetView and animates a distance along it over one second. A null movingView reaches
     * getWidth and throws; the catch then dismisses effectDialog.
     */
    void hide(View childContainerView, View movingView, boolean isPaperPlane) {
        int[] movingLoc = new int[2], targetLoc = new int[2], activityLoc = new int[2];
        if (childContainerView != null) {
            childContainerView.getLocationInWindow(activityLoc);
        }
        if (movingView != null) {
            movingView.getLocationInWindow(movingLoc);
        }
        try {
            float startX, startY, endX, endY, ctrX1, ctrY1, ctrX2, ctrY2;
            if (effectTargetView != null) {
                effectTargetView.getLocationInWindow(targetLoc);
            } else {
                //没有目标视图时使用屏幕宽高作为飞机消失的位置
                targetLoc = new int[]{getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels};
            }
            // Worked case: movingLoc (100, 500), activityLoc (0, 75), movingView 80×40 gives
            // startX = 100 + 40 = 140 and startY = 500 − 75 + 20 = 445. Halves use integer
            // division.
            startX = movingLoc[0] - activityLoc[0] + movingView.getWidth() / 2;
            startY = movingLoc[1] - activityLoc[1] + movingView.getHeight() / 2;
            // The end point is the horizontal centre but the top edge of the target; without a
            // target it is the screen's width and height offset by the container.
            endX = targetLoc[0] - activityLoc[0] + (effectTargetView != null ? effectTargetView.getWidth() / 2 : 0);
            endY = targetLoc[1] - activityLoc[1];
            // On a 1080×1920 screen the cubic control points are (1080, 640) and (1080, 1920),
            // swinging the path out along the right edge before reaching the target.
            ctrX1 = getResources().getDisplayMetrics().widthPixels;
            ctrY1 = getResources().getDisplayMetrics().heightPixels / 3;
            ctrX2 = getResources().getDisplayMetrics().widthPixels;
            ctrY2 = getResources().getDisplayMetrics().heightPixels;

            Path path = new Path();
            path.moveTo(startX, startY);
            // The quadratic branch uses one control point at three quarters of the width and half
            // the height, e.g. (810, 960) on a 1080×1920 screen.
            if (isPaperPlane) {
                //三阶贝塞尔曲线，两个控制点
                path.cubicTo(ctrX1, ctrY1, ctrX2, ctrY2, endX, endY);
            } else {
                //二阶贝塞尔曲线，一个控制点
                path.quadTo(getResources().getDisplayMetrics().widthPixels * 3 / 4, getResources().getDisplayMetrics().heightPixels / 2, endX, endY);
            }
            // Stored in the field so it outlives this call; the animator's values run from 0 to
            // the path length, i.e. a distance along this path.
            pathMeasure = new PathMeasure(path, false);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            valueAnimator.setDuration(1000);
            valueAnimator.setInterpolator(new AccelerateInterpolator());
            final float finalStartX = startX;
            final float finalStartY = startY;
            valueAnimator.addUpdateListener(new FlyAnimationUpdateListener(this, movingView, finalStartX, finalStartY));
            valueAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (effectDialog != null) {
                effectDialog.dismiss();
            }
        }
    }

    /**
     * Replaced on each hide(View,View,boolean) call; holds the measure of the most recent fly
     * path.
     */
    PathMeasure pathMeasure;
    /**
     * Two-element array sized for an x, y pair.
     */
    final float tmpPoint[] = new float[2];

    /**
     * Drives a value linearly from 1 down to 0 over one second; the update and end listeners built
     * here receive targetView and isShuWaiBao.
     */
    void show(View targetView, boolean isShuWaiBao) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new FadeOutUpdateListener(this, targetView));
        valueAnimator.addListener(new FadeOutEndListener(this, isShuWaiBao));
        valueAnimator.start();
    }

    /**
     * While true, animateSharedElementFirst and animateSharedElements return without starting
     * anything.
     */
    boolean isAnimating;

    /**
     * 第1次共享元素动画
     *
     * @param firstPos           第一次共享位置的信息
     * @param fullBitmapDrawable 第一次共享的位图
     * @param isReverse          是否是逆向动画
     * @param onAnimationEnd     动画结束后的回调
     * @param views[0]           第一次共享的元素rootView
     * @param views[1]           第一次共享元素的toolbarView
     * @param views[2]           显示位图的ImageView
     */
    protected void animateSharedElementFirst(Position firstPos, @Nullable Drawable fullBitmapDrawable, boolean isReverse,
                                             final Runnable onAnimationEnd, @Size(3) final View... views) {
        // views must hold at least three entries: root view, toolbar view and the ImageView for
        // the bitmap; views[2] is cast to ImageView, so another type throws ClassCastException.
        if (!isAnimating) {
            // Width over height of the first shared position, e.g. 300×200 gives 1.5; the root is
            // scaled by this on both axes at the un-shared end of the animation.
            final float ratio = (float) firstPos.width / firstPos.height;
            final float scaleY[] = new float[2];
            final float translations[] = new float[2];
            final float toolbarOffsets[] = new float[2];
            // Distance from the root's current Y to the shared image's top; in reverse the status
            // bar height is also subtracted. Example: top 400, getY 100, forward gives 300.
            float initOffsetY = firstPos.top - ((isReverse ? ToastUtils.getStatusBarHeight(this) : 0) + views[0].getY());
            translations[0] = initOffsetY;
            translations[1] = 0;
            scaleY[0] = 1;
            scaleY[1] = ratio;
            // The toolbar is moved four of its own heights down, e.g. 56 px tall gives 224 px.
            toolbarOffsets[0] = views[1].getHeight() * 4;
            toolbarOffsets[1] = 0;
            // Pivots at the top centre make scaling grow downward from the top edge, so it stays
            // aligned with the translation.
            views[0].setPivotX(views[0].getWidth() / 2);
            views[0].setPivotY(0);
            views[1].setPivotX(views[1].getWidth() / 2);
            views[1].setPivotY(0);
            ImageView iv = (ImageView) views[2];
            if (fullBitmapDrawable != null) {
                iv.setImageDrawable(fullBitmapDrawable);
            }
            // Forward runs from the shared state (translation 0, scale ratio, alphas 1) to the
            // offset state (translation initOffsetY, scale 1, alphas 0); reverse runs the same
            // values backwards.
            ObjectAnimator translateYAnim = ObjectAnimator.ofFloat(views[0], View.TRANSLATION_Y, isReverse ? translations[0] : translations[1],
                    isReverse ? translations[1] : translations[0]);
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(views[0], View.SCALE_X, isReverse ? scaleY[0] : scaleY[1], isReverse ? scaleY[1] : scaleY[0]);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(views[0], View.SCALE_Y, isReverse ? scaleY[0] : scaleY[1], isReverse ? scaleY[1] : scaleY[0]);

            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(views[1], View.ALPHA, isReverse ? 0 : 1, isReverse ? 1 : 0);
            ObjectAnimator alphaAnim3 = ObjectAnimator.ofFloat(views[2], View.ALPHA, isReverse ? 0 : 1, isReverse ? 1 : 0);
            ObjectAnimator translateYAnim2 = ObjectAnimator.ofFloat(views[1], View.TRANSLATION_Y, isReverse ? toolbarOffsets[0] : toolbarOffsets[1],
                    isReverse ? toolbarOffsets[1] : toolbarOffsets[0]);

            AnimatorSet animatorSet = new AnimatorSet();
            //同时执行
            animatorSet.playTogether(translateYAnim, scaleXAnim, scaleYAnim);
            // Neither group depends on the other, so all six animators start together and
            // setDuration applies 300 ms to each.
            animatorSet.playTogether(translateYAnim2, alphaAnim, alphaAnim3);
            animatorSet.setDuration(300);
            animatorSet.addListener(new SharedElementEndListener(this, onAnimationEnd));
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.start();
        } //end if
    }

    /**
     * @param positions      共享元素的位置信息
     * @param onAnimationEnd 动画结束的回调
     * @param isReverse      是否是逆向动画
     * @param views[3]       目标共享元素的视图
     * @param views[4]       渐隐渐现的视图
     * @param views[5]       渐隐渐现并水平平移的视图
     */
    public void animateSharedElements(final Position[] positions, int animationDelay,
                                      final Runnable onAnimationEnd, boolean isReverse,
                                      final View... views) throws Exception {
        // views must hold at least six entries, since indexes 3 to 5 are read; positions[1]
        // supplies the target width and location.
        if (!isAnimating) {
            // One-element arrays so the layout listener can receive and fill the width and margin
            // animators from outside this call.
            ValueAnimator roundAnim[] = new ValueAnimator[1];
            ValueAnimator translateLinkLabelAnim[] = new ValueAnimator[1];
            //目标共享元素不为空,计算宽高位置变化
            if (views[3] != null) {
                //第1次计算不能直接到getWidth,此时值为0
                if (views[3].getWidth() <= 0) {
                    // The global layout callback runs on a later layout pass, so in this branch
                    // roundAnim[0] and translateLinkLabelAnim[0] are still null when animatorSet2
                    // is assembled below.
                    views[3].getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this, views, roundAnim,
                            isReverse, positions, translateLinkLabelAnim));
                } else {
                    // The cast requires views[3]'s parent to give it MarginLayoutParams; otherwise
                    // ClassCastException reaches the caller through the throws clause.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) views[3].getLayoutParams();
                    // Forward animates the width from views[3]'s current width to
                    // positions[1].width; reverse runs it back.
                    roundAnim[0] = ValueAnimator.ofInt(isReverse ? positions[1].width : views[3].getWidth(),
                            isReverse ? views[3].getWidth() : positions[1].width);
                    //矩形的宽度变化动画
                    roundAnim[0].addUpdateListener(new WidthUpdateListener(this, params, views));
                    int locs[] = new int[2];
                    views[3].getLocationInWindow(locs);
                    //屏幕X坐标偏移量
                    int offsetX = positions[1].location[0] - locs[0];
                    // Worked case: positions[1].location[0] 40, window x 16, leftMargin 16 gives
                    // offsetX 24 and initWidthMargin 40, so forward moves the margin from 16 to
                    // 40.
                    final int initWidthMargin = params.leftMargin + offsetX;
                    //目标共享元素的左边距动画
                    translateLinkLabelAnim[0] = ValueAnimator.ofInt(isReverse ? initWidthMargin : params.leftMargin,
                            isReverse ? params.leftMargin : initWidthMargin);
                    translateLinkLabelAnim[0].addUpdateListener(new MarginUpdateListener(this, params, views));
                }
            }
            ObjectAnimator expandCommentTVAnim = null;
            if (views[4] != null) {
                //渐隐渐现动画
                expandCommentTVAnim = ObjectAnimator.ofFloat(views[4], View.ALPHA, isReverse ? 0 : 1, isReverse ? 1 : 0);
            }
            ObjectAnimator alphaAnim = null;
            ObjectAnimator translateXAnim = null;
            // Moves views[5] to X = −width, one full width left of the parent's edge, while fading
            // it out; reverse brings it back.
            if (views[5] != null) {
                //渐隐渐现动画
                alphaAnim = ObjectAnimator.ofFloat(views[5], View.ALPHA, isReverse ? 0 : 1, isReverse ? 1 : 0);
                //水平平移一个自身宽度
                translateXAnim = ObjectAnimator.ofFloat(views[5], View.X, isReverse ? -views[5].getWidth() : 0,
                        isReverse ? 0 : -views[5].getWidth());
            }
            // Each optional animator is added only when built; all run together, so an empty set
            // simply ends and still triggers the end listener.
            AnimatorSet animatorSet2 = new AnimatorSet();
            if (roundAnim[0] != null) {
                animatorSet2.playTogether(roundAnim[0]);
            }
            if (translateLinkLabelAnim[0] != null) {
                animatorSet2.playTogether(translateLinkLabelAnim[0]);
            }
            if (expandCommentTVAnim != null) {
                animatorSet2.playTogether(expandCommentTVAnim);
            }
            if (alphaAnim != null) {
                animatorSet2.playTogether(alphaAnim);
            }
            if (translateXAnim != null) {
                animatorSet2.playTogether(translateXAnim);
            }
            animatorSet2.setDuration(200);
            animatorSet2.addListener(new AnimationRunnableListener(this, onAnimationEnd));
            animatorSet2.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet2.start();
        }
    }

    /**
     * 获取共享元素Position信息
     *
     * @param intent Intent from prevs activity
     * @return [0]: 图片的位置信息, [1]: toolbar的位置信息
     */
    public Position[] getSharedPositions(Intent intent) {
        // Returns null only for a null Intent; either element can be null when its extra is
        // absent.
        return intent == null ? null : new Position[]{intent.getParcelableExtra("extra_position_iv"),
                intent.getParcelableExtra("extra_position_toolbar")};
    }

    /**
     * 判断服务器返回的错误码是否为-3
     */
    protected boolean isTokenExpired(String code) {
        // Null codes give false.
        return "-3".equals(code);
    }

    protected void colorMobileText() {

    }

    protected void unsubscribe() {

    }


    /**
     * 发送停止广播，延迟执行登出任务，并退出Sobot会话
     */
    public void logoutSobot() {
        // The order matters: the stop broadcast goes out first, the chat is exited at once, and
        // the LogoutRunnable built with this activity runs about 500 ms later on the decor view.
        sendStopBroadcast();
        getWindow().getDecorView().postDelayed(new LogoutRunnable(this), 500);
        SobotApi.exitSobotChat(getApplicationContext());
    }

    /**
     * Implicit broadcast with only an action; any receiver registered for
     * "action_stop_from_setting" gets it.
     */
    protected void sendStopBroadcast() {
        try {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("action_stop_from_setting");
            sendBroadcast(broadcastIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends after the container's last child; e.g. with 3 children it is added at index 3.
     */
    public <T extends ViewGroup> View addEmptyView(T container, View resultView, @StringRes int msgTipStringResource) {
        return addEmptyView(container, resultView, msgTipStringResource, container.getChildCount());
    }

    /**
     * Passes drawable 0, so the empty view's image is hidden.
     */
    public <T extends ViewGroup> View addEmptyView(T container, View resultView, @StringRes int msgTipStringResource, int pos) {
        return addEmptyView(container, resultView, 0, msgTipStringResource, pos);
    }

    public <T extends ViewGroup> View addEmptyView(T container, View resultView,
                                                   @DrawableRes int msgTipDrawableResource,
                                                   @StringRes int msgTipStringResource, int pos) {
        // Without a given view, one is inflated from empty_data_layout against the container
        // (attachToRoot false), so it gets the container's layout params.
        if (resultView == null) {
            resultView = LayoutInflater.from(this).inflate(R.layout.empty_data_layout, container, false);
        } else {
            resultView.setVisibility(View.VISIBLE);
        }
        // −1 skips setting text and keeps the layout's default message.
        if (msgTipStringResource != -1) {
            TextView msgTipTV = (TextView) resultView.findViewById(R.id.empty_data_tv);
            msgTipTV.setText(msgTipStringResource);
        }
        ImageView msgTipIV = (ImageView) resultView.findViewById(R.id.empty_data_iv);
        // Drawable 0 hides the image, leaving the text alone.
        if (msgTipDrawableResource != 0) {
            msgTipIV.setImageResource(msgTipDrawableResource);
        } else {
            msgTipIV.setVisibility(View.GONE);
        }
        // Adding only when detached lets an empty view that is already in a container be reused
        // without addView throwing for a view that already has a parent.
        if (resultView.getParent() == null) {
            container.addView(resultView, pos);
        }
        return resultView;
    }

    /**
     * Null is ignored; the view is removed but not destroyed, so it can be passed to addEmptyView
     * again.
     */
    public <T extends ViewGroup> void removeEmptyView(T container, View emptyView) {
        if (emptyView != null) {
            container.removeView(emptyView);
        }
    }

    protected boolean isNetworkConnected() {
        return CommonUtils.isNetworkAvailable(this);
    }

    /**
     * When offline a toast is shown regardless of showSnackBar; the return value is the
     * connectivity state.
     */
    protected boolean checkNetwork(boolean showSnackBar) {
        boolean connected = CommonUtils.isNetworkAvailable(this);
        if (!connected) {
            showToast(-1, getString(R.string.network_not_connected));
        }
        return connected;

    }


    /**
     * Connectivity is checked with the given context, and the chat is launched with it too.
     */
    public void startOnlineConsult(Context context, View targetView, ConsultingContent consultingContent) {
        // Offline feedback goes to a snackbar on targetView when one is passed, otherwise to a
        // toast.
        if (!CommonUtils.isNetworkAvailable(context)) {
            if (targetView != null) {
                showSnackbar(targetView, R.string.network_not_connected, null, null);
            } else {
                showToast(R.string.network_not_connected, null);
            }
        } else {
            // Only uid, consulting content and the satisfaction flag are always set; name, avatar,
            // email and phone are added only when user info exists.
            Information sobotInfo = new Information();
            sobotInfo.setAppkey("YOUR_SOBOT_APP_KEY");
            // 用户对象标识
            sobotInfo.setUid(Constant.getUserId());
            UserInfoBean userInfoBean = CtoApplication.getInstance().getUserInfo();
            if (userInfoBean != null) {
                //用户名
                sobotInfo.setUname(userInfoBean.getUserName());
                //用户头像
                sobotInfo.setFace(userInfoBean.getAvater());
                //邮箱
                sobotInfo.setEmail(userInfoBean.getEmail());
                //电话
                sobotInfo.setTel(userInfoBean.getMobile());
            }
            // 咨询对象
            sobotInfo.setConsultingContent(consultingContent);
            // Enables the satisfaction rating in the Sobot chat session.
            sobotInfo.setShowSatisfaction(true);
            IntentNavigator.startSobotChat(context, sobotInfo);
        }

    }

}
