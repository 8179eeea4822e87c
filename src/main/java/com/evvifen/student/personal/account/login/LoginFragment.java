/*
 * Provides the account/password sign-in form and the buttons that start QQ, WeChat or Weibo
 * sign-in. newInstance stores page parameters, a preset account and password, and an auto-login
 * flag in the arguments. onViewCreated wires the views, fills the account from the arguments or
 * from saved preferences, and may submit at once. submitLogin checks the fields and calls
 * presenter.loginWithAccount; the LoginView getters provide the encrypted account (getNickName,
 * which also sets the timestamp), that timestamp (getOpenid) and the encrypted password
 * (getImageUrl). A successful result sets result code 33 on the host activity and finishes it.
 * Third-party sign-in goes to the bind screen and returns through onActivityResult with request
 * code 273.
 */
package com.evvifen.student.personal.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ScrollView;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.GiftWebNavigator;
import com.evvifen.student.foundation.encoding.Base64Utils;
import com.evvifen.student.foundation.crypto.cipher.impl.NativeDecryptCipher;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.views.text.ErrorClearingTextWatcher;
import com.evvifen.student.views.text.ShowHidePasswordEditText;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, LoginContracts.LoginView {
    private static final String KEY_ACCOUNT = "account_key";
    private static final String KEY_PWD = "pwd_key";
    private static final String KEY_AUTO_LOGIN = "auto_login_key";
    /**
     * Used as the page name in the MobclickAgent start/end calls in onResume and onPause.
     */
    public static final String TAG = LoginFragment.class.getSimpleName();
    /**
     * Compared with "login_params_gift" in handleLoginResult to decide whether the prize page
     * opens after login.
     */
    private String pageParams;
    TextInputLayout accountLayout;
    private TextInputLayout passwordLayout;
    AutoCompleteTextView accountView;
    ShowHidePasswordEditText passwordView;

    private LoginContracts.ThirdPartyLogin presenter;
    /**
     * Set by getNickName and read by getOpenid and getImageUrl, so getNickName has to be called
     * first for each login.
     */
    private String timestamp;
    /**
     * Tracks onAttach/onDetach so that the result handlers skip UI work when the fragment has no
     * host.
     */
    private boolean attached;
    ScrollView loginForm;
    private Button loginButton;

    @Override
    @Nullable
    public Activity getHostActivity() {
        // Returns null whenever the fragment is not attached to an activity.
        return super.getActivity();
    }

    @Override
    public void onBusinessSuccess(Object data) {
        // The cast assumes the presenter passes a UserInfoBean.
        onLoginSuccess((UserInfoBean) data);
    }

    /**
     * 构造一个登录界面
     *
     * @param pageParams LoginActivity Intent 传入参数
     * @param account    默认账号
     * @param pwd        默认密码
     * @param autoLogin  自动登录
     */
    public static LoginFragment newInstance(String pageParams, String account, String pwd, boolean autoLogin) {
        // The account is stored only when non-null. The auto-login flag is stored only together
        // with a non-null password, so autoLogin with a null pwd is dropped and onViewCreated
        // reads false.
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString("login_params_key", pageParams);
        if (account != null) {
            args.putString(KEY_ACCOUNT, account);
        }
        if (pwd != null) {
            args.putString(KEY_PWD, pwd);
            args.putBoolean(KEY_AUTO_LOGIN, autoLogin);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new presenter is made each time the fragment is created, with this fragment as its
        // LoginView.
        presenter = new ThirdPartyLoginPresenter(this);
        if (getArguments() != null) {
            pageParams = getArguments().getString("login_params_key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_layout_container, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loginForm = (ScrollView) view.findViewById(R.id.login_form);
        view.findViewById(R.id.login_forgot_pwd).setOnClickListener(this);
        loginButton = (Button) view.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);

        view.findViewById(R.id.login_by_qq).setOnClickListener(this);
        view.findViewById(R.id.login_by_wx).setOnClickListener(this);
        view.findViewById(R.id.login_by_weibo).setOnClickListener(this);
        // If the arguments are null, the NullPointerException is caught and printed, so the
        // fragment simply does not auto-login.
        try {
            if (getArguments().getBoolean(KEY_AUTO_LOGIN, false)) {
                // Runs after initViews has filled the fields from the arguments, so auto-login
                // submits the account and password passed to newInstance.
                submitLogin();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews(View view) {
        accountLayout = (TextInputLayout) view.findViewById(R.id.login_account_tl);
        passwordLayout = (TextInputLayout) view.findViewById(R.id.login_password_tl);
        accountView = (AutoCompleteTextView) view.findViewById(R.id.login_account_tv);
        passwordView = (ShowHidePasswordEditText) view.findViewById(R.id.login_password_tv);
        try {
            passwordView.setOnFocusChangeListener(new ScrollOnFocusListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            accountView.setOnFocusChangeListener(new FocusSelectListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        accountView.setOnEditorActionListener(new EditorNextListener(this));
        passwordView.setOnEditorActionListener(new EditorSubmitListener(this));
        accountView.addTextChangedListener(new ErrorClearingTextWatcher(accountLayout));
        passwordView.addTextChangedListener(new ErrorClearingTextWatcher(passwordLayout));
        // Called last, after the text watchers are attached, so the prefilled text goes through
        // them like typed input.
        fillSavedAccount();
    }

    /**
     * 获取并显示上次输入账号
     */
    private void fillSavedAccount() {
        // Prefers the plain username kept in the encrypted preference store. Only when that is
        // absent does it fall back to the config value "settingsUsername", decoded as URL-safe
        // Base64. An empty fallback value is kept as it is and not decoded.
        String defaultAccount = CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().getString("settingsUnEncodeUsername", null);
        if (defaultAccount == null) {
            defaultAccount = CtoApplication.getInstance().getConfig().getString("settingsUsername", null);
            defaultAccount = TextUtils.isEmpty(defaultAccount) ? defaultAccount : Base64Utils.decodeUrlSafe(defaultAccount);
        }

        String fromAccount = null;
        String fromPwd = null;

        try {
            fromAccount = getArguments().getString(KEY_ACCOUNT, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            fromPwd = getArguments().getString(KEY_PWD, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A non-empty account from the arguments wins over the saved one. The password is only
        // ever filled from the arguments.
        if (!TextUtils.isEmpty(fromAccount)) {
            accountView.setText(fromAccount);
        } else if (!TextUtils.isEmpty(defaultAccount)) {
            accountView.setText(defaultAccount);
        }
        if (!TextUtils.isEmpty(fromPwd)) {
            passwordView.setText(fromPwd);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // Null checks cover the case where onViewCreated never ran and the layouts were never
        // looked up.
        if (accountLayout != null) {
            accountLayout.setError(null);
        }
        if (passwordLayout != null) {
            passwordLayout.setError(null);
        }
    }

    /**
     * 校验输入后使用账号密码登录
     */
    final void submitLogin() {
        // The password is checked before the account, so when both are empty focusView ends up on
        // the account field, and a single requestFocus is made.
        boolean cancel = false;
        View focusView = null;
        accountLayout.setError(null);
        passwordLayout.setError(null);

        String account = accountView.getText().toString();
        String password = passwordView.getText().toString();

        if (TextUtils.isEmpty(password)) {
            passwordLayout.setError(getString(R.string.pwd_cannot_empty));
            focusView = passwordView;
            cancel = true;
        }

        if (TextUtils.isEmpty(account)) {
            accountLayout.setError(getString(R.string.account_cannot_empty));
            focusView = accountView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // The loading dialog shown here is closed by dismissLoading, handleLoginResult,
            // onBusinessFailed or onActivityResult.
            showLoadingDialog();
            presenter.loginWithAccount();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Override
    public String getOpenid() {
        // Returns the timestamp set by getNickName, which is null until that getter has run.
        return timestamp;
    }

    @Override
    public String getNickName() {
        // Stamps the current time in whole seconds, then Base64-encodes the account text and
        // passes it to NativeDecryptCipher.process with that timestamp, a fixed key string and
        // mode 2. For example, 1234567890123 ms gives "1234567890".
        String content = accountView.getText().toString();
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String encodeWithoutNewLine = Base64Utils.encode(content);
        NativeDecryptCipher cipher = new NativeDecryptCipher();
        return cipher.process(encodeWithoutNewLine, timestamp, "LOGIN_CIPHER_KEY_PLACEHOLDER", 2);
    }

    @Override
    public String getToken() {
        // Returns the password exactly as typed, without encryption.
        return passwordView.getText().toString();
    }

    @Override
    public String getImageUrl() {
        // Encrypts the raw password, without Base64-encoding it first, using the timestamp that
        // getNickName set.
        String password = passwordView.getText().toString();
        NativeDecryptCipher cipher = new NativeDecryptCipher();
        return cipher.process(password, timestamp, "LOGIN_CIPHER_KEY_PLACEHOLDER", 2);
    }

    /**
     * 三方登录
     */
    @Override
    public void onThirdPartyLogin(String avatar, String name, String openid, String unionId, String token, int platform) {
        // Sends the third-party profile to the bind screen, or does nothing when the fragment has
        // no activity.
        if (getActivity() != null) {
            IntentNavigator.startBindAccount(getActivity(), platform, openid, unionId, avatar, name, token);
        }
    }


    @Override
    public void dismissLoading() {
        // Skips the dismissal when the activity is missing, finishing or destroyed. isDestroyed
        // exists only from API 17 (JELLY_BEAN_MR1), so the version check guards that call.
        if (getActivity() == null || getActivity().isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed())) {
            return;
        }
        cancelLoadingDialog(mLoadingDialog);
    }

    public void onLoginSuccess(UserInfoBean userInfoBean) {
        handleLoginResult(userInfoBean);
    }

    public void handleLoginResult(UserInfoBean userInfo) {
        // Returns early when detached. A null bean or a bean without a user id counts as failure
        // and shows a Snackbar instead of finishing.
        if (!attached) {
            return;
        }
        if (userInfo == null || userInfo.getUserId() == null) {
            cancelLoadingDialog(mLoadingDialog);
            showSnackbar(getView(), Snackbar.LENGTH_SHORT, getString(R.string.login_error), null);
            return;
        }

        if (attached) {
            cancelLoadingDialog(mLoadingDialog);
            if ("login_params_gift".equals(pageParams)) {


                // The user counts as free when getIspay returns exactly "0".
                boolean isFree = "0".equals(userInfo.getIspay());
                new GiftWebNavigator().openPrizePage(getActivity(), isFree);
            }
            Intent data = new Intent();
            data.putExtra("user_info_bean", (Parcelable) userInfo);
            try {
                // Forwards course_id_key from the host's launch Intent, and any exception while
                // reading it is printed and ignored.
                data.putExtra("course_id_key", getActivity().getIntent().getStringExtra("course_id_key"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Result code 33 is set along with the bean under "user_info_bean", and then the host
            // activity closes.
            getActivity().setResult(33, data);
            getActivity().finish();
        }
    }

    /**
     * Always writes key and value. hidden is added only when true, index only when it is 0 or
     * more, and label and href only when non-empty. With Android's JSONObject, a null key or value
     * leaves that field out, so createJsonItem("a", 1, false, -1, "", null) yields
     * {"key":"a","value":1}. A JSONException is printed and the partly filled object is returned.
     */
    private JSONObject createJsonItem(@Nullable String key, Object value, boolean hidden, int index, String label, String href) {
        JSONObject item = new JSONObject();
        try {
            item.put("key", key);
            item.put("value", value);
            if (hidden) {
                item.put("hidden", true);
            }
            if (index >= 0) {
                item.put("index", index);
            }
            if (!TextUtils.isEmpty(label)) {
                item.put("label", label);
            }
            if (!TextUtils.isEmpty(href)) {
                item.put("href", href);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return item;
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        if (attached) {
            cancelLoadingDialog(mLoadingDialog);
            // Failures whose code isAuthError accepts close the dialog without a toast, and any
            // other failure toasts the message or the generic text.
            if (!isAuthError(code)) {
                showToast(-1, !TextUtils.isEmpty(message) ? message : getString(R.string.faile_try_again_later));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                submitLogin();
                break;
            case R.id.login_by_qq:
                // checkNetwork returns true when offline, so each third-party login starts only
                // when a network is available.
                if (!checkNetwork()) {
                    presenter.loginWithQq(this);
                }
                break;
            case R.id.login_by_weibo:
                if (!checkNetwork()) {
                    presenter.loginWithWeibo(getActivity());
                }
                break;
            case R.id.login_by_wx:
                if (!checkNetwork()) {
                    presenter.loginWithWeChat();
                }
                break;
            case R.id.login_forgot_pwd:
                IntentNavigator.startFindPwd(getActivity(), -1);
                break;
        }
    }

    /**
     * Shows a no-network toast and returns true when CommonUtils reports no network, and returns
     * false otherwise.
     */
    private boolean checkNetwork() {
        boolean result = false;
        if (!CommonUtils.isNetworkAvailable(getContext())) {
            CtoApplication.getInstance().showToast(R.string.network_not_connected);
            result = true;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 273 is the bind screen's result. The loading dialog closes whatever the
        // outcome, and only RESULT_OK marks third-party login and hands the "user_info" bean on.
        // Every other request code goes to the presenter.
        if (requestCode == 273) {
            cancelLoadingDialog(mLoadingDialog);
            if (resultCode == Activity.RESULT_OK) {
                // 标记为第三方登录
                CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", true);
                UserInfoBean userInfoBean = data.getParcelableExtra("user_info");
                handleLoginResult(userInfoBean);
            }
        } else {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }
}
