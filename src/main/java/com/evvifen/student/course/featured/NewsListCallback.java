package com.evvifen.student.course.featured;

import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Delivers one page of news together with the page total. Failures go to onLoadFailed, not
 * onBusinessFailed.
 */
class NewsListCallback implements ResponseParser.ResponseCallback {
    final FeaturedPresenter presenter;

    NewsListCallback(FeaturedPresenter presenter) {
        this.presenter = presenter;
    }

    @Override public void onSuccess(JSONObject resp) {
        JSONObject newsObject = resp.optJSONObject("newsList");
        // A response without newsList is an empty last page.
        int pageTotal = newsObject != null ? newsObject.optInt("pageTotal") : 0;
        Gson parser = new Gson();
        // 解析
        ArrayList newsList = presenter.parseCourseList(parser, newsObject, "list");
        presenter.view.onPageLoaded(pageTotal, newsList);
    }

    @Override public void onFailure(String msg, String error) {
        presenter.view.onLoadFailed(msg, error);
    }
}
