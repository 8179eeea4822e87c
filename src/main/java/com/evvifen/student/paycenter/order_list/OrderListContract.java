/*
 * Pairs the requests a list screen makes (OrderDataSource: pages, detail lines, cancel, delete)
 * with the results it gets back (DataCallback: page count, order lists, detail lines, per-item
 * failures).
 */
package com.evvifen.student.paycenter.order_list;

import com.evvifen.student.BusinessCallback;

import java.util.ArrayList;

public interface OrderListContract {

    interface OrderDataSource {

        void loadPage(int page, boolean scrollBottom);

        void loadDetail(String tradeNumber);

        void cancelOrder(String tradeNumber, String tip);

        void deleteOrder(String tradeNumber);

    }

    interface DataCallback <T> extends BusinessCallback<T> {

        void setTotalPages(int totalPages);

        boolean isLoading();

        void reload();

        void onDetailLoaded(int index, ArrayList<OrderItem> dataList, ArrayList<OrderItem.DetailEntity> detailList);

        void onItemActionFailed(int index, String msg, String code);

        @Deprecated
        void scrollToTop();

        /**
         * The activity treats this flag as scroll-to-top.
         */
        void showOrders(T orderList, boolean second);

    }

}
