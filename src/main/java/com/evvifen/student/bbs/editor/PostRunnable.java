/*
 * Starts publishing from a posted task. It hides the keyboard and shows a posting progress
 * message, then hands the title, board id, content and the activity's current attachments to
 * editorCallback.
 */
package com.evvifen.student.bbs.editor;

import com.evvifen.student.R;

class PostRunnable implements Runnable{
    final BBSEditorActivity activity;
    final String title;
    final String plateId;
    final String content;

    PostRunnable(BBSEditorActivity activity, String title, String plateId, String content) {
        this.activity = activity;
        this.title = title;
        this.plateId = plateId;
        this.content = content;
    }

    @Override
    public void run() {
        activity.hideKeyboard();
        activity.showLoadingWithMessage(activity.getString(R.string.posting_bbs));
        activity.editorCallback.publish(title, plateId, content, activity.attachments);
    }
}
