/*
 * Button handler for the confirm dialog shown when play info arrives on a non-Wi-Fi network. OK
 * plays the captured reply through playOnline with the chapter id, and Cancel sends onPlayCancel
 * to the view when one exists.
 */
package com.evvifen.student.player;

import com.evvifen.student.views.dialog.ConfirmDialog;

import org.json.JSONObject;

class OnlineConfirmListener implements ConfirmDialog.ConfirmDialogListener {

    final ChapterPlayHelper helper;
    final JSONObject object;
    final String chapterId;

    OnlineConfirmListener(ChapterPlayHelper helper, JSONObject object, String chapterId) {
        this.helper = helper;
        this.object = object;
        this.chapterId = chapterId;
    }

    @Override
    public void onClickOKButton() {
        helper.playOnline(object, chapterId);
    }

    @Override
    public void onClickCancelButton() {
        if (helper.view != null) {
            helper.view.onPlayCancel();
        }
    }
}
