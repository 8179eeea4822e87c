/*
 * Callback for the feedback POST sent by PayRepository.notifyPayResult; it keeps the repository
 * that made it and reads nothing from a successful reply.
 */
package com.evvifen.student.paycenter.paycenter;

import com.evvifen.student.utils.NetUtils;

class FeedbackCallback extends NetUtils.JsonCallback {

    final PayRepository repository;

    FeedbackCallback(PayRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onSuccess(String response) {

    }

}
