/*
 * Builds the request parameters for one forum level, sends the request asynchronously, and has
 * ForumResponseHandler parse the reply for the activity callback.
 */
package com.evvifen.student.bbs.forum;

import android.util.Pair;

import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;
import com.evvifen.student.utils.net.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * 论坛分类
 */

public class ForumPresenter implements ForumContract.ForumLoader {
    /**
     * Receives the Pair of the group list and the map from group id to child forums.
     */
    final ForumContract.ForumCallback<Pair<ArrayList<Pair<String, String>>, HashMap<String, ArrayList<Forum>>>> callback;

    public ForumPresenter(ForumContract.ForumCallback<Pair<ArrayList<Pair<String, String>>, HashMap<String, ArrayList<Forum>>>> callback) {
        this.callback = callback;
    }

    @Override
    public void load(ForumLevel level) {
        // TreeMap keeps the parameters sorted by key.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "plate");
        params.put("m", "index");
        // toString gives the level's numeric code, so DEFAULT sends "0".
        params.put("level", level.toString());
        // The handler keeps the level because the response shape it builds depends on it.
        ResponseParser.ResponseCallback responseCallback = new ForumResponseHandler(this, level);
        JsonCallback jsonCallback = new JsonCallback(responseCallback);
        // The common parameters go into the same map before the request is sent.
        ApiClient.addCommonParams(params);
        ApiClient.getAsync("https://bbs.forum.example/api/app.php", params, jsonCallback);
    }

    public enum ForumLevel {

        /**
         * 默认等级
         * */
        DEFAULT(0),

        /**
         * 主板块
         * */
        MAIN_FORUM(1),

        /**
         * 副板块
         * */
        SUB_FORUM(2),

        /**
         * 全部板块
         * */
        ALL_FORUM(3);

        private ForumLevel(int code) {
            this.code = code;
        }

        private final int code;

        /**
         * Returns the code rather than the constant name, so name() is needed to get "DEFAULT" and
         * the like.
         */
        @Override
        public String toString() {
            return String.valueOf(code);
        }
    }

}
