/*
 * Declares the view and presenter contracts for loading a course's chapter list, including the
 * paging values the view supplies and receives.
 */
package com.evvifen.student.course.chapter;

import java.util.ArrayList;

import org.json.JSONObject;

import com.evvifen.student.BusinessCallback;

public interface ChapterContract {

    /**
     * The view supplies the request values (course, module, type, tag, page size, current page)
     * and receives the page total and chapters that are still pending.
     */
    interface ChapterView<T> extends BusinessCallback<T> {

        void setPageTotal(int pageTotal);

        /**
         * True while a next page is being loaded, so the result is appended.
         */
        boolean isLoading();
        int getPageCurrent();

        void setPendingChapters(ArrayList<Chapter> pendingChapters);

        String getCourseId();

        String getModuleId();

        String getOrigType();

        String getStartTagText();

        String getPageSize();
    }

    /**
     * releaseHandler lets the presenter drop its handler when the view goes away.
     */
    interface ChapterPresenter {
        void loadChapters();

        void queryChapters(String courseId, String typeId);

        void loadFromJson(JSONObject json);

        Chapter getFirstChapter();

        void releaseHandler();
    }
}
