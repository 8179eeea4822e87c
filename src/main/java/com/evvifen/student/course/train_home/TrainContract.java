package com.evvifen.student.course.train_home;

import com.evvifen.student.BusinessCallback;

/**
 * Links the course and live tabs of the training home to TrainPresenterImpl.
 */
public interface TrainContract {

    interface TrainPresenter {
        /**
         * Requests one page of modules.
         */
        void loadCourseList();

        /**
         * Requests one page of live sessions.
         */
        void loadLiveList();

        /**
         * Leaves the live room of the lesson; position is the data index to mark as left.
         */
        void enterLesson(String courseId, String lessonId, int position);
    }

    interface TrainView extends BusinessCallback {
        /**
         * Sent as trainId.
         */
        String getCourseId();

        /**
         * Sent as page; 1 means a fresh load.
         */
        int getPageCurrent();

        void setPageTotal(int pageTotal);

        boolean isLoading();

        /**
         * The "current" item of page 1, null when the response has none.
         */
        void setCurrentItem(ITrainItem item);

        void onLoadFailed(String errMsg, String errorCode);

        void onLoadFinished();
    }
}
