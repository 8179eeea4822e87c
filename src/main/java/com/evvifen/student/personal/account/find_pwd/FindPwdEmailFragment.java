/*
 * Email tab of password recovery. The commit button or the keyboard action validates the address,
 * shows a loading dialog and asks the presenter to submit; the presenter then reads getType and
 * getEmail back from this fragment. The reply closes the dialog. A failure may show a toast, while
 * a result replaces the form with an HTML notice linking to the mail host of the entered address.
 */
package com.evvifen.student.personal.account.find_pwd;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.views.text.ErrorClearingTextWatcher;
import com.umeng.analytics.MobclickAgent;

public class FindPwdEmailFragment extends BaseFragment implements View.OnClickListener,
        FindPwdContract.FindPwdView {

    private final static String TAG = FindPwdEmailFragment.class.getSimpleName();

    private TextView noticeText;
    private View commitButton;
    private TextInputLayout emailLayout;
    EditText emailEdit;

    private FindPwdContract.FindPwdPresenter presenter;

    public static FindPwdEmailFragment newInstance() {
        return new FindPwdEmailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the presenter exists before any view callback can call submit.
        presenter = new FindPwdPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_pwd_email, container, false);
        noticeText = (TextView) view.findViewById(R.id.find_pwd_email_send_notice);
        commitButton = view.findViewById(R.id.find_pwd_commit_btn);
        commitButton.setOnClickListener(this);
        emailEdit = (EditText) view.findViewById(R.id.find_pwd_email_et);
        emailLayout = (TextInputLayout) view.findViewById(R.id.find_pwd_email_tl);
        emailEdit.setOnFocusChangeListener(new EmailFocusListener(this));
        emailEdit.setOnEditorActionListener(new EmailEditorActionListener(this));
        emailEdit.addTextChangedListener(new ErrorClearingTextWatcher(emailLayout));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause, so the analytics page time covers
        // only the resumed period.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * The loading dialog opened here is closed by showSendResult or onBusinessFailed. Invalid
     * input leaves an error on the layout and sends nothing.
     */
    final void submit() {
        if (presenter != null && validateEmail()) {
            showLoadingDialog();
            presenter.submit();
        }
    }

    /**
     * Empty input and malformed input get different error messages on the layout.
     */
    private boolean validateEmail() {
        String email = emailEdit.getText().toString();
        if (TextUtils.isEmpty(email)) {
            emailLayout.setError(getString(R.string.email_cannot_empty));
        } else if (!CommonUtils.isEmail(email)) {
            emailLayout.setError(getString(R.string.email_format_error));
        } else {
            return true;
        }
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (emailLayout != null) {
            emailLayout.setError(null);
        }
    }

    @Override
    public String getType() {
        return "email";
    }

    @Override
    public String getExtra() {
        // Email recovery sends no phone number or code, so getExtra and getVcode return null.
        return null;
    }

    @Override
    public String getEmail() {
        return emailEdit.getText().toString();
    }

    @Override
    public String getVcode() {
        return null;
    }

    @Override
    public void onSendSuccess() {
        cancelLoadingDialog(mLoadingDialog);
    }

    @Override
    public void onBusinessSuccess(Object result) {

    }

    @Override
    public void onBusinessFailed(String msg, String errorCode) {
        cancelLoadingDialog(mLoadingDialog);
        // Auth errors and failures without a message close the dialog without showing a toast.
        if (!isAuthError(errorCode) && msg != null) {
            showToast(-1, msg);
        }
    }

    @Override
    public void showSendResult(String result) {
        cancelLoadingDialog(mLoadingDialog);
        String email = emailEdit.getText().toString();
        // Hides the whole form so only the notice remains after a successful send.
        commitButton.setVisibility(View.GONE);
        emailEdit.setVisibility(View.GONE);
        emailLayout.setVisibility(View.GONE);
        noticeText.setVisibility(View.VISIBLE);

        // link to the mail host taken from the entered address
        StringBuffer buffer = new StringBuffer();
        buffer.append("新密码设置链接已发送到您的邮箱")
                .append("<p>\n").append(email).append("请")
                .append("<strong><a href=\"http://").append(
                !TextUtils.isEmpty(email) ? "mail." + email.split("@")[1] : null
        ).append("\">登录邮箱</a></strong>查收。</p>\n\n<br /><br /><br />")
                .append("<p>我收不到邮件怎么办？</p>\n\n<p>请将service@support.example加入您的邮箱白名单中。</p>");

        noticeText.setText(Html.fromHtml(buffer.toString()));
        // Without a movement method, taps on the link in the notice would not open it.
        noticeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_pwd_commit_btn:
                submit();
                break;
            default:
                break;
        }
    }

}
