/*
 * Handles the pay-result confirm dialog. A reported result is sent to the presenter's
 * submitFeedback, and that path or the OK button sets result 260 and closes the activity.
 */
package com.evvifen.student.paycenter.paycenter;

import com.evvifen.student.views.dialog.ConfirmDialog;

class PayResultListener implements ConfirmDialog.DialogResultCallback {
    final PayCenterActivity activity;

    PayResultListener(PayCenterActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onResult(int resultCode, String resultMessage) {
        String message = null;
        // Only code 4 passes on the typed message, and other codes send null. The code is sent
        // plus one, so 0 is submitted as "1".
        if (resultCode == 4)
            message = resultMessage;
        activity.presenter.submitFeedback(activity.orderInfo.getDid(), activity.courseType, String.valueOf(resultCode + 1), message);
        activity.setResult(260);
        activity.finish();
    }

    /**
     * Cancel does nothing and leaves the activity open.
     */
    @Override
    public void onClickCancelButton() {
    }

    @Override
    public void onClickOKButton() {
        activity.setResult(260);
        activity.finish();
    }
}
