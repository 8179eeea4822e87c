/*
 * Groups the interfaces used by the download-choice screen: one action set for loading, refreshing
 * and counting downloads, a base view that supplies course and module ids and receives failures,
 * and views that receive course descriptions, lesson lists, module lists and download states.
 */
package com.evvifen.student.download.download_choice;

import android.util.Pair;

import com.evvifen.student.course.chapter.ChapterContract;
import com.evvifen.student.course.detail.CourseDesc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

interface DownloadContracts {

    interface DownloadActions {
        void loadData();

        void showLoading();

        void hideLoading();

        void showContent();

        int getDownloadCount();

        void refresh();
    }

    interface DownloadBaseView<T> {
        void onLoadFailed(String code, String msg);

        String getCourseId();

        String getModuleId();
    }

    interface CourseDescView<T> extends ChapterContract.ChapterView<T> {
        void onCourseDescLoaded(CourseDesc courseDesc);
    }

    interface LessonListView extends DownloadBaseView<ArrayList<TrainLesson>> {
        void onLessonsLoaded(ArrayList<TrainLesson> lessons);
    }

    interface DownloadDataView extends LessonListView {
        void onModulesLoaded(ArrayList<TrainModule> modules);

        void onCourseError(String code, String msg);

        /**
         * The payload pairs a list of (lesson id, finished) entries with a map from lesson id to
         * (course id, type) pairs, the same shapes syncLessonState reads from its host.
         */
        void onStatesLoaded(Pair<List<Pair<String, Boolean>>, HashMap<String, ArrayList<Pair<String, String>>>> lessons);

    }
}
