/*
 * Handles clicks on the follow-up bbs menu overlay: a view click reports dismissal through the
 * parent's helper, and the other click confirms through the parent's callback if one is set.
 */
package com.evvifen.student.views;

import android.view.View;

class BbsMenuFollowUpListener implements GuideOverlay.Listener {

    final BbsMenuGuideListener parent;

    BbsMenuFollowUpListener(BbsMenuGuideListener parent) {
        this.parent = parent;
    }

    @Override
    public void onViewClick(View view) {
        parent.helper.callDismiss(parent.callback);
    }

    @Override
    public void onClick(View view) {
        if (parent.callback != null) {
            parent.callback.onConfirm();
        }
    }
}
