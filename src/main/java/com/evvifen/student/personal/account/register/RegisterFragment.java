/*
 * Registration screen for a mobile account that validates the form locally and hands valid input
 * to a presenter, which reports back through the view callbacks. A successful code request sets
 * vcodeSent and starts a one-second Timer whose task posts the remaining seconds to a main-thread
 * Handler; that handler relabels the send button and stops the countdown at zero. Success is
 * forwarded to the host activity only if it implements OnRegisterListener.
 */
package com.evvifen.student.personal.account.register;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.views.text.ErrorClearingTextWatcher;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterFragment extends BaseFragment implements View.OnClickListener,RegisterContract.RegisterView<Object>{

    public static final String TAG = RegisterFragment.class.getSimpleName();

    /**
     * Package-visible like nameEt, passwordEt, sendVcodeBtn, vcodeContainer, vcodeEnabled and
     * handler, because the separate listener, watcher and timer-task classes use them directly.
     */
    TextInputLayout accountLayout;
    private TextInputLayout nameLayout;
    private TextInputLayout passwordLayout;

    private AppCompatCheckBox licenceCheckBox;
    private EditText vcodeEt;

    private View rootView;
    private OnRegisterListener listener;

    private Timer timer;
    /**
     * Set only in onVcodeSent and never reset in this class; validateVcode fails until it is true.
     */
    private boolean vcodeSent;
    AppCompatButton sendVcodeBtn;

    private RegisterContract.RegisterPresenter presenter;

    /**
     * Proceeds only when getType returns "mobile". Checks run name, password, code, then licence,
     * and each one returns early on failure, so only the first failing field shows its error: an
     * empty name with a short password shows just the name error. The loading dialog opened here
     * is closed by onBusinessSuccess or onBusinessFailed.
     */
    final void onRegisterClick() {
        final String accountType = getType();
        switch (accountType) {
            case "mobile":
                if (!validateName() || !validatePassword()) {
                    return;
                }
                if (!validateVcode()) {
                   return;
                }
                if (!validateLicence()) return;
                showLoadingDialog();
                presenter.register();
                break;
            default:
                accountLayout.setError(getString(R.string.mobile_email_register_only));
                accountEt.requestFocus();
                return;
        }
    }

    private void onSendVcodeClick() {
        if (!validatePhone()) return;
        presenter.requestVcode();
    }

    /**
     * Fails first on empty text, then on a format CommonUtils.isUsername rejects; either failure
     * sets its message on the layout and focuses the field.
     */
    private boolean validateName() {
        boolean success = true;
        String nameStr = nameEt.getText().toString();
        if (TextUtils.isEmpty(nameStr)) {
            success = false;
            nameLayout.setError(getString(R.string.user_name_must_not_be_null));
            nameEt.requestFocus();
        }
        else if(!CommonUtils.isUsername(nameStr)){
            success = false;
            nameLayout.setError(getString(R.string.user_name_format_notice));
            nameEt.requestFocus();
        }
        return success;
    }

    /**
     * Checks in order: empty, under 6, over 20, then CommonUtils.isPassword. Only lengths 6 to 20
     * inclusive reach the format check; a 5-character password gets the minimum message formatted
     * with 6.
     */
    private boolean validatePassword() {
        String pwdStr = passwordEt.getText().toString();
        boolean success = true;
        if (TextUtils.isEmpty(pwdStr)) {
            passwordLayout.setError(getString(R.string.pwd_cannot_empty));
            passwordEt.requestFocus();
            success = false;
        }
        else if(pwdStr.length() < 6){
            passwordLayout.setError(String.format(getString(R.string.user_login_pwd_min_text),6));
            passwordEt.requestFocus();
            success = false;
        }
        else if(pwdStr.length() > 20){
            passwordLayout.setError(String.format(getString(R.string.user_login_pwd_max_text),20));
            passwordEt.requestFocus();
            success = false;
        }
        else if(!CommonUtils.isPassword(pwdStr)){
            success = false;
            passwordLayout.setError(getString(R.string.user_pwd_format_notice));
            passwordEt.requestFocus();
        }
        return success;
    }

    /**
     * An unticked box shakes the checkbox and shows a short Snackbar rather than setting a field
     * error.
     */
    private boolean validateLicence() {
        boolean read = licenceCheckBox.isChecked();
        if (!read) {
            licenceCheckBox.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
            Snackbar.make(rootView, R.string.licence_not_read_notice, Snackbar.LENGTH_SHORT).show();
        }
        return read;
    }

    private boolean validatePhone() {
        boolean success = true;
        String phoneStr = accountEt.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            success = false;
            accountLayout.setError(getString(R.string.phone_empty_notice));
            accountEt.requestFocus();
        }
        else if(!CommonUtils.isMobile(phoneStr)){
            success = false;
            accountLayout.setError(getString(R.string.phone_format_error_notice));
            accountEt.requestFocus();
        }
        return success;
    }

    // A code must have been requested before it can be entered
    private boolean validateVcode() {
        boolean success = false;
        String vcodeStr = vcodeEt.getText().toString();
        // When a code has been sent, the field is checked only for being non-empty; no length or
        // format check is done here.
        if (vcodeSent) {
            if (TextUtils.isEmpty(vcodeStr)) {
                vcodeEt.setError(getString(R.string.vcode_cannot_empty));
                vcodeEt.requestFocus();
            }
            else {
                success = true;
            }
        }
        else {
            vcodeEt.setError(getString(R.string.notice_get_correct_vcode));
            vcodeEt.requestFocus();
        }
        return success;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the looper of the thread running onCreate (the main
        // thread), so timer ticks posted from the Timer thread update views on the main thread.
        presenter = new RegisterPresenterImpl(this);
        handler = new CountDownHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the send button's enabled state from vcodeEnabled each time the screen resumes.
        sendVcodeBtn.setEnabled(vcodeEnabled);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each step has its own try, so a failure in one does not skip the other. The timer is
        // stopped before the handler is dropped, so no further tick posts to it.
        try {
            stopCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private EditText accountEt;
    EditText nameEt;
    EditText passwordEt;


    boolean vcodeEnabled = true;

    private static final int MSG_VCODE_COUNT_DOWN = 1;
    CountDownHandler handler;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the activity does not implement OnRegisterListener, success only closes the loading
        // dialog.
        if (context instanceof OnRegisterListener) {
            listener = (OnRegisterListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnRegisterListener{
        void onRegisterSuccess(String account, String psw);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register, container, false);
        accountEt = (EditText) rootView.findViewById(R.id.register_account_et);
        accountLayout = (TextInputLayout) rootView.findViewById(R.id.register_account_tl);

        nameEt = (EditText) rootView.findViewById(R.id.register_name_et);
        nameLayout = (TextInputLayout) rootView.findViewById(R.id.register_name_tl);

        passwordEt = (EditText) rootView.findViewById(R.id.register_password_et);
        passwordLayout = (TextInputLayout) rootView.findViewById(R.id.register_password_tl);

        vcodeEt = (EditText) rootView.findViewById(R.id.common_vcode_tv);
        vcodeContainer = rootView.findViewById(R.id.register_vcode_container);

        initListeners();

        sendVcodeBtn = (AppCompatButton) rootView.findViewById(R.id.send_vcode_btn);
        sendVcodeBtn.setOnClickListener(this);
        licenceCheckBox = (AppCompatCheckBox) rootView.findViewById(R.id.licence_check_box);
        licenceCheckBox.setOnCheckedChangeListener(new LicenceCheckListener(this));
        rootView.findViewById(R.id.licence_text_tv).setOnClickListener(this);
        rootView.findViewById(R.id.register_commit_btn).setOnClickListener(this);

        return rootView;
    }

    private void initListeners() {
        accountEt.setOnEditorActionListener(new AccountEditorActionListener(this));
        // The account field chains focus to the name field and toggles the code section; the name
        // field chains to password, and password submits the form.
        accountEt.addTextChangedListener(new PhoneTextWatcher(this));
        nameEt.addTextChangedListener(new ErrorClearingTextWatcher(nameLayout));
        nameEt.setOnEditorActionListener(new NameEditorActionListener(this));
        passwordEt.addTextChangedListener(new ErrorClearingTextWatcher(passwordLayout));
        passwordEt.setOnEditorActionListener(new PasswordEditorActionListener(this));

    }

    @Override
    public void onClick(View v) {
        // The licence text opens a web view, the commit button runs onRegisterClick, and the send
        // button runs onSendVcodeClick.
        switch (v.getId()){
            case R.id.licence_text_tv:
                IntentNavigator.openWebview(getActivity(),"http://ucenter.example/mobile_service.htm",null,false);
                break;
            case R.id.register_commit_btn:
                onRegisterClick();
                break;
            case R.id.send_vcode_btn:
                onSendVcodeClick();
                break;
        }

    }


    @Override
    public String getAccount() {
        return accountEt.getText().toString();
    }

    @Override
    public String getName() {
        return nameEt.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordEt.getText().toString();
    }

    @Override
    public String getType() {
        // Returns "mobile" when the text passes CommonUtils.isMobile and an empty string
        // otherwise; onRegisterClick and the presenter branch on this value.
        final String accountStr = accountEt.getText().toString();
        String type = "";
        if(CommonUtils.isMobile(accountStr)){
            type = "mobile";
        }
        return type;
    }

    @Override
    public String getVcode() {
        return vcodeEt.getText().toString();
    }

    View vcodeContainer;

    @Override
    public void onBusinessSuccess(Object result) {
        cancelLoadingDialog(mLoadingDialog);
        if(listener != null){
            if("email".equals(getType())){
                Toast.makeText(getActivity(),R.string.register_success_to_active,Toast.LENGTH_SHORT).show();
                listener.onRegisterSuccess(nameEt.getText().toString(), null);
            }else {
                listener.onRegisterSuccess(nameEt.getText().toString(), passwordEt.getText().toString());
            }
        }
    }

    @Override
    public void onBusinessFailed(String msg, String errorCode) {
        // Shows the backend message when there is one, passing -1 in place of a resource id;
        // otherwise shows the generic try-again string. The second argument is not read.
        cancelLoadingDialog(mLoadingDialog);
        if(msg != null){
            showToast(-1,msg);
        }else {
            showToast(R.string.faile_try_again_later,null);
        }
    }

    @Override
    public void onVcodeSent() {
        // Reached through VcodeCallback after a code request succeeds. Any exception from
        // scheduling the countdown is printed instead of thrown.
        cancelLoadingDialog(mLoadingDialog);
        vcodeSent = true;
        showToast(-1, getString(R.string.vcode_has_send));
        try {
            startCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TimerTask countDownTask;

    private void startCountDown() throws Exception{
        // The one-element array gives the task a count it can change between ticks. With a count
        // of 60, the first tick posts 59 at once and one tick follows each second until the
        // handler receives 0.
        final int[] counter = new int[]{60};
        // A leftover task or timer is reused; stopCountDown nulls both so the next start builds
        // new ones.
        if (countDownTask == null) {
            countDownTask = new VcodeCountDownTask(this,counter);
        }
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(countDownTask,0,1000);
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both references are dropped.
     * The button is then re-enabled and relabelled for a retry; the null check covers calls made
     * before onCreateView has assigned it.
     */
    private void stopCountDown() throws Exception{
        if (timer != null) {
            timer.cancel();
        }
        if (countDownTask != null) {
         countDownTask.cancel();
        }
        timer = null;
        countDownTask = null;
        vcodeEnabled = true;
        if (sendVcodeBtn != null) {
            sendVcodeBtn.setEnabled(true);
            sendVcodeBtn.setText(R.string.get_again_text);
        }
    }

    /**
     * Holds the fragment through a weak reference, so queued countdown messages do not by
     * themselves keep a destroyed fragment reachable.
     */
    static final class CountDownHandler extends Handler{

        private final WeakReference<RegisterFragment> fragmentRef;

        public CountDownHandler(RegisterFragment fragment){
            super();
            fragmentRef = new WeakReference<RegisterFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what){
                    case MSG_VCODE_COUNT_DOWN:
                        // A positive arg1 is the seconds left, shown on the button through the
                        // countdown format string; zero or below stops the countdown.
                        if((msg.arg1) > 0){
                            fragmentRef.get().sendVcodeBtn.setText(String.format(fragmentRef.get().getString(R.string.count_down_format_text), msg.arg1));
                        }else {
                            fragmentRef.get().stopCountDown();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
