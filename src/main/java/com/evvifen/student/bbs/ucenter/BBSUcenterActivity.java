/*
 * Shows the forum personal center. presenter.loadMenu fetches the user info, which arrives in
 * onBusinessSuccess and is drawn by showUserInfo: avatar, counts and sign-in state. Taps open the
 * post list for type 1 or 2, open a sign-in dialog built from the latest sign data, or log
 * analytics events. Results from the post list come back under request code 276 and either close
 * this screen or trigger a reload. Failures show a retry snackbar, and an expired token closes the
 * screen with result 275.
 */
package com.evvifen.student.bbs.ucenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.SignatureKey;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.views.CommonToolbar;
import com.evvifen.student.views.LoadingView;
import com.umeng.analytics.MobclickAgent;

/**
 * 论坛模块个人中心
 */
public class BBSUcenterActivity extends BaseCompatActivity implements View.OnClickListener,
        UcenterContract.UcenterView {
    private TextView roleView;
    private TextView coinView;
    private TextView postCountView;
    private TextView reviewCountView;
    private TextView feedbackView;
    private TextView nameView;
    private TextView signView;
    private View rootView;
    private View postPop;
    private View reviewPop;
    private LoadingView loadingView;
    private ImageView headView;
    private ContentLoadingProgressBar progressBar;
    /**
     * Created on first use by showSignState and reused for later taps.
     */
    Dialog signDialog;
    /**
     * Sign data from the latest user info. It is null until that info loads, and in that case a
     * tap on the sign view only shows a toast.
     */
    private BBSUserInfo.SignEntity signEntity;
    UcenterContract.UcenterActions presenter = new UcenterPresenterImpl(this);
    /**
     * Set once the post list reports that messages were read.
     */
    boolean hasReadMsg = false;
    /**
     * True when the latest sign data has isToSigned "1"; the sign tap reads it to choose the
     * dialog content.
     */
    private boolean signed;

    @Override
    public void onBusinessSuccess(@NonNull Object o) {
        showUserInfo((BBSUserInfo) o);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_ucenter_activity);
        rootView = findViewById(R.id.bbs_user_root);
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        roleView = (TextView) findViewById(R.id.bbs_user_role);
        nameView = (TextView) findViewById(R.id.bbs_user_name);
        headView = (ImageView) findViewById(R.id.bbs_user_head);
        headView.setOnClickListener(this);
        coinView = (TextView) findViewById(R.id.bbs_my_coin);
        findViewById(R.id.bbs_my_post).setOnClickListener(this);
        findViewById(R.id.bbs_my_review).setOnClickListener(this);
        postCountView = (TextView) findViewById(R.id.bbs_my_post_count);
        reviewCountView = (TextView) findViewById(R.id.bbs_my_review_count);
        feedbackView = (TextView) findViewById(R.id.bbs_feedback);
        postPop = findViewById(R.id.bbs_my_post_pop);
        reviewPop = findViewById(R.id.bbs_my_review_pop);
        signView = (TextView) findViewById(R.id.bbs_user_sign_tv);
        signView.setOnClickListener(this);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.content_loading_view);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_common);
        // setElevation exists only from API 21, so older devices keep the default toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0.0f);
        }
        new CommonToolbar(toolbar, new BackListener(this)).setTitle(R.string.my_bbs);
        loadingView.setClickListener(new ReloadClickListener(this));
        // The first load starts as soon as the views are bound.
        refreshData();
    }

    final void refreshData() {
        // When offline, no request is made and the network state is shown in place of the content.
        if (isNetworkConnected()) {
            showLoading(true);
            presenter.loadMenu();
        } else {
            showNetworkState(loadingView, rootView);
        }
    }

    private void showLoading(boolean isLoading) {
        // Does nothing when the bar was not found in the layout.
        if (progressBar != null) {
            if (isLoading) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.show();
            } else {
                progressBar.hide();
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bbs_my_post:
                MobclickAgent.onEvent(CtoApplication.getInstance(),
                        EventUtils.concatChars(Constant.EventKeys.BBS_UCENTER, Constant.EventKeys.MY_POST));
                IntentNavigator.startBbsPostList(this, 1);
                break;
            case R.id.bbs_my_review:
                IntentNavigator.startBbsPostList(this, 2);
                MobclickAgent.onEvent(CtoApplication.getInstance(),
                        EventUtils.concatChars(Constant.EventKeys.BBS_UCENTER, Constant.EventKeys.MY_REVIEW));
                break;
            case R.id.bbs_user_sign_tv:
                // Only a logged-in user gets the dialog, but the analytics event below is sent for
                // every tap.
                if (Constant.isLogin(this)) {
                    if (signEntity != null) {
                        // Signed users get a non-clickable dialog showing getCoinNum; others get a
                        // clickable one showing getSignCentTodayAble.
                        if (signed) {
                            showSignState(false, signEntity.getCoinNum(),
                                    signEntity.getLastedTimes());
                        } else {
                            showSignState(true, signEntity.getSignCentTodayAble(),
                                    signEntity.getLastedTimes());
                        }
                    } else {
                        CtoApplication.getInstance().showToastText("未获取到签到数据!");
                    }
                }
                MobclickAgent.onEvent(CtoApplication.getInstance(),
                        EventUtils.concatChars(Constant.EventKeys.BBS_UCENTER, Constant.EventKeys.SIGN));
                break;
            case R.id.bbs_user_head:
                CtoApplication.getInstance().showToast(R.string.please_to_pc);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 276 is the result code BBSPostListActivity always returns, with either auth_error or
        // has_read_msg.
        if (requestCode == 276) {
            if (data != null) {
                final boolean isAuthError = data.getBooleanExtra("auth_error",
                        false);
                // An auth error in the post list closes this screen as well.
                if (isAuthError) {
                    finish();
                } else {
                    final boolean hasRead = data.getBooleanExtra("has_read_msg", false);
                    if (hasRead) {
                        // Reading messages there changes the counts and dots shown here, so the
                        // info is reloaded.
                        refreshData();
                        hasReadMsg = true;
                    }
                }
            }
        } else if (requestCode == 33) {
            // Request 33 triggers a reload only if the user is now logged in.
            if (Constant.isLogin()) {
                refreshData();
            }
        }
    }

    public void showUserInfo(@NonNull BBSUserInfo info) {
        showLoading(false);
        showContentView(loadingView, rootView);
        // The signature is the number of days since the epoch (milliseconds / 86,400,000). Any two
        // moments in the same UTC day give the same key, so Glide reuses its cached avatar that
        // day and fetches it again the next day.
        Glide.with(this).load(info.getImgUrl()).apply(new RequestOptions().
                signature(new SignatureKey(String.valueOf(System.currentTimeMillis() / 86400000))))
                .into(headView);
        nameView.setText(String.format(getString(R.string.bbs_nick_name_format), info.getName()));
        roleView.setText(String.format(getString(R.string.bbs_role_format), info.getRole()));
        coinView.setText(String.format(getString(R.string.bbs_coin_count), info.getCoin()));
        postCountView.setText(String.format(getString(R.string.bbs_post_count_format),
                info.getPostCount()));
        reviewCountView.setText(String.format(getString(R.string.bbs_review_count_format),
                info.getReviewCount()));
        // An empty remark leaves the previous feedback text unchanged.
        if (!TextUtils.isEmpty(info.getRemark())) {
            feedbackView.setText("意见反馈：" + info.getRemark());
        }
        signEntity = info.getSign();
        if (signEntity != null) {
            final String signType = signEntity.getIsToSigned();
            // "0" means not signed and "1" means signed; any other value leaves the label and flag
            // as they were.
            if ("0".equals(signType)) {
                signed = false;
                signView.setText(R.string.sign_text);
            } else if ("1".equals(signType)) {
                signed = true;
                signView.setText(R.string.sign_success_text);
            }
        }
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        showLoading(false);
        showNetworkState(loadingView, rootView);
        // An expired token logs out and closes the screen with result 275.
        if (isTokenExpired(code)) {
            logoutSobot();
            setResult(275);
            finish();
        }
        // An empty message falls back to a generic retry text, and the snackbar's action is
        // handled by RefreshClickListener.
        final String tip = TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg;
        makeSnackbar(rootView, tip, getString(R.string.retry_text),
                new RefreshClickListener(this));
    }

    @Override
    public void showSignButton(boolean showPostTip, boolean showReviewTip) {
        // Toggles the dots beside the post and review entries.
        postPop.setVisibility(showPostTip ? View.VISIBLE : View.GONE);
        reviewPop.setVisibility(showReviewTip ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSignState(boolean canSign, String coinNum, String continuingDays) {
        // The dialog is built once and kept, so later calls only update its text and listeners.
        if (signDialog == null) {
            signDialog = new Dialog(this, R.style.dialog);
            signDialog.setContentView(R.layout.bbs_sign_layout);
            signDialog.setCanceledOnTouchOutside(false);
        }
        final Button signDaysButton = (Button) signDialog.findViewById(R.id.bbs_sign_days);
        // Empty day and coin values are shown as 0.
        if (TextUtils.isEmpty(continuingDays)) {
            continuingDays = "0";
        }
        signDaysButton.setText(String.format(getString(R.string.bbs_sign_day), continuingDays));
        // Listeners are set again on each call so they carry the current canSign value.
        signDialog.findViewById(R.id.bbs_sign_close).setOnClickListener(new DismissClickListener
                (this));
        final TextView signState = (TextView) signDialog.findViewById(R.id.bbs_sign);
        if (TextUtils.isEmpty(coinNum)) {
            coinNum = "0";
        }
        signState.setText(String.format(getString(canSign ? R.string.bbs_sign_able : R.string
                        .bbs_sign_disable),
                coinNum));
        // When signing is not allowed the text cannot be tapped, though its listener is still
        // replaced.
        signState.setClickable(canSign);
        signState.setOnClickListener(new SignClickListener(this, canSign));
        if (!signDialog.isShowing()) {
            signDialog.show();
        }
    }
}
