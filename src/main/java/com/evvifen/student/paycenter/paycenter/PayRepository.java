/*
 * Builds and sends each payment-center request. Each method fills a TreeMap of form fields and
 * posts it asynchronously. Billing-endpoint requests get a sign from ApiClient.generateSign;
 * course-endpoint requests get ApiClient.addCommonParams instead. Most replies go to a callback
 * class that reads the status field and reports through ResultCallbacks.Callback, with
 * handleResponse as the shared failure path; some methods pass the caller's JsonCallback straight
 * through. The three check-code requests share one endpoint through requestCheckCode and are told
 * apart by codeType 1, 2 or 3.
 */
package com.evvifen.student.paycenter.paycenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.NetUtils;

import java.net.URLEncoder;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class PayRepository implements PayApi {

    @Override
    public void requestVerifyCode(@NonNull String uid, @Nullable String phone, @Nullable String prex, ResultCallbacks.Callback<Object> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        // A null phone or prex leaves the field out, so it is neither sent nor included in the
        // sign.
        if (phone != null) {
            params.put("phone", phone);
        }
        if (prex != null) {
            params.put("prex", prex);
        }
        params.put("codeType", "1");
        // The sign is computed over the map as it stands, so it must be the last field added.
        params.put("sign", ApiClient.generateSign(params));

        requestCheckCode(params, new SendCodeCallback(this, callback));
    }

    /**
     * Always sends uid, pwd, pwd1 and vcode, and sends phone and prex only when non-null; the
     * caller's JsonCallback gets the raw reply.
     */
    @Override
    public void createOrder(@NonNull String uid, @NonNull String pwd, @NonNull String pwd1, @NonNull String vcode, @Nullable String phone, @Nullable String prex, NetUtils.JsonCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("pwd", pwd);
        params.put("pwd1", pwd1);
        params.put("vcode", vcode);
        if (phone != null) {
            params.put("phone", phone);
        }
        if (prex != null) {
            params.put("prex", prex);
        }
        params.put("sign", ApiClient.generateSign(params));

        ApiClient.postFormAsync("https://billing.example/api.php?do=account&m=setPayPwd", params, callback);
    }

    @Override
    public void checkOrderStatus(@NonNull String uid, NetUtils.JsonCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        // codeType 2 sends only the uid, and the reply is not interpreted here.
        params.put("codeType", "2");
        params.put("sign", ApiClient.generateSign(params));
        requestCheckCode(params, callback);
    }

    @Override
    public void requestPayment(@NonNull String uid, @NonNull String checkCode, NetUtils.JsonCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("checkCode", checkCode);
        params.put("sign", ApiClient.generateSign(params));

        ApiClient.postFormAsync("https://billing.example/api.php?do=account&m=doSetSecretnumber", params, callback);
    }

    @Override
    public void cancelOrder(@NonNull String uid, String phone, String prex, ResultCallbacks.Callback<Object> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        // Unlike requestVerifyCode, this puts phone and prex even when they are null.
        params.put("phone", phone);
        params.put("prex", prex);
        params.put("codeType", "3");
        params.put("sign", ApiClient.generateSign(params));
        requestCheckCode(params, new PhoneCodeCallback(this, callback));
    }

    @Override
    public void submitOrder(@NonNull String uid, @NonNull String checkCode, @NonNull String phone
            , String prex, ResultCallbacks.Callback<Object> callback) {
        // All four fields go in unconditionally, then the sign; SecretNumberCallback turns a
        // success status into onResult(null).
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("checkCode", checkCode);
        params.put("phone", phone);
        params.put("prex", prex);
        params.put("sign", ApiClient.generateSign(params));

        ApiClient.postFormAsync("https://billing.example/api.php?do=account&m=doSetSecretnumberTwo", params
                , new SecretNumberCallback(this, callback));
    }

    @Override
    public void fetchOrder(TreeMap<String, String> params, ResultCallbacks.Callback<PayOrder> callback) {
        // params are posted as given; the shown caller signs them before calling.
        ApiClient.postFormAsync("https://billing.example/api.php?do=payment&m=index", params
                , new PayOrderCallback(this, callback));
    }

    @Override
    public void queryOrderInfo(@NonNull String orderNumber, String userId, String origType, ResultCallbacks.Callback<OrderInfo> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        // The course endpoint names its action in the do and m fields and gets addCommonParams
        // instead of a sign.
        params.put("do", "order");
        params.put("m", "createPayOrder");
        params.put("orderNumber", orderNumber);
        params.put("userId", userId);
        // channel comes from the application, not from the caller; the caller's channel arrives
        // here as origType.
        params.put("channel", CtoApplication.getInstance().getUmengChannel());
        if (origType != null) {
            params.put("origType", origType);
        }
        ApiClient.addCommonParams(params);
        // JsonCallback parses the body first, so OrderInfoJsonCallback gets a JSONObject, not a raw
        // string.
        ApiClient.postFormAsync("https://courses.example/app.php", params, new NetUtils.JsonCallback(new OrderInfoJsonCallback(this, callback)));
    }

    @Override
    public void updateOrder(@NonNull String uid, @NonNull String orderCode, String origType, ResultCallbacks.Callback<Object> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("orderCode", orderCode);
        if (origType != null) {
            params.put("origType", origType);
        }
        params.put("sign", ApiClient.generateSign(params));
        ApiClient.postFormAsync("https://billing.example/api.php?do=payment&m=weixinCheck", params
                , new WeixinCheckCallback(this, callback));
    }

    @Override
    public void notifyPayResult(String payId, String type, String content, String origType) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "order");
        params.put("m", "setFeedback");
        params.put("userId", Constant.getUserId());
        params.put("payId", payId);
        params.put("type", type);
        // TextUtils.isEmpty treats null and an empty string alike, so either one omits the field.
        // URLEncoder.encode(String) uses the platform default charset.
        if (!TextUtils.isEmpty(content)) {
            params.put("feedbackContent", URLEncoder.encode(content));
        }
        params.put("devices", "android");
        if (!TextUtils.isEmpty(origType)) {
            params.put("origType", origType);
        }
        FeedbackCallback callback = new FeedbackCallback(this);
        // The map returned by addCommonParams is what gets posted, and the reply goes to
        // FeedbackCallback, not to the presenter.
        ApiClient.postFormAsync("https://courses.example/app.php", ApiClient.addCommonParams(params), callback);
    }

    /**
     * Shared by the codeType 1, 2 and 3 requests, which differ only in their fields and callback.
     */
    private void requestCheckCode(TreeMap<String, String> params, NetUtils.JsonCallback callback) {
        ApiClient.postFormAsync("https://billing.example/api.php?do=account&m=appGetCheckCode", params
                , callback);
    }

    // Reports a failed response, passing on the server's message when there is one.
    void handleResponse(JSONObject resp, ResultCallbacks.Callback callback) throws JSONException {
        // Called by the status-reading callbacks for a non-success reply, and by PayOrderCallback
        // for a success without data.
        if (resp.has("message")) {
            callback.onFailure(resp.getString("message"), null);
        } else {
            callback.onFailure(null, null);
        }
    }

}
