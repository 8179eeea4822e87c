/*
 * Phone tab of password recovery, using a two-step flow. The send button validates only the phone
 * number and asks the presenter for a code. On success the code is marked as sent and a 60-second
 * countdown starts: a timer task posts the remaining seconds to CountDownHandler, which updates
 * the button and re-enables it at zero. The commit button checks the phone and that a code was
 * both sent and entered, then submits; a result opens the set-password screen. The countdown state
 * lives in timer, timerTask and canSendVcode, and stopCountdown resets it.
 */
package com.evvifen.student.personal.account.find_pwd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.views.text.ErrorClearingTextWatcher;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class FindPwdMobileFragment extends BaseFragment implements View.OnClickListener,
        FindPwdContract.FindPwdView {


    private final static String TAG = FindPwdMobileFragment.class.getSimpleName();

    private EditText phoneEdit;
    EditText vcodeEdit;
    private AppCompatButton sendVcodeButton;
    private TextInputLayout phoneLayout;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created in onCreate and nulled in onDestroy. CountDownTask posts to it from the timer
     * thread.
     */
    CountDownHandler handler;

    private FindPwdContract.FindPwdPresenter presenter;

    public static FindPwdMobileFragment newInstance() {
        return new FindPwdMobileFragment();
    }

    /**
     * Set only by onSendSuccess. Until a code request has succeeded, validation for submit always
     * fails.
     */
    private boolean vcodeSent;
    /**
     * Read by onResume to restore the send button's enabled state. stopCountdown sets it back to
     * true.
     */
    boolean canSendVcode = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FindPwdPresenterImpl(this);
        handler = new CountDownHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_pwd_mobile, container, false);
        view.findViewById(R.id.find_pwd_commit_btn).setOnClickListener(this);
        sendVcodeButton = (AppCompatButton) view.findViewById(R.id.send_vcode_btn);
        sendVcodeButton.setOnClickListener(this);
        phoneEdit = (EditText) view.findViewById(R.id.find_pwd_phone_tv);
        phoneLayout = (TextInputLayout) view.findViewById(R.id.find_pwd_phone_tl);
        phoneEdit.addTextChangedListener(new ErrorClearingTextWatcher(phoneLayout));
        vcodeEdit = (EditText) view.findViewById(R.id.common_vcode_tv);
        vcodeEdit.setOnFocusChangeListener(new MobileFocusListener(this));
        phoneEdit.setOnEditorActionListener(new MobileEditorActionListener(this));
        vcodeEdit.setOnEditorActionListener(new VcodeEditorActionListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendVcodeButton.setEnabled(canSendVcode);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    final void submit() {
        boolean valid = validateInput(true);
        if (presenter != null && valid) {
            showLoadingDialog();
            presenter.submit();
        }
    }

    /**
     * Both fields are checked on every call so all errors show at once. Example: a valid phone
     * with no code requested yet gives true from the phone check, then the vcode branch ANDs in
     * false, so the result is false with the error shown on the code field.
     */
    private boolean validateInput(boolean checkVcode) {
        boolean result = false;
        String phone = phoneEdit.getText().toString();
        String vcode = vcodeEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            phoneLayout.setError(getString(R.string.phone_empty_notice));
        } else if (!CommonUtils.isMobile(phone)) {
            phoneLayout.setError(getString(R.string.phone_format_error_notice));
        } else {
            result = true;
        }

        // sendVcode passes false here, because a code cannot exist before it is requested.
        if (checkVcode) {
            if (vcodeSent) {
                if (TextUtils.isEmpty(vcode)) {
                    vcodeEdit.setError(getString(R.string.vcode_cannot_empty));
                    result &= false;
                } else {
                    result &= true;
                }
            } else {
                vcodeEdit.setError(getString(R.string.notice_get_correct_vcode));
                result &= false;
            }
        }
        return result;
    }

    /**
     * The loading dialog opened here is closed by onSendSuccess or onBusinessFailed.
     */
    private void sendVcode() {
        boolean valid = validateInput(false);
        if (presenter != null && valid) {
            showLoadingDialog();
            presenter.sendVcode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (phoneLayout != null) {
            phoneLayout.setError(null);
        }
        // Pending countdown messages are dropped so none reach the fragment after destruction.
        // Each step has its own try so a failure in one does not skip the other.
        try {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stopCountdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getType() {
        return "mobile";
    }

    @Override
    public String getExtra() {
        // The phone number travels as the extra for both the code request and the submit.
        return phoneEdit.getText().toString();
    }

    @Override
    public String getEmail() {
        return null;
    }

    @Override
    public String getVcode() {
        return vcodeEdit.getText().toString();
    }

    @Override
    public void onSendSuccess() {
        cancelLoadingDialog(mLoadingDialog);
        // Marking the code as sent is what later lets validateInput(true) pass the code check.
        vcodeSent = true;
        try {
            startCountdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBusinessFailed(String msg, String errorCode) {
        cancelLoadingDialog(mLoadingDialog);
        if (!isAuthError(errorCode) && msg != null) {
            showToast(-1, msg);
        }
    }

    @Override
    public void onBusinessSuccess(Object result) {

    }

    @Override
    public void showSendResult(String result) {
        cancelLoadingDialog(mLoadingDialog);
        // Hands the submit result to the set-password screen opened through IntentNavigator.
        IntentNavigator.startSetPwd(getActivity(), 1, result, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_pwd_commit_btn:
                submit();
                break;
            case R.id.send_vcode_btn:
                sendVcode();
                break;
            default:
                break;
        }
    }

    private void startCountdown() throws Exception {
        // array so the timer task can count the seconds down in place
        final int[] remainTime = new int[]{60};
        // An existing task is reused, so the fresh counter only takes effect after stopCountdown
        // has nulled the old task.
        if (timerTask == null) {
            timerTask = new CountDownTask(this, remainTime);
        }
        if (timer == null) {
            timer = new Timer();
        }
        // With delay 0 and a period of 1000 ms, the first tick runs at once. The button therefore
        // shows 59 immediately and reaches 0 about 59 seconds later.
        timer.schedule(timerTask, 0, 1000);
    }


    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped and the next
     * startCountdown builds new ones.
     */
    private void stopCountdown() throws Exception {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer = null;
        timerTask = null;

        // Re-enables sending and relabels the button once the countdown ends or the fragment is
        // destroyed.
        canSendVcode = true;
        if (sendVcodeButton != null) {
            sendVcodeButton.setEnabled(true);
            sendVcodeButton.setText(R.string.get_again_text);
        }

    }

    /**
     * Built in onCreate, so it uses that thread's Looper, and the button is changed there. The
     * weak reference does not keep the fragment alive.
     */
    static final class CountDownHandler extends Handler {

        private final WeakReference<FindPwdMobileFragment> fragmentRef;

        public CountDownHandler(FindPwdMobileFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // arg1 carries the remaining seconds. A positive value shows the formatted count
                // and keeps the button disabled; 0 ends the countdown.
                if (msg.what == 1) {
                    int countTime = msg.arg1;
                    if (countTime > 0) {
                        fragmentRef.get().sendVcodeButton.setText(
                                String.format(
                                        fragmentRef.get().getString(R.string.count_down_format_text),
                                        countTime));
                        fragmentRef.get().sendVcodeButton.setEnabled(false);
                    } else {
                        fragmentRef.get().stopCountdown();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
