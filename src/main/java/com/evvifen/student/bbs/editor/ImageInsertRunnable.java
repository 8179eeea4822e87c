/*
 * Prepares a picked image for insertion. It copies the image to a new file exposed through a
 * FileProvider and compresses it for a width of at most 1440 px. It then works out the display
 * size in dp and reports to the activity's handler: message 1 carries width, height and the
 * content URI, and message 2 is sent on any exception.
 */
package com.evvifen.student.bbs.editor;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.evvifen.student.utils.file.FileUtils;

import java.io.File;

class ImageInsertRunnable implements Runnable{
    final BBSEditorActivity activity;
    final Uri uri;

    ImageInsertRunnable(BBSEditorActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        int maxSize = 1440;

        Message msg = activity.handler.obtainMessage(1);
        try{
            File imageFile = FileUtils.createImageFile(uri);
            Uri targetUri = FileProvider.getUriForFile(activity, "com.evvifen.student.capture.fileprovider", imageFile);
            int width = activity.screenWidth > maxSize? maxSize:activity.screenWidth;
            int[] bundle = FileUtils.compressImage(activity.getApplicationContext(), uri, targetUri, width);
            int height, absoluteWidth, absoluteHeight;
            // Uses the size reported by compressImage when both values are positive; otherwise it
            // reads the file's bounds without decoding any pixels.
            if (bundle.length!=0 && bundle[0]>0 && bundle[1]>0){
                absoluteWidth = bundle[0];
                absoluteHeight = bundle[1];
            } else{
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageFile.getPath(), options);
                absoluteHeight = options.outHeight;
                absoluteWidth = options.outWidth;
            }

            // An image at least as wide as the screen is scaled to screen width with its aspect
            // ratio kept, then converted to dp with 30 taken off each dimension. For example,
            // screen 1080, density 3 and a 2160x1440 image give a height of 720 and a 330x210
            // result. Narrower images keep their own size in dp, so 600x400 becomes 200x133.
            if (absoluteWidth >= activity.screenWidth){
                width = activity.screenWidth;
                height = (int)(activity.screenWidth/(absoluteWidth/(float)absoluteHeight));
                width = (int) (width/activity.density)-30;
                height = (int) (height/activity.density)-30;
            } else{
                width = (int) (absoluteWidth/activity.density);
                height = (int) (absoluteHeight/activity.density);
            }

            msg.arg1 = width;
            msg.arg2 = height;
            msg.obj = targetUri.toString();
            activity.handler.sendMessage(msg);
        } catch (Exception e){
            e.printStackTrace();
            activity.handler.sendMessage(activity.handler.obtainMessage(2));
        }
    }
}
