/*
 * Turns a page request into an asynchronous form POST and hands the JSON reply to a
 * PackageListCallback tied to that page index. It owns courseItems, the list that each callback
 * fills and passes to the view, for as long as the requester exists.
 */
package com.evvifen.student.course_package;

import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.ArrayList;
import java.util.TreeMap;

class PackageListRequester implements PackageContract.PackageListLoader {

    final ArrayList<ICourseItem> courseItems = new ArrayList<>();

    final PackageContract.PackageListView view;

    PackageListRequester(PackageContract.PackageListView view) {
        this.view = view;
    }

    @Override
    public void requestPage(int pageIndex, int type, String key, String lecturerId) {
        TreeMap<String, String> params = new TreeMap<>();
        // A type other than TYPE_PACKAGE or TYPE_COURSE sends only the common parameters.
        if (type == PackageListFragment.TYPE_PACKAGE) {
            params.put("do", "package");
            params.put("m", "packagelist");
            params.put("page", String.valueOf(pageIndex));
            params.put("cid", key);
            params.put("ord", "1");
            params.put("o", "ASC");

        } else if (type == PackageListFragment.TYPE_COURSE) {
            // Course requests carry no page parameter.
            params.put("do", "course");
            params.put("m", "pack");
            params.put("courseId", key);
            params.put("lecId", lecturerId);
        }
        // pageIndex travels with the callback so that a page 1 reply can reset courseItems.
        JsonCallback callback = new JsonCallback(new PackageListCallback(this, pageIndex));
        ApiClient.postFormAsync("https://api.example/app.php", ApiClient.addCommonParams(params), callback);
    }

}
