/*
 * Requests one page of posts for a forum section and hands the response to
 * PostListResponseCallback, which reports to the thread list view.
 */
package com.evvifen.student.bbs.home;

import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.TreeMap;

public class PostListLoader implements BBSContract.PageLoader {
    final BBSContract.ThreadListView callback;

    public PostListLoader(BBSContract.ThreadListView threadListView) {
        this.callback = threadListView;
    }

    @Override
    public void loadPage(String plateId, int page) {
        // A TreeMap keeps the request parameters ordered by key, including the common ones added
        // below.
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "post");
        params.put("m", "plate");
        params.put("plateId", plateId);
        params.put("page", String.valueOf(page));
        // The page number travels with the callback so page 1 and later pages are reported
        // differently.
        final JsonCallback innerCallback
                = new JsonCallback(new PostListResponseCallback(this, page));
        ApiClient.addCommonParams(params);
        ApiClient.getAsync("http://bbs.example/api/app.php", params, innerCallback);
    }
}
