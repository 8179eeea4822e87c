/*
 * Screen that either resets a password using a secure code or changes it using the current one,
 * chosen by an int mode read from the launching intent. onCreate reads the mode and secure code,
 * shows or hides the current-password field, and only then attaches listeners. The commit button
 * and the keyboard Done action both lead to submit, which validates locally and shows errors on
 * the input layouts. Only when every check passes does it show a loading dialog and call the
 * presenter, which reads the field values back through the view getters. The presenter's callback
 * returns through onBusinessSuccess or onBusinessFailed, and each of these dismisses that dialog.
 */
package com.evvifen.student.personal.account.set_pwd;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.account.set_pwd.SetPwdContract.SetPwdPresenter;
import com.evvifen.student.personal.account.set_pwd.SetPwdContract.SetPwdView;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.CommonToolbar;
import com.evvifen.student.views.text.ErrorClearingTextWatcher;
import com.evvifen.student.views.text.ShowHidePasswordEditText;

import java.lang.ref.WeakReference;

/**
 * 设置/重置密码
 */

public class SetPwdActivity extends BaseCompatActivity implements View.OnClickListener, SetPwdView<Object>, CommonToolbar.ToolbarListener {

    private EditText originPwdEditText;
    /**
     * Package-private so NextFieldEditorActionListener can move focus to this field.
     */
    EditText repeatPwdEditText;
    private ShowHidePasswordEditText newPwdEditText;
    /**
     * Secure code from the intent, sent only in reset mode; it is null when the extra is absent.
     */
    private String secureCode;
    /**
     * Holds resetMode or changeMode; when the intent has no start tag it falls back to
     * defaultMode, which equals resetMode.
     */
    private int mode;
    private SetPwdPresenter presenter;

    private TextInputLayout originPwdLayout;
    private TextInputLayout newPwdLayout;
    private TextInputLayout repeatPwdLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        // The presenter is created before the views are looked up, but it reads the fields only
        // when submit is called, after onCreate has finished.
        presenter = new SetPwdPresenterImpl(this);
        originPwdLayout = findViewById(R.id.set_pwd_activity_origin_pwd_tl);
        originPwdEditText = findViewById(R.id.set_pwd_activity_origin_pwd_tv);
        newPwdEditText = findViewById(R.id.set_pwd_activity_first_tv);
        newPwdLayout = findViewById(R.id.set_pwd_activity_first_tl);
        repeatPwdEditText = findViewById(R.id.set_pwd_activity_repeat_tv);
        repeatPwdLayout = findViewById(R.id.set_pwd_activity_repeat_lt);
        findViewById(R.id.set_pwd_activity_commit_btn).setOnClickListener(this);
        Intent intent = getIntent();
        secureCode = intent.getStringExtra(SetPwdView.secureCodeKey);
        mode = intent.getIntExtra(SetPwdView.startTagKey, SetPwdView.defaultMode);
        CommonToolbar commonToolbar = new CommonToolbar((Toolbar) findViewById(R.id.toolbar_common), this);
        // Reset mode hides both the current-password layout and its field; every other mode shows
        // them and sets the change-mode hints and title.
        if (mode == SetPwdView.resetMode) {
            commonToolbar.setTitle(R.string.reset_user_pwd);
            originPwdLayout.setVisibility(View.GONE);
            originPwdEditText.setVisibility(View.GONE);
        } else {
            originPwdLayout.setHint(getString(R.string.origin_user_pwd));
            originPwdLayout.setVisibility(View.VISIBLE);
            originPwdEditText.setVisibility(View.VISIBLE);
            newPwdLayout.setHint(getString(R.string.new_pwd));
            repeatPwdLayout.setHint(getString(R.string.repeat_new_pwd));
            commonToolbar.setTitle(R.string.change_user_pwd);
        }
        // Runs last because bindListeners dereferences every view field found above.
        bindListeners();
    }

    private void bindListeners() {
        newPwdEditText.setOnFocusChangeListener(new SelectAllOnFocusListener(newPwdEditText));
        repeatPwdEditText.setOnFocusChangeListener(new SelectAllOnFocusListener(repeatPwdEditText));
        newPwdEditText.setOnEditorActionListener(new NextFieldEditorActionListener(this));
        repeatPwdEditText.setOnEditorActionListener(new SubmitEditorActionListener(this));
        // The current-password field gets a watcher even in reset mode, where it stays hidden.
        originPwdEditText.addTextChangedListener(new ErrorClearingTextWatcher(originPwdLayout));
        newPwdEditText.addTextChangedListener(new ErrorClearingTextWatcher(newPwdLayout));
        repeatPwdEditText.addTextChangedListener(new ErrorClearingTextWatcher(repeatPwdLayout));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        originPwdLayout.setError(null);
        newPwdLayout.setError(null);
        repeatPwdLayout.setError(null);
    }

    @Override
    public void onBackClick() {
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
     * The presenter reads input through these getters, so it gets the live field contents at the
     * moment presenter.submit runs, not the values captured during validation.
     */
    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public String getOriginPwd() {
        return originPwdEditText.getText().toString();
    }

    @Override
    public String getNewPwd() {
        return newPwdEditText.getText().toString();
    }

    @Override
    public String getRepeatPwd() {
        return repeatPwdEditText.getText().toString();
    }

    @Override
    public String getSecureCode() {
        return secureCode;
    }

    /**
     * Dismisses the loading dialog shown in validateAndSubmit, then returns result code 1 with
     * resultKey set to 1 so the caller can tell the password was saved, and closes the screen.
     */
    @Override
    public void onBusinessSuccess(Object result) {
        dismissDialog(loadingDialog);
        Toast.makeText(this, R.string.modify_success, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra(SetPwdView.resultKey, 1);
        setResult(1, intent);
        finish();
    }

    /**
     * On an expired token the screen just closes. Otherwise a non-empty message is shown in a
     * snackbar on the content view, and an empty or null message shows nothing. Exceptions from
     * showing the snackbar are caught and printed so they cannot crash the screen.
     */
    @Override
    public void onBusinessFailed(String msg, String errorCode) {
        dismissDialog(loadingDialog);
        if (isTokenExpired(errorCode)) {
            finish();
        } else {
            if (!TextUtils.isEmpty(msg)) {
                try {
                    showSnackbar(findViewById(android.R.id.content), -1, msg, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shared entry point for the commit button and the keyboard Done action. It reads all three
     * fields, computes whether the new and repeat values match, then validates by mode. Change
     * mode first requires a non-empty current password and stops with an error if it is empty. A
     * mode other than resetMode or changeMode matches no case and submits nothing.
     */
    final void submit() {
        String originPwd = originPwdEditText.getText().toString();
        String newPwd = newPwdEditText.getText().toString();
        String repeatPwd = repeatPwdEditText.getText().toString();
        boolean isMatch = newPwd.equals(repeatPwd);
        switch (mode) {
            case SetPwdView.resetMode:
                validateAndSubmit(newPwd, repeatPwd, isMatch);
                break;
            case SetPwdView.changeMode:
                if (TextUtils.isEmpty(originPwd)) {
                    originPwdLayout
                            .setError(getString(R.string.origin_pwd_not_be_empty));
                    return;
                }
                validateAndSubmit(newPwd, repeatPwd, isMatch);
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty new password, then length under 6,
     * then mismatch. For example, new "abc" with repeat "abc" fails the length check, and the
     * error reports the minimum of 6. New "abcdef" with repeat "abcdeg" passes the length check
     * but sets the mismatch error on the repeat layout.
     */
    private void validateAndSubmit(String newPwd, String repeatPwd, boolean isMatch) {
        if (TextUtils.isEmpty(newPwd)) {
            // When both fields are empty, both layouts get an error in the same pass.
            if (TextUtils.isEmpty(repeatPwd)) {
                repeatPwdLayout.setError(getString(R.string.pay_pwd_repeat_empty_notice));
            }
            newPwdLayout.setError(getString(R.string.pwd_cannot_empty));
        } else if (newPwdEditText.length() < 6) {
            newPwdLayout.setError(String.format(getString(R.string.user_login_pwd_min_text), 6));
            newPwdEditText.requestFocus();
        } else if (!isMatch) {
            if (TextUtils.isEmpty(repeatPwd)) {
                repeatPwdLayout.setError(getString(R.string.pay_pwd_repeat_empty_notice));
            } else {
                repeatPwdLayout.setError(getString(R.string.pay_pwd_repeat_match_notice));
            }
        } else {
            // With a null presenter nothing happens and no dialog appears.
            if (presenter != null) {
                showLoadingDialog();
                // 保存密码
                if (getMode() == SetPwdView.resetMode) {
                    presenter.submit();
                } else {
                    // Change mode needs a logged-in user because the presenter reads the user name
                    // from the application's user info; without a login the screen shows a notice
                    // and closes instead of submitting.
                    if (Constant.isLogin()) {
                        presenter.submit();
                    } else {
                        showToast(-1, getString(R.string.relogin_notice));
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_pwd_activity_commit_btn:
                submit();
                break;
        }
    }

    /**
     * Despite its name, this listener places the cursor at the end of the text when the field
     * gains focus rather than selecting it. The WeakReference keeps the listener from holding the
     * view alive, and a cleared reference is skipped. Any exception is caught and printed.
     */
    private static class SelectAllOnFocusListener implements View
            .OnFocusChangeListener {
        private final WeakReference<EditText> editTextRef;

        SelectAllOnFocusListener(EditText editText) {
            editTextRef = new WeakReference<>(editText);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            try {
                if (hasFocus && editTextRef.get() != null) {
                    editTextRef.get().setSelection
                            (editTextRef.get().getText().length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
