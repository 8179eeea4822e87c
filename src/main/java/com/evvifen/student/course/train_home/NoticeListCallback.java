/*
 * Handles the notice-list response for TrainNoticePresenter. Failures pass straight to the view.
 * Successes are parsed with Gson into the presenter's shared noticeList, which grows across pages
 * and is handed to the view whole.
 */
package com.evvifen.student.course.train_home;

import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

class NoticeListCallback implements ResponseParser.ResponseCallback {
    final TrainNoticePresenter presenter;

    NoticeListCallback(TrainNoticePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(String msg, String code) {
        this.presenter.view.onBusinessFailed(msg, code);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            // On page 1 the server's pageTotal is adopted and the collected notices are cleared.
            // Any other page makes this response append to the existing list.
            if(this.presenter.view.getPageCurrent() == 1) {
                this.presenter.view.setPageTotal(jsonObject.optInt("pageTotal"));
                this.presenter.noticeList.clear();
            }

            // A missing "list" makes optJSONArray return null and toString throw, so the catch
            // below reports a failure with null message and code.
            ArrayList notices = new Gson().fromJson(jsonObject.optJSONArray("list").toString(), new NoticeListTypeToken(this).getType());
            // A null or empty parse leaves the list unchanged, but the view is still given the
            // current list.
            if(notices != null && notices.size() > 0) {
                this.presenter.noticeList.addAll(notices);
            }

            this.presenter.view.onBusinessSuccess(this.presenter.noticeList);
        }
        catch(Exception ex) {
            ex.printStackTrace();
            this.presenter.view.onBusinessFailed(null, null);
        }
    }
}
