/*
 * Turns payment-screen actions into repository requests. Most methods read the current inputs from
 * the view, add the user id from Constant, and pass them to PayRepository with a callback built on
 * this presenter so the reply can update the view. The state shared across calls is payOrder,
 * written when a weixin order arrives and read later by checkWeixinPay; orderInfo must be set
 * before submitPayment.
 */
package com.evvifen.student.paycenter.paycenter;

import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;

import java.util.TreeMap;

class PayPresenterImpl implements PayContract.PayPresenter {

    final PayContract.PayView<OrderInfo> view;
    /**
     * Holds the PayRepository that sends every request made here.
     */
    private final PayApi presenter = new PayRepository();
    /**
     * Written by OrderResultCallback when a weixin order arrives; null before that.
     */
    PayOrder payOrder = null;
    private OrderInfo orderInfo;

    private static final String ALIPAY = "alipay";
    private static final String WEIXIN = "weixin";

    PayPresenterImpl(PayContract.PayView<OrderInfo> view) {
        this.view = view;
    }

    @Override
    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public void submitPayment(String paybuytype) {
        // TreeMap keeps the keys sorted, and sign is added last so that generateSign sees every
        // other field.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", Constant.getUserId());
        params.put("did", orderInfo.getDid());
        if (paybuytype != null) {
            // Long bodies are cut to their first 511 characters
            if (paybuytype.length() > 511) {
                paybuytype = paybuytype.substring(0, 511);
            }
            params.put("body", paybuytype);
        }
        // Flags go as 1 or 0; for example, using the balance without rmb payment sends myyue=1 and
        // isPayByRmb=0.
        params.put("myyue", view.isUseBalance() ? "1" : "0");
        params.put("isPayByRmb", view.isPayByRmb() ? "1" : "0");
        String type = view.getPayBuyType();
        if (type != null) {
            params.put("paybuytype", type);
        }
        // pay_pwd is sent only when the balance is used and hasPayPassword() returns false.
        if (view.isUseBalance() && !view.hasPayPassword()) {
            params.put("pay_pwd", view.getPayPassword());
        }
        params.put("sign", ApiClient.generateSign(params));

        presenter.fetchOrder(params, new OrderResultCallback(this));
    }

    @Override
    public void checkSecretNumber() {
        // Makes a codeType 1 check-code request with getAmount() and getChannel() in the phone and
        // prex positions; SendCodeCallback wraps PayLoadCallback.
        presenter.requestVerifyCode(Constant.getUserId(), view.getAmount()
                , view.getChannel()
                , new PayLoadCallback(this));
    }

    @Override
    public void resetPayPassword() {
        OrderQueryListener callback = new OrderQueryListener(this);
        // Posts to the setPayPwd action with getPhone(), getPrex(), getCheckCode(), getAmount()
        // and getChannel() in the pwd, pwd1, vcode, phone and prex positions.
        presenter.createOrder(Constant.getUserId(), view.getPhone(), view.getPrex(), view.getCheckCode(),
                view.getAmount(), view.getChannel(), callback);
    }

    @Override
    public void requestPayPwdCode() {
        PayStatusListener businessCallback = new PayStatusListener(this);
        // Makes a codeType 2 check-code request whose raw reply goes straight to PayStatusListener
        // with no wrapper.
        presenter.checkOrderStatus(Constant.getUserId(), businessCallback);
    }

    @Override
    public void verifyPhoneCode() {
        VerifyCodeListener callback = new VerifyCodeListener(this);
        presenter.requestPayment(Constant.getUserId(), view.getCheckCode(), callback);
    }

    @Override
    public void submitSecretNumberTwo() {
        PayCallback callback = new PayCallback(this);
        // Makes a codeType 3 check-code request; PhoneCodeCallback wraps PayCallback.
        presenter.cancelOrder(Constant.getUserId(), view.getAmount()
                , view.getChannel(), callback);
    }

    @Override
    public void setPayPwdWithCode() {
        PaySuccessCallback callback = new PaySuccessCallback(this);
        presenter.submitOrder(Constant.getUserId(), view.getCheckCode()
                , view.getAmount(), view.getChannel(), callback);
    }

    @Override
    public void createPayOrder(String channel) {
        OrderInfoCallback callback = new OrderInfoCallback(this);
        presenter.queryOrderInfo(view.getOrderNumber(), Constant.getUserId(), channel, callback);
    }

    @Override
    public void checkWeixinPay(String origType) {
        ResultCallback callback = new ResultCallback(this);
        if (payOrder != null) {
            // With no stored weixin order, nothing is sent and the callback never runs.
            presenter.updateOrder(Constant.getUserId(), payOrder.getOrderCode(), origType, callback);
        }
    }

    @Override
    public void submitFeedback(String payId, String origType, String type, String content) {
        // Arguments are forwarded by position: type and content become the request's type and
        // feedbackContent fields.
        presenter.notifyPayResult(payId, type, content, origType);
    }

}
