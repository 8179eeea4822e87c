/*
 * Handles the home-page request result. On success it reads each JSON section with the presenter's
 * helper methods and one shared Gson instance. On failure it forwards the server's message and
 * error to the view unchanged. The presenter supplies both the parsing methods and the view, so
 * this callback keeps no state beyond that reference.
 */
package com.evvifen.student.course.featured;

import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the home page response and passes every section to the view in one onHomeDataLoaded call. Any
 * exception while parsing turns the whole page into a business failure.
 */
class FeaturedListCallback implements ResponseParser.ResponseCallback {
    final FeaturedPresenter presenter;

    FeaturedListCallback(FeaturedPresenter presenter) {
        this.presenter = presenter;
    }

    @Override public void onSuccess(JSONObject resp) {
        // optJSONArray returns null when blogList is missing or is not an array, and that null
        // goes straight to parseUrlPairs.
        JSONArray urlArray = resp.optJSONArray("blogList");
        try {
            // 解析blogList
            ArrayList urlList = presenter.parseUrlPairs(urlArray);
            // 初始化Parser
            Gson parser = new Gson();
            // 解析广告图
            ArrayList<Advertise> topAdList = presenter.parseAdvertiseList(parser, resp, "adList", true);
            // 解析AD1
            ArrayList<Advertise> ad1List = presenter.parseAdvertiseList(parser, resp, "adl1List", false);
            // 解析AD2
            ArrayList<Advertise> ad2List = presenter.parseAdvertiseList(parser, resp, "adl2List", false);
            // 解析AD3
            ArrayList<Advertise> ad3List = presenter.parseAdvertiseList(parser, resp, "adwjList", true);
            // 解析秒杀Info
            JSONObject seckillObject = resp.optJSONObject("seckillInfo");
            // seckillInfo is optional: when it is absent the view gets a null SecInfo rather than
            // an exception.
            SecInfo secInfo = seckillObject != null ? parser.fromJson(seckillObject.toString(), SecInfo.class) : null;
            //解析课程
            ArrayList freeCourses = presenter.parseCourseList(parser, resp, "freeList");
            ArrayList bestCourses = presenter.parseCourseList(parser, resp, "bestList");
            // The single-banner sections adl1List and adl2List pass only their first element, or
            // null when the list is null or empty, while adList and adwjList pass whole; ad3List
            // is the third argument and the adl2 banner the fourth.
            presenter.view.onHomeDataLoaded(topAdList, (ad1List != null && ad1List.size() > 0) ? ad1List.get(0) : null
                    , ad3List, (ad2List != null && ad2List.size() > 0) ? ad2List.get(0) : null,
                    urlList, secInfo, freeCourses, bestCourses);
        } catch (Exception e) {
            e.printStackTrace();
            // Both arguments are null here, so a parse failure reaches the view with no message or
            // error code, unlike the failure path below.
            presenter.view.onBusinessFailed(null, null);
        }

    }

    @Override public void onFailure(String msg, String error) {
        presenter.view.onBusinessFailed(msg, error);
    }
}
