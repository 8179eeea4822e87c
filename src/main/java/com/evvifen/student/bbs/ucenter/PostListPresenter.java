/*
 * Asks the forum API for one page of the user's own threads or replies, depending on the view's
 * tab type. PostListCallback handles the reply, which fills the items list here and reports to the
 * same view.
 */
package com.evvifen.student.bbs.ucenter;

import com.evvifen.student.bbs.BBSThread;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.ArrayList;
import java.util.TreeMap;

public class PostListPresenter implements UcenterContract.PageSelectListener {
    final UcenterContract.PagedView<ArrayList<BBSThread>> view;
    /**
     * Written only by PostListCallback, which appends to it or replaces it, and passed to the view
     * as the current rows.
     */
    final ArrayList<BBSThread> items = new ArrayList<>();

    public PostListPresenter(UcenterContract.PagedView<ArrayList<BBSThread>> view) {
        this.view = view;
    }

    @Override
    public void onPageSelected(int page) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "post");
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(page));
        // Tab 1 asks for "mythread" and tab 2 for "myreply"; any other type sends no "m"
        // parameter.
        int type = view.getTabType();
        if (type == 1) {
            params.put("m", "mythread");
        } else if (type == 2) {
            params.put("m", "myreply");
        }
        ApiClient.addCommonParams(params);
        ApiClient.getAsync("https://bbs.school.example/api/app.php", params, new JsonCallback(new PostListCallback(this)));
    }
}
