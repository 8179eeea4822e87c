/*
 * Lists the contracts between the user-center screens and their presenters: what each view must
 * show, what the presenter can be asked to do, and how a page request is signalled.
 */
package com.evvifen.student.bbs.ucenter;

import com.evvifen.student.BusinessCallback;

public interface UcenterContract {
    interface UcenterView<T> extends BusinessCallback<T> {
        /**
         * SignCountCallback passes two flags, computed with isValidId from the sign and review
         * counters.
         */
        void showSignButton(boolean hasNewMsg, boolean hasNewReply);

        /**
         * SignCallback passes !success as signed, with coinNum on success and signCentToday
         * otherwise.
         */
        void showSignState(boolean signed, String getCent, String totalDays);
    }

    interface PagedView<T> extends BusinessCallback<T> {
        int getTabType();

        /**
         * PostListCallback sets this from "pageNum" before it delivers rows.
         */
        void setTotalPages(int totalPages);

        /**
         * True while a next page is loading; its rows are then appended.
         */
        boolean isLoading();
    }

    interface UcenterActions {
        void loadMenu();

        void sign();
    }

    /**
     * The position is the page number sent as the "page" query value.
     */
    interface PageSelectListener {
        void onPageSelected(int position);
    }
}
