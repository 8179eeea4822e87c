/*
 * Maps three SDK callback styles onto two abstract hooks: the Weibo WbAuthListener, the Tencent
 * IUiListener used for QQ, and the OkHttp Callback used for the WeChat access-token request. Each
 * success path pulls out a token and openid and calls onAuthResult with its PlatformType. Weibo
 * and QQ errors go to onAuthError, while cancellations, HTTP failures and parse errors are only
 * logged or ignored. Subclasses supply the Tencent instance that receives the QQ session.
 */
package com.evvifen.student.personal.account.login;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.Response;

import com.evvifen.student.personal.ThirdPartyLoginApi;
import com.evvifen.student.utils.SecretKeys;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博、微信与 QQ 授权结果的统一回调
 */
abstract class ThirdPartyLoginListener implements okhttp3.Callback, WbAuthListener, IUiListener {

    @Override
    public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
        String token = oauth2AccessToken.getToken();
        // The Weibo uid is passed on in the openid position.
        String openId = oauth2AccessToken.getUid();
        onAuthResult(ThirdPartyLoginApi.PlatformType.WeiBo, token, openId);
    }

    @Override
    public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
        onAuthError(wbConnectErrorMessage.getErrorMessage());
    }

    @Override
    public void cancel() {
        // 第三方登录取消回调
    }

    /**
     * An HTTP failure is only logged, so subclasses get neither onAuthResult nor onAuthError for
     * it.
     */
    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        // 失败后的回调
        Log.i("getAccessToken", "onFailure: " + e.getMessage());
    }

    @Override
    public void onResponse(okhttp3.Call call, Response response) throws IOException {
        // 微信 access_token 请求完成后回调
        String body = response.body().string();
        try {
            // getString throws JSONException when access_token or openid is missing, for example
            // on an error body. That is caught and printed, so no callback fires.
            JSONObject tokenJson = new JSONObject(body);
            String token = tokenJson.getString("access_token");
            String uid = tokenJson.getString("openid");
            onAuthResult(ThirdPartyLoginApi.PlatformType.WeChat, token, uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(Object response) {
        // QQ 授权完成后回调
        try {
            // All three fields are required, and a missing one throws and is caught below,
            // skipping onAuthResult.
            JSONObject json = new JSONObject(response.toString());
            String token = json.getString("access_token");
            String openId = json.getString("openid");
            String expires = json.getString("expires_in");
            // The Tencent session is updated only when an instance exists and token, openid and
            // expiry are all non-empty.
            if (getTencent() != null && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(expires)) {
                getTencent().setAccessToken(token, expires);
                getTencent().setOpenId(openId);
            }

            // QQ results carry a third parameter from SecretKeys, while the Weibo and WeChat paths
            // pass only token and openid.
            onAuthResult(ThirdPartyLoginApi.PlatformType.QQ, token, openId, SecretKeys.getQqAuthParam());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {
        Log.i("authQQ", "onCancel: ");
    }

    @Override
    public void onError(UiError uiError) {
        onAuthError(uiError.errorMessage);
    }

    /**
     * May return null; onComplete checks for that before storing the QQ session.
     */
    protected abstract Tencent getTencent();

    /**
     * Invoked when receive request of third-party authorization
     *
     * @param platformType PlatformType
     * @param params       access_token, openid and further values
     */
    protected abstract void onAuthResult(ThirdPartyLoginApi.PlatformType platformType, String... params);

    /**
     * When there's error in login .. etc
     *
     * @param errorMessage error message
     */
    protected abstract void onAuthError(String errorMessage);


}
