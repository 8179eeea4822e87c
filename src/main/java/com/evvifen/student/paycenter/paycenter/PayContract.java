/*
 * Defines the two sides of the payment screen. The presenter reads user input through the view's
 * getters each time it builds a request. The callbacks report back through the view's show and on
 * methods.
 */
package com.evvifen.student.paycenter.paycenter;

import com.evvifen.student.BusinessCallback;
import com.evvifen.student.paycenter.checkout.OrderInfo;

public interface PayContract {

    /**
     * Adds the screen's input getters and result hooks to BusinessCallback; OrderResultCallback
     * calls onAlipayOrder, onWeixinOrder, onAllGoldPaid and showToast.
     */
    interface PayView<T> extends BusinessCallback<T> {

        void showLoading();

        void hideLoading();

        void onAlipayOrder(PayOrder payOrder);

        void showError(String message);

        void showMessage(String title, String message);

        void showToast(String message, boolean autoClose);

        void showResult(boolean isPaySuccess, String message);

        void onWeixinOrder(PayOrder payOrder);

        void onCheckResult(boolean isSuccess, String orderCode);

        boolean isUseBalance();

        boolean hasPayPassword();

        boolean isPayByRmb();

        String getPayBuyType();

        String getPayPassword();

        String getPhone();

        String getPrex();

        String getChannel();

        String getCheckCode();

        void showPayDialog();

        void showPayFailed();

        void showPaySuccess();

        void showPayWaiting();

        String getAmount();

        void onAllGoldPaid();

        String getOrderNumber();
    }

    interface PayPresenter {

        /**
         * Must be called before submitPayment, which reads the order's did value from it.
         */
        void setOrderInfo(OrderInfo orderInfo);

        void checkSecretNumber();

        void resetPayPassword();

        void submitPayment(String paybuytype);

        void requestPayPwdCode();

        void verifyPhoneCode();

        void submitSecretNumberTwo();

        void setPayPwdWithCode();

        void submitFeedback(String payId, String orderSn, String result, String origType);

        void createPayOrder(String origType);

        /**
         * Takes effect only after a weixin order has come back from submitPayment.
         */
        void checkWeixinPay(String origType);

    }

}
