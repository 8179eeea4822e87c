/*
 * Runs on the executor for buildStreamingResponse and writes one image into the pipe whose reading
 * end was handed to the WebView. It uses the same cache file, download and bounds check as
 * buildImageResponse. Unlike that method, a PNG that already fits is sent unchanged. The finally
 * block closes the pipe on every path, so the reader always reaches end of stream; errors only
 * print and leave the reader with a short or empty body.
 */
package com.evvifen.student.bbs.detail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.NetUtils;

import java.io.File;
import java.io.IOException;
import java.io.PipedOutputStream;

/**
 * 图片加载保存任务
 */
class ImageSaveTask implements Runnable {
    final ImageCacheLoader owner;
    final String imageUrl;
    /**
     * Writing end of the pipe; closing it signals end of data to the WebView's input stream.
     */
    final PipedOutputStream pipe;
    final int maxWidth;

    ImageSaveTask(ImageCacheLoader owner, String imageUrl, PipedOutputStream pipe, int maxWidth) {
        this.owner = owner;
        this.imageUrl = imageUrl;
        this.pipe = pipe;
        this.maxWidth = maxWidth;
    }

    @Override
    public void run() {
        Bitmap sendData = null;
        //根据URL获取图片名称
        try {
            String urlMd5 = NetUtils.Md5Util.md5HexWithCharset(imageUrl, "utf-8").toLowerCase();
            String fileName = Constant.WEB_IMG_SAVE_PATH + urlMd5;
            //检查文件夹是否存在
            File savePath = new File(Constant.WEB_IMG_SAVE_PATH);
            if (!savePath.exists()) {
                savePath.mkdirs();
            }
            File file = new File(fileName);
            if (!file.exists() || file.length() <= 0) {
                // A failed download throws into the outer catch, and the reader then gets an empty
                // stream.
                owner.downloadImage(file, imageUrl);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // 获取图片的宽高
            BitmapFactory.decodeFile(fileName, options);
            options.inJustDecodeBounds = false;
            String mimeType = options.outMimeType;
            int imgWidth = options.outWidth;
            //如果是GIF图～直接返回，不进行压缩了
            if ("image/gif".equalsIgnoreCase(mimeType)) {
                owner.writeFileToStream(fileName, pipe);
                // Returning here still runs the finally block, which closes the pipe.
                return;
            }
            //计算缩放比例
            if (imgWidth > maxWidth) {
                // Same ratio as in buildImageResponse: width 1000 with maxWidth 360 gives 3.
                options.inSampleSize = (int) Math.ceil((float) imgWidth / maxWidth);
                options.inJustDecodeBounds = false;
                sendData = BitmapFactory.decodeFile(fileName, options);
                try {
                    owner.compressBitmap(pipe, sendData, options);
                    // Recycling and closing here are repeated in the finally block, where
                    // recycleBitmap skips the already-recycled bitmap.
                    owner.recycleBitmap(sendData);
                    pipe.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    owner.writeFileToStream(fileName, pipe);
                }
            } else {
                //如果不需要进行缩放,PNG直接输出,其他格式重新压缩
                if ("image/png".equals(options.outMimeType)) {
                    owner.writeFileToStream(fileName, pipe);
                    return;
                }
                options.inSampleSize = 1;
                options.inJustDecodeBounds = false;
                sendData = BitmapFactory.decodeFile(fileName, options);
                try {
                    owner.compressBitmap(pipe, sendData, options);
                    owner.recycleBitmap(sendData);
                    pipe.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    owner.writeFileToStream(fileName, pipe);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Covers paths where an exception skipped the recycle inside the branches.
            owner.recycleBitmap(sendData);
            try {
                pipe.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
