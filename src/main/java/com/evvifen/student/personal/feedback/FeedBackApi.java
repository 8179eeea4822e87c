/*
 * Builds the query parameters for two feedback requests, sending a new entry and fetching a page
 * of earlier entries, and sends both asynchronously to the same endpoint. Each call fills a
 * TreeMap, adds the shared parameters through ApiClient.addCommonParams, and wraps a result
 * adapter in a JsonCallback so the caller's ResultCallbacks.Callback gets the outcome. The two
 * requests differ in the "m" value and in the fields they carry.
 */
package com.evvifen.student.personal.feedback;

import android.support.annotation.NonNull;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.TreeMap;

public class FeedBackApi {

    public void submitFeedback(
            @NonNull String userName,
            @NonNull String userId,
            @NonNull String deviceId,
            @NonNull String phoneType,
            @NonNull String phoneModel,
            @NonNull String os,
            @NonNull String devices,
            @NonNull String proType,
            @NonNull String content,
            @NonNull String contact,
            ResultCallbacks.Callback<Object> callback
    ) {
        // TreeMap keeps its keys sorted, so the order of the put calls below does not change the
        // order in which the parameters are iterated.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "user");
        params.put("m", "tick");
        params.put("userName", userName);
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("content", content);
        params.put("contact", contact);
        params.put("phoneType", phoneType);
        params.put("phoneModel", phoneModel);
        params.put("os", os);
        params.put("devices", devices);
        params.put("proType", proType);
        // CommitResultCallback ignores the response body and reports only success or failure.
        JsonCallback jsonCallback = new JsonCallback(new CommitResultCallback(this, callback));
        ApiClient.getAsync(
                "https://edu.example/app.php",
                ApiClient.addCommonParams(params),
                jsonCallback
        );
    }

    public void fetchFeedbackList(
            @NonNull String userId,
            @NonNull String page,
            @NonNull String offset,
            @NonNull String devices,
            ResultCallbacks.Callback<FeedBack> callback
    ) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "user");
        params.put("m", "feedbackList");
        params.put("userId", userId);
        params.put("page", page);
        params.put("offset", offset);
        params.put("devices", devices);
        // ListResultCallback maps the response body with Gson into a FeedBack before handing it
        // on.
        JsonCallback jsonCallback = new JsonCallback(new ListResultCallback(this, callback));
        ApiClient.getAsync(
                "https://edu.example/app.php",
                ApiClient.addCommonParams(params),
                jsonCallback
        );
    }

}
