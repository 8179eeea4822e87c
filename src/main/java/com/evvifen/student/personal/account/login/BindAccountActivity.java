/*
 * Lets a user who signed in through QQ, WeChat or Weibo link that identity to an account: a new
 * one proved by a phone verification code (first tab) or an existing one entered with account and
 * password (second tab). onCreate reads the third-party profile from Intent extras, builds the two
 * pages into a ViewPager tied to a TabLayout, and wires the shared click, focus and editor
 * listeners. Submitting checks the fields of the selected tab, sets bindType and calls the
 * presenter, which can read the entered values through the BindView getters. getPassword encrypts
 * with the timestamp that getUsername sets, so getUsername has to run first on each submission.
 * onBusinessSuccess hands the UserInfoBean back as RESULT_OK and finishes, while onBusinessFailed
 * shows a Snackbar.
 */
package com.evvifen.student.personal.account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.crypto.cipher.impl.NativeDecryptCipher;
import com.evvifen.student.foundation.encoding.Base64Utils;
import com.evvifen.student.personal.ThirdPartyLoginApi;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.utils.AppLogger;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.views.CircleImageView;
import com.evvifen.student.views.CommonToolbar;
import com.evvifen.student.views.text.ErrorClearingTextWatcher;
import com.evvifen.student.views.text.PhoneTextWatcher;
import com.evvifen.student.views.text.ShowHidePasswordEditText;

import java.util.ArrayList;

/**
 * 绑定账号,绑定完成再实行登录操作
 */
public class BindAccountActivity extends BaseCompatActivity implements View.OnClickListener,
        View.OnFocusChangeListener,
        TextView.OnEditorActionListener,
        LoginContracts.BindView {
    /**
     * 平台 (int)
     */
    public static final String KEY_PLATFORM = "key_platform";
    /**
     * 个人档案头像地址
     */
    public static final String KEY_URL = "key_url";
    /**
     * 个人档案昵称
     */
    public static final String KEY_NAME = "key_name";
    /**
     * token
     */
    public static final String KEY_TOKEN = "key_token";
    /**
     * openid
     */
    public static final String KEY_OPENID = "key_openid";
    /**
     * unionid
     */
    public static final String KEY_UNIONID = "key_unionid";

    /**
     * Created during construction with this activity as its BindView, before onCreate has looked
     * up any views, so the getters that read EditTexts only work once onCreate has run.
     */
    private LoginContracts.BindPresenter presenter = new BindPresenterImpl(this);

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TextInputLayout phoneLayout;
    private AppCompatEditText phoneEditText;
    private EditText vcodeEditText;

    private TextInputLayout accountLayout;
    private EditText accountEditText;
    private TextInputLayout passwordLayout;
    private ShowHidePasswordEditText passwordEditText;
    /**
     * Set only by onCodeSent and never reset, so once any code has been reported sent,
     * validateVcode only checks that the field is non-empty.
     */
    private boolean vcodeSent;
    AppCompatButton sendVcodeButton;
    /**
     * Holds the timer most recently started by sendVcode so that onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;
    /**
     * 登录平台
     */
    private int platform;
    /**
     * 头像地址
     */
    private String avatarUrl;
    /**
     * 昵称
     */
    private String nickname;
    /**
     * 令牌
     */
    private String token;
    /**
     * openid
     */
    private String openId;
    /**
     * 加密使用的时间戳
     */
    private String timestamp;
    /**
     * 绑定类型
     */
    private int bindType;

    /**
     * Read from the KEY_UNIONID extra in onCreate and is null when that extra is absent; handed
     * out unchanged by getUnionId.
     */
    private String unionId;

    /**
     * The cast assumes the presenter passes a UserInfoBean; any other type throws
     * ClassCastException here.
     */
    @Override
    public void onBusinessSuccess(Object data) {
        onBindSuccess((UserInfoBean) data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        Toolbar toolbar = (Toolbar) findViewById(R.id.bind_account_title);
        CommonToolbar commonToolbar = new CommonToolbar(toolbar, new BindAccountFinisher(this));

        CircleImageView circleImageView = (CircleImageView) findViewById(R.id.bind_account_iv);
        TextView nameTextView = (TextView) findViewById(R.id.bind_account_name);
        tabLayout = (TabLayout) findViewById(R.id.bind_account_tab);
        viewPager = (ViewPager) findViewById(R.id.bind_account_vp);


        // Pages are added in a fixed order: index 0 is the phone-verification page and index 1 the
        // existing-account page. submitBind depends on this when it treats tab position 0 as
        // binding a new account. Inflating with attachToRoot false leaves adding the views to
        // BindPagerAdapter.instantiateItem.
        BindPagerAdapter adapter = new BindPagerAdapter();
        View v1 = LayoutInflater.from(this).inflate(R.layout.verify_phone_layout, viewPager, false);
        View v2 = LayoutInflater.from(this).inflate(R.layout.bind_exist_account_ll, viewPager, false);
        adapter.addPage(v1);
        adapter.addPage(v2);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Views are found through each page's own root because both pages hold a button with the
        // id bind_account_login; both buttons get this listener and end up in submitBind.
        phoneLayout = v1.findViewById(R.id.phone_number_input);
        phoneEditText = v1.findViewById(R.id.phone_number_et);
        vcodeEditText = v1.findViewById(R.id.common_vcode_tv);
        sendVcodeButton = v1.findViewById(R.id.send_vcode_btn);
        sendVcodeButton.setOnClickListener(this);

        v1.findViewById(R.id.bind_account_login).setOnClickListener(this);
        phoneEditText.addTextChangedListener(new PhoneTextWatcher(phoneLayout));

        // One listener instance serves every field: onFocusChange moves the cursor to the end and
        // onEditorAction routes Next/Done by view id.
        vcodeEditText.setOnFocusChangeListener(this);
        vcodeEditText.setOnEditorActionListener(this);
        phoneEditText.setOnFocusChangeListener(this);
        phoneEditText.setOnEditorActionListener(this);

        accountLayout = v2.findViewById(R.id.login_account_tl);
        accountEditText = v2.findViewById(R.id.login_account_tv);
        passwordLayout = v2.findViewById(R.id.login_password_tl);
        passwordEditText = v2.findViewById(R.id.login_password_tv);
        v2.findViewById(R.id.login_forgot_pwd).setOnClickListener(this);
        v2.findViewById(R.id.bind_account_login).setOnClickListener(this);

        accountEditText.setOnFocusChangeListener(this);
        accountEditText.setOnEditorActionListener(this);
        passwordEditText.setOnFocusChangeListener(this);
        passwordEditText.setOnEditorActionListener(this);
        accountEditText.addTextChangedListener(new ErrorClearingTextWatcher(accountLayout));
        passwordEditText.addTextChangedListener(new ErrorClearingTextWatcher(passwordLayout));

        Intent intent = getIntent();
        // A missing extra gives 0, which keeps the generic login_sso title below unless 0 equals
        // one of the PlatformType codes.
        platform = intent.getIntExtra(KEY_PLATFORM, 0);
        avatarUrl = intent.getStringExtra(KEY_URL);
        nickname = intent.getStringExtra(KEY_NAME);
        openId = intent.getStringExtra(KEY_OPENID);
        token = intent.getStringExtra(KEY_TOKEN);
        unionId = intent.getStringExtra(KEY_UNIONID);

        // The title is picked by comparing platform with each PlatformType code, and an unmatched
        // value keeps login_sso.
        int titleRes = R.string.login_sso;
        if (platform == ThirdPartyLoginApi.PlatformType.QQ.code) {
            titleRes = R.string.login_by_qq;
        } else if (platform == ThirdPartyLoginApi.PlatformType.WeChat.code) {
            titleRes = R.string.login_by_wx;
        } else if (platform == ThirdPartyLoginApi.PlatformType.WeiBo.code) {
            titleRes = R.string.login_by_weibo;
        }
        commonToolbar.setTitle(titleRes);

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_personal_default_72dp).dontAnimate();
        Glide.with(getBaseContext()).load(avatarUrl).apply(options).into(circleImageView);

        nameTextView.setText(nickname);
    }

    /**
     * 验证电话号码,出错时显示提示并聚焦输入框
     */
    private boolean validatePhoneField(EditText editText, TextInputLayout textInputLayout) {
        // An empty field is checked before the format, so a blank entry gets the empty-number
        // message rather than the format message. Both failures also move focus to the field.
        boolean isValid = false;
        String number = editText.getText().toString();
        if (TextUtils.isEmpty(number)) {
            textInputLayout.setError(getString(R.string.phone_empty_notice));
            editText.requestFocus();
        } else if (!CommonUtils.isMobile(number)) {
            textInputLayout.setError(getString(R.string.phone_format_error_notice));
            editText.requestFocus();
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {
        // The two bind buttons share an id, so a single case covers both pages and submitBind
        // chooses the path from the selected tab.
        switch (v.getId()) {
            case R.id.bind_account_login:
                submitBind();
                break;
            case R.id.login_forgot_pwd:
                IntentNavigator.startFindPwd(this, -1);
                break;
            case R.id.send_vcode_btn:
                sendVcode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked for null because sendVcode may never have started a timer; cancelling keeps the
        // timer from ticking on after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * After the phone number passes, it asks the presenter to send the code and starts a 60-second
     * countdown that ticks once a second (60 * 1000 ms total, 1000 ms interval). The timer starts
     * without waiting for onCodeSent.
     */
    public void sendVcode() {
        if (validatePhoneNumber()) {
            presenter.sendVerifyCode();
            countDownTimer = new BindCountDownTimer(this, 60 * 1000, 1000);
            countDownTimer.start();
        }
    }

    /**
     * Same checks as validatePhoneField but without requestFocus, because it is used for the
     * send-code button rather than for submission.
     */
    private boolean validatePhoneNumber() {
        boolean isValid = false;
        String number = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(number)) {
            phoneLayout.setError(getString(R.string.phone_empty_notice));
        } else if (!CommonUtils.isMobile(number)) {
            phoneLayout.setError(getString(R.string.phone_format_error_notice));
        } else {
            isValid = true;
        }
        return isValid;
    }

    public void submitBind() {
        // Position 0 is the phone-verification page added first in onCreate, and any other
        // position means the existing-account page.
        if (tabLayout.getSelectedTabPosition() == 0) {
            // 绑定新账号操作
            bindNewAccount();
        } else {
            // 绑定已有账号操作
            bindExistingAccount();
        }
    }

    /**
     * Until onCodeSent has fired, any input is rejected with a prompt to fetch a code first. After
     * that, only an empty code is rejected. Errors go on the EditText itself because there is no
     * TextInputLayout for this field.
     */
    private boolean validateVcode() {
        boolean isValid = false;
        String vcode = vcodeEditText.getText().toString();
        if (vcodeSent) {
            if (TextUtils.isEmpty(vcode)) {
                vcodeEditText.setError(getString(R.string.vcode_cannot_empty));
                vcodeEditText.requestFocus();
            } else {
                isValid = true;
            }
        } else {
            vcodeEditText.setError(getString(R.string.notice_get_correct_vcode));
            vcodeEditText.requestFocus();
        }
        return isValid;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Moves the cursor to the end of the existing text whenever a text field gains focus.
        if (hasFocus && v instanceof EditText) {
            EditText editText = (EditText) v;
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Next on the phone field moves to the code field, Next on the account field moves to the
        // password field, and Done on the password or code field submits. Any other combination
        // returns false so the default IME handling runs.
        boolean consumed = true;
        if (v.getId() == R.id.phone_number_et && actionId == EditorInfo.IME_ACTION_NEXT) {
            vcodeEditText.requestFocus();
        } else if (v.getId() == R.id.login_account_tv && actionId == EditorInfo.IME_ACTION_NEXT) {
            passwordEditText.requestFocus();
        } else if ((v.getId() == R.id.login_password_tv || v.getId() == R.id.common_vcode_tv)
                && actionId == EditorInfo.IME_ACTION_DONE) {
            submitBind();
        } else {
            consumed = false;
        }

        return consumed;
    }

    private void bindExistingAccount() {
        // Both errors are cleared first so that stale messages from an earlier attempt do not
        // remain.
        accountLayout.setError(null);
        passwordLayout.setError(null);
        boolean cancel = false;

        String account = accountEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        if (TextUtils.isEmpty(password)) {
            passwordLayout.setError(getString(R.string.pwd_cannot_empty));
            passwordEditText.requestFocus();
            cancel = true;
        }

        // The account is checked after the password, so when both are empty both errors show and
        // the account field, focused last, keeps the focus.
        if (TextUtils.isEmpty(account)) {
            accountLayout.setError(getString(R.string.account_cannot_empty));
            accountEditText.requestFocus();
            cancel = true;
        }

        if (!cancel) {
            showLoadingDialog();
            AppLogger.error("绑定已有账号");
            // Existing-account binds use type 2, which getRegisterType reports to the presenter,
            // and then call presenter.onBind.
            bindType = 2;
            presenter.onBind();
        }
    }


    /**
     * 绑定新账号
     */
    private void bindNewAccount() {
        // The phone is checked first with focus on failure, and the code check runs only when the
        // phone passes.
        if (!validatePhoneField(phoneEditText, phoneLayout)) {
            return;
        }
        if (validateVcode()) {
            AppLogger.error("绑定新账号");
            showLoadingDialog();
            // New-account binds use type 1 and go through presenter.onLogin rather than onBind.
            bindType = 1;
            presenter.onLogin();
        }
    }

    @Override
    public void onCodeSent() {
        vcodeSent = true;
    }

    @Override
    public String getNickName() {
        return nickname;
    }

    @Override
    public String getUserImg() {
        return avatarUrl;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getOpenid() {
        return openId;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public int getPlatform() {
        return platform;
    }

    @Override
    public String getUsername() {
        // Stamps the current time in whole seconds, Base64-encodes the account text and passes it
        // to NativeDecryptCipher.process with that timestamp, a fixed key string and mode 2. For
        // example, 1234567890123 ms gives the timestamp "1234567890", which getTimestamp and
        // getPassword then reuse.
        String username = accountEditText.getText().toString();
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String encodeWithoutNewLine = Base64Utils.encode(username);
        NativeDecryptCipher cipher = new NativeDecryptCipher();

        return cipher.process(encodeWithoutNewLine, timestamp, "LOGIN_CIPHER_KEY_PLACEHOLDER", 2);
    }

    @Override
    public String getPassword() {
        // Unlike the username, the password is not Base64-encoded first. It reuses the timestamp
        // field, which is still null if getUsername has not run yet.
        String password = passwordEditText.getText().toString();
        NativeDecryptCipher cipher = new NativeDecryptCipher();
        return cipher.process(password, timestamp, "LOGIN_CIPHER_KEY_PLACEHOLDER", 2);
    }

    @Override
    public String getMobile() {
        return phoneEditText.getText().toString();
    }

    @Override
    public String getCode() {
        return vcodeEditText.getText().toString();
    }

    @Override
    public int getRegisterType() {
        return bindType;
    }

    @Override
    public String getUnionId() {
        return unionId;
    }

    public void onBindSuccess(UserInfoBean userInfoBean) {
        // The bean is returned under "user_info" with RESULT_OK, the same key
        // LoginFragment.onActivityResult reads for request code 273.
        dismissDialog(loadingDialog);
        Intent intent = new Intent();
        intent.putExtra("user_info", (Parcelable) userInfoBean);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        dismissDialog(loadingDialog);
        // A null or empty message is replaced by the generic try-again-later text.
        String msg = TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message;
        showSnackbar(viewPager, Snackbar.LENGTH_SHORT, msg, null);
    }

    /**
     * Serves the two pre-inflated page views. getCount reports titles.length, which is 2, rather
     * than views.size(), so both pages must be added before setAdapter or instantiateItem would
     * index past the list.
     */
    private static class BindPagerAdapter extends PagerAdapter {
        private final ArrayList<View> views = new ArrayList<>();
        private final int[] titles = new int[]{R.string.bind_new_account, R.string.bind_exist_account};

        public void addPage(View view) {
            views.add(view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Resolves the title through the application instance because this static nested class
            // holds no activity reference.
            return CtoApplication.getInstance().getString(titles[position]);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The same View objects are kept in the list: a page that scrolls out of range is only
            // removed from the container and is re-added by instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            // The page View itself is the key object, which is why isViewFromObject can compare by
            // identity.
            return views.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
