/*
 * Parses the create-order response and reports to the view: success code "0" with data gives
 * onOrderCreated with an OrderInfo; anything else gives onOrderFailed. Code "-3" also shows a
 * toast and passes "-3" as the status code.
 */
package com.evvifen.student.paycenter.member;

import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.personal.account.AccountToaster;
import com.evvifen.student.utils.net.JsonCallback;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 下单
 */
class OrderCreateCallback extends JsonCallback {
    final MemberPresenterImpl presenter;

    OrderCreateCallback(MemberPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String jsonStr) {
        JSONObject response = null;
        try {
            // A body that is not JSON fails with a null message and code and stops here.
            response = new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.onOrderFailed(null, null);
            return;
        }
        // 检查返回是否成功
        String code = null;
        try {
            // A missing success key leaves code null, which leads to the final else branch.
            code = response.has("success") ? response.getString("success") : null;
            if ("0".equals(code)) { // 正确响应
                // 解析响应实体
                if (response.has("data")) {
                    JSONObject data = response.getJSONObject("data");
                    OrderInfo orderInfo = new Gson().fromJson(data.toString(), OrderInfo.class);
                    presenter.view.onOrderCreated(orderInfo);
                } else {
                    // With no msg key, getString throws, and the catch below ends with a null
                    // message and code.
                    presenter.view.onOrderFailed(response.getString("msg"), null);
                }
            } else if ("-3".equals(code)){
                AccountToaster.getInstance().showToast(response.getString("msg"));
                presenter.view.onOrderFailed(response.getString("msg"), "-3");
            } else {
                if (response.has("msg")) {
                    presenter.view.onOrderFailed(response.getString("msg"), null);
                } else {
                    presenter.view.onOrderFailed(null, null);
                }
            }
        } catch (Exception e) {
            // Example: {"success":"0"} with neither data nor msg throws above; neither recheck
            // matches "0", so onOrderFailed(null, null) is called below.
            e.printStackTrace();
            try {
                if (response.has("success") && "-1".equals(response.getString("success"))) {
                    if (response.has("msg")) {
                        presenter.view.onOrderFailed(response.getString("msg"), null);
                        return;
                    } else {
                        presenter.view.onOrderFailed(null, null);
                        return;
                    }
                }
                if (response.has("success") && "-3".equals(response.getString("success"))) {
                    if (response.has("msg")) {
                        AccountToaster.getInstance().showToast(response.getString("msg"));
                        presenter.view.onOrderFailed(response.getString("msg"), "-3");
                        return;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Reached when no recheck matched or the recheck threw.
            presenter.view.onOrderFailed(null, null);
        }
    }

    @Override
    public void onError(int statusCode, String errorString) {
        // Transport errors forward the error text with a null status code.
        presenter.view.onOrderFailed(errorString, null);
    }
}
