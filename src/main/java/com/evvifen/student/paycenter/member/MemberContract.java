/*
 * Contract between the member screen and its presenter: the view receives intro results through
 * BusinessCallback and order results through its own methods, and the presenter offers the two
 * requests.
 */
package com.evvifen.student.paycenter.member;

import com.evvifen.student.BusinessCallback;
import com.evvifen.student.paycenter.checkout.OrderInfo;

/**
 * 会员业务
 */
public interface MemberContract {
    /**
     * onBusinessSuccess and onBusinessFailed, inherited from BusinessCallback, carry the intro
     * result.
     */
    interface MemberView<T> extends BusinessCallback<T> {

        /**
         * 下单成功
         */
        void onOrderCreated(OrderInfo orderInfo);

        /**
         * 下单失败
         */
        void onOrderFailed(String msg, String statusCode);
    }

    interface MemberPresenter {
        /**
         * 加载会员信息
         */
        void loadIntro();

        /**
         * 创建订单
         * @param goodsId 产品id
         */
        void createOrder(String goodsId);
    }

}
