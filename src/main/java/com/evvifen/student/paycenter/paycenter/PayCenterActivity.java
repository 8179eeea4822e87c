/*
 * Runs the checkout screen where the user pays for an order with account balance, an online
 * channel (Alipay or WeChat), or both, and manages a pay-password dialog for setting, resetting or
 * rebinding the phone. Order data comes from the launching Intent. It is bound to the views
 * directly, or reloaded through the presenter when the screen was opened from buy history. The
 * check-change listener keeps the balance box, online box and channel radios consistent, then
 * recomputes the confirm button and the amount notice. The password dialog is one reusable dialog
 * whose behaviour is chosen by dialogStep, while a Timer-driven countdown and PayHandler drive the
 * send-code button. Alipay results are parsed by PayResult inside PayHandler; a local broadcast
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.evvifen.student.paycenter.paycenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.net.WxPayHelper;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.CommonToolbar;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.text.CustomEditView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * The activity is its own click, check-change and toolbar listener, and serves as the PayView the
 * presenter reads input from and reports back to.
 */
public class PayCenterActivity extends BaseCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PayContract.PayView, CommonToolbar.ToolbarListener {
    /**
     * Result code handed to the caller through setResult by onAllGoldPaid, onCheckResult and
     * PayHandler whenever a payment completes.
     */
    public static final int RESULT_PAY_SUCCESS = 257;
    public static final int RESULT_ORDER_CHANGED = 260;
    /**
     * Values for dialogStep. SET_PWD and RESET_PWD open the dialog, CHANGE_PHONE is entered from
     * the forgot-phone link, and VERIFY is reached only after showResult reports success.
     */
    private static final int DIALOG_SET_PWD = 1;
    private static final int DIALOG_RESET_PWD = 2;
    private static final int DIALOG_CHANGE_PHONE = 3;
    private static final int DIALOG_VERIFY = 4;
    /**
     * These three inputs, plus vcodeEdit, sendVcodeBtn and forgotPhoneTv, stay null until
     * showPwdDialog first inflates the dialog. Each later call rebinds them to the new dialog's
     * views.
     */
    private CustomEditView phoneEdit;
    private CustomEditView firstPwdEdit;
    private CustomEditView repeatPwdEdit;
    /**
     * The current password dialog, replaced each time showPwdDialog runs. setupDialogStep and
     * switchToChangePhone call it without a null check.
     */
    AlertDialog dialog;
    /**
     * 区分设置支付密码对话框的当前步骤
     */
    int dialogStep;
    /**
     * 是否可以提交
     */
    private boolean canSubmit;
    /**
     * 验证码输入框
     */
    private EditText vcodeEdit;
    /**
     * 发送验证码按钮，倒计时60s以后可以再次发送验证码
     */
    private AppCompatButton sendVcodeBtn;
    /**
     * 是否输入成功，可以发送验证码
     */
    private boolean vcodeReady;
    /**
     * 重新设置支付密码，修改手机时界面用到
     */
    private View forgotPhoneTv;

    /**
     * Balance-section views, bound by initBalanceViews before any order data is written to them.
     */
    private AppCompatCheckBox balanceCheckBox;
    private AppCompatCheckBox onlineCheckBox;
    private TextView blockGoldTv;
    private TextView balanceTv;
    private TextView accountNameTv;
    private TextView usefulBalanceTv;
    private TextView onlineNoticeTv;
    /**
     * At most one of these two radios stays checked, because onCheckedChanged unchecks the other
     * whenever one becomes checked.
     */
    private AppCompatRadioButton wxRadio;
    private AppCompatRadioButton alipayRadio;
    AppCompatButton payConfirmBtn;

    private EditText payPwdEdit;
    private TextView forgotPwdTv;
    /**
     * Created in onCreate and handed to the Alipay helper as the target for its results; cleared
     * and nulled in onDestroy.
     */
    PayHandler payHandler;
    /**
     * The countdown task and timer are both non-null only while a countdown runs; stopCountDown
     * cancels and nulls them together.
     */
    private TimerTask countDownTask;
    private Timer countDownTimer;
    /**
     * Built at field initialisation so it already exists when onCreate registers it; set to null
     * in onDestroy after unregistering.
     */
    private BroadcastReceiver payReceiver = new WechatPayReceiver(this);
    /**
     * Order id taken from the intent and returned to the presenter by getOrderNumber.
     */
    private String payHistoryOrderId;
    /**
     * Recommendation icons, toggled only by showLoading and hideLoading.
     */
    private ImageView alipaySuggestIv;
    private ImageView wxSuggestIv;
    /**
     * Set from the intent extra or by updateOrder. refreshConfirmButton, updateOnlineNotice and
     * the dialog code dereference it without a null check.
     */
    OrderInfo orderInfo;
    private String courseName;
    /**
     * True once the presenter has accepted a code request (showPayDialog). The verify and submit
     * paths refuse to proceed while it is false, and failure or closing the dialog clears it.
     */
    private boolean vcodeSent = false;
    /**
     * True when the order's pwd freePwd value equals "0". In that case balance payment needs no
     * password field and the confirm button is always enabled; hasPayPassword returns this flag.
     */
    private boolean freePwd = false;
    private SwipeRefreshLayout refreshLayout;
    private LoadingView loadingView;
    /**
     * Created with this view at field initialisation, so it is available before onCreate calls
     * into it.
     */
    final PayContract.PayPresenter presenter = new PayPresenterImpl(this);
    String courseType;
    /**
     * 是否从购买记录页面跳转过来
     */
    private boolean fromBuyHistory = false;

    @Override
    public void onBusinessSuccess(Object object) {
        updateOrder((OrderInfo) object);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_center);
        // Read before loadOrderIntent, which uses it to choose between the direct-bind and reload
        // paths.
        fromBuyHistory = getIntent().getBooleanExtra("pay_from_buy_history_key", false);
        CommonToolbar toolbar = new CommonToolbar((Toolbar) findViewById(R.id.toolbar_common), this);
        toolbar.setTitle(R.string.pay_order);
        // Both hooks are called directly here so refreshLayout and loadingView are bound before
        // loadOrderIntent may show the network state on them.
        onNetworkRestored();
        onPageResumed();
        // View binding must come before loadOrderIntent, because bindOrderInfo writes into these
        // views and checks the boxes.
        initBalanceViews();
        initPayOnlineViews();
        initPwdViews();
        initFaqText();
        payHandler = new PayHandler(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("wechat_pay_cast_action");
        // Registered on the application context's LocalBroadcastManager for the WeChat pay action;
        // onDestroy unregisters the same receiver.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(payReceiver, filter);
        // Runs last, with showLoading true, so a first load from buy history shows the loading
        // dialog or the offline view rather than a toast.
        loadOrderIntent(true);
    }

    private void initFaqText() {
        // Renders a fixed HTML help block. LinkMovementMethod is required for the tel: link in it
        // to respond to taps.
        TextView faqTv = (TextView) findViewById(R.id.paycenter_user_faq_text);
        StringBuilder builder = new StringBuilder();
        builder.append("<h4>支付遇到问题？</h4>\n" +
                "<strong>1.银行转账方式：</strong>\n" +
                "</p><p>\n" +
                "汇款至示例学院的官方银行账户，并联系客服，客服确认收款后为您充值金币。</p><p>\n" +
                "帐&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;户：示例商户<br>\n" +
                "开&nbsp;&nbsp;户&nbsp;&nbsp;行：示例银行示例支行<br>\n" +
                "银行帐号：0000000000000000000\n" +
                "</p><p>\n" +
                "<strong>2.联系学院客服：</strong>\n" +
                "</p><p>\n" +
                "电话：<a href=\"tel:400-000-0000\">400-000-0000</a> （工作日9:00-18:00）");

        faqTv.setText(Html.fromHtml(builder.toString()));
        faqTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initPwdViews() {
        payPwdEdit = (EditText) findViewById(R.id.paycenter_pay_pwd_et);
        payPwdEdit.addTextChangedListener(new PwdTextWatcher(this));
        // Labels the keyboard action key with the pay text and uses KEYCODE_ENTER as the action
        // id.
        payPwdEdit.setImeActionLabel(getString(R.string.pay_order_btn_text),
                KeyEvent.KEYCODE_ENTER);
        // The password field's watcher and editor-action listener are separate helper classes that
        // receive this activity.
        payPwdEdit.setOnEditorActionListener(new EnterKeyListener(this));
        forgotPwdTv = (TextView) findViewById(R.id.paycenter_forgot_pwd);
        forgotPwdTv.setOnClickListener(this);
        payConfirmBtn = (AppCompatButton) findViewById(R.id.paycenter_pay_confirm_btn);
        payConfirmBtn.setOnClickListener(this);
    }

    /**
     * 根据余额使用情况和在线支付勾选情况，刷新确认支付按钮
     */
    final void refreshConfirmButton() {
        // Requires a non-null orderInfo with pwd and gold parts. For example, with balance
        // checked, freePwd false, no password set and gold payment allowed, the button reads "set
        // pay password" and is enabled, and the password field is hidden.
        boolean hasPwd = orderInfo.getPwd().isSetPwd();
        if (balanceCheckBox.isChecked()) {
            // Password-free accounts skip the password field entirely, so balance payment can be
            // confirmed at once.
            if (freePwd) {
                setViewVisible(payPwdEdit, false);
                setViewVisible(forgotPwdTv, false);
                payConfirmBtn.setText(R.string.pay_order_btn_text);
                payConfirmBtn.setEnabled(true);
            } else {
                // With a password already set, confirming requires some typed password text;
                // emptiness is the only check made here.
                if (hasPwd) {
                    payConfirmBtn.setEnabled(!TextUtils.isEmpty(payPwdEdit.getText().toString()));
                    payConfirmBtn.setText(R.string.pay_order_btn_text);
                } else if (orderInfo.getGold().isIsGoldToPay()) {
                    payConfirmBtn.setText(R.string.set_pay_pwd_text);
                    payConfirmBtn.setEnabled(true);
                } else {
                    payConfirmBtn.setText(R.string.pay_order_btn_text);
                    payConfirmBtn.setEnabled(false);
                }
                // The password field and forgot link appear only when a password exists and the
                // order accepts gold payment.
                boolean ruleTrue = hasPwd && orderInfo.getGold().isIsGoldToPay();
                setViewVisible(payPwdEdit, ruleTrue);
                setViewVisible(forgotPwdTv, ruleTrue);
            }
        } else {
            payConfirmBtn.setText(R.string.pay_order_btn_text);
            // Without balance, payment is possible only when online payment is on and a channel
            // radio is checked.
            if (onlineCheckBox.isChecked() && (wxRadio.isChecked() || alipayRadio.isChecked())) {
                payConfirmBtn.setEnabled(true);
            } else {
                payConfirmBtn.setEnabled(false);
            }
            setViewVisible(payPwdEdit, false);
            setViewVisible(forgotPwdTv, false);
        }
    }

    private void initPayOnlineViews() {
        // Tapping a whole row container is routed through onClick to toggle or check the matching
        // control.
        findViewById(R.id.paycenter_pay_online_container).setOnClickListener(this);
        onlineCheckBox = (AppCompatCheckBox) findViewById(R.id.paycenter_pay_online);
        onlineCheckBox.setOnCheckedChangeListener(this);
        onlineNoticeTv = (TextView) findViewById(R.id.paycenter_pay_online_notice);
        findViewById(R.id.paycenter_alipay_container).setOnClickListener(this);
        alipayRadio = (AppCompatRadioButton) findViewById(R.id.paycenter_alipay_cb);
        alipayRadio.setOnCheckedChangeListener(this);
        alipaySuggestIv = (ImageView) findViewById(R.id.paycenter_alipay_cb_suggest_iv);
        findViewById(R.id.paycenter_wx_container).setOnClickListener(this);
        wxRadio = (AppCompatRadioButton) findViewById(R.id.paycenter_wx_cb);
        wxRadio.setOnCheckedChangeListener(this);
        wxSuggestIv = (ImageView) findViewById(R.id.paycenter_wx_cb_suggest_iv);
    }

    final void loadOrderIntent(boolean showLoading) {
        // Re-reads every extra on each call, including swipe refreshes, so changes written back
        // into the intent (see showError) survive a refresh.
        try {
            Intent intent = getIntent();
            orderInfo = intent.getParcelableExtra("order_info_key");
            courseName = intent.getStringExtra("course_name_key");
            payHistoryOrderId = intent.getStringExtra("pay_history_order_id_key");
            courseType = intent.getStringExtra("course_type_key");
            if (!fromBuyHistory) {
                // Direct path: the parcelled order is bound at once with no network request.
                bindOrderInfo();
            } else {
                //从购买记录跳转过来，需要重新加载订单信息
                if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    if (showLoading) {
                        showLoadingDialog();
                    }
                    // Reload path: the fresh order is requested from the presenter, and
                    // updateOrder later binds it and dismisses the loading dialog.
                    presenter.createPayOrder(courseType);
                } else {
                    if (showLoading) {
                        // First load offline shows the offline state view; a pull-to-refresh
                        // offline only shows a toast.
                        showNetworkState(loadingView, refreshLayout);
                    } else {
                        ToastUtils.show(getApplicationContext(), R.string.network_not_connected);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissDialog(loadingDialog);
        } finally {
            // The spinner is stopped here only on the direct path; on the reload path it keeps
            // spinning until updateOrder or showMessage stops it.
            if (refreshLayout != null && !fromBuyHistory) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    private void bindOrderInfo() {
        // The presenter receives the order first, so it works on the same object the views show.
        presenter.setOrderInfo(orderInfo);
        try {
            // If pwd is missing, the exception is swallowed and freePwd keeps its previous value.
            freePwd = "0".equals(orderInfo.getPwd().getFreePwd());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each value is wrapped in a dark font tag and inserted into a format resource, then
        // rendered with Html.fromHtml.
        accountNameTv.setText(Html.fromHtml(String.format(getString(R.string.account_name_format_text),
                "<font color=#212121>" + orderInfo.getGold().getUsername() + "</font>")));
        balanceTv.setText(Html.fromHtml(String.format(getString(R.string.paycenter_price_format_text),
                "<font color=#212121>" + orderInfo.getGold().getSelfGold() + "</font>")));
        blockGoldTv.setText(Html.fromHtml(String.format(getString(R.string.account_block_gold_format_text),
                "<font color=#212121>" + orderInfo.getGold().getFreezeGold() + "</font>")));
        String pGold = orderInfo.getGold().getPGold();
        usefulBalanceTv.setText(Html.fromHtml(String.format(getString(R.string.paycenter_price_format_text),
                "<font color=#212121>" + pGold + "</font>")));
        // Checking the online box fires onCheckedChanged, which picks a channel and may uncheck
        // balance when the balance covers the price. chargeChecked is therefore read afterwards.
        onlineCheckBox.setChecked(true);
        final boolean chargeChecked = balanceCheckBox.isChecked();
        refreshConfirmButton();
        updateOnlineNotice(pGold, chargeChecked);
    }

    /**
     * 更新在线支付需付金额提示
     *
     * @param pGold     可用余额
     * @param onlyGolds 是否勾选了余额支付
     */
    private void updateOnlineNotice(String pGold, boolean onlyGolds) {
        if (onlyGolds) {
            // Both amounts are parsed as integers, and a non-numeric value throws
            // NumberFormatException to the caller. Example: price 100 and balance 30 shows ¥70
            // remaining; balance 150 gives -50, shown as ¥0.
            int diff = Integer.parseInt(orderInfo.getPRmb()) - Integer.parseInt(pGold);
            onlineNoticeTv.setText(Html.fromHtml(String.format(
                    getString(R.string.pay_online_notice),
                    "<font color=#de1414>\uffe5" + (diff > 0 ? diff : 0) + "</font>")));
            // When the balance alone covers the price, online payment is switched off, which
            // re-enters onCheckedChanged for the online box.
            if (diff <= 0) {
                onlineCheckBox.setChecked(false);
            }
        } else {
            // Without balance, the full price is shown as the online amount, with negatives
            // clamped to 0.
            int total = Integer.parseInt(orderInfo.getPRmb()) + 0;
            onlineNoticeTv.setText(Html.fromHtml(String.format(getString(R.string.pay_online_notice),
                    "<font color=#de1414>\uffe5" + (total > 0 ? total : 0) + "</font>")));
        }
    }

    private void initBalanceViews() {
        balanceCheckBox = (AppCompatCheckBox) findViewById(R.id.paycenter_pay_balance);
        balanceCheckBox.setOnCheckedChangeListener(this);
        accountNameTv = (TextView) findViewById(R.id.paycenter_account_name_tv);
        blockGoldTv = (TextView) findViewById(R.id.paycenter_block_gold_tv);
        balanceTv = (TextView) findViewById(R.id.paycenter_account_balance_tv);
        usefulBalanceTv = (TextView) findViewById(R.id.paycenter_account_balance_usful_tv);
    }

    final void hideKeyboard() {
        try {
            // Acts only when the password field has focus, since its window token is the one
            // passed to the input manager.
            if (payPwdEdit.isFocused()) {
                InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(payPwdEdit.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setViewVisible(View view, boolean visible) {
        // Null views are ignored, which matters for dialog views that do not exist until the
        // dialog is first shown.
        if (view != null) {
            if (visible) {
                // Showing fades alpha to 1 over 300 ms, with ShowOnStartListener attached to the
                // animation.
                view.animate().alpha(1).setDuration(300).setListener(new ShowOnStartListener(this, view));
            } else {
                // Hiding is immediate: alpha is set to 0 and the view is GONE, so a later show
                // fades in from transparent.
                view.setAlpha(0);
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPageResumed() {
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        try {
            // The retry listener on the loading view is attached inside a try, and a failure is
            // only logged.
            loadingView.setClickListener(new RetryClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNetworkRestored() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.paycenter_refresh_layout);
        // colorSchemeIds comes from the base activity; the refresh listener reloads through a
        // helper class.
        refreshLayout.setColorSchemeResources(colorSchemeIds);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the toolbar back arrow open the cancel dialog. The
        // save-order choice is offered only for fresh orders, not ones opened from buy history.
        showCancelDialog(!fromBuyHistory);
    }

    @Override
    public void onBackClick() {
        showCancelDialog(!fromBuyHistory);
    }

    /**
     * @param saveOrder 新下的订单要求选择放弃原因，由 PayResultListener 提交给后台
     */
    private void showCancelDialog(final boolean saveOrder) {
        // ConfirmDialog receives saveOrder and a PayResultListener that is bound to this activity.
        new ConfirmDialog(this, getString(R.string.cancel_pay_notice), saveOrder, null, getString(R.string.confirm), getString(R.string.not_abandon_text), new PayResultListener(this)).show();
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onRightTextClick() {

    }

    @Override
    public void onRightImageClick() {

    }

    @Override
    public boolean isUseBalance() {
        return balanceCheckBox.isChecked();
    }

    @Override
    public boolean hasPayPassword() {
        return freePwd;
    }

    @Override
    public boolean isPayByRmb() {
        return onlineCheckBox.isChecked() && (alipayRadio.isChecked() || wxRadio.isChecked());
    }

    @Override
    public String getPayBuyType() {
        // Maps the checked channel to the code the presenter sends: Alipay gives "100", WeChat
        // gives "101", and neither gives null.
        return alipayRadio.isChecked() ? "100" : wxRadio.isChecked() ? "101" : null;
    }

    @Override
    public String getPayPassword() {
        // Returns an empty string when balance is not used, so a password typed earlier is not
        // submitted with an online-only payment.
        return balanceCheckBox.isChecked() ? payPwdEdit.getText().toString() : "";
    }

    @Override
    public String getPhone() {
        // Returns the first password field's input, not the phone field. Like the next getters, it
        // throws if the dialog has never been inflated.
        return firstPwdEdit.getInputString();
    }

    @Override
    public String getPrex() {
        return repeatPwdEdit.getInputString();
    }

    @Override
    public String getChannel() {
        // Returns null during the reset step; otherwise it returns phoneEdit's getInputSmall
        // value.
        return dialogStep == DIALOG_RESET_PWD ? null : phoneEdit.getInputSmall();
    }

    @Override
    public String getCheckCode() {
        return vcodeEdit.getText().toString();
    }

    /**
     * 开始验证码倒计时
     */
    @Override
    public void showPayDialog() {
        // Starts the 60-second resend countdown and marks the code as sent, which unlocks the
        // verify and submit paths.
        startCountDown();
        vcodeSent = true;
    }

    @Override
    public void showPayFailed() {
        // A failed code request restores the send button at once and clears vcodeSent, so the user
        // can request a new code.
        sendVcodeBtn.setText(R.string.get_text);
        sendVcodeBtn.setEnabled(true);
        stopCountDown();
        vcodeSent = false;
    }

    @Override
    public void showPaySuccess() {
        ToastUtils.show(getApplicationContext(), R.string.reset_phone_success);
        // Stores the newly bound phone on the order, then restores the password fields and link,
        // and makes the phone input editable again.
        orderInfo.getPwd().setBindPhone(phoneEdit.getInputString());
        setViewVisible(firstPwdEdit, true);
        setViewVisible(repeatPwdEdit, true);
        setViewVisible(forgotPhoneTv, true);
        phoneEdit.setInputStates(true, true);
        stopCountDown();
        if ((dialog != null) && (dialog.isShowing())) {
            // The dialog is cancelled, and refreshDialog then re-applies the setup for the current
            // dialogStep to its views.
            dialog.cancel();
        }
        refreshDialog();
    }

    @Override
    public void showPayWaiting() {
        // Null checks are needed because this can arrive before any dialog has been inflated.
        if (phoneEdit != null) {
            phoneEdit.setError(null);
            phoneEdit.setInputStates(true, true);
        }
        if (vcodeEdit != null) {
            vcodeEdit.setText("");
            vcodeEdit.setError(null);
        }
        // Errors are cleared and the fields made visible, but passing false keeps the text already
        // typed.
        resetPwdFields(false);
        setViewVisible(forgotPhoneTv, false);
    }

    @Override
    public void showError(String errorContent) {
        if (errorContent != null) {
            ToastUtils.show(getApplicationContext(), errorContent);
        }
        stopCountDown();
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.cancel();
        }
        // Marks the password as set and records the bound phone on the order, even when an error
        // message was shown.
        orderInfo.getPwd().setSetPwd(true);
        orderInfo.getPwd().setBindPhone(phoneEdit.getInputString());
        // Writes the updated order back into the intent, because loadOrderIntent re-reads that
        // extra on every refresh.
        getIntent().putExtra("order_info_key", this.orderInfo);
        refreshConfirmButton();
    }

    @Override
    public void onAlipayOrder(PayOrder order) {
        dismissDialog(loadingDialog);
        // Passes the signed order string and payHandler; the Alipay result is later handled by
        // PayHandler.
        WxPayHelper.payWithAlipay(this, order.getResult().getOrder_info_string(), order.getResult().getOrder_info_sign(), payHandler);
    }

    @Override
    public void onWeixinOrder(PayOrder mResult) {
        dismissDialog(loadingDialog);
        // Without WeChat installed, only a warning toast is shown and no payment starts.
        if (WxPayHelper.isWxInstalled(this)) {
            WxPayHelper.payWithWx(this, mResult);
        } else {
            ToastUtils.show(getApplicationContext(), getString(R.string.warning_install_wx));
        }
    }

    @Override
    public void showToast(String str, boolean shouldFinish) {
        // A null message only dismisses the loading dialog.
        if (str != null) {
            ToastUtils.show(getApplicationContext(), str);
        }
        dismissDialog(loadingDialog);
    }

    @Override
    public String getAmount() {
        // Returns null during the reset step; otherwise it returns phoneEdit's full input.
        return dialogStep == DIALOG_RESET_PWD ? null : phoneEdit.getInputString();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calling setChecked inside this method re-enters it for the changed control. Each nested
        // call changes state only when it differs, so the chain ends. Any exception, such as a
        // parse error, is logged and may leave the controls partly updated.
        try {
            int id = buttonView.getId();
            String pGold = orderInfo.getGold().getPGold();
            switch (id) {
                case R.id.paycenter_pay_balance:
                    refreshConfirmButton();
                    // Order matters: the button is refreshed first, then the notice, then the
                    // warning, which only triggers when the box becomes checked.
                    updateOnlineNotice(pGold, isChecked);
                    showBalanceWarning(buttonView, isChecked, pGold);
                    break;
                case R.id.paycenter_pay_online:
                    if (isChecked) {
                        if (!alipayRadio.isChecked() && !wxRadio.isChecked()) {
                            // Turning online payment on with no channel chosen selects the order's
                            // suggested channel: Alipay if it is "100", otherwise WeChat.
                            if (TextUtils.equals(orderInfo.getSuggestPay(), "100")) {
                                alipayRadio.setChecked(true);
                            } else {
                                wxRadio.setChecked(true);
                            }
                        }
                        int total = Integer.parseInt(orderInfo.getPRmb());
                        int gold = Integer.parseInt(pGold);
                        // If the balance covers the price, balance is unchecked. Example: price 50
                        // and balance 80 leaves online payment as the only method.
                        if (gold >= total) {
                            balanceCheckBox.setChecked(false);
                        }
                    } else {
                        // Turning online payment off clears both radios, so isPayByRmb and
                        // getPayBuyType see no channel.
                        wxRadio.setChecked(false);
                        alipayRadio.setChecked(false);
                    }
                    updateOnlineNotice(pGold, balanceCheckBox.isChecked());
                    refreshConfirmButton();
                    break;
                case R.id.paycenter_alipay_cb:
                    if (isChecked) {
                        // A radio becoming checked unchecks the other and turns online payment on
                        // if it was off.
                        wxRadio.setChecked(false);
                        if (!onlineCheckBox.isChecked()) {
                            onlineCheckBox.setChecked(true);
                        }
                    }
                    break;
                case R.id.paycenter_wx_cb:
                    if (isChecked) {
                        alipayRadio.setChecked(false);
                        if (!onlineCheckBox.isChecked()) {
                            onlineCheckBox.setChecked(true);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBalanceWarning(CompoundButton buttonView, boolean isChecked, String pGold) {
        // pGold is parsed as an integer. A zero or negative balance counts as not enough, and that
        // message wins over the gold-not-supported message.
        boolean notEnough = Integer.parseInt(pGold) <= 0;
        boolean notSupport = !orderInfo.getGold().isIsGoldToPay();
        if (notEnough || notSupport) {
            if (isChecked) {
                usefulBalanceTv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
                int msgId;
                if (notEnough) {
                    msgId = R.string.balance_not_enough;
                } else if (notSupport) {
                    msgId = R.string.not_support_gold_pay;
                } else {
                    msgId = R.string.balance_not_enough;
                }
                // The snackbar is anchored to refreshLayout. Its callback receives the balance
                // checkbox that triggered the warning.
                final Snackbar snackbar = Snackbar.make(refreshLayout, msgId, Snackbar.LENGTH_SHORT);
                snackbar.setAction(R.string.i_known, new SnackbarDismissListener(this, snackbar));
                snackbar.addCallback(new SnackbarCheckListener(this, buttonView));
                snackbar.show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_pwd_send_vcode_btn:
                // Validates the inputs for the current step first; vcodeReady then decides whether
                // a code request is sent.
                handleDialogStep(dialogStep);
                if (vcodeReady) {
                    // The button is disabled while the request is in flight. showPayDialog or
                    // showPayFailed later starts the countdown or restores it.
                    sendVcodeBtn.setText(R.string.get_text);
                    sendVcodeBtn.setEnabled(false);
                    switch (dialogStep) {
                        case DIALOG_VERIFY:
                            presenter.submitSecretNumberTwo();
                            break;
                        case DIALOG_CHANGE_PHONE:
                            presenter.requestPayPwdCode();
                            break;
                        case DIALOG_SET_PWD:
                        case DIALOG_RESET_PWD:
                            presenter.checkSecretNumber();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.paycenter_pay_confirm_btn:
                // An online-only payment needs no password, so it is submitted straight away with
                // the course name.
                if (!balanceCheckBox.isChecked()) {
                    showLoadingDialog();
                    presenter.submitPayment(courseName);
                } else {
                    //免密支付或者已设置过支付密码
                    boolean setPwd = freePwd || orderInfo.getPwd().isSetPwd();
                    //没有设置过密码
                    if (!setPwd) {
                        try {
                            showPwdDialog(DIALOG_SET_PWD);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        //提交支付
                        showLoadingDialog();
                        presenter.submitPayment(courseName);
                    }
                }
                break;
            case R.id.paycenter_pay_online_container:
                // Tapping the online row toggles the checkbox, which runs the online branch of
                // onCheckedChanged.
                onlineCheckBox.setChecked(!onlineCheckBox.isChecked());
                break;
            case R.id.paycenter_alipay_container:
                alipayRadio.setChecked(true);
                break;
            case R.id.paycenter_wx_container:
                wxRadio.setChecked(true);
                break;
            case R.id.paycenter_forgot_pwd:
                try {
                    showPwdDialog(DIALOG_RESET_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.set_pwd_phone_forgot_tv:
                switchToChangePhone();
                break;
            default:
                break;
        }
    }

    private void startCountDown() {
        try {
            // A one-element array gives the task a counter it can change; it starts at 60 seconds.
            final int[] count = {60};
            countDownTask = new CountdownTask(this, count);
            countDownTimer = new Timer();
            // Runs immediately and then every 1000 ms on the Timer's own thread.
            countDownTimer.scheduleAtFixedRate(countDownTask, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void stopCountDown() {
        try {
            // The null checks let this run when no countdown is active; it is called from
            // onDestroy, PayHandler and several presenter callbacks.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (countDownTask != null) {
                countDownTask.cancel();
            }
            countDownTimer = null;
            countDownTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // sendVcodeBtn is null until the dialog is first shown.
        if (sendVcodeBtn != null) {
            sendVcodeBtn.setEnabled(true);
            sendVcodeBtn.setText(R.string.get_text);
        }
    }

    private void handleDialogStep(int dialogStep) {
        // Sets vcodeReady (inputs valid, a code may be requested) and canSubmit (valid and a code
        // typed) for the given step.
        switch (dialogStep) {
            case DIALOG_SET_PWD:
                checkPwdInputs(true);
                break;
            case DIALOG_RESET_PWD:
                checkPwdInputs(false);
                break;
            case DIALOG_VERIFY:
                checkPhoneInput();
                break;
            case DIALOG_CHANGE_PHONE:
                // The change-phone step validates no fields here, so a code may always be
                // requested.
                vcodeReady = true;
                canSubmit = !TextUtils.isEmpty(vcodeEdit.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * 校验手机号输入
     */
    private void checkPhoneInput() {
        // Example: an empty phone gets the empty-phone error, a number rejected by
        // CommonUtils.isMobile gets the format error, and in both cases neither flag is set.
        String phone = phoneEdit.getInputString();
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError(getString(R.string.phone_empty_notice));
        } else if (!CommonUtils.isMobile(phone)) {
            phoneEdit.setError(getString(R.string.phone_format_error_notice));
        } else {
            phoneEdit.setError(null);
        }
        if (phoneEdit.getError() == null) {
            vcodeReady = true;
            canSubmit = !TextUtils.isEmpty(vcodeEdit.getText().toString());
        } else {
            vcodeReady = false;
            canSubmit = false;
        }
    }

    /**
     * @param setPwd 如果当前flag为true，那么表示正在设置支付密码；否则表示正在修改支付密码
     */
    private void checkPwdInputs(boolean setPwd) {
        // The phone field is validated only when setPwd is true; the reset step shows the bound
        // phone read-only.
        String first = firstPwdEdit.getInputString();
        String repeat = repeatPwdEdit.getInputString();
        // An empty first field gets an error, but checkPwdRepeat can overwrite or clear it. For
        // example, if both fields hold matching valid text, both errors are cleared.
        if (TextUtils.isEmpty(first)) {
            firstPwdEdit.setError(getString(R.string.pay_pwd_empty_notice));
            checkPwdRepeat(first, repeat);
        } else {
            checkPwdRepeat(first, repeat);
        }
        if (setPwd) {
            String phone = phoneEdit.getInputString();
            if (TextUtils.isEmpty(phone)) {
                phoneEdit.setError(getString(R.string.phone_empty_notice));
            } else if (!CommonUtils.isMobile(phone)) {
                phoneEdit.setError(getString(R.string.phone_format_error_notice));
            } else {
                phoneEdit.setError(null);
            }
        }

        if (setPwd) {
            // Both flags depend on every checked field having no error; canSubmit also needs a
            // typed code.
            if ((firstPwdEdit.getError() == null) && (repeatPwdEdit.getError() == null) && (phoneEdit.getError() == null)) {
                vcodeReady = true;
                canSubmit = !TextUtils.isEmpty(vcodeEdit.getText().toString());
            } else {
                vcodeReady = false;
                canSubmit = false;
            }
        } else {
            if ((firstPwdEdit.getError() == null) && (repeatPwdEdit.getError() == null)) {
                vcodeReady = true;
                canSubmit = !TextUtils.isEmpty(vcodeEdit.getText().toString());
            } else {
                vcodeReady = false;
                canSubmit = false;
            }
        }
    }

    private void checkPwdRepeat(String first, String repeat) {
        // Checks run in order: repeat empty, then mismatch, then the format rule, and only one
        // error path applies.
        if (TextUtils.isEmpty(repeat)) {
            repeatPwdEdit.setError(getString(R.string.pay_pwd_repeat_empty_notice));
        } else if (!first.equals(repeat)) {
            repeatPwdEdit.setError(getString(R.string.pay_pwd_repeat_match_notice));
        } else {
            // Requires 8 to 16 ASCII letters or digits, not all digits and not all letters. For
            // example, "abc12345" passes, while "12345678" and "abcdefgh" fail.
            Pattern pattern = Pattern.compile("^(?!^[0-9]*$)(?!^[a-zA-Z]*$)^([a-zA-Z0-9]{8,16})$");
            if (!pattern.matcher(first).matches()) {
                firstPwdEdit.setError(getString(R.string.input_pay_pwd_hint_text));
                repeatPwdEdit.setError(getString(R.string.input_pay_pwd_hint_text));
            } else {
                repeatPwdEdit.setError(null);
                firstPwdEdit.setError(null);
            }
        }
    }

    private void switchToChangePhone() {
        // Changes the open dialog in place: code cleared, password fields and link hidden, and the
        // positive button relabelled as next step. A null dialog is caught and logged.
        try {
            vcodeEdit.setText("");
            dialogStep = DIALOG_CHANGE_PHONE;
            setViewVisible(firstPwdEdit, false);
            setViewVisible(repeatPwdEdit, false);
            phoneEdit.setInputStates(false, false);
            setViewVisible(forgotPhoneTv, false);
            dialog.setTitle(R.string.change_phone);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.next_step);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPwdDialog(int which) throws Exception {
        // The step is set first so that the getters and later clicks see the new mode.
        dialogStep = which;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        // A fresh layout is inflated on every call, and all dialog view fields are rebound to it.
        View pwdView = LayoutInflater.from(this).inflate(R.layout.set_pwd_dialog_layout, null);
        phoneEdit = (CustomEditView) pwdView.findViewById(R.id.set_pwd_phone_number);
        firstPwdEdit = (CustomEditView) pwdView.findViewById(R.id.set_pwd_first);
        firstPwdEdit.setEditInputType(4);
        repeatPwdEdit = (CustomEditView) pwdView.findViewById(R.id.set_pwd_repeat);
        repeatPwdEdit.setEditInputType(4);
        vcodeEdit = (EditText) pwdView.findViewById(R.id.set_pwd_vcode_et);
        sendVcodeBtn = (AppCompatButton) pwdView.findViewById(R.id.set_pwd_send_vcode_btn);
        sendVcodeBtn.setOnClickListener(this);
        forgotPhoneTv = pwdView.findViewById(R.id.set_pwd_phone_forgot_tv);
        forgotPhoneTv.setOnClickListener(this);
        builder.setView(pwdView);
        NegativeButtonListener negListener = new NegativeButtonListener(this);
        // No click handler is given for the positive button; clicks on it reach
        // onDialogStepClicked through the dialog's show listener helper.
        builder.setPositiveButton(R.string.sure_text, null);
        builder.setNegativeButton(R.string.dismiss_text, negListener);
        switch (which) {
            case DIALOG_SET_PWD:
                builder.setTitle(R.string.set_password);
                break;
            case DIALOG_RESET_PWD:
                builder.setTitle(R.string.reset_password);
                break;
            case DIALOG_CHANGE_PHONE:
                builder.setTitle(R.string.change_phone);
                break;
            default:
                break;
        }
        dialog = builder.create();
        dialog.setOnCancelListener(new DialogCancelListener(this));
        dialog.setOnShowListener(new DialogShowListener(this));
        // The dialog is shown before outside-touch cancelling is turned off and the step views are
        // set up.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        setupDialogStep(which);
    }

    final void onDialogStepClicked(int which) {
        // Handles the positive button. Set and reset submit the password, change-phone verifies
        // the new phone's code, and verify sets the password with the code.
        switch (which) {
            case DIALOG_SET_PWD:
                handleDialogStep(which);
                checkVcodeAndSend();
                break;
            case DIALOG_RESET_PWD:
                handleDialogStep(which);
                checkVcodeAndSend();
                break;
            case DIALOG_CHANGE_PHONE:
                handleDialogStep(which);
                checkVcodeAndVerify(true);
                break;
            case DIALOG_VERIFY:
                handleDialogStep(which);
                checkVcodeAndVerify(false);
                break;
            default:
                break;
        }
    }

    /**
     * 检查验证码，没有问题则提交验证
     */
    private void checkVcodeAndVerify(boolean verifyNewPhone) {
        // An empty code gets an error here, but submission depends separately on vcodeSent and on
        // canSubmit from handleDialogStep.
        if (TextUtils.isEmpty(vcodeEdit.getText().toString())) {
            vcodeEdit.setError(getString(R.string.input_vcode_hint_text));
        } else {
            vcodeEdit.setError(null);
        }
        if (vcodeSent) {
            if (canSubmit) {
                if (verifyNewPhone) {
                    presenter.verifyPhoneCode();
                } else {
                    presenter.setPayPwdWithCode();
                }
            }
        } else {
            // If no code was ever requested, the error asks the user to get a valid code,
            // replacing any empty-code error.
            vcodeEdit.setError(getString(R.string.notice_get_correct_vcode));
        }
    }

    /**
     * 检查验证码，没有问题则提交支付密码
     */
    private void checkVcodeAndSend() {
        if (TextUtils.isEmpty(vcodeEdit.getText().toString())) {
            vcodeEdit.setError(getString(R.string.input_vcode_hint_text));
        } else {
            vcodeEdit.setError(null);
        }
        // Same gating as checkVcodeAndVerify, but ends in resetPayPassword for both the set and
        // reset steps.
        if (vcodeSent) {
            if (canSubmit) {
                presenter.resetPayPassword();
            }
        } else {
            vcodeEdit.setError(getString(R.string.notice_get_correct_vcode));
        }
    }

    /**
     * 关闭支付密码对话框时停止验证码倒计时
     */
    final void onDialogClosed() {
        // Stops the countdown and clears vcodeSent, so reopening the dialog requires requesting a
        // new code.
        stopCountDown();
        vcodeSent = false;
    }

    final void refreshDialog() {
        // Re-applies the setup for the current step. DIALOG_VERIFY has no setup case, so in that
        // step nothing changes.
        setupDialogStep(dialogStep);
    }

    /**
     * 提交、确定按钮可用状态
     */
    private void setDialogPositiveEnabled(boolean enable) {
        // Does nothing unless the dialog exists and is showing.
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(enable);
        }
    }

    private void setupDialogStep(int which) {
        switch (which) {
            case DIALOG_SET_PWD:
                setupSetPwdStep();
                break;
            case DIALOG_RESET_PWD:
                setupResetPwdStep();
                break;
            case DIALOG_CHANGE_PHONE:
                // Change-phone mode hides the password fields and link, clears their errors, and
                // sets the phone input states to false.
                firstPwdEdit.setError(null);
                repeatPwdEdit.setError(null);
                setViewVisible(firstPwdEdit, false);
                setViewVisible(repeatPwdEdit, false);
                setViewVisible(forgotPhoneTv, false);
                dialog.setTitle(R.string.change_phone);
                phoneEdit.setInputStates(false, false);
                phoneEdit.setError(null);
                vcodeEdit.setError(null);
                break;
            default:
                break;
        }
    }

    private void setupSetPwdStep() {
        if (phoneEdit != null) {
            // Set mode starts with an empty, unmasked, editable phone and cleared password fields.
            phoneEdit.setMaskedContent("", false);
            phoneEdit.setError(null);
            phoneEdit.setInputStates(true, true);
        }
        if (vcodeEdit != null) {
            vcodeEdit.setText("");
            vcodeEdit.setError(null);
        }
        dialog.setTitle(R.string.set_password);
        resetPwdFields(true);
        setViewVisible(forgotPhoneTv, false);
    }

    private void resetPwdFields(boolean clear) {
        // Each field is checked for null, since this can run before the dialog exists. clear
        // decides whether typed text is kept.
        if (firstPwdEdit != null) {
            firstPwdEdit.setError(null);
            if (clear) {
                firstPwdEdit.setEditContent("");
            }
            // Visibility is set directly, with no alpha fade.
            firstPwdEdit.setVisibility(View.VISIBLE);
        }
        if (repeatPwdEdit != null) {
            repeatPwdEdit.setError(null);
            if (clear) {
                repeatPwdEdit.setEditContent("");
            }
            repeatPwdEdit.setVisibility(View.VISIBLE);
        }
    }

    private void setupResetPwdStep() {
        if (phoneEdit != null) {
            // Reset mode shows the order's bound phone masked and read-only, and shows the
            // forgot-phone link for switching to change-phone.
            phoneEdit.setMaskedContent(orderInfo.getPwd().getBindPhone(), true);
            phoneEdit.setInputStates(false, false);
            phoneEdit.setError(null);
        }
        if (vcodeEdit != null) {
            vcodeEdit.setError(null);
            vcodeEdit.setText("");
        }
        dialog.setTitle(R.string.reset_password);
        resetPwdFields(true);
        setViewVisible(forgotPhoneTv, true);
    }

    private void fadeOut(View view, boolean enable) {
        // Only changes the enabled state; a null view is ignored.
        if (view != null) {
            view.setEnabled(enable);
        }
    }

    @Override
    public void onAllGoldPaid() {
        // A payment made fully with gold ends the screen with RESULT_PAY_SUCCESS.
        dismissDialog(loadingDialog);
        Toast.makeText(getApplicationContext(), R.string.pay_success, Toast.LENGTH_SHORT).show();
        setResult(RESULT_PAY_SUCCESS);
        finish();
    }

    @Override
    public void showResult(boolean success, String message) {
        // After a successful phone-code check, the phone is cleared and editable, the countdown
        // stopped, and the step moved to DIALOG_VERIFY, so the next positive click runs
        // setPayPwdWithCode.
        if (success) {
            if (phoneEdit != null) {
                phoneEdit.setEditContent("");
                phoneEdit.setInputStates(true, true);
            }
            if (vcodeEdit != null) {
                vcodeEdit.setText("");
            }
            stopCountDown();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.sure_text);
            dialogStep = DIALOG_VERIFY;
        } else if (TextUtils.isEmpty(message)) {
            ToastUtils.show(getApplicationContext(), R.string.notice_get_correct_vcode);
        } else {
            ToastUtils.show(getApplicationContext(), message);
        }
    }

    /**
     * @return 购买记录传入的订单号
     */
    @Override
    public String getOrderNumber() {
        return payHistoryOrderId;
    }

    @Override
    public void showMessage(String message, String errorCode) {
        // Stops any refresh spinner and loading dialog before either outcome.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        dismissDialog(loadingDialog);
        // When the error code is a token expiry, the screen finishes with result code 272;
        // otherwise it shows a message and the offline state view.
        if (isTokenExpired(errorCode)) {
            setResult(272);
            finish();
        } else {
            if (message != null) {
                ToastUtils.show(getApplicationContext(), message);
            } else {
                ToastUtils.show(getApplicationContext(), R.string.faile_try_again_later);
            }
            showNetworkState(loadingView, refreshLayout);
        }
    }

    @Override
    public void showLoading() {
        // Only switches which recommendation icon is visible: Alipay's here and WeChat's in
        // hideLoading.
        setViewVisible(alipaySuggestIv, true);
        setViewVisible(wxSuggestIv, false);
    }

    @Override
    public void hideLoading() {
        setViewVisible(alipaySuggestIv, false);
        setViewVisible(wxSuggestIv, true);
    }

    @Override
    public void onCheckResult(boolean success, String message) {
        dismissDialog(loadingDialog);
        // A positive check finishes with RESULT_PAY_SUCCESS; otherwise the message is only
        // toasted.
        if (success) {
            Toast.makeText(getApplicationContext(), R.string.pay_success, Toast.LENGTH_SHORT).show();
            setResult(RESULT_PAY_SUCCESS);
            finish();
        } else {
            ToastUtils.show(getApplicationContext(), message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown timer so it does not keep running after the activity is gone.
        stopCountDown();
        if (payHandler != null) {
            // Passing null removes every pending callback and message for this handler.
            payHandler.removeCallbacksAndMessages(null);
            payHandler = null;
        }
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(payReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Nulled in finally, so it is cleared even if unregistering throws.
            payReceiver = null;
        }
    }

    public void updateOrder(OrderInfo orderInfo) {
        // A null order keeps the current one, but spinners and dialogs are still cleared and the
        // content view shown.
        if (orderInfo != null) {
            this.orderInfo = orderInfo;
            bindOrderInfo();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        showContentView(loadingView, refreshLayout);
        dismissDialog(loadingDialog);
    }

    @Override
    public void onBusinessFailed(String message, String errorCode) {
        // A null message only dismisses the loading dialog.
        if (message != null) {
            ToastUtils.show(getApplicationContext(), message);
        }
        dismissDialog(loadingDialog);
    }

    /**
     * Static and holding a WeakReference, so queued messages do not keep a strong reference to the
     * activity.
     */
    static class PayHandler extends Handler {

        public static final int COUNT_DOWN_WHAT = 3;
        private WeakReference<PayCenterActivity> activityRef;

        public PayHandler(PayCenterActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 carries a result string in obj. The status "9000" is the one handled
                // as success; any other status shows its memo or a generic failure toast.
                case 1:
                    try {
                        PayResult payResult = new PayResult((String) msg.obj);
                        String resultStatus = payResult.getResultStatus();
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(activityRef.get(), R.string.pay_success, Toast.LENGTH_SHORT).show();
                            activityRef.get().setResult(RESULT_PAY_SUCCESS);
                            activityRef.get().finish();
                        } else {
                            String memo = payResult.getMemo();
                            if (TextUtils.isEmpty(memo)) {
                                Toast.makeText(activityRef.get(), R.string.pay_failure, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activityRef.get(), memo, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case COUNT_DOWN_WHAT:
                    // arg1 is the number of seconds left. Above 0 it is shown on the button; at 0
                    // or below the button is restored and the countdown stopped.
                    if (msg.arg1 > 0) {
                        activityRef.get().sendVcodeBtn.setText(String.format(activityRef.get().getString(R.string.count_down_format_text), msg.arg1));
                    } else {
                        activityRef.get().sendVcodeBtn.setText(R.string.get_text);
                        activityRef.get().sendVcodeBtn.setEnabled(true);
                        activityRef.get().stopCountDown();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 封装返回的支付信息
     */
    public static class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        PayResult(String resultStr) {
            if (!TextUtils.isEmpty(resultStr)) {
                // Splitting on every ";" means a value containing a semicolon would be cut into
                // pieces.
                String[] keyValuePairs = resultStr.split(";");
                for (String item : keyValuePairs) {
                    if (item.startsWith("resultStatus")) {
                        resultStatus = extractField(item, "resultStatus");
                    }
                    // Matched as "result={" so items starting with "resultStatus" are not also
                    // read as result.
                    if (item.startsWith("result={")) {
                        result = extractField(item, "result");
                    }
                    if (item.startsWith("memo")) {
                        memo = extractField(item, "memo");
                    }
                }
            }
        }

        @Override
        public String toString() {
            // Rebuilds the same key={value} format from the parsed fields, with null for any
            // missing field.
            return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result
                    + "}";
        }

        /**
         * @param originalStr 原始的支付信息
         * @param key         期望获取的信息
         *                    本方法执行前提是包含key的信息，否则会报错
         * @return 目标信息
         */
        private String extractField(String originalStr, String key) {
            // Takes the text between the first "key={" and the last "}". Example: for
            // "memo={done}", start is 0 + 6 = 6 and the last brace is at 10, giving "done". An
            // item with no "}" makes substring throw.
            String prefix = key + "={";
            int start = originalStr.indexOf(prefix);
            start += prefix.length();
            String targetStr = originalStr.substring(start,
                    originalStr.lastIndexOf("}"));
            return targetStr;
        }

        /**
         * Null when the input had no resultStatus item.
         */
        String getResultStatus() {
            return resultStatus;
        }

        public String getResult() {
            return result;
        }

        String getMemo() {
            return memo;
        }
    }
}
