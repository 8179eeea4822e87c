/*
 * Turns the order appraisal response into a course list for the presenter's view. The itemList
 * string is parsed with Gson into ReviewCourse objects, and an invalid string gives
 * showCourses(null). Any exception while reading or parsing is reported as a business failure with
 * no message and no code.
 */
package com.evvifen.student.course.review;

import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

// 对加载订单中的课程进行回调处理
class CourseListCallback implements ResponseParser.ResponseCallback {
    final ReviewRequestPresenter presenter;

    CourseListCallback(ReviewRequestPresenter reviewRequestPresenter) {
        this.presenter = reviewRequestPresenter;
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            // getString throws if itemList is absent, so a missing key ends in the catch below
            // instead of an empty list.
            final String courseData = result.getString("itemList");
            if (CommonUtils.isValidString(courseData)) {
                Gson gson = new Gson();
                ArrayList<ReviewCourse> courses = gson.fromJson(courseData,
                        new CourseListTypeToken(this).getType());
                presenter.view.showCourses(courses);
            } else {
                presenter.view.showCourses(null);
            }
        } catch (Exception e) {
            presenter.view.onBusinessFailed(null, null);
        }
    }

    @Override
    public void onFailure(String err, String errCode) {
        presenter.view.onBusinessFailed(err, errCode);
    }
}
