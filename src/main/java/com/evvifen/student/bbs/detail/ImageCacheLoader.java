/*
 * Serves images to a WebView from a local file cache. Each URL's bytes are kept under
 * Constant.WEB_IMG_SAVE_PATH in a file named by the lowercase MD5 hex of the URL, and are
 * downloaded through the shared OkHttp client only when that file is absent or empty.
 * buildImageResponse works synchronously: it decodes only the bounds to learn MIME type and width,
 * then copies the file or downsamples and re-encodes it into an in-memory buffer.
 * buildStreamingResponse returns at once with a piped stream and hands the same work to
 * ImageSaveTask on ThreadPoolHolder.EXECUTOR. downloadImage, writeFileToStream, compressBitmap and
 * recycleBitmap are shared by both paths.
 */
package com.evvifen.student.bbs.detail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebResourceResponse;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.evvifen.student.foundation.ThreadPoolHolder;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.NetUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通道式图片加载与缓存
 */
public class ImageCacheLoader {

    /**
     * Lazily created single instance; getInstance is synchronized, so concurrent first calls build
     * only one.
     */
    private static ImageCacheLoader instance;

    private final Pattern imageUrlPattern;
    private final OkHttpClient client;
    /**
     * When false, buildImageResponse copies the cached file byte for byte with no decoding or
     * resizing.
     */
    private boolean cacheEnabled = true;

    private ImageCacheLoader() {
        imageUrlPattern = Pattern.compile("http(.+)\\.(jpg|png|gif|jpeg|webp|bmp|tiff)\\?(.+)");
        client = WebImageClient.getInstance().getClient();
    }

    public synchronized static ImageCacheLoader getInstance() {
        if (null == instance) {
            synchronized (ImageCacheLoader.class) {
                instance = new ImageCacheLoader();
            }
        }
        return instance;
    }

    /**
     * Returns null when an IOException escapes, for example when the download fails; otherwise the
     * whole image body is held in memory.
     */
    public WebResourceResponse buildImageResponse(String imgUrl, int displayWidth) {
        WebResourceResponse response = null;
        Bitmap sendData = null;
        // 缓存文件流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // 根据URL获取图片名称
            String urlMd5 = NetUtils.Md5Util.md5HexWithCharset(imgUrl, "utf-8").toLowerCase();
            String fileName = Constant.WEB_IMG_SAVE_PATH + urlMd5;
            // 检查文件夹是否存在
            File savePath = new File(Constant.WEB_IMG_SAVE_PATH);
            if (!savePath.exists()) {
                savePath.mkdirs();
            }
            //本地图片
            File file = new File(fileName);
            //如果本地不存在,或者 图片有问题,重新下载
            if (!file.exists() || file.length() <= 0) {
                // On failure downloadImage throws before any usable file remains, so control jumps
                // to the catch below and null is returned.
                downloadImage(file, imgUrl);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only fills outMimeType and outWidth; if the
            // file cannot be decoded they stay null and -1, so the final branch runs, decoding
            // yields null and compressBitmap writes nothing.
            options.inJustDecodeBounds = true;
            //获取图片的高宽
            BitmapFactory.decodeFile(fileName, options);
            options.inJustDecodeBounds = false;
            //图片类型
            String mimeType = options.outMimeType;
            //图片宽度
            int imagWidth = options.outWidth;
            //不压缩,直接把文件输出
            if (!cacheEnabled) {
                writeFileToStream(fileName, baos);
            } else {
                System.currentTimeMillis();
                //如果是GIF,需要直接输出
                if ("image/gif".equalsIgnoreCase(mimeType)) {
                    // GIFs are copied raw because decoding to a Bitmap would keep only one frame.
                    writeFileToStream(fileName, baos);
                } else if (imagWidth > displayWidth) {
                    //图片比预定宽度大,需要缩小
                    //计算缩放比例
                    options.inSampleSize = (int) Math.ceil((float) imagWidth / displayWidth);
                    options.inJustDecodeBounds = false;
                    sendData = BitmapFactory.decodeFile(fileName, options);
                    try {
                        compressBitmap(baos, sendData, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If re-encoding throws, the untouched file bytes are sent instead.
                        writeFileToStream(fileName, baos);
                    }
                } else {
                    // The image already fits, so it is decoded at full size and still re-encoded
                    // at quality 75.
                    options.inSampleSize = 1;
                    options.inJustDecodeBounds = false;
                    sendData = BitmapFactory.decodeFile(fileName, options);
                    try {
                        compressBitmap(baos, sendData, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                        writeFileToStream(fileName, baos);
                    }
                }
            }
            // The MIME type comes from the decoded file, not from the URL.
            response = new WebResourceResponse(mimeType, "UTF-8", new ByteArrayInputStream(baos.toByteArray()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs after the bytes are copied into baos; recycleBitmap ignores null, as in the GIF
            // and no-cache paths.
            recycleBitmap(sendData);
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * 使用应用IO通道,将数据从网络读取后直接返回给WebView
     *
     * @param displayWidth 显示图片宽度
     */
    @Deprecated
    WebResourceResponse buildStreamingResponse(final String imgUrl, final int displayWidth) {
        // Returns before any data exists; the WebView's reads on pis block until the task writes
        // bytes or closes pos.
        String extension = null;
        PipedOutputStream pos = new PipedOutputStream();
        PipedInputStream pis = null;
        try {
            pis = new PipedInputStream(pos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Matcher extensionMatcher = imageUrlPattern.matcher(imgUrl);
        if (extensionMatcher.find() && extensionMatcher.groupCount() == 3) {
            extension = extensionMatcher.group(2);
        } else {
            // Fallback takes everything after the last '.', which may include a query string.
            int extensionIdx = imgUrl.lastIndexOf(".");
            if (extensionIdx != -1) {
                extension = imgUrl.substring(extensionIdx + 1);
            }
        }
        // 异步加载图片并写入管道
        ImageSaveTask task = new ImageSaveTask(this, imgUrl, pos, displayWidth);
        ThreadPoolHolder.EXECUTOR.execute(task);
        // The type is guessed from the URL, so unmatched extensions such as webp or bmp default to
        // image/jpeg.
        String mimeType = "image/jpeg";
        if ("png".equalsIgnoreCase(extension)) {
            mimeType = "image/png";
        } else if ("jpg".equalsIgnoreCase(extension)) {
            mimeType = "image/jpeg";
        } else if ("gif".equalsIgnoreCase(extension)) {
            mimeType = "image/gif";
        }
        WebResourceResponse response = new WebResourceResponse(mimeType, "UTF-8", pis);
        return response;
    }

    /**
     * 回收位图
     */
    final void recycleBitmap(Bitmap bm) {
        // Ignores null and already-recycled bitmaps, so calling it twice has no further effect.
        if (null != bm && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    /**
     * 从网络加载图片并将相应的文件保存为本地文件
     *
     * @param file   文件句柄
     */
    void downloadImage(File file, String imgUrl) throws IOException {
        FileOutputStream fos = null;
        InputStream is = null;
        // Set only after the full body is written; the finally block uses it to remove a partial
        // file.
        boolean done = false;
        try {
            // Errors propagate to the caller. When rsp.isSuccessful() is false, the throw happens before the
            // file is opened, so no file is created or changed.
            Request req = new Request.Builder().url(imgUrl).build();
            Response rsp = client.newCall(req).execute();
            if (!rsp.isSuccessful()) {
                // Closing the body releases the connection before the error is thrown.
                rsp.body().close();
                throw new IOException("加载图片链接失败");
            }
            is = rsp.body().byteStream();
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening the stream truncates an existing zero-length file before writing.
            fos = new FileOutputStream(file);
            int readSize;
            byte buffer[] = new byte[8192];
            while ((readSize = is.read(buffer)) != -1) {
                fos.write(buffer, 0, readSize);
            }
            done = true;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } finally {
                    if (!done) {
                        // Deleting matters because a truncated file has a non-zero length and
                        // would otherwise pass the cache check.
                        file.delete();
                    }
                }
            }
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * 将整个文件读取到流中
     */
    void writeFileToStream(String fileName, OutputStream baos) {
        // Errors are printed and swallowed, so the target may get partial data; the target stream
        // is left open for the caller.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            byte[] buffer = new byte[8192];
            int readSize = -1;
            while ((readSize = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, readSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将bitmap转换为字节数组输出流,指定图片的格式和压缩比
     *
     * @param baos    输出流
     * @param sendImg Bitmap
     * @param options 图片参数,主要用于获取图片格式
     */
    final void compressBitmap(OutputStream baos, Bitmap sendImg, BitmapFactory.Options options) throws Exception {
        // A null bitmap writes nothing and throws nothing, so the caller's raw-file fallback does
        // not run.
        if (null != sendImg) {
            Bitmap.CompressFormat img_format;
            // Only PNG stays lossless; every other type, webp included, becomes JPEG at quality
            // 75.
            if ("image/png".equals(options.outMimeType)) {
                img_format = Bitmap.CompressFormat.PNG;
            } else {
                img_format = Bitmap.CompressFormat.JPEG;
            }
            sendImg.compress(img_format, 75, baos);
        }
    }
}
