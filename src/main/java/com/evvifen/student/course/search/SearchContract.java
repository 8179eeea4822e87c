package com.evvifen.student.course.search;

import com.evvifen.student.BusinessCallback;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.lecturer.Lecturer;

import java.util.ArrayList;

/**
 * Contract between the search screen and its presenter.
 */
interface SearchContract {

    interface SearchPresenter {
        void loadHotKeywords();

        void search();

        void loadSuggestions(String keyword);
    }

    interface SearchView<T> extends BusinessCallback<T> {
        /**
         * True while a next page is being loaded, so the result is appended.
         */
        boolean isLoading();

        void showPageInfo(int currentPage, int itemTotal, int pageTotal);

        void showSearchCounts(String trainItemTotal, String packTotal, String lecTotal, String total);

        void showLecturers(ArrayList<Lecturer> lecturers);

        /**
         * 显示相关推荐
         *
         * @param recommendLecturers 推荐讲师库
         * @param recommendTrains    推荐培训班
         * @param recommendPacks     推荐课程包
         * @param recommendCourses   推荐课程
         */
        void showRecommendList(ArrayList<Lecturer> recommendLecturers,
                               ArrayList<ICourseItem> recommendTrains,
                               ArrayList<ICourseItem> recommendPacks,
                               ArrayList<ICourseItem> recommendCourses);
        void showResultStatus(boolean status);
        void showHotKeywords(String[] hotKeywords);

        /**
         * getPage, getKeyword and getType supply the parameters of search(). The type also decides
         * which result list gets parsed.
         */
        int getPage();

        String getKeyword();

        String getType();
    }

    /**
     * Single-value callback; the presenter uses it for the keyword suggestions.
     */
    interface ResultCallback<T> {
        void onResult(T result);
    }
}
