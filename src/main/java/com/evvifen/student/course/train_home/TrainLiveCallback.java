/*
 * Parses one page of the live list into the presenter's shared liveItems and reports it to the
 * view. On page 1 it first clears the list, reads pageTotal and sets the view's current item;
 * later pages only append. Any exception while parsing ends in onBusinessFailed with a null
 * message and code.
 */
package com.evvifen.student.course.train_home;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

class TrainLiveCallback implements ResponseParser.ResponseCallback {

    final TrainPresenterImpl presenter;

    TrainLiveCallback(TrainPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            // The view's page index decides between refresh and append, so the view must set it
            // before the request is sent.
            final boolean isPageOne = presenter.view.getPageCurrent() == 1;
            final Gson gson = new Gson();
            if (isPageOne) {
                presenter.liveItems.clear();//刷新清除
                // Falls back to one page when the pageTotal key is missing.
                final int pageTotal = data.optInt("pageTotal", 1);
                presenter.view.setPageTotal(pageTotal);
                final JSONObject current = data.optJSONObject("current");
                if (current == null) {
                    // setCurrentItem is always called on page 1, with null when there is no "current"
                    // object.
                    presenter.view.setCurrentItem(null);
                } else {
                    final TrainVideo sub = gson.fromJson(
                            current.toString(),
                            TrainVideo.class
                    );
                    presenter.view.setCurrentItem(sub);
                }
            }
            // A missing liveList or an empty array leaves liveItems unchanged but still reports
            // success. For example, an empty page 1 yields an empty list.
            final JSONArray liveList = data.optJSONArray("liveList");
            if (liveList != null) {
                final ArrayList<TrainVideo> captures = gson.fromJson(liveList.toString(), new LiveListType(this).getType());
                if (captures != null && captures.size() > 0) {
                    presenter.liveItems.addAll(captures);
                }
            }
            presenter.view.onBusinessSuccess(presenter.liveItems);
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.onBusinessFailed(null,null);
        }
    }

    @Override
    public void onFailure(String message, String code) {
        presenter.view.onBusinessFailed(message,code);
    }
}
