/*
 * Declares the contracts between the time-slot activity, its list pages and the shared presenter,
 * together with the integer slot states they exchange.
 */
package com.evvifen.student.course.seckill;

import com.evvifen.student.BusinessCallback;
import com.evvifen.student.course.course_list.ICourseItem;

import java.util.ArrayList;

public interface SeckillContract {

    int STATE_ENDING = 1;
    int STATE_PENDING = 2;
    int STATE_WAITING = 3;
    /**
     * Means no state; the list page displays it the same way as STATE_PENDING.
     */
    int STATE_NONE = -1;

    interface Presenter {

        void loadTimes();

        void loadGoodsList(String seckillId, String pinnedCourseId);
    }

    interface SeckillListView extends BusinessCallback<ArrayList<ICourseItem>> {

        void setPageTotal(int pageTotal);

        /**
         * True while a next page is being loaded, so the result is appended.
         */
        boolean isLoading();
        void updateState(int state, long targetMillis);
    }

    /**
     * Lets a list page ask its host activity to reload all slots.
     */
    interface ActivityView  {
        void onRetry();
    }

    interface SeckillResultCallback<T> extends BusinessCallback<T> {
    }
}
