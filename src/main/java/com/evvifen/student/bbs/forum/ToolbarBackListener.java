/*
 * Sends the toolbar back arrow to finishWithResult after the base listener's handling, so the
 * arrow returns the selection the same way as the back key.
 */
package com.evvifen.student.bbs.forum;

import com.evvifen.student.views.CommonToolbar;

class ToolbarBackListener extends CommonToolbar.EmptyToolbarListener {
    final ForumActivity activity;

    ToolbarBackListener(ForumActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        activity.finishWithResult();
    }
}
