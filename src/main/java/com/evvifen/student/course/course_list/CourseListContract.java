/*
 * Declares the interfaces that join the course-list presenter, its response handler and the
 * screens. A query view supplies the cateId, hard, sort and choice values that loadPage sends, and
 * says whether results are appended. A filter view extends it with callbacks that the response
 * handler fills from the server's condition lists. Page loading, filter selection and a separate
 * item-list callback are declared alongside.
 */
package com.evvifen.student.course.course_list;

import com.evvifen.student.BusinessCallback;
import com.evvifen.student.course.category.Category;

import java.util.ArrayList;

interface CourseListContract {
    interface CourseQueryView extends BusinessCallback<ArrayList<Course>> {
        void setPageTotal(int pageTotal);

        String getCateId();

        String getHard();

        String getSort();

        String getChoice();

        /**
         * True makes parseCourseList add the new page to the kept list; false replaces the list.
         */
        boolean isAppendMode();
    }

    interface CourseFilterView extends CourseQueryView {

        void showCategories(ArrayList<Category> categoryList);

        boolean isFilterEnabled();

        boolean hasMorePages();

        void showHardFilter(ArrayList<Category> categoryList);

        void showChoiceFilter(ArrayList<Category> categoryList);

        void showSortList(ArrayList<Category> categoryList);

        /**
         * Receives -1 when the response carries no itemTotal.
         */
        void showItemTotal(int parseInt);

        void hideLoading();
    }


    interface FilterSelectListener {

        void onFilterSelected(String filterType, String filterId, int position);
    }

    interface PageLoader {

        void loadPage(int pageNo);
    }

    interface CourseListCallback extends BusinessCallback<ArrayList<ICourseItem>> {

        void setPageTotal(int pageTotal);

        /**
         * True while a next page is being loaded, so the result is appended.
         */
        boolean isLoading();
    }


}
