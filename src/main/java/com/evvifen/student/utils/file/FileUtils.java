/*
 * Static helpers for the download, playlist and image flows: deleting and sizing download folders,
 * saving a URL to a file, turning an HLS playlist into a list of segment URLs, copying and
 * compressing content URIs, and opening cached images with a view intent. Playlist reading runs
 * parsePlaylist → readTsUrls → openWithRetry → openFollowingRedirects → openAndConnect, and
 * resolveRedirect checks each hop. compressImage decodes its source twice, first for bounds only
 * and then for pixels, and hands the result to writeBitmap. The only fields are constants, and
 * parsePlaylist is the only synchronized method.
 */
package com.evvifen.student.utils.file;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.WorkerThread;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.download.DownloadManager;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.Md5Util;
import com.lidroid.xutils.exception.HttpException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    private static final String logTag = "FileUtils";

    /**
     * Size in bytes above which compressImage treats a source as large. A large source is always
     * downsampled and re-encoded at lower quality, even when it is a gif.
     */
    private final static long largeFileThreshold = 2097152;

    /**
     * Plain concatenation with no separator check, so rootPath must already end with '/'. The
     * result always ends with '/', which makes it ready for appending file names.
     */
    public static String buildCachePath(String rootPath, String title) {
        return rootPath + "edu_51cto/" + title + "/";
    }

    /**
     * A directory is removed with everything under it through deleteContents, and a plain file is
     * deleted. A path that does not exist is left alone.
     */
    public static void deletePath(String path) throws IOException {
        File f = new File(path);
        if (f.isDirectory()) {
            deleteContents(f);
        } else if (f.isFile()) {
            f.delete();
        }
    }

    /**
     * Clears the locations that DownloadManager.getCorrectPath gives for codes 1 and 2. Each call
     * has its own try, so a failure on the first still lets the second run.
     */
    public static void deleteDownloadFiles(String title) {
        try {
            deletePath(DownloadManager.getCorrectPath(title, String.valueOf(1)));
        } catch (Exception e) {
            // do nothing
        }
        try {
            deletePath(DownloadManager.getCorrectPath(title, String.valueOf(2)));
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * 算出文件夹的大小
     *
     * @param file File
     * @return long size
     * @throws Exception
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] fileList = file.listFiles();
        // listFiles returns null for a non-directory or an unreadable path, so such input counts
        // as 0 bytes.
        if (fileList == null) {
            return size;
        }
        for (File aFileList : fileList) {
            if (aFileList.isDirectory()) {
                // Only file lengths are summed. Directories add nothing of their own and are
                // walked recursively.
                size += getFolderSize(aFileList);
            } else {
                size += aFileList.length();
            }
        }
        return size;
    }

    /**
     * dir is the target file path, not a folder. Connect and read each time out after 30 s, the
     * body is copied in 8 KB chunks, and any error reaches the caller after both streams are
     * closed.
     */
    public static void downloadFile(String dir, String urlStr) throws Exception {
        FileOutputStream out = null;
        BufferedInputStream in = null;
        try {
            URL url = new URL(urlStr);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            in = new BufferedInputStream(conn.getInputStream());
            File downloadFile = new File(dir);

            // The old file is removed only after getInputStream above has succeeded. A failed
            // request therefore keeps the previous file, while an error during the copy leaves a
            // partial one.
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
            out = new FileOutputStream(downloadFile);

            final byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes depth-first so that every subdirectory is emptied before its own delete, then
     * deletes dir itself. Nothing happens if dir is absent or is not a directory.
     */
    public static void deleteContents(File dir) {
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                file.delete();
            }
            dir.delete();
        }
    }

    @WorkerThread
    public static synchronized List<String> parsePlaylist(String url) throws Exception {
        List<String> l = new ArrayList<>();
        List<String> links = null;
        // .m3u8文件所在url的根路径
        final String baseUrl = url.substring(0, url.lastIndexOf("/") + 1);
        // baseUrl keeps its trailing slash, so readTsUrls can append relative segment names
        // directly.
        links = readTsUrls(baseUrl, url);

        l.add(url);
        l.addAll(links);

        return l;
    }

    /**
     * url is either an http(s) address, fetched with retries and redirects, or a plain filesystem
     * path.
     */
    @WorkerThread
    private static List<String> readTsUrls(final String baseUrl, final String url) throws Exception {
        List<String> links = new ArrayList<>();
        InputStream ins = null;
        BufferedReader reader = null;
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // 网络请求读取m3u8文件
                ins = openWithRetry(url);
            } else {
                // 本地文件，不需要带`file://`的前缀
                ins = new FileInputStream(url);
            }

            reader = new BufferedReader(new InputStreamReader(ins));
            String line;
            while ((line = reader.readLine()) != null) {
                // The match is on the exact ".ts" suffix. Tags, comments, nested playlists and
                // names followed by a query string are all skipped.
                if (TextUtils.isEmpty(line) || !line.endsWith(".ts")) {
                    continue;
                }
                String tsUrl = line;
                if (!(line.startsWith("http://") || line.startsWith("https://"))) {
                    // 将相对路径转换为绝对路径
                    tsUrl = baseUrl + tsUrl;
                }
                links.add(tsUrl);
            }
        } finally {
            // 关闭资源
            try {
                if (ins != null) {
                    ins.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return links;
    }

    /**
     * count takes the values 1 to 4 inside the loop, so there are four attempts. Each failed
     * attempt, including the last, is followed by a sleep of 5, 10, 15 and then 20 s. After the
     * fourth failure the result is null, and an interrupt during a sleep propagates.
     */
    private static InputStream openWithRetry(String url) throws Exception {
        InputStream ins;
        int count = 0;
        while (count++ <= 3) {
            try {
                ins = openFollowingRedirects(url);
                if (ins != null) {
                    return ins;
                }
                // 等待后再次请求
                Thread.sleep(5000 * count);
            } catch (IOException | HttpException e) {
                Thread.sleep(5000 * count);
            }
        }
        return null;
    }

    /**
     * Redirects are followed by hand for up to 21 requests. A status of 400 or above throws
     * HttpException, which openWithRetry catches and retries. A status of 200, or any other
     * non-redirect status below 400, returns the body stream with the connection left open for the
     * caller to read. null is returned if the 21st response is still a redirect.
     */
    private static InputStream openFollowingRedirects(String url) throws IOException, HttpException {
        URL resourceUrl, base, next;
        HttpURLConnection conn;
        InputStream ins;
        String location;

        resourceUrl = new URL(url);
        int count = 0;
        while (count++ <= 20) {
            conn = openAndConnect(resourceUrl);
            // 获取返回的code
            int responseCode = conn.getResponseCode();
            if (responseCode >= 400) {
                String message = conn.getResponseMessage();
                conn.disconnect();
                throw new HttpException(responseCode, message);
            }

            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    return conn.getInputStream();
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                case HttpURLConnection.HTTP_MULT_CHOICE:
                case 307:
                case 308:
                    // 读取重定向url，进行下一次循环
                    location = conn.getHeaderField("Location");
                    conn.disconnect();

                    base = resourceUrl;
                    next = resolveRedirect(base, location);
                    resourceUrl = next;
                    break;
                default:
                    return conn.getInputStream();
            }
        }
        return null;

    }

    private static URL resolveRedirect(URL base, String location) throws IOException {
        if (location == null) {
            throw new ProtocolException("Null location redirect");
        }
        // 绝对路径
        URL url = new URL(base, location);
        // 获取协议
        String protocol = url.getProtocol();
        if (!"https".equals(protocol) && !"http".equals(protocol)) {
            // 不支持重定向到其它协议url
            throw new ProtocolException("Unsupported protocol redirect: " + protocol);
        }
        return url;
    }

    /**
     * connect() is called here so that the caller's getResponseCode works on an open connection.
     * Connect and read each time out after 60 s.
     */
    private static HttpURLConnection openAndConnect(URL resourceUrl) throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) resourceUrl.openConnection();
        if (conn == null) {
            throw new HttpException(-1, "TimeOut");
        }
        conn.setConnectTimeout(60000);
        conn.setReadTimeout(60000);

        conn.connect();
        return conn;
    }

    /**
     * uri的copy
     *
     * @param uriFrom 源uri
     * @param uriTo   目标uri
     */
    public static void copyUri(Context ctx, Uri uriFrom, Uri uriTo) {
        InputStream is = null;
        OutputStream os = null;
        try {
            // Copies every byte through the content resolver in 8 KB chunks. Any exception,
            // including one from a URI that cannot be opened, is printed and swallowed, so the
            // caller gets no signal and uriTo may hold partial data.
            ContentResolver chooseResolver = ctx.getContentResolver();
            is = chooseResolver.openInputStream(uriFrom);
            os = chooseResolver.openOutputStream(uriTo);
            byte[] buf = new byte[8192];
            int len;
            //注意判断是否已经读取到了文件的末尾，防止出现异常情况
            while ((len = is.read(buf)) != -1) {

                os.write(buf, 0, len);//写入到要保存图片的url里面去
                os.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //关闭输入输出流
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 是否有足够的空间
     */
    public static boolean hasEnoughSpace(int type) {
        // Type 1 reads external free space and type 2 reads internal free space. Any other type
        // leaves the size at 0 and so returns false. At least 1 MB (1,048,576 bytes) must be free.
        long avaliSize = 0;
        if (type == 1) {
            avaliSize = StorageUtils.getExternalAvailableSize();
        } else if (type == 2) {
            avaliSize = StorageUtils.getInternalAvailableSize();
        }
        if (avaliSize < 1024 * 1024) {
            return false;
        }
        return true;
    }

    /**
     * 扫描目录下的文件，如果发现文件是纯数字的文件夹，先将其中的纯数字文件夹移动到临时文件夹，然后
     * 删除其中的纯数字文件夹，最后将临时文件夹中的内容全部移动到该目录下
     *
     * @param downloadPath download path in application
     */
    public static void flattenDigitDirs(String downloadPath) {
        try {
            // tmpMove is created before the listing, so it appears in files. Its non-digit name
            // keeps it out of both passes.
            File downloadPathFile = new File(downloadPath), tmpDir = new File(downloadPath + "/tmpMove/");
            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }
            System.currentTimeMillis();
            if (downloadPathFile.exists()) {
                File[] files = downloadPathFile.listFiles();
                if (files != null && files.length > 0) {
                    // move all digit dir to tmpMove
                    moveDigitDirsToTmp(downloadPath, files);
                    // 删除所有的纯数字文件夹
                    for (File file : files) {
                        if (file.isDirectory() && TextUtils.isDigitsOnly(file.getName())) {
                            // Example: downloadPath/123/456 has already been moved to tmpMove/456,
                            // so the emptied 123 can be deleted here and 456 is then moved back
                            // up. File.delete removes only empty directories, so a digit folder
                            // that still holds other entries survives.
                            file.delete();
                        }
                    }
                    // 将临时文件夹中的文件移动到下载目录
                    moveFilesTo(downloadPath, tmpDir);
                    // 清除临时文件夹
                    tmpDir.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动文件到指定的文件夹
     */
    private static void moveFilesTo(String src, File dest) {
        // Entries move out of dest and into the folder src, keeping their names. The renameTo
        // result is not checked.
        if (dest.exists()) {
            File[] files = dest.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    File newFile = new File(src + "/" + file.getName());
                    file.renameTo(newFile);
                    Log.i(logTag, "重命名 " + file.getPath() +" 为 " + newFile.getPath());
                }
            }
        }
    }

    /**
     * 移动纯数字文件夹中的纯数字子文件夹到tmpMove中
     *
     * @param rootPath root path
     * @param files file under the root path
     */
    private static void moveDigitDirsToTmp(String rootPath, File[] files) {
        // Looks only one level inside each top-level digit folder. The target path
        // rootPath/tmpMove/<name> matches the tmpDir that flattenDigitDirs creates, so that folder
        // must exist before this runs.
        for (File file : files) {
            if (file.isDirectory() && TextUtils.isDigitsOnly(file.getName())) {
                File[] fileFiles = file.listFiles();
                if (fileFiles != null && fileFiles.length > 0) {
                    for (File fileFile : fileFiles) {
                        if (fileFile.isDirectory() && TextUtils.isDigitsOnly(fileFile.getName())) {
                            File newFileFile = new File(rootPath + "/tmpMove/" + fileFile.getName());
                            fileFile.renameTo(newFileFile);
                            Log.i(logTag, "重命名 " + fileFile.getPath() +" 为 " + newFileFile.getPath());
                        }
                    }
                }
            }
        }
    }

    /**
     * 压缩图片，并且写入到指定的图片文件
     *
     * @param uriFrom  原始图片文件
     * @param uriTo    写入的文件
     * @param maxWidth 图片最大宽度
     * @return int[] 转换后的图片大小
     */
    public static int[] compressImage(Context ctx, Uri uriFrom, Uri uriTo, int maxWidth) {

        // Returns the output size as {width, height}, or an empty array if any step throws. A gif
        // at or under the threshold is copied byte for byte. A source wider than maxWidth, or over
        // the threshold, is downsampled and re-encoded. Anything else is decoded and re-encoded at
        // full size.
        int width = 0, height = 0;

        InputStream is = null;
        OutputStream os = null;
        Bitmap bitmap = null;
        try {
            ContentResolver chooseResolver = ctx.getContentResolver(); //通过上下文得到解析者
            is = chooseResolver.openInputStream(uriFrom);  //通过解析者得到地址所表示的文件
            os = chooseResolver.openOutputStream(uriTo);//通过解析者得到存储图片的路径

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // 获取options
            BitmapFactory.decodeStream(is, null, options);
            // The bounds-only pass consumes the stream, so it is closed and uriFrom is opened
            // again for the copy or the pixel decode.
            closeQuietly(is);
            is = chooseResolver.openInputStream(uriFrom);

            height = options.outHeight;
            width = options.outWidth;

            // 判断图片是否较大（> 2M）
            boolean large = false;

            Cursor cursor = null;
            try {
                // The size comes from the provider's OpenableColumns.SIZE column. If the query or
                // the read throws, the exception is caught and large stays false.
                cursor = chooseResolver.query(uriFrom, null, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    cursor.moveToFirst();
                    long size = cursor.getLong(columnIndex);
                    if (size > largeFileThreshold) {
                        large = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // 判断是否是gif
            if ("image/gif".equals(options.outMimeType) && !large) {
                // Copies from the reopened stream, so the whole original file is written.
                byte[] buf = new byte[8192];
                int len;
                //注意判断是否已经读取到了文件的末尾，防止出现异常情况
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);//写入到要保存图片的url里面去
                    os.flush();
                }
                return new int[]{width, height};
            }

            // 压缩图片
            if (width > maxWidth || large) {
                // 根据图片的宽和目标宽获取inSampleSize的值
                options.inSampleSize = width / maxWidth;
                // 求出转换后的宽高
                float s = (float) width / height;
                // inSampleSize is integer division: width 3000 with maxWidth 1000 gives 3, which
                // BitmapFactory rounds down to 2, so the decode is 1500 wide. The returned size is
                // computed rather than read from the bitmap. For 3000x2000, s is 1.5, giving width
                // 1000 and height 666.
                width = maxWidth;
                height = (int) (width / s);

                // 读取bitmap
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(is, null, options);
                writeBitmap(uriFrom, os, bitmap, chooseResolver, options, large);
            } else {
                // 图片宽度不超过maxWidth且不是大图，不需要缩放
                bitmap = BitmapFactory.decodeStream(is);
                // Passing false keeps jpeg output at quality 75 and keeps png output as PNG.
                writeBitmap(uriFrom, os, bitmap, chooseResolver, options, false);
            }

            return new int[]{width, height};
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, the early gif return included, so both streams are closed and
            // the bitmap is recycled.
            closeQuietly(is);
            closeQuietly(os);
            if (bitmap != null) {
                try {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return new int[0];
    }

    /**
     * Format and quality follow the mime type found by the bounds pass. jpeg becomes JPEG 75, or
     * 60 when large. png stays PNG, or becomes JPEG 60 when large. gif and any other type become
     * JPEG 60. PNG is lossless, so its quality argument has no effect.
     */
    private static void writeBitmap(Uri uriFrom, OutputStream os, Bitmap bitmap, ContentResolver chooseResolver, BitmapFactory.Options ops, boolean large)
            throws Exception {

        if (bitmap != null) {
            switch (ops.outMimeType) {
                case "image/jpeg":
                    bitmap.compress(Bitmap.CompressFormat.JPEG, large ? 60 : 75, os);
                    break;

                case "image/png":
                    bitmap.compress(large ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, large ? 60 : 75, os);
                    break;

                case "image/gif":
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
                    break;

                default:
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
                    break;
            }
        } else {
            // When decoding gave no bitmap, the source is decoded once more and an IOException is
            // always thrown. compressImage turns that exception into an empty result.
            ops.inJustDecodeBounds = false;
            InputStream is = chooseResolver.openInputStream(uriFrom);
            try {
                BitmapFactory.decodeStream(is, null, ops);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    is.close();
                }
            }
            throw new IOException("Unable to decode image");
        }
    }


    public static boolean openCachedImage(Context context, String path) {
        // The cache file name is the lowercase MD5 hex of path, placed in WEB_IMG_SAVE_PATH. On a
        // hit the file is opened through a content URI. On a miss path itself goes to the viewer.
        // The return value says which case happened.
        File imgFile = new File(Constant.WEB_IMG_SAVE_PATH, Md5Util.md5HexWithCharset(path, "UTF-8").toLowerCase());
        boolean isCached = imgFile.isFile() && imgFile.exists();
        if (isCached) {
            openImageWithIntent(context, imgFile);
        } else {
            Intent actionIntent = new Intent();
            actionIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            actionIntent.setAction(Intent.ACTION_VIEW);
            actionIntent.setDataAndType(Uri.parse(path), "image/*");
            context.startActivity(actionIntent);
        }
        return isCached;
    }

    private static void openImageWithIntent(Context context, File imgFile) {
        Uri imgUri = FileProvider.getUriForFile(context, "com.evvifen.student.capture.fileprovider", imgFile);
        Intent actionIntent = new Intent();
        actionIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        actionIntent.setAction(Intent.ACTION_VIEW);
        actionIntent.setDataAndType(imgUri, "image/*");
        if (Build.VERSION.SDK_INT >= 21) {
            // 给所有能处理该Intent的应用授予读取uri的权限
            if (imgUri != null) {
                List<ResolveInfo> resInfoList = context.getPackageManager()
                        .queryIntentActivities(actionIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, imgUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        } else {
            actionIntent.setDataAndType(Uri.parse("file://" + imgFile), "image/*");
        }
        context.startActivity(actionIntent);
    }

    /**
     * Accepts null, and close failures are only printed, so cleanup never replaces the caller's
     * result or exception.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create a empty image file for write a image.
     * Different to {@link File#createTempFile(String, String, File)}, this method add timestamp to prefix and
     * make this file be image.
     *
     * @param uri Get name and extension of image file from this uri.
     * @return An empty image file to save captured image.
     * @throws IOException If an I/O error occurs
     */
    public static File createImageFile(Uri uri) throws IOException {
        // The extension is the last dot-separated part of the provider's display name. jpg, jpeg,
        // png and gif are kept in any case, and anything else becomes jpg. For example,
        // "photo.PNG" keeps "PNG", while "scan" and "a.bmp" both give "jpg". A null cursor or an
        // early exception leaves suffix null, and jpg is used below.
        String suffix = null;
        Cursor cursor = null;
        try {
            cursor = CtoApplication.getInstance().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int displayNameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                String fileName = cursor.getString(displayNameIndex);
                String[] nameAndSuffix = fileName.split("\\.");
                suffix = nameAndSuffix[nameAndSuffix.length - 1];
                if (!"jpg".equalsIgnoreCase(suffix) &&
                        !"jpeg".equalsIgnoreCase(suffix) &&
                        !"png".equalsIgnoreCase(suffix) &&
                        !"gif".equalsIgnoreCase(suffix)) {
                    suffix = "jpg";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        File imgTemp = null;
        // Returns null when external storage is not mounted. Otherwise only a name of the form
        // <current millis>.<suffix> is chosen, and the image file itself is not created.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String imageFileName = System.currentTimeMillis() + ".";
            File storageDir = new File(Constant.WEB_IMG_SAVE_PATH);

            //create album dir if it dosen't exist
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            //create .nomedia file to block album from system gallery
            File scanBlocker = new File(Constant.WEB_IMG_SAVE_PATH + ".nomedia");
            if (!scanBlocker.exists()) {
                scanBlocker.createNewFile();
            }

            // WEB_IMG_SAVE_PATH is concatenated directly, so it must end with a separator for this
            // file and .nomedia to land inside the folder made above.
            imgTemp = new File(Constant.WEB_IMG_SAVE_PATH + imageFileName + (suffix == null ? "jpg" : suffix));
        }
        return imgTemp;
    }
}
