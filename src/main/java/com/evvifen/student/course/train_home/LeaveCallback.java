/*
 * Handles the reply to a leave request: success ends the view's loading state and marks the live
 * item at videoIndex as left, and failure passes the server's message and code on to the view.
 */
package com.evvifen.student.course.train_home;

import org.json.JSONObject;

import com.evvifen.student.utils.net.ResponseParser;

class LeaveCallback implements ResponseParser.ResponseCallback {

    final TrainPresenterImpl presenter;
    final int videoIndex;

    LeaveCallback(TrainPresenterImpl presenter, int videoIndex) {
        this.presenter = presenter;
        this.videoIndex = videoIndex;
    }

    @Override
    public void onSuccess(JSONObject data) {
        presenter.view.onLoadFinished();
        // The size check skips the update if liveItems has since shrunk. The cast relies on
        // TrainLiveCallback filling liveItems with TrainVideo objects.
        if (presenter.liveItems.size() > videoIndex) {
            final TrainVideo subItem = (TrainVideo) presenter.liveItems.get(videoIndex);
            subItem.setState(30);//已离开直播间
        }

    }

    @Override
    public void onFailure(String message, String code) {
        presenter.view.onLoadFailed(message, code);
    }
}
