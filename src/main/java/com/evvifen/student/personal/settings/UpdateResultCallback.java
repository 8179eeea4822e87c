/*
 * Turns the version-check response into a call on UpdateChecker.
 */
package com.evvifen.student.personal.settings;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.EventUtils;

import java.util.HashMap;

class UpdateResultCallback implements ResultCallbacks.Callback<HashMap<String, String>> {

    final UpdateChecker checker;

    UpdateResultCallback(UpdateChecker checker){
        this.checker = checker;
    }

    @Override
    public void onResult(HashMap<String, String> result) {
        try {
            // A null result keeps status 0 and counts as no update. Status 1 gives an optional
            // update dialog and 2 a forced one, both using updateInfo and downUrl. Any other
            // non-zero status, for example 3, calls neither method. Any exception, and onFailure,
            // also fall back to no update, which clears the cached marker.
            int status = 0;
            if (result != null) {
                status = EventUtils.toInt(result.get("status"));
            }
            if (status == 0) {
                checker.onNoUpdate();
            } else {
                String updateInfo = result.get("updateInfo");
                String url = result.get("downUrl");
                if (status == 1) {//非强制更新
                    checker.onUpdateAvailable(updateInfo,url,false);
                } else if (status == 2) {//强制更新
                    checker.onUpdateAvailable(updateInfo,url,true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            checker.onNoUpdate();
        }
    }

    @Override
    public void onFailure(String errorCode, String message) {
        checker.onNoUpdate();
    }
}
