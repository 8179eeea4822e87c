/*
 * Forwards the outcome of loading a course description from CourseInfoLoader to the presenter's
 * view.
 */
package com.evvifen.student.course.detail;

import org.json.JSONObject;

class CourseDescCallback implements CourseInfoLoader.CourseInfoListener<CourseDesc> {
    final CourseDetailPresenter presenter;


    CourseDescCallback(CourseDetailPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onCourseLoaded(CourseDesc descInfo, JSONObject jsonObject2, JSONObject jsonObject3) {
        presenter.view.onBusinessSuccess(descInfo);
        presenter.view.showCourseInfo(jsonObject2, jsonObject3);
    }

    @Override
    public void onCourseError(String code, String message) {
        presenter.view.onBusinessFailed(code, message);
    }
}
