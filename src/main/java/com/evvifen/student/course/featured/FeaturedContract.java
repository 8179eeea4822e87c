/*
 * Contract between the featured screen and its loader. The data source starts the home request and
 * the paged request using lists of category codes. The view receives the parsed sections, one page
 * of items, or an error message with a code.
 */
package com.evvifen.student.course.featured;

import com.evvifen.student.BusinessCallback;
import com.evvifen.student.course.course_list.ICourseItem;

import java.util.ArrayList;

interface FeaturedContract {
    interface FeaturedView<T> extends BusinessCallback<T> {
        void onHomeDataLoaded(
                ArrayList<Advertise> topAdList,
                Advertise topAdvertise,
                ArrayList<Advertise> bottomAdList,
                Advertise bottomAdvertise,
                ArrayList<String[]> blogUrlList,
                SecInfo secInfo,
                ArrayList<ICourseItem> seckillList,
                ArrayList<ICourseItem> freeList);

        /**
         * Passes a total count together with one page of items; the fragment stores the count as
         * its page limit.
         */
        void onPageLoaded(int recordSum, ArrayList<ICourseItem> list);

        void onLoadFailed(String errorMsg, String errorCode);
    }

    interface FeaturedDataSource {
        void loadHome(String... buss);

        void loadPage(int pageCurrent, String... buss);
    }
}
