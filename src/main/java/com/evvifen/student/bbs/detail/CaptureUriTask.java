/*
 * Prepares a picked image for upload and reports the result to the activity's handler. It creates
 * a new image file from the source URI and exposes it through the capture FileProvider. It then
 * compresses the source into it at the screen width, capped at 1440 pixels, and sends message 1
 * with the output URI string. Any exception sends message 2 instead.
 */
package com.evvifen.student.bbs.detail;

import android.net.Uri;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.evvifen.student.utils.file.FileUtils;

import java.io.File;

class CaptureUriTask implements Runnable {
    final BBSDetailActivity activity;
    final Uri uri;

    CaptureUriTask(BBSDetailActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        // The success message is obtained before the work starts but is sent only at the end. On
        // failure a fresh message 2 is sent, and this one is never sent.
        Message message = activity.handler.obtainMessage(1);
        try {
            File file = FileUtils.createImageFile(uri);
            Uri outUri = FileProvider.getUriForFile(activity,
                    "com.evvifen.student.capture.fileprovider", file);
            // Image width is capped at 1440 pixels
            FileUtils.compressImage(activity.getApplicationContext(), uri, outUri, activity
                    .screenWidth <= 1440 ?
                            activity.screenWidth : 1440);
            // The URI is sent as a string in obj, so the handler must parse it back.
            message.obj = outUri.toString();
            activity.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.sendMessage(activity.handler.obtainMessage(2));
        }

    }
}
