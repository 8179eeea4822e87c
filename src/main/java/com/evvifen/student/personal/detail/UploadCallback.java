/*
 * Receives the avatar upload outcome from the repository and forwards it to the presenter's
 * ResultHandler, which updates the view on its own thread. A String result is first stored as the
 * cached user's new avatar URL, which the success handling then reads to redisplay the avatar. A
 * failure forwards only the message text.
 */
package com.evvifen.student.personal.detail;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.ResultCallbacks;

class UploadCallback implements ResultCallbacks.Callback<Object> {
    final UploadTask task;
    UploadCallback(UploadTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(String message, String code) {
        task.presenter.handler.sendMessage(task.presenter.handler.obtainMessage(
                PersonalDetailPresenter.ResultHandler.MSG_UPLOAD_FAILED, message));
    }

    @Override
    public void onResult(Object result) {
        try {
            if (result != null && result instanceof String) {
                CtoApplication.getInstance().getUserInfo()
                        .setAvater((String) result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        task.presenter.handler.sendMessage(task.presenter.handler.obtainMessage(
                PersonalDetailPresenter.ResultHandler.MSG_UPLOAD_SUCCESS, result));
    }
}
