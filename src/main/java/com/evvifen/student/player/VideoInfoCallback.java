/*
 * Passes a video-info response from the network layer on to the caller's result Callback. A
 * successful body is forwarded as is, or as a new empty JSONObject when null. A failure is
 * forwarded with the get_video_link_failed string resource when the message is null or empty.
 */
package com.evvifen.student.player;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.ResultCallbacks.Callback;
import com.evvifen.student.utils.net.ResponseParser.ResponseCallback;

import org.json.JSONObject;

class VideoInfoCallback implements ResponseCallback {

    final VideoRepository owner;
    final Callback callback;

    VideoInfoCallback(VideoRepository owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject data) {
        // With a null callback, both outcomes are dropped without effect.
        if (callback != null) {
            callback.onResult(data == null ? new JSONObject() : data);
        }
    }

    @Override
    public void onFailure(String message, String title) {
        if (callback != null) {
            if (message == null || "".equals(message)) {
                message = CtoApplication.getInstance().getString(R.string.get_video_link_failed);
            }
            callback.onFailure(message, title);
        }
    }
}
