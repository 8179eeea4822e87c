/*
 * Declares three requests whose results arrive through callbacks: open-status text, a string map
 * of version data, and about text.
 */
package com.evvifen.student.personal;

import java.util.HashMap;

import com.evvifen.student.foundation.ResultCallbacks;

public interface UserApi {
    void fetchOpenStatus(ResultCallbacks.Callback<String> callback);

    void fetchUserVersion(String appVersion, String sid, ResultCallbacks.Callback<HashMap<String, String>> callback);

    void fetchAbout(ResultCallbacks.Callback<String> callback);
}
