/*
 * Handles the package detail reply: parses the JSON into a PackageDetail with Gson, then hands the
 * view its base info, its suggested packages and its course list, in that order. Any exception
 * along the way is reported as a failure with null code and message.
 */
package com.evvifen.student.course_package;

import java.util.ArrayList;

import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import org.json.JSONObject;

class PackageDetailCallback implements ResponseParser.ResponseCallback {
    final PackageDetailLoader loader;

    PackageDetailCallback(PackageDetailLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            Gson gson = new Gson();
            PackageDetail packageDetail = gson.fromJson(data.toString(), PackageDetail.class);
            ArrayList<PackageDetail.CourseEntity> dataList = packageDetail.getBaseInfo().getCourseEntities();

            // The courses are copied into a new raw list, which is what onBusinessSuccess
            // receives.
            ArrayList list = new ArrayList<>();
            list.addAll(dataList);

            loader.callback.showBaseInfo(packageDetail.getBaseInfo());
            loader.callback.showSuggestions(packageDetail.getSuggestPackages());
            loader.callback.onBusinessSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            // A parse error, a missing base info or an error thrown by the view callbacks all end
            // up here.
            onFailure(null, null);
        }
    }

    @Override
    public void onFailure(String code, String msg) {
        loader.callback.onBusinessFailed(code, msg);
    }
}
