/*
 * Sends each user request as a GET to one app.php endpoint through ApiClient.getAsync. The "do"
 * and "m" parameters select the action, and ApiClient.addCommonParams adds the shared parameters.
 * Open-status and version replies pass through a JsonCallback that wraps a ResponseParser adapter,
 * which extracts the needed field for the caller.
 */
package com.evvifen.student.personal;

import java.util.HashMap;
import java.util.TreeMap;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

public class UserApiImpl implements UserApi {
    @Override
    public void fetchOpenStatus(ResultCallbacks.Callback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "other");
        params.put("m", "creditOpen");

        JsonCallback jsonCallback = new JsonCallback(new OpenStatusCallback(this, callback));
        ApiClient.getAsync("https://api.learning.example/app.php", ApiClient.addCommonParams(params), jsonCallback);
    }

    @Override
    public void fetchUserVersion(String appVersion, String sid, ResultCallbacks.Callback<HashMap<String, String>> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "version");
        params.put("appVersion", appVersion);
        params.put("sid", sid);

        JsonCallback jsonCallback = new JsonCallback(new UserVersionCallback(this, callback));
        ApiClient.getAsync("https://api.learning.example/app.php", ApiClient.addCommonParams(params), jsonCallback);
    }

    @Override
    public void fetchAbout(ResultCallbacks.Callback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "other");
        params.put("m", "about");

        // The about reply skips the ResponseParser adapters: OtherResultCallback extends
        // JsonCallback itself and reads the "result" key from the raw text.
        ApiClient.getAsync("https://api.learning.example/app.php", ApiClient.addCommonParams(params),
                new OtherResultCallback(this, callback));
    }
}
