/*
 * Runs the form that binds a phone number, either as a first binding or as a change from the
 * current number. bindType from the intent decides whether the original-number field is shown and
 * checked. The activity validates input, then calls the presenter, which reports back through
 * onVCodeSent, onBusinessSuccess or onBusinessFailed; each of these dismisses the loading dialog.
 * A code must have been sent before a commit passes, and the send button stays disabled during a
 * 60-second countdown. Both success and back end with result code 261, and "result_ok_key" tells
 * them apart.
 */
package com.evvifen.student.personal.account.bind_phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.account.bind_phone.BindPhoneContract.BindPhoneView;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.CommonToolbar;
import com.evvifen.student.views.text.PhoneTextWatcher;

public class BindPhoneActivity extends BaseCompatActivity implements View.OnClickListener,
        BindPhoneContract.BindPhoneView, CommonToolbar.ToolbarListener {


    /**
     * Intent extra holding TYPE_NEW_PHONE or TYPE_CHANGE_PHONE; when it is missing, TYPE_NEW_PHONE
     * is used.
     */
    public static final String BIND_KEY = "bind_key";

    /**
     * Extra holding the currently bound number. It is read only in change mode, where the original
     * field must match it.
     */
    public static final String ORIGIN_PHONE_KEY = "origin_phone_key";

    /**
     * When this extra is true, the gift notice view is shown and the gift wording is used for the
     * success toast.
     */
    public static final String BIND_FROM_GIFT = "bind_from_gift";

    @Override
    public void onBusinessSuccess(Object o) {
        // BindCallback passes null, and the cast accepts it. onBindSuccess takes the phone from
        // the new-number field, not from this argument.
        onBindSuccess((String) o);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_binding);
        Intent intent = getIntent();
        // bindType and fromGift are read before initViews, because initViews uses both to hide
        // fields.
        bindType = intent.getIntExtra(BIND_KEY, BindPhoneView.TYPE_NEW_PHONE);
        if (bindType == BindPhoneView.TYPE_CHANGE_PHONE) {
            // In new-phone mode originPhone stays null, so in checkPhone the new number never
            // equals it and the "similar" check always passes.
            originPhone = intent.getStringExtra(ORIGIN_PHONE_KEY);
        }
        fromGift = intent.getBooleanExtra(BIND_FROM_GIFT, false);
        presenter = new BindPhonePresenterImpl(this);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // System back goes through onBackClick, so the caller always receives result 261 with
        // result_ok_key set to false.
        onBackClick();
    }

    private void initViews() {
        CommonToolbar helper = new CommonToolbar((Toolbar) findViewById(R.id.toolbar_common), this);
        helper.setTitle(R.string.binding_phone_number);
        originPhoneEditText = (AppCompatEditText) findViewById(R.id.bind_phone_origin_number_et);
        originPhoneLayout = (TextInputLayout) findViewById(R.id.bind_phone_origin_number_tl);
        newPhoneEditText = (AppCompatEditText) findViewById(R.id.bind_phone_new_number_et);
        newPhoneLayout = (TextInputLayout) findViewById(R.id.bind_phone_new_number_tl);
        vcodeEditText = (EditText) findViewById(R.id.common_vcode_tv);
        View tv = findViewById(R.id.bind_phone_from_gift_tv);
        // The gift notice view is looked up with a null check, so a layout without it is skipped.
        if (tv != null) {
            tv.setVisibility(fromGift ? View.VISIBLE : View.GONE);
        }
        // In new-phone mode the original-number field is hidden and the new-number field takes the
        // general phone hint. Change mode keeps both fields.
        if (bindType == BindPhoneView.TYPE_NEW_PHONE) {
            originPhoneLayout.setVisibility(View.GONE);
            newPhoneLayout.setHint(getString(R.string.phone_number_hint));
        }
        // The listeners reach back into the package-visible fields of this activity to move the
        // cursor or focus.
        vcodeEditText.setOnFocusChangeListener(new VCodeFocusListener(this));
        vcodeEditText.setOnEditorActionListener(new VCodeImeListener(this));
        originPhoneEditText.setOnFocusChangeListener(new OriginPhoneFocusListener(this));
        newPhoneEditText.setOnFocusChangeListener(new NewPhoneFocusListener(this));
        originPhoneEditText.setOnEditorActionListener(new OriginPhoneImeListener(this));
        originPhoneEditText.addTextChangedListener(new PhoneTextWatcher(originPhoneLayout));
        newPhoneEditText.addTextChangedListener(new PhoneTextWatcher(newPhoneLayout));
        newPhoneEditText.setOnEditorActionListener(new NewPhoneImeListener(this));
        sendVCodeButton = (AppCompatButton) findViewById(R.id.send_vcode_btn);
        sendVCodeButton.setOnClickListener(this);
        findViewById(R.id.bind_phone_commit_btn).setOnClickListener(this);
    }

    final void onCommitClicked() {
        // If the user is logged out, a notice is shown and the screen closes without setting a
        // result.
        if (!Constant.isLogin()) {
            showToast(-1, getString(R.string.relogin_notice));
            finish();
            return;
        }
        if (bindType == BindPhoneView.TYPE_CHANGE_PHONE) {
            // The checks short-circuit, so only the first failing field gets an error and focus.
            // The loading dialog opens only when all of them pass.
            if (checkOriginPhone() && checkNewPhone() && checkVCode()) {
                showLoadingDialog();
                presenter.submitBind();
            }
        } else if (bindType == BindPhoneView.TYPE_NEW_PHONE) {
            if (checkNewPhone() && checkVCode()) {
                showLoadingDialog();
                presenter.submitBind();
            }
        }
    }

    private void onSendVCodeClicked() {
        // Only the new number is validated before a code is requested, because the presenter sends
        // the code to that number.
        if (checkNewPhone()) {
            showLoadingDialog();
            presenter.requestVCode();
        }
    }

    private boolean checkVCode() {
        boolean passed = false;
        String vcode = vcodeEditText.getText().toString();
        // vcodeSent is set in onVCodeSent and never cleared, so after one code is sent only the
        // emptiness check applies.
        if (vcodeSent) {
            if (TextUtils.isEmpty(vcode)) {
                vcodeEditText.setError(getString(R.string.vcode_cannot_empty));
                vcodeEditText.requestFocus();
            } else {
                passed = true;
            }
        } else {
            vcodeEditText.setError(getString(R.string.notice_get_correct_vcode));
            vcodeEditText.requestFocus();
        }
        return passed;
    }

    private boolean checkOriginPhone() {
        return checkPhone(true, originPhoneEditText, originPhoneLayout);
    }

    private boolean checkNewPhone() {
        return checkPhone(false, newPhoneEditText, newPhoneLayout);
    }

    /**
     * With matchOrigin true the number must equal originPhone; with false it must differ. For
     * example, if originPhone and the new field hold the same number, checkNewPhone sets
     * origin_phone_number_similar and returns false. Empty input and a number that fails
     * CommonUtils.isMobile are rejected before either comparison.
     */
    private boolean checkPhone(boolean matchOrigin, EditText editText, TextInputLayout layout) {
        boolean ok = false;
        String phone = editText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            layout.setError(getString(R.string.phone_empty_notice));
            editText.requestFocus();
        } else if (!CommonUtils.isMobile(phone)) {
            layout.setError(getString(R.string.phone_format_error_notice));
            editText.requestFocus();
        } else {
            if (matchOrigin) {
                if (!phone.equals(originPhone)) {
                    layout.setError(getString(R.string.origin_phone_number_not_match));
                    editText.requestFocus();
                } else {
                    ok = true;
                }
            } else {
                if (phone.equals(originPhone)) {
                    layout.setError(getString(R.string.origin_phone_number_similar));
                    editText.requestFocus();
                } else {
                    ok = true;
                }
            }
        }
        return ok;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors are cleared and the countdown is cancelled so that no onTick call touches the
        // button after destruction. The timer calls are wrapped because they are declared to
        // throw.
        if (newPhoneLayout != null) {
            newPhoneLayout.setError(null);
        }
        if (originPhoneLayout != null) {
            originPhoneLayout.setError(null);
        }
        try {
            cancelCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_phone_commit_btn:
                onCommitClicked();
                break;
            case R.id.send_vcode_btn:
                onSendVCodeClicked();
                break;
        }
    }

    @Override
    public String getOriginPhone() {
        // Returns the field's text even in new-phone mode, where the field is hidden.
        return originPhoneEditText.getText().toString();
    }

    @Override
    public String getNewPhone() {
        return newPhoneEditText.getText().toString();
    }

    @Override
    public String getBindSource() {
        return "3";
    }

    @Override
    public String getVCode() {
        return vcodeEditText.getText().toString();
    }

    @Override
    public void onVCodeSent() {
        // The code counts as sent only after the server confirms it, and only then does the
        // countdown lock the send button.
        dismissDialog(loadingDialog);
        vcodeSent = true;
        try {
            startCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getBindType() {
        return bindType;
    }


    private CountDownTimerImpl countDownTimer;

    private void startCountDown() throws Exception {
        // 60 * 1000 ms in total with a 1000 ms interval gives one tick about every second for a
        // minute.
        countDownTimer = new CountDownTimerImpl(60 * 1000, 1000);
        countDownTimer.start();
    }

    private void cancelCountDown() throws Exception {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The new number is taken from the field and returned under RESULT_PHONE_KEY with
     * result_ok_key set to true. The result code is the same 261 that onBackClick sets.
     */
    public void onBindSuccess(String result) {
        dismissDialog(loadingDialog);
        if (fromGift) {
            Toast.makeText(this, R.string.bind_success_gift, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.bind_success, Toast.LENGTH_SHORT).show();
        }
        Intent data = new Intent();
        data.putExtra("result_ok_key", true);
        data.putExtra(BindPhoneView.RESULT_PHONE_KEY, getNewPhone());
        setResult(261, data);
        finish();
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        dismissDialog(loadingDialog);
        // When isTokenExpired reports the code as an expired token, the screen closes with no
        // snackbar. Otherwise an empty message is replaced by a generic retry text.
        if (!isTokenExpired(code)) {
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.faile_try_again_later);
            }
            showSnackbar(findViewById(android.R.id.content), -1, msg, null);
        } else {
            finish();
        }
    }

    @Override
    public void onBackClick() {
        // Cancelling returns result 261 with result_ok_key set to false, and no phone.
        Intent data = new Intent();
        data.putExtra("result_ok_key", false);
        setResult(261, data);
        finish();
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

    /**
     * These fields are package-private so that the focus and IME listener classes can reach them.
     */
    EditText vcodeEditText;
    int bindType;
    /**
     * Becomes true once the server confirms that a code was sent; checkVCode fails until then.
     */
    private boolean vcodeSent;

    private BindPhoneContract.BindPhonePresenter presenter;

    private AppCompatButton sendVCodeButton;
    AppCompatEditText originPhoneEditText;
    private TextInputLayout originPhoneLayout;
    AppCompatEditText newPhoneEditText;
    private TextInputLayout newPhoneLayout;
    private boolean fromGift;

    /**
     * Null unless the activity started in change mode with ORIGIN_PHONE_KEY set.
     */
    @Nullable
    private String originPhone = null;

    /**
     * Inner timer that locks the send button and shows the seconds left, then restores it as a
     * "get again" button.
     */
    class CountDownTimerImpl extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountDownTimerImpl(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds come from integer division, so 59500 ms shows 59. A negative remainder
            // is shown as 0.
            sendVCodeButton.setEnabled(false);
            sendVCodeButton.setText(
                    String
                            .format(getString(R.string.count_down_format_text),
                                    millisUntilFinished > 0 ? millisUntilFinished / 1000 : 0));
        }

        @Override
        public void onFinish() {
            // The button is re-enabled so that the user can request another code.
            sendVCodeButton.setEnabled(true);
            sendVCodeButton.setText(R.string.get_again_text);
        }
    }
}
