/*
 * Runs QQ, WeChat, Weibo and account logins for the login view. Each SDK reports back through the
 * inherited ThirdPartyLoginListener callbacks, because this object is passed as the listener.
 * onAuthResult then either starts the QQ profile fetch or runs a ThirdPartyLoginTask on the thread
 * pool. Background tasks report results as messages built by handleJsonResponse, and LoginHandler
 * delivers them to the view. Starting QQ clears ssoHandler and starting Weibo clears tencent, so
 * onActivityResult forwards to the SDK that was started last.
 */
package com.evvifen.student.personal.account.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.ThreadPoolHolder;
import com.evvifen.student.personal.ThirdPartyLoginApi;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.UserRepository;
import com.evvifen.student.utils.AppLogger;
import com.evvifen.student.utils.SecretKeys;
import com.evvifen.student.utils.net.ApiClient;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

class ThirdPartyLoginPresenter extends ThirdPartyLoginListener implements LoginContracts.ThirdPartyLogin {
    /**
     * Splits a JSONP reply into three groups: the text up to the opening parenthesis, the body,
     * and the closing ");". For example, cb( {"a":1} ); gives {"a":1} with its spaces as group 2.
     */
    static final Pattern JSONP_PATTERN = Pattern
            .compile("^(.+\\()(.+)(\\);)$");
    final LoginContracts.LoginView<UserInfoBean> view;
    /**
     * Built with the no-argument Handler constructor while the presenter is constructed, so it
     * runs on that thread's looper even when the tasks post from pool threads.
     */
    final LoginHandler handler = new LoginHandler(this);
    final ThirdPartyLoginApi accountRepository;
    private SsoHandler ssoHandler;
    private Tencent tencent;

    ThirdPartyLoginPresenter(LoginContracts.LoginView<UserInfoBean> view) {
        this.view = view;
        accountRepository = new UserRepository();
    }

    @Override
    public void loginWithAccount() {
        accountRepository.login(view.getNickName(), view.getImageUrl(), view.getToken(), view.getOpenid(),
                false, new ThirdPartyLoginCallback(this));
    }


    @Override
    public void loginWithQq(Fragment fragment) {
        try {
            // Dropping any Weibo handler makes onActivityResult route to Tencent for this attempt.
            if (ssoHandler != null) {
                ssoHandler = null;
            }
            tencent = Tencent.createInstance(SecretKeys.getSecretE(),
                    CtoApplication.getInstance());
            tencent.login(view.getHostActivity(), "all", this);
        } catch (Exception e) {
            // Failures in SDK setup or login are only printed, and the view is not told.
            e.printStackTrace();
        }
    }

    @Override
    public void loginWithWeChat() {
        final IWXAPI api = WXAPIFactory.createWXAPI(CtoApplication.getInstance(), SecretKeys.getSecretA(), true);
        api.registerApp(SecretKeys.getSecretA());
        // Without WeChat installed only a toast is shown, and no receiver is registered.
        if (!api.isWXAppInstalled()) {
            CtoApplication.getInstance().showToast(R.string.warning_install_wx);
            return;
        }

        IntentFilter intentFilter = new IntentFilter("wechat_auth_cast_action");
        // The receiver is registered before the request is sent so a reply on this action cannot
        // arrive unheard. WeChatAuthReceiver unregisters itself on the first broadcast.
        BroadcastReceiver broadcastReceiver = new WeChatAuthReceiver(this);

        LocalBroadcastManager.getInstance(CtoApplication.getInstance()).registerReceiver(broadcastReceiver, intentFilter);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }

    /**
     * Exchanges the WeChat auth code for a token asynchronously. This presenter is passed as the
     * response callback, so the reply is handled by the inherited listener code.
     */
    final void fetchWeChatToken(final String code) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", SecretKeys.getSecretA());
        params.put("secret", SecretKeys.getSecretD());
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        ApiClient.getAsync("https://api.weixin.qq.com/sns/oauth2/access_token", params, this);
    }

    @Override
    public void loginWithWeibo(Activity activity) {
        // Clearing tencent makes onActivityResult forward to the Weibo handler.
        if (tencent != null) {
            tencent = null;
        }
        WbSdk.install(activity, new AuthInfo(activity, SecretKeys.getSecretG(), "http://sns.whalecloud.com", "all"));
        ssoHandler = new SsoHandler(activity);
        ssoHandler.authorize(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When both are set, only ssoHandler gets the result.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        } else if (tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    @Override
    protected void onAuthError(String e) {
        AppLogger.error("onAuthError:::" + e);
    }

    @Override
    protected Tencent getTencent() {
        return tencent;
    }

    @Override
    protected void onAuthResult(final ThirdPartyLoginApi.PlatformType platform, final String... args) {
        // QQ first needs a profile fetch through QqLoginListener; an invalid session ends the flow
        // here as an error, which takes the loading dialog down.
        if (platform == ThirdPartyLoginApi.PlatformType.QQ) {
            if (getTencent() != null && getTencent().isSessionValid()) {
                UserInfo info = new UserInfo(CtoApplication.getInstance(), getTencent().getQQToken());
                info.getUserInfo(new QqLoginListener(this));

            } else {
                handler.sendMessage(handler.obtainMessage(-1));
            }
            return;
        }
        // Other platforms load the user on the thread pool with the arguments their SDK callback
        // supplied.
        ThreadPoolHolder.EXECUTOR.execute(new ThirdPartyLoginTask(this, platform, args));
    }

    /**
     * Maps the server's success field to a handler message. "1" sends the local nick name, image,
     * token, open id, union id and platform as message 1 for onThirdPartyLogin. "0" parses result
     * into a UserInfoBean and sends message 2. Any other value sends -1 with msg, and a null
     * object sends -1 with no data. A missing required field throws JSONException to the calling
     * task, which posts -1.
     */
    void handleJsonResponse(JSONObject jsonObject) throws JSONException, IOException {
        if (jsonObject != null) {
            String code = jsonObject.getString("success");
            Bundle bundle = new Bundle();
            Message message;
            if ("1".equals(code)) {
                message = handler.obtainMessage(1);
                bundle.putString("nickName", jsonObject.getString("localNickName"));
                bundle.putString("imgUrl", jsonObject.getString("localUserImg"));
                bundle.putString("token", jsonObject.getString("localToken"));
                bundle.putString("openid", jsonObject.getString("localOpenid"));
                bundle.putString("unionid", jsonObject.optString("unionid"));
                bundle.putInt("platform", jsonObject.getInt("localPlatform"));
                message.setData(bundle);
            } else if ("0".equals(code)) {
                message = handler.obtainMessage(2);
                bundle.putParcelable("user_info", accountRepository.parseUserInfo(jsonObject.getJSONObject("result")));
                message.setData(bundle);
            } else {
                message = handler.obtainMessage(-1);
                Bundle bundle2 = new Bundle();
                bundle2.putString("msg", jsonObject.optString("msg"));
                message.setData(bundle2);
            }
            handler.sendMessage(message);
        } else {
            handler.sendMessage(handler.obtainMessage(-1));
        }
    }

    static class LoginHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep the presenter alive.
         */
        private final WeakReference<ThirdPartyLoginPresenter> presenter;

        private LoginHandler(ThirdPartyLoginPresenter presenter) {
            this.presenter = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    // When the bundle has no msg, the view receives null as the message.
                    String errorMessage = msg.getData().getString("msg");
                    presenter.get().view.onBusinessFailed(errorMessage, null);
                    break;
                case 1:
                    Bundle bundle = msg.getData();
                    presenter.get().view.onThirdPartyLogin(
                            bundle.getString("nickName"),
                            bundle.getString("imgUrl"),
                            bundle.getString("token"),
                            bundle.getString("openid"),
                            bundle.getString("unionid"),
                            bundle.getInt("platform"));
                    break;
                case 2:
                    // Records in the normal prefs that this sign-in came through a third platform
                    // before reporting success.
                    CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", true);
                    presenter.get().view.onBusinessSuccess((UserInfoBean) msg.getData().getParcelable("user_info"));
                    break;
                case -2:
                    // Posted as -2 before each network call, this only hides the loading view.
                    presenter.get().view.dismissLoading();
                    break;
            }
        }
    }

}
