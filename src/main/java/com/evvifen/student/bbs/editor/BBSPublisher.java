/*
 * Sends a new forum post to the server. publish builds a sorted parameter map from the title,
 * board id, Base64Utils-encoded body and current user id, and adds any attachments as a JSON
 * array. It then merges in the common request parameters and issues an asynchronous GET. The reply
 * goes through JsonCallback into PublishResponseHandler, which forwards success or failure to the
 * listener held here.
 */
package com.evvifen.student.bbs.editor;

import com.evvifen.student.foundation.encoding.Base64Utils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;
import com.google.gson.Gson;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBSPublisher implements PostCallbacks.PostListener {

    /**
     * Receives the outcome of every publish call; PublishResponseHandler reads it through this
     * package-visible field.
     */
    final PostCallbacks.PostFailureListener callback;


    public BBSPublisher(PostCallbacks.PostFailureListener callback) {
        this.callback = callback;
    }

    @Override
    public void publish(String title, String plateId, String content, Map<String, Attach> attachMap) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("do", "post");
        paramsMap.put("m", "publish");
        paramsMap.put("userId", Constant.getUserId());
        paramsMap.put("title", title);
        paramsMap.put("content", Base64Utils.encode(content));
        paramsMap.put("plateId", plateId);

        // With no attachments, no attachs parameter is sent at all. Each attachment is serialized
        // with Gson and parsed back into a JSONObject, and one that fails to parse is skipped
        // rather than stopping the post.
        if (attachMap!=null && attachMap.size() > 0) {
            Collection<Attach> attachCollection = attachMap.values();
            JSONArray jsonArray = new JSONArray();
            Gson gson = new Gson();
            for (Attach attach: attachCollection) {
                try {
                    JSONObject jsonObject = new JSONObject(gson.toJson(attach));
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            paramsMap.put("attachs", jsonArray.toString());
        }

        ApiClient.addCommonParams(paramsMap);
        ApiClient.getAsync("http://bbs.example/api/app.php", paramsMap, new JsonCallback(new PublishResponseHandler(this)));
    }
}
