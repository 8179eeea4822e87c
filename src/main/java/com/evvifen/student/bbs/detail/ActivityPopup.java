/*
 * Comment popup tied to the thread detail activity; getActivity returns the activity passed to the
 * constructor, not one derived from the context.
 */
package com.evvifen.student.bbs.detail;

import android.app.Activity;
import android.content.Context;

import com.evvifen.student.views.popup.CommentPopup;

class ActivityPopup extends CommentPopup {
    final BBSDetailActivity activity;

    ActivityPopup(BBSDetailActivity activity, Context context, int w, int h) {
        super(context, w, h);
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}
