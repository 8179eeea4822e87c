/*
 * Receives the local file path prepared by M3u8Loader and plays it as a file Uri with the helper's
 * decryptedUrl. A failure shows the read-failed dialog, which offers online retry or quit.
 */
package com.evvifen.student.player;

import android.net.Uri;

import com.evvifen.student.foundation.ResultCallbacks;

import java.io.File;

class LocalPlayCallback implements ResultCallbacks.Callback<String> {

    final ChapterPlayHelper helper;

    LocalPlayCallback(ChapterPlayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResult(String file) {
        Uri lowResolutionUri = Uri.fromFile(new File(file));
        helper.playUri(helper.decryptedUrl, lowResolutionUri);

    }

    @Override
    public void onFailure(String errorMessage, String errorCode) {
        helper.showReadFailedDialog();
    }
}
