/*
 * Gathers the user, device and form data for a feedback entry and sends it through FeedBackApi.
 * The commit button stays disabled until CommitPresenterCallback reports back.
 */
package com.evvifen.student.personal.feedback.feedcommit;

import android.os.Build;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.personal.feedback.FeedBackApi;
import com.evvifen.student.personal.feedback.FeedbackContract;

class CommitPresenterImpl implements FeedbackContract.CommitPresenter {
    final FeedbackContract.CommitView view;
    private final FeedBackApi api;

    CommitPresenterImpl(FeedbackContract.CommitView view) {
        this.view = view;
        api = new FeedBackApi();
    }

    @Override
    public void submit() {
        String userName = null;
        try {
            userName = CtoApplication.getInstance().getUserInfo().getUserName();
        } catch (Exception e) {
            e.printStackTrace();
            // If the user info cannot be read, the entry is sent under the name "Anonymous".
            userName = "Anonymous";
        }

        String userId = null;
        try {
            userId = CtoApplication.getInstance().getUserIdString();
        } catch (Exception e) {
            // If the user id cannot be read, the device token is sent in its place, so userId and
            // deviceId then carry the same value.
            userId = CtoApplication.getInstance().getDeviceToken();
            e.printStackTrace();
        }
        // The button is disabled before the request goes out, so a second tap cannot send a
        // duplicate; the callback enables it again after either outcome.
        view.setCommitEnabled(false);
        api.submitFeedback(
                userName,
                userId,
                CtoApplication.getInstance().getDeviceToken(),
                android.os.Build.PRODUCT,
                android.os.Build.MODEL,
                Build.VERSION.RELEASE,
                "android",
                "7",
                view.getContent(),
                view.getContact(),
                new CommitPresenterCallback(this)
        );
    }
}
