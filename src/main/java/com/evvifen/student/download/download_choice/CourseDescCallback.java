/*
 * Forwards course-info loader results to the presenter's view callback: a loaded CourseDesc goes
 * to onCourseDescLoaded, and errors go to onBusinessFailed.
 */
package com.evvifen.student.download.download_choice;

import com.evvifen.student.course.detail.CourseDesc;
import com.evvifen.student.course.detail.CourseInfoLoader;

import org.json.JSONObject;

class CourseDescCallback implements CourseInfoLoader.CourseInfoListener<CourseDesc> {
    final DownloadChoicePresenter presenter;

    CourseDescCallback(DownloadChoicePresenter downloadChoicePresenter) {
        presenter = downloadChoicePresenter;
    }

    @Override
    public void onCourseLoaded(CourseDesc courseDesc, JSONObject teacher, JSONObject studyPlan) {
                // The teacher and studyPlan JSON objects are dropped; only the description reaches
                // the view.
                presenter.callback.onCourseDescLoaded(courseDesc);
    }

    @Override
    public void onCourseError(String title, String errMsg) {
        presenter.callback.onBusinessFailed(title, errMsg);
    }
}
