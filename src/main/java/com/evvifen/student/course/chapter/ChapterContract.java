package com.evvifen.student.course.chapter;

import java.util.ArrayList;

import org.json.JSONObject;

import com.evvifen.student.LoadCallback;

/**
 * Pairs the chapter list view, which also receives load callbacks, with the presenter that loads
 * chapters from the network or from given JSON.
 */
public interface ChapterContract {

    interface ChapterView<T> extends LoadCallback<T> {
        int getPageCurrent();

        void setPendingChapters(ArrayList<Chapter> pendingChapters);

        String getCourseId();

        String getModuleId();

        String getOrigType();

        String getStartTagText();

        String getPageSize();
    }

    interface ChapterPresenter {
        void loadChapters();

        void onLoadFailure(String code, String message);

        void loadFromJson(JSONObject json);

        Chapter getFirstChapter();

        void releaseHandler();
    }
}
