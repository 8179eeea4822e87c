/*
 * Turns the train-list response into TrainCoursePresenter state. It passes the page count to the
 * view, then parses the pxbTrain array into Course objects. It appends them to the presenter's
 * courses or replaces that list, depending on whether the view is loading more. Failures and parse
 * errors reach the view's onBusinessFailed.
 */
package com.evvifen.student.course.train_list;

import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class TrainListJsonCallback implements ResponseParser.ResponseCallback {
    final TrainCoursePresenter presenter;

    TrainListJsonCallback(TrainCoursePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(String msg, String code) {
        this.presenter.view.onBusinessFailed(msg, code);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // Stays -1 when pageTotal is missing, so the views load no further pages.
        int pageTotal = -1;
        try {
            if(jsonObject.has("pageTotal")) {
                pageTotal = Integer.parseInt(jsonObject.getString("pageTotal"));
            }

            this.presenter.view.setPageTotal(pageTotal);
        }
        catch(JSONException ex) {
            ex.printStackTrace();
        }

        try {
            String json = null;
            if(jsonObject.has("pxbTrain")) {
                json = jsonObject.getString("pxbTrain");
            }

            ArrayList courseList = new Gson().fromJson(json, new TrainListTypeToken(this).getType());
            // During a next-page load the new page is appended; otherwise the parsed list replaces
            // the old one, so a refresh drops earlier pages.
            if(this.presenter.view.isLoading()) {
                this.presenter.courses.addAll(courseList);
            }
            else {
                this.presenter.courses = courseList;
            }

            this.presenter.view.onBusinessSuccess(this.presenter.courses);
        }
        catch(Exception ex) {
            ex.printStackTrace();
            // A parse error is reported as a failure with null message and code.
            this.presenter.view.onBusinessFailed(null, null);
        }
    }
}
