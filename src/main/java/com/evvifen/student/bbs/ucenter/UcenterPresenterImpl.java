/*
 * Sends the user-center requests to the forum API. loadMenu fetches the profile through
 * MenuCallback and the notice counters through NoticeRepository and SignCountCallback. sign sends
 * the check-in through SignCallback, which calls loadMenu again after a success.
 */
package com.evvifen.student.bbs.ucenter;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.TreeMap;

public class UcenterPresenterImpl implements UcenterContract.UcenterActions {
    final UcenterContract.UcenterView<BBSUserInfo> view;

    public UcenterPresenterImpl(UcenterContract.UcenterView<BBSUserInfo> view) {
        this.view = view;
    }

    @Override
    public void loadMenu() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "menu");
        params.put("userId", Constant.getUserId());
        ApiClient.addCommonParams(params);
        // The menu and notice requests are both asynchronous, so their answers can reach the view
        // in either order.
        ApiClient.getAsync("https://bbs.school.example/api/app.php", params, new JsonCallback(new MenuCallback(this)));
        // The repository sends nothing when the user is not logged in, and the sign button then
        // stays as it was.
        NoticeRepository noticeRepository = new NoticeRepository();
        noticeRepository.loadNotices(new SignCountCallback(this, noticeRepository));
    }

    @Override
    public void sign() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "sign");
        params.put("userId", Constant.getUserId());
        ApiClient.addCommonParams(params);
        // The result comes back through SignCallback, which also calls loadMenu after a successful
        // check-in.
        ApiClient.getAsync("https://bbs.school.example/api/app.php", params, new JsonCallback(new SignCallback(this)));
    }
}
