/*
 * Finishes a QQ login on a pool thread. It reads the profile response, requests the union id over
 * HTTP, registers the user through the presenter's repository and passes the reply to
 * handleJsonResponse. Progress and errors reach the UI only as messages to the presenter's
 * handler.
 */
package com.evvifen.student.personal.account.login;

import android.os.Bundle;
import android.os.Message;

import okhttp3.Response;

import com.evvifen.student.personal.ThirdPartyLoginApi;
import com.evvifen.student.utils.net.ApiClient;

import java.util.TreeMap;
import java.util.regex.Matcher;

import org.json.JSONObject;

class QqUserInfoTask implements Runnable {
    final QqLoginListener listener;
    final Object response;

    QqUserInfoTask(QqLoginListener listener, Object response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            JSONObject origin = (JSONObject) response;
            // A ret of 100030 starts reAuth with the presenter as listener and ends this run
            // without posting any message.
            if (origin.optInt("ret") == 100030) {
                listener.loginPresenter.getTencent().reAuth(listener.loginPresenter.view.getHostActivity(), "all", listener.loginPresenter);
                return;
            }
            // Prefers figureurl_qq_2 and falls back to figureurl. If both are missing, getString
            // throws and the catch posts -1.
            String imageUrl = origin.has("figureurl_qq_2") ?
                    origin.getString("figureurl_qq_2") : origin.getString("figureurl");
            // Message -2 dismisses the loading view before the blocking network call.
            listener.loginPresenter.handler.sendMessage(listener.loginPresenter.handler.obtainMessage(-2));
            TreeMap<String, String> params = new TreeMap<>();
            params.put("access_token", listener.loginPresenter.getTencent().getAccessToken());
            params.put("unionid", "1");
            Response responseData = ApiClient.getSync("https://graph.qq.com/oauth2.0/me", params);
            if (responseData.isSuccessful()) {
                String responseString = responseData.body().string();
                // JSONP_PATTERN group 2 is the JSON between the wrapper's opening call and its
                // trailing ");". If nothing matches or the JSON has no unionid key, the run ends
                // without posting any message.
                Matcher matcher = ThirdPartyLoginPresenter.JSONP_PATTERN.matcher(responseString);
                if (matcher.find()) {
                    String unionidJsonStr = matcher.group(2);
                    JSONObject unionidJson = new JSONObject(unionidJsonStr);
                    if (unionidJson.has("unionid")) {
                        String unionId = unionidJson.getString("unionid");
                        JSONObject result = listener.loginPresenter.accountRepository.thirdPartyRegister(ThirdPartyLoginApi.PlatformType.QQ,
                                origin.getString("nickname"), imageUrl,
                                listener.loginPresenter.getTencent().getAccessToken(),
                                listener.loginPresenter.getTencent().getOpenId(), unionId);
                        listener.loginPresenter.handleJsonResponse(result);
                    }
                }
            } else {
                // Closes the unsuccessful response and posts -1 with an error message for the
                // view.
                responseData.close();
                Message message = listener.loginPresenter.handler.obtainMessage(-1);
                Bundle bundle2 = new Bundle();
                bundle2.putString("msg", "QQ:获取unionid失败");
                message.setData(bundle2);
                listener.loginPresenter.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception posts -1 with an empty bundle, so the view receives a null message.
            Message message = listener.loginPresenter.handler.obtainMessage(-1);
            message.setData(new Bundle());
            listener.loginPresenter.handler.sendMessage(message);
        }

    }
}
