/*
 * Builds form requests for the favourites service and posts them asynchronously. Each method fills
 * a sorted TreeMap with an action pair (do and m) plus user and course fields, adds the common
 * parameters through ApiClient, and wraps a handler from this package in a JsonCallback so results
 * return through ResponseParser callbacks.
 */
package com.evvifen.student.personal.favourite;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;
import com.evvifen.student.utils.net.ResponseParser;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 收藏网络请求
 *
 */
public class FavouriteApi {


    /**
     * 获取收藏列表
     *
     * @param uid              用户id
     * @param page             页数
     * @param deviceToken      设备id
     * @param paginationResult 分页回调
     */
    void fetchFavourites(String uid, String page, String deviceToken, final ResultCallbacks.TripleIntCallback<ArrayList<Course>> paginationResult) {
        // TreeMap keeps the parameter keys in sorted order.
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "favorite");
        params.put("userId", uid);
        params.put("deviceId", deviceToken);
        // page arrives as a string; the presenter converts its int with String.valueOf.
        params.put("page", page);

        // The handler reports pageTotal through onProgress and the decoded course list through
        // onResult.
        ResponseParser.ResponseCallback coursesCallback = new FavouriteResponseHandler(this, paginationResult);
        JsonCallback callback = new JsonCallback(coursesCallback);
        ApiClient.addCommonParams(params);
        ApiClient.postFormAsync("https://api.example/app.php", params, callback);
    }

    /**
     * 删除收藏课程
     *
     * @param ids      批量删除id
     * @param uid      用户id
     * @param callback 结果回调
     */
    public void deleteFavourites(String ids, String uid, ResultCallbacks.Callback callback) {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "delFavorite");
        params.put("userId", uid);
        // ids holds either one course id or several joined by commas, as built by the fragment's
        // batch delete.
        params.put("courseIds", ids);

        ResponseParser.ResponseCallback coursesCallback = new DeleteRequestCallback(this, callback);
        JsonCallback logoutCallback = new JsonCallback(coursesCallback);
        ApiClient.postFormAsync("https://api.example/app.php", ApiClient.addCommonParams(params), logoutCallback);
    }

    /**
     * 收藏某一项
     *
     * @param courseId 某一项课程id
     * @param uid      用户id
     * @param callback 结果回调
     */
    public void saveFavourite(String courseId, String uid, ResultCallbacks.Callback callback) {
        final TreeMap<String, String> params = new TreeMap<>();

        params.put("do", "user");
        // Same flow as deletion but with a single course id, and the result is reported through
        // SaveRequestCallback.
        params.put("m", "saveFavorite");
        params.put("userId", uid);
        params.put("courseId", courseId);

        ResponseParser.ResponseCallback coursesCallback = new SaveRequestCallback(this, callback);
        JsonCallback logoutCallback = new JsonCallback(coursesCallback);
        ApiClient.postFormAsync("https://api.example/app.php", ApiClient.addCommonParams(params), logoutCallback);
    }

}
