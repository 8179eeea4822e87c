/*
 * Sends two requests to the forum API, both through ApiClient.getAsync: one fetches the notice
 * counters and one marks a notice as read. Each request passes its result to a handler,
 * NoticeCountHandler or ReadHandler, which then calls the caller's callback. isValidId is a helper
 * the callbacks use to decide whether a counter string is a positive number.
 */
package com.evvifen.student.bbs.ucenter;

import android.text.TextUtils;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.TreeMap;

public class NoticeRepository {
    public void loadNotices(final NoticeCountCallback callback) {
        // Nothing is sent without a callback or when Constant.isLogin() is false, and the caller
        // then gets no reply at all.
        if (callback != null && Constant.isLogin()) {
            // TreeMap keeps the query keys sorted by name, both before and after ApiClient adds
            // its common parameters.
            TreeMap<String, String> params = new TreeMap<>();
            params.put("do", "user");
            params.put("m", "notice");
            params.put("userId", Constant.getUserId());
            ApiClient.addCommonParams(params);

            String url = "https://bbs.school.example/api/app.php";
            ApiClient.getAsync(url, params, new JsonCallback(new NoticeCountHandler(this, callback)));
        }
    }

    public void markNoticeRead(String id, final ReadCallback callback) {
        // A null id or "0" sends nothing and the callback is never called.
        if (id != null && !"0".equals(id)) {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("do", "user");
            params.put("m", "read");
            params.put("noticeId", id);
            params.put("userId", Constant.getUserId());
            ApiClient.addCommonParams(params);

            String url = "https://bbs.school.example/api/app.php";
            ApiClient.getAsync(url, params, new JsonCallback(new ReadHandler(this, callback, id)));
        }
    }

    public boolean isValidId(String id) {
        // "3" gives true, while "0", "" and null give false, and so does "-3" because the minus
        // sign is not a digit.
        return !TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id) && Integer.parseInt(id) > 0;
    }

    /**
     * Called with the id that was sent, once the server answers with success.
     */
    public interface ReadCallback {
        void onRead(String id);
    }

    /**
     * The parameter names follow the order NoticeCountHandler uses: total, then sendNum, then
     * replyNum.
     */
    public interface NoticeCountCallback {
        void onCount(String unread, String sign, String review);
    }
}
