/*
 * Presenter for the loading screen: it requests the app key, posts the startup-ad request and
 * signs the stored user back in. Credentials come from the encrypted preferences, or from the
 * config store as URL-safe Base64. When they are missing, or the login fails, the cached user info
 * is restored locally instead.
 */
package com.evvifen.student.loading;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.crypto.cipher.Cipher;
import com.evvifen.student.foundation.encoding.Base64Utils;
import com.evvifen.student.foundation.crypto.cipher.impl.NativeDecryptCipher;
import com.evvifen.student.personal.ThirdPartyLoginApi;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.UserRepository;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;
import com.google.gson.Gson;

import java.util.TreeMap;

public class LoadingPresenterImpl implements LoadingContract.LoadingPresenter {
    /**
     * With the navigation constructor, activityView and view point at the same object.
     */
    LoadingContract.LoadingViewWithNavigation activityView;
    private ThirdPartyLoginApi userService;
    LoadingContract.LoadingView2 view;

    public LoadingPresenterImpl(LoadingContract.LoadingViewWithNavigation view2) {
        this.activityView = view2;
        view = view2;
        userService = new UserRepository();
    }

    /**
     * With this constructor activityView and userService stay null, so requestAppKey and autoLogin
     * need the other one.
     */
    public LoadingPresenterImpl(LoadingContract.LoadingView2 view) {
        this.view = view;
    }

    @Override
    public void autoLogin() {
        // Seconds since the epoch; the same value goes into both cipher calls and the login
        // request.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        String username = null;
        String password = null;
        try {

            //get from EncryptedShared
            username = CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().getString("settingsUsername", null);
            password = CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().getString("settingsPassword", null);
            Cipher cipher = new NativeDecryptCipher();
            if (username == null) {
                // fall back to the config store
                username = CtoApplication.getInstance().getConfig().readPlainString("settingsUsername");
                if (!TextUtils.isEmpty(username)) {
                    username = Base64Utils.decodeUrlSafe(username);
                }
            }
            if (password == null) {
                // fall back to the config store
                password = CtoApplication.getInstance().getConfig().readPlainString("settingsPassword");
                if (!TextUtils.isEmpty(password)) {
                    password = Base64Utils.decodeUrlSafe(password);
                }
            }
            // The username is Base64-encoded before the cipher call, while the password is passed
            // as it is. If anything in the block throws, each variable keeps whatever it held at
            // that moment.
            username = cipher.process(Base64Utils.encode(username), timestamp, "LOGIN_CIPHER_KEY_PLACEHOLDER", 2);
            password = cipher.process(password, timestamp, "LOGIN_CIPHER_KEY_PLACEHOLDER", 2);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A password of "-1" counts as missing, so loadCachedUser runs instead of a network login.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !"-1".equals(password)) {
            userService.login(username, password, null, timestamp, true, new LoginCallback(this, username, password));
        } else {
            loadCachedUser(username, password);
        }
    }

    @Override
    public void requestAppKey() {
        AppKeyRequester requester = new AppKeyRequester(new AppKeyListenerAdapter(this));
        try {
            requester.requestAppKey();
        } catch (Exception e) {
            e.printStackTrace();
            // Startup still moves on when the request cannot even be built.
            activityView.navigateNext();
        }
    }

    @Override
    public void loadStartup(String width, String height) {
        TreeMap<String, String> appStartup = new TreeMap<>();
        appStartup.put("do", "index");
        appStartup.put("m", "startup");
        appStartup.put("width", width);
        appStartup.put("height", height);
        appStartup.put("devices", "android");
        // addCommonParams adds the shared parameters; unlike the app key call, no signing step is
        // applied here.
        appStartup = ApiClient.addCommonParams(appStartup);
        JsonCallback jc3 = new JsonCallback(new SplashAdCallback(this));
        ApiClient.postFormAsync("https://learning.example/app.php", appStartup, jc3);
    }

    final void loadCachedUser(String username, String password) {
        String info = CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().getString("info", null);
        // Falls back to the config store when the encrypted store has no info entry.
        if (info == null) {
            info = CtoApplication.getInstance().getConfig().readPlainString("info");
        }
        // The user is restored only when username, password and info all pass isValidString;
        // otherwise nothing changes.
        if (CommonUtils.isValidString(username) && CommonUtils.isValidString(password) && CommonUtils.isValidString(info)) {
            UserInfoBean userInfo = new Gson().fromJson(info, UserInfoBean.class);
            CtoApplication.getInstance().setUserInfo(userInfo);
            // A failure while setting the id or the login flag is only logged, and the user info
            // stays stored.
            try {
                CtoApplication.getInstance().setUserId(userInfo.getUserId());
                CtoApplication.getInstance().getNormalPrefs().setLogin(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
