/*
 * Builds key-sorted request parameters for three calls: saving a study record, saving an offline
 * batch and uploading the error log. It adds the shared client parameters and sends each request
 * to one endpoint. Asynchronous replies are parsed by a JsonCallback, which hands them to a small
 * adapter that calls the caller's Callback. The offline batch call blocks and reports success only
 * through its return value.
 */
package com.evvifen.student.foundation.analytics;

import android.support.annotation.WorkerThread;

import okhttp3.Response;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.Callback;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.io.IOException;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习行为记录
 */
public class StudyApi {

    /**
     * 保存学习记录
     *
     * @param userId 用户id
     * @param courseId 课程id
     * @param moduleId 模块id，可为空
     * @param videoId 视频id
     * @param async 为 true 时异步上传，否则在当前线程同步上传
     * @param callback 保存成功时回调 null
     */
    void saveStudyRecord(String userId, String courseId, String moduleId, String videoId,
                         String origType, String dt, String htime, String pt, String uuid,
                         String sessionId, boolean async, final Callback<String> callback) {
        // moduleId is optional and is left out of the request when null.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "saveStudy");
        params.put("courseId", courseId);
        if (moduleId != null) {
            params.put("moduleId", moduleId);
        }
        params.put("videoId", videoId);
        params.put("userId", userId);
        params.put("origType", origType);
        params.put("dt", dt);
        params.put("htime", htime);
        params.put("pt", pt);
        params.put("uuid", uuid);
        params.put("sessionid", sessionId);

        ApiClient.addCommonParams(params);
        // With async false the request blocks the calling thread. The body is closed at once
        // because only the HTTP status decides which callback runs. On an IOException the trace is
        // printed and no callback runs.
        if (!async) {
            try {
                Response response = ApiClient.getSync("https://study.example/app.php", params);
                response.close();
                if (response.isSuccessful()) {
                    callback.onResult(null);
                }
                else {
                    callback.onFailure(null, null);
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            ApiClient.getAsync("https://study.example/app.php", params, new JsonCallback(new StudyRecordCallback(this, callback)));
        }
    }


    /**
     * 保存离线学习记录
     *
     * @param pointList 离线记录
     * @return 是否保存成功
     */
    @WorkerThread
    boolean saveOfflineRecord(String pointList) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "saveStudyRecordOffline");
        params.put("userId", Constant.getUserId());
        params.put("sessionId", CtoApplication.getInstance().getDeviceToken());
        params.put("pointInfoList", pointList);
        ApiClient.addCommonParams(params);

        try {
            // Returns true only for a 2xx status whose JSON body has a success field equal to the
            // string "0". Unparsable JSON, another status or an IOException gives false, so
            // StudyReporter keeps the records.
            Response response = ApiClient.getSync("https://study.example/app.php", params);
            if (response.isSuccessful()) {
                String json = response.body().string();
                try {
                    JSONObject obj = new JSONObject(json);
                    if ("0".equals(obj.optString("success"))) {
                        return true;
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                response.close();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 上传错误日志
     *
     * @param log 请求参数，其中 "log" 为本地日志转换成的 JSON
     * @param callback 上传结果回调
     */
    void uploadErrorLog(TreeMap<String, String> log, Callback<String> callback) {
        // The caller supplies do, m, devices and log; the map returned by addCommonParams is the
        // one sent.
        log = ApiClient.addCommonParams(log);
        ApiClient.getAsync("https://study.example/app.php", log, new JsonCallback(new ErrorLogCallback(this, callback)));
    }
}
