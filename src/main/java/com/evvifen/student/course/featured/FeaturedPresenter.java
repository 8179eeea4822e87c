/*
 * Builds the GET requests for the featured page: loadHome fetches the home sections and loadPage
 * fetches one page of news. Both send a parameter map with the category codes joined by '|', the
 * user id and the common API parameters. Responses go to JSON callbacks that hold this presenter.
 * The parse helpers use Gson and org.json to turn named arrays of a response into course lists,
 * advert lists and title/link pairs.
 */
package com.evvifen.student.course.featured;

import android.support.annotation.NonNull;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FeaturedPresenter implements FeaturedContract.FeaturedDataSource {
    final FeaturedContract.FeaturedView<ArrayList<Course>> view;

    FeaturedPresenter(FeaturedContract.FeaturedView<ArrayList<Course>> view) {
        this.view = view;
    }

    @Override
    public void loadHome(String... buss) {
        // A TreeMap keeps the parameters sorted by key.
        TreeMap<String, String> params =
                new TreeMap<>();
        params.put("do", "index");
        params.put("m", "indexcore");
        // With no category codes, nothing is sent and no callback ever fires, so the view receives
        // no result.
        if (buss == null ||buss.length == 0){
            return;
        }

        params.put("buss", joinCategories(buss).toString());
        params.put("userId", Constant.getUserId());
        ApiClient.addCommonParams(params);
        ApiClient.getAsync("https://edu.courses.example/app.php", params, new JsonCallback(new FeaturedListCallback(this)));
    }

    /**
     * Returns null, not an empty list, when the object or tag is null or the tag holds no array.
     * An empty array gives an empty list.
     */
    ArrayList<ICourseItem> parseCourseList(Gson gson, JSONObject jsonObject, String tag) {
        ArrayList<ICourseItem> spList = null;
        if (jsonObject != null && tag != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(tag);
            if (jsonArray != null) {
                spList = gson.fromJson(jsonArray.toString(),
                        new CourseListType(this).getType());
            }
        }
        return spList;
    }

    ArrayList<Advertise> parseAdvertiseList(Gson gson, JSONObject jsonObject, String tag, boolean setIndex) {
        ArrayList<Advertise> spList = null;
        // jsonObject must not be null here. An absent or empty array gives null instead of an
        // empty list.
        JSONArray jsonArray = jsonObject.optJSONArray(tag);
        if (jsonArray != null && jsonArray.length() > 0) {
            spList = gson.fromJson(jsonArray.toString(),
                    new AdvertiseListType(this).getType());
        }
        return spList;
    }

    /**
     * Each element becomes a two-item array of title and link, and a missing key becomes an empty
     * string. getJSONObject throws JSONException for an element that is not an object. Null or
     * empty input returns null.
     */
    ArrayList<String[]> parseUrlPairs(JSONArray jsonArray) throws JSONException {
        ArrayList<String[]> urlPairs;
        if (jsonArray != null && jsonArray.length() > 0) {
            int size = jsonArray.length();
            urlPairs = new ArrayList<>();
            JSONObject jsonObject;
            for (int i = 0; i < size; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                urlPairs.add(new String[]{jsonObject.optString("title"), jsonObject.optString("link")});
            }
        } else {
            urlPairs = null;
        }

        return urlPairs;
    }

    @Override
    public void loadPage(int pageCurrent, String... buss) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "index");
        params.put("m", "indexlist");
        if (buss == null ||buss.length == 0){
            return;
        }

        params.put("buss", joinCategories(buss).toString());
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(pageCurrent));
        // Every page is requested with six items.
        params.put("pageSize", "6");
        ApiClient.addCommonParams(params);
        ApiClient.getAsync("https://edu.courses.example/app.php", params, new JsonCallback(new NewsListCallback(this)));
    }

    /**
     * Joins the codes with '|' and adds no trailing separator: {"news"} gives "news" and
     * {"a","b","c"} gives "a|b|c".
     */
    @NonNull
    private StringBuilder joinCategories(String[] buss) {
        StringBuilder stringBuffer = new StringBuilder();
        int size = buss.length;
        for (int i = 0; i < size; i++) {
            stringBuffer.append(buss[i]);
            if (i != size - 1){
                stringBuffer.append('|');
            }
        }
        return stringBuffer;
    }
}
