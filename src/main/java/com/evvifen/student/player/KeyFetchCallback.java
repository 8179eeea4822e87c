/*
 * Handles the server reply when a chapter's key is not stored locally. It saves the encrypted key
 * under the chapter id, decodes it into the helper's shared decryptedUrl and then starts local
 * playback. Exceptions on the way and failures other than "-3" fall back to onLocalPlayFailed.
 */
package com.evvifen.student.player;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.foundation.crypto.cipher.impl.Dispatcher;
import com.evvifen.student.utils.CommonUtils;

import org.json.JSONObject;

class KeyFetchCallback implements ResultCallbacks.Callback<JSONObject> {

    final ChapterPlayHelper helper;
    final Chapter chapter;

    KeyFetchCallback(ChapterPlayHelper helper, Chapter chapter) {
        this.helper = helper;
        this.chapter = chapter;
    }

    @Override
    public void onResult(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                String encryptedKey = jsonObject.optString("key");
                // Stored before decoding, so the next onChapterRemoved for this chapter finds it
                // in the prefs and skips the request.
                CtoApplication.getInstance().getEncryptedChapterPrefs()
                        .putString(chapter.getId(), encryptedKey);

                Dispatcher dispatcher = new Dispatcher();
                helper.decryptedUrl = dispatcher.decode(encryptedKey, chapter.getId(), 1);

                // Local playback starts only when the encrypted key is a valid string; otherwise
                // nothing further happens.
                if (CommonUtils.isValidString(encryptedKey)) {
                    helper.playLocal(chapter);
                }
            } catch (Exception e) {
                helper.onLocalPlayFailed();
            }
        }
    }

    @Override
    public void onFailure(String errorMessage, String errorCode) {
        if (!helper.handleBusinessError(errorMessage, errorCode)) {
            helper.onLocalPlayFailed();
        }
    }
}
