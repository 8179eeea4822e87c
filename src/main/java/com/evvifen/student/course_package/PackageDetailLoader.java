/*
 * Requests a package's detail: builds key-sorted query parameters with the package id and the
 * current user id, adds the common parameters, and fetches the URL asynchronously, with a
 * PackageDetailCallback reporting the result to the view.
 */
package com.evvifen.student.course_package;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.TreeMap;

class PackageDetailLoader implements PackageDetailContract.PackageDetailRequester {
    final PackageContract.PackageDetailView callback;

    PackageDetailLoader(PackageContract.PackageDetailView callback) {
        this.callback = callback;
    }

    @Override
    public void requestPackageDetail(String packId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "package");
        params.put("m", "view");
        params.put("packId", packId);
        params.put("userId", Constant.getUserId());

        // The callback reaches the view through this loader's callback field.
        JsonCallback jsonCallback = new JsonCallback(new PackageDetailCallback(this));
        ApiClient.getAsync("https://edu.example/app.php", ApiClient.addCommonParams(params), jsonCallback);
    }
}
