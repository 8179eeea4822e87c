/*
 * Builds form parameter maps for a course player's video link, chapter list and purchase state,
 * and posts them through ApiClient. Video info and video URL share buildParams, which derives
 * origType and moduleId from the Chapter and appends the signatures last. requestVideoInfo posts
 * asynchronously through VideoInfoCallback, while fetchVideoUrl blocks and returns the raw body.
 * Chapter lists and buy state build their own maps, add ApiClient's common parameters, and report
 * through ChapterPageCallback and BuyStateJsonCallback.
 */
package com.evvifen.student.player;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import okhttp3.Response;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.foundation.ResultCallbacks.Callback;
import com.evvifen.student.foundation.TripleIntCallback;
import com.evvifen.student.foundation.encoding.Base64Utils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;
import com.evvifen.student.utils.net.Md5Util;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class VideoRepository {

    /**
     * 获取视频信息
     */
    void requestVideoInfo(Chapter chapter, Callback<JSONObject> callback) {
        final TreeMap<String, String> parameters = buildParams(chapter);
        // VideoInfoCallback replaces a null success body with an empty JSONObject before the
        // caller's callback receives it.
        JsonCallback jsonCallback = new JsonCallback(new VideoInfoCallback(this, callback));
        jsonCallback.setPassErrorMessage(true);
        ApiClient.postFormAsync("", parameters, jsonCallback);
    }

    /**
     * @param chapter chapter providing the video id, origType and moduleId
     * @return response body, or null when there is no response
     * @throws Exception when the request is not successful
     */
    @WorkerThread
    public String fetchVideoUrl(Chapter chapter) throws Exception {
        String videoUrl;
        final TreeMap<String, String> parameters = buildParams(chapter);
        final Response response = ApiClient.postFormSync("", parameters);
        // A null response yields a null return rather than an exception, so callers must check for
        // null as well as catch.
        if (response == null) {
            videoUrl = null;
        } else {
            if (!response.isSuccessful()) {
                // The body is never read on this path, so closing here releases the response
                // before the exception leaves.
                response.close();
                throw new HttpException(response.code(), response.message());
            }
            // OkHttp's string() reads the whole body into memory and closes it.
            videoUrl = response.body().string();
        }
        return videoUrl;
    }

    @NonNull
    private TreeMap<String, String> buildParams(Chapter chapter) {
        // A TreeMap iterates its keys in sorted order, so the signing helpers below see the
        // entries in a fixed order regardless of insertion order.
        final TreeMap<String, String> parameters = new TreeMap<>();
        parameters.put("", "course");
        parameters.put("", "videoNew");
        parameters.put("", "3.3.0");
        final String videoId = chapter.getId();
        parameters.put("videoId", videoId);
        // Logged-out users send uid "0" here, unlike Constant.getUserId, which falls back to the
        // device token.
        parameters.put("uid",
                Constant.isLogin() ? CtoApplication.getInstance().getUserIdString() : "0");
        String origType = chapter.getOrigType();
        // An empty or null origType becomes "3", and moduleId is then ignored. Otherwise moduleId
        // "-1" replaces origType with "4" and no moduleId is sent, while any other non-null
        // moduleId is sent as is. For example, origType "1" with moduleId "-1" sends origType "4";
        // origType "1" with moduleId "42" sends origType "1" and moduleId "42".
        if (origType == null || "".equals(origType)) {
            parameters.put("origType", "3");
        } else {
            parameters.put("origType", origType);
            if (chapter.getModuleId() != null) {
                if ("-1".equals(chapter.getModuleId())) {
                    parameters.put("origType", "4");
                } else {
                    parameters.put("moduleId", chapter.getModuleId());
                }
            }
        }
        parameters.put("videoSign", Md5Util.md5Hex(videoId + Base64Utils.decode("")));
        parameters.put("time", ApiClient.currentTimeSeconds());
        parameters.put("deviceNumber", CtoApplication.getInstance().getDeviceToken());
        parameters.put("devices", String.valueOf(1));
        // signNew is computed over every entry put so far, and sign is computed afterwards, so its
        // input includes signNew. Any parameter added after these two lines is covered by neither
        // signature.
        parameters.put("signNew", ApiClient.generateSaltedSign(parameters));
        parameters.put("sign", ApiClient.generateSimpleSign(parameters));
        return parameters;
    }

    void requestChapterList(Chapter chapter, int nextPage,
        TripleIntCallback<ArrayList<Chapter>> callback) {
        TreeMap<String, String> parameters = new TreeMap<>();
        String origType = chapter.getOrigType();
        String moduleId = chapter.getModuleId();
        String courseId = chapter.getCourseId();
        // A missing courseId shows a toast and reports failure synchronously on the calling
        // thread, and no request is sent.
        if (courseId == null) {
            CtoApplication.getInstance()
                .showToastText(
                    "");
            callback.onFailure(null, null);
            return;
        } else if ("1".equals(origType)) {
            // For origType "1", moduleId "-1" skips the train parameters, leaving only page plus
            // whatever addCommonParams adds. A null moduleId fails the same way as a missing
            // courseId.
            if (!"-1".equals(moduleId)) {
                if (moduleId == null) {
                    CtoApplication.getInstance()
                        .showToastText(
                            "");
                    callback.onFailure(null, null);
                    return;
                }
                parameters.put("", "train");
                parameters.put("", "lesson-list");
                parameters.put("trainCourseId", moduleId);
                parameters.put("trainId", courseId);
                parameters.put("userId", Constant.getUserId());
            }
        } else if ("3".equals(origType) || TextUtils.isEmpty(origType)) {
            parameters.put("", "course");
            parameters.put("", "lessionList");
            parameters.put("userId", Constant.getUserId());
            parameters.put("courseId", courseId);
            parameters.put("deviceId", CtoApplication.getInstance().getDeviceToken());
            parameters.put("origType", "3");
        }
        parameters.put("page", String.valueOf(nextPage));
        ApiClient.addCommonParams(parameters);
        ChapterPageCallback chapterListCallback = new ChapterPageCallback(this, callback,
            nextPage);
        ApiClient.postFormAsync("", parameters,
            new JsonCallback(chapterListCallback));
    }

    /**
     * 获取上课状态
     */
    void requestBuyState(String userId, String courseId, String chapterId, String origType,
        String moduleId,
        final Callback<BuyState> callback) {
        if (TextUtils.isEmpty(origType)) {
            origType = "3";
        }

        TreeMap<String, String> parameters = new TreeMap<>();
        parameters.put("", "course");
        parameters.put("", "batchOrCancel");
        parameters.put("userId", userId);
        parameters.put("courseId", courseId);
        parameters.put("lessionId", chapterId);
        parameters.put("origType", origType);
        // Unlike buildParams, moduleId "-1" here both switches origType to "4" and is still sent
        // as moduleId. For example, origType "1" with moduleId "-1" sends origType "4" and
        // moduleId "-1".
        if (moduleId != null) {
            if ("-1".equals(moduleId)) {
                parameters.put("origType", "4");
            }
            parameters.put("moduleId", moduleId);
        }

        JsonCallback jsonCallback = new JsonCallback(new BuyStateJsonCallback(this, callback));
        ApiClient.postFormAsync("", ApiClient.addCommonParams(parameters), jsonCallback);
    }
}
