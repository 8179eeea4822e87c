/*
 * Turns a chapter into a list of playlist segment URLs and downloads those files into a
 * per-chapter directory. getM3U8Link starts a MyAsyncTask for the chapter. Its worker thread
 * fetches the video info through VideoRepository, parses the JSON, stores the chapter and its key,
 * parses the playlist, and records the segment count in the database and ChapterDownloadCache. On
 * the main thread the task then broadcasts "action_start_m3u8" with the first URL. download and
 * downloadNextTs resolve the directory with getCorrectPath and queue one file on the shared
 * HttpUtils. Each handler is kept in downInfoList, so stopHttp and forceStopHttp can cancel the
 * link task in resCallMap and the file handlers by chapter id.
 */
package com.evvifen.student.download;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.Keep;
import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.download.db.DownloadDao;
import com.evvifen.student.foundation.analytics.LogWriter;
import com.evvifen.student.player.VideoRepository;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.file.StorageUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 异步读取下载地址的入口，传入需要下载的章节，设置回调和获取下载地址
 */
public class DownloadManager {

    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static DownloadManager downloadManager = null;
    private static final String TAG = DownloadManager.class.getSimpleName();
    /**
     * Used for both the connection and the socket timeout: 180000 ms is three minutes.
     */
    private static final int TIME_OUT = 180000;
    private static final int MAX_DOWNLOAD_THREAD = 1;
    private static final int REQUEST_RETRY_COUNT = 3;
    /**
     * One entry per file queued by addNewDownload, tagged with its chapter id so forceRemove can
     * cancel every handler of one chapter.
     */
    private List<DownInfo> downInfoList;
    /**
     * Link-resolution tasks keyed by chapter id. getM3U8Link prunes finished and cancelled
     * entries, and stopHttpById and forceStopHttp remove them.
     */
    private final HashMap<String, MyAsyncTask> resCallMap = new HashMap<>();
    private final HttpUtils mHttp;
    private final DownloadDao.Operations mDbPresenter;

    private DownloadManager() {
        if (downInfoList == null) {
            downInfoList = new ArrayList<>();
        }
        mDbPresenter = new DbPresenter();
        mHttp = new HttpUtils();
        // All file downloads and retries go through this one HttpUtils, configured with a single
        // request thread and three retries.
        mHttp.configRequestThreadPoolSize(MAX_DOWNLOAD_THREAD);
        mHttp.configRequestRetryCount(REQUEST_RETRY_COUNT);
        mHttp.configTimeout(TIME_OUT);
        mHttp.configSoTimeout(TIME_OUT);
    }

    /**
     * Double-checked locking on the class object: the constructor runs only in a call that still
     * finds the field null while holding the lock.
     */
    public static DownloadManager getInstance() {
        if (downloadManager == null) {
            synchronized (DownloadManager.class) {
                if (downloadManager == null) {
                    downloadManager = new DownloadManager();
                }
            }
        }
        return downloadManager;
    }

    /**
     * 异步方式获取下载地址
     */
    void getM3U8Link(Chapter chapterData) {
        // Prunes the map before adding. A cancelled task gets cancelTask(false), which writes
        // state 2 to the cache and the database again. Cancelled or FINISHED entries are then
        // removed, so only pending or running tasks remain.
        if (resCallMap.size() > 0) {
            Iterator<Map.Entry<String, MyAsyncTask>> entries = resCallMap.entrySet().iterator();
            while (entries.hasNext()) {
                MyAsyncTask value = entries.next().getValue();
                if (value.isCancelled()) {
                    value.cancelTask(false);
                }
                if (value.isCancelled() || value.getStatus() == AsyncTask.Status.FINISHED) {
                    entries.remove();
                }
            }
        }
        // put replaces any earlier entry for the same chapter id without cancelling it.
        // AsyncTask.execute must be called on the main thread, and onPostExecute later runs there.
        MyAsyncTask task = new MyAsyncTask(chapterData, mDbPresenter);
        resCallMap.put(chapterData.getId(), task);
        task.execute();
    }

    /**
     * The two arguments are passed to getCorrectPath as the chapter id and the save type, whatever
     * their names here say.
     */
    static String getSavePath(String sdCard, String saveType) throws Exception {
        return getCorrectPath(sdCard, saveType);
    }

    /**
     * Builds the chapter's directory with FileUtils.buildCachePath on a base picked by save type.
     * An empty or non-numeric type uses external storage plus the app data directory. "2" uses
     * StorageUtils.getInternalPath plus the app data directory, or the default base when that is
     * null. "1" uses getExternalPath plus the app data directory, and returns null when that is
     * unavailable. Any other number uses the external storage root. For example, "abc" throws
     * NumberFormatException and falls back to the default base. Callers treat a null result as a
     * storage error.
     */
    public static String getCorrectPath(String chapterId, String fileSavePath) {
        String finalPath = null;
        String localPath = StorageUtils.getAppDataDirectory();
        String defaultSdPath = android.os.Environment.getExternalStorageDirectory() + localPath;
        if (TextUtils.isEmpty(fileSavePath)) {
            finalPath = FileUtils.buildCachePath(defaultSdPath, chapterId);
        } else {
            try {
                Integer type = Integer.valueOf(fileSavePath);
                if (type == 2) {
                    String internalPath = StorageUtils.getInternalPath();
                    if (internalPath == null) {
                        internalPath = defaultSdPath;
                    } else {
                        internalPath += localPath;
                    }
                    finalPath = FileUtils.buildCachePath(internalPath, chapterId);
                } else if (type == 1) {
                    String externalPath = StorageUtils.getExternalPath();
                    if (externalPath != null) {
                        externalPath += localPath;
                        finalPath = FileUtils.buildCachePath(externalPath, chapterId);
                    }
                } else {
                    String path = android.os.Environment.getExternalStorageDirectory() + "/";
                    finalPath = FileUtils.buildCachePath(path, chapterId);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                finalPath = FileUtils.buildCachePath(defaultSdPath, chapterId);
            }
        }
        return finalPath;
    }

    /**
     * Acts only when getRemainingCount returns 0 for the chapter. It makes one DownInfo per URL,
     * passes them to deleteChapters and stores the URL list in ChapterDownloadCache.
     * Integer.parseInt on the chapter id throws for a non-numeric id, which ends in
     * processRequestFailed through the task's catch block.
     */
    private void saveDownInfo(List<String> pathList, Chapter chapter) throws Exception {
        final int size = pathList.size();
        final List<DownInfo> list = new ArrayList<>();
        final String sdCard = chapter.getId();
        list.clear();
        final int chapterIdIsExists = mDbPresenter.getRemainingCount(chapter.getId());
        if (chapterIdIsExists == 0) {
            for (int i = 0; i < size; i++) {
                DownInfo info = new DownInfo();
                info.setUrl(pathList.get(i));
                info.setChapterId(sdCard);
                list.add(info);
            }

            // An empty URL list writes nothing to the database or the cache.
            if (list.size() > 0) {
                mDbPresenter.deleteChapters(list);
                ChapterDownloadCache.getInstance().setChapterUrls(Integer.parseInt(sdCard),pathList);
            }
        }
    }

    /**
     * Resolves the directory for the chapter that DownloadStateHolder returns for index 1. A null
     * path reports a storage error and stops. Otherwise it creates the directory and its .nomedia
     * file. If resolving throws, fullPath stays null and downloadNextTs tries the resolution
     * again.
     */
    public void download(String urlPath) throws Exception {
        String fullPath = null;
        try {
            fullPath = getFullPath(DownloadStateHolder.getChapter(1).getId(), DownloadStateHolder.getChapter(1).getFileSavePath());
            if (fullPath == null) {
                processStorageError();
                return;
            } else {
                createNoMediaFile(fullPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadNextTs(urlPath, fullPath);
    }

    /**
     * States below 5 are raised to 8; for example 3 becomes 8, while 6 stays 6. The state is then
     * persisted. sendBroadcastSync runs any registered receivers before it returns, so they see
     * the updated chapter.
     */
    private void processStorageError() {
        try {
            if (DownloadStateHolder.getChapter(1).getState() < 5) {
                DownloadStateHolder.getChapter(1).setState(8);
            }
            mDbPresenter.updateState(DownloadStateHolder.getChapter(1).getId(), DownloadStateHolder.getChapter(1).getState());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setAction("download_handler_fail_cast_action");
        intent.putExtra("chapter_data", DownloadStateHolder.getChapter(1));
        intent.putExtra("time",System.currentTimeMillis());
        Context context = CtoApplication.getInstance();
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
    }

    /**
     * Queues one URL for the DownloadStateHolder chapter at index 1, resolving the directory
     * itself when fullPath is null. Exceptions are printed and not rethrown.
     */
    void downloadNextTs(String url, String fullPath) {
        try {
            if (fullPath == null) {
                final String saveType = DownloadStateHolder.getChapter(1).getFileSavePath();
                final String sdCard = DownloadStateHolder.getChapter(1).getId();
                fullPath = getFullPath(sdCard, saveType);
                if (fullPath == null) {
                    processStorageError();
                    return;
                }
            }
            DownloadProgressCallBack<File> call = new DownloadProgressCallBack<File>(DownloadStateHolder.getChapter(1), url, fullPath, mDbPresenter);
            boolean isTs = url.endsWith(".ts");
            addNewDownload(url, fullPath + url.substring(url.lastIndexOf("/")),
                    !isTs, DownloadStateHolder.getChapter(1), call);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String getFullPath(String sdCard, String saveType) throws Exception {
        return getSavePath(sdCard, saveType);
    }

    /**
     * Checks only when the chapter size is positive and the directory exists; otherwise it returns
     * true. length is the file count plus one, or -1 when listFiles returns null. With size 10, 8
     * files give 9 and return false, while 9 files give 10 and return true.
     */
    boolean isEnableToPath(Chapter downloadtask, String saveDir) {
        boolean isEnable = true;
        if (downloadtask.getSize() > 0) {
            int length = -1;
            File file = new File(saveDir);
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null) {
                    length = files.length + 1;
                }
                if (length < downloadtask.getSize()) {
                    isEnable = false;
                }
            }
        }
        return isEnable;
    }

    /**
     * Soft stop. It cancels the link task with state 2 and cancels the chapter's queued file
     * handlers. getChapterSize is read before that removal, and when it is positive the cached
     * URLs are dropped and the cache state is set to 2. The database state is set to 2 unless
     * countByCourse returns 3.
     */
    private void stopHttpById(String chapterId) throws Exception {
        if (resCallMap.containsKey(chapterId)) {
            MyAsyncTask myAsyncTask = resCallMap.get(chapterId);
            myAsyncTask.cancelTask(false);
            resCallMap.remove(chapterId);
        }

        int count = mDbPresenter.getChapterSize(chapterId);
        removeDownload(chapterId);
        if (count > 0) {
            ChapterDownloadCache.getInstance().removeUrls(chapterId);
            ChapterDownloadCache.getInstance().setChapterState(chapterId, 2);
        }
        if (mDbPresenter.countByCourse(chapterId) != 3) {
            mDbPresenter.updateState(chapterId, 2);
        }
    }

    /**
     * File handlers are cancelled only when getRemainingCount is positive. State 2 is always
     * written, so after forceStopHttp's cancelTask(true) has written 0, the database ends at 2.
     */
    private void forceStopHttpById(String chapterid) throws Exception {
        int num = mDbPresenter.getRemainingCount(chapterid);
        if (downInfoList != null && num > 0) {
            forceRemove(chapterid);
        }
        mDbPresenter.updateState(chapterid, 2);
    }

    void stopHttp(String chapterId) throws Exception {
        stopHttpById(chapterId);
    }

    /**
     * Force variant: the link task is cancelled with state 0 before the file downloads are
     * handled.
     */
    void forceStopHttp(String chapterId) throws Exception {
        if (resCallMap.containsKey(chapterId)) {
            MyAsyncTask myAsyncTask = resCallMap.get(chapterId);
            myAsyncTask.cancelTask(true);
            resCallMap.remove(chapterId);
        }
        forceStopHttpById(chapterId);
    }

    @Keep
    private static class MyAsyncTask extends AsyncTask<Void, Integer, List<String>> {
        private Chapter chapter;
        private final DownloadDao.Operations mDbPresenter;

        /**
         * force gives state 0 and otherwise 2, written to the cache and the database before
         * cancel(true). cancel(true) interrupts the worker thread, and an I/O call that is
         * interrupted fails with InterruptedIOException, which doInBackground does not report as a
         * failure.
         */
        public void cancelTask(boolean force) {
            int state = force ? 0 : 2;
            ChapterDownloadCache.getInstance().setChapterState(chapter.getId(), state);
            mDbPresenter.updateState(chapter.getId(), state);
            cancel(true);
        }

        MyAsyncTask(Chapter chapterData, DownloadDao.Operations presenter) {
            this.chapter = chapterData;
            this.mDbPresenter = presenter;
        }

        /**
         * AsyncTask calls this on the main thread instead of onPostExecute once the task is
         * cancelled, so listeners still get a full refresh.
         */
        @Override
        protected void onCancelled(List<String> chapterDatas) {
            super.onCancelled(chapterDatas);
            sendUpdateMessage();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> list = null;
            VideoRepository repository = new VideoRepository();
            String results = "";
            try {
                if ("1".equals(chapter.getOrigType())) {
                    List<String> tmpChapterIds = mDbPresenter.getCourseChapterIds(chapter.getId());
                    if (tmpChapterIds != null && tmpChapterIds.size() > 0) {
                        chapter.setModuleId(tmpChapterIds.get(0));
                    }
                }
                results = repository.fetchVideoUrl(chapter);
                // A cancellation during the fetch skips parsing and returns null.
                if (!isCancelled()) {
                    JSONObject object = new JSONObject(results);
                    int code = object.optInt("success");
                    // A non-zero "success" is turned into HttpException(200, msg) and takes the
                    // failure path below.
                    if (code != 0) {
                        String msg = object.optString("msg");
                        throw new HttpException(200, msg + "," + chapter);
                    }

                    processJSON(object.optJSONObject("result"), chapter);
                    mDbPresenter.save(chapter);
                    sendUpdateMessage();
                    list = processLinks();
                    if (isCancelled()) {
                        list = null;
                    }
                }
            } catch (Exception e) {
                // Interruption from cancel(true) is not reported. Any other exception marks the
                // chapter failed, and an HttpException also logs its code together with the
                // chapter's URL.
                if (!(e instanceof InterruptedIOException)) {
                    try {
                        if (e instanceof HttpException) {
                            java.lang.Integer code = ((HttpException) e).getExceptionCode();
                            LogWriter.getInstance().writeLog(LogWriter.LogType.DOWNLOAD,
                                    chapter.getLowUrl(), String.valueOf(code), e.getMessage());
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    processRequestFailed();
                }
                list = null;
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    if (!isCancelled()) {
                        maybeDownloadLinks(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    processRequestFailed();
                }
            }
        }

        /**
         * Sends an asynchronous broadcast with no extras, telling listeners to reload everything.
         */
        private void sendUpdateMessage() {
            Intent intent = new Intent();
            intent.setAction("download_handler_full_update_cast_action");
            Context applicationContext = CtoApplication.getInstance();
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
        }

        /**
         * 在将下载地址放入队列之前进行读取获取真实的下载地址和保存到数据库中
         *
         * @return 返回下载链接列表
         * @throws Exception 产生异常，异常处理
         */
        @WorkerThread
        private List<String> processLinks() throws Exception {
            long s = System.currentTimeMillis();
            List<String> downList = FileUtils.parsePlaylist(chapter.getLowUrl());
            if (isCancelled()) {
                return null;
            }
            // A playlist of exactly one entry is rejected with HttpException(404). Any other size,
            // zero included, is saved and returned.
            if (downList.size() == 1) {
                throw new HttpException(404, "从M3U8中没获取到ts链接>>>" + chapter.getLowUrl());
            } else {
                if (isCancelled()) {
                    return null;
                }

                saveDownloadInfo(downList);
                return downList;
            }
        }

        /**
         * 加入到下载队列进行缓存
         *
         * @param result 下载地址的列表
         * @throws Exception 产生异常，异常处理
         */
        @MainThread
        private void maybeDownloadLinks(List<String> result) throws Exception {
            if (result == null) {
                Log.i(TAG, "maybeDownloadLinks: urls == null");
                throw new Exception("blank links:urls == null");
            }

            if (!ChapterDownloadCache.getInstance().hasCompletedChapter()) {
                startDownload(result);
            } else if (ChapterDownloadCache.getInstance().findCompletedChapter() != null &&
                    ChapterDownloadCache.getInstance().findCompletedChapter().getId().equals(chapter.getId())) {
                startDownload(result);
            } else {
                ChapterDownloadCache.getInstance().setChapterState(chapter.getId(), 0);
                chapter.setState(0);
                mDbPresenter.updateState(chapter.getId(), chapter.getState());
                sendProgressBroadcast(chapter.getId());
            }
        }

        /**
         * Persists state 4 and then sends the first URL synchronously. An empty list makes
         * urls.get(0) throw, and onPostExecute then marks the chapter failed.
         */
        @MainThread
        private void startDownload(List<String> urls) throws Exception {
            // 开始下载第一个ts
            chapter.setState(4);
            mDbPresenter.updateState(chapter.getId(), chapter.getState());
            Intent intent = new Intent();
            intent.setAction("action_start_m3u8");
            intent.putExtra("m3u8", urls.get(0));
            Context applicationContext = CtoApplication.getInstance();
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcastSync(intent);
        }

        /**
         * 处理下载地址和相关信息的内部方法
         *
         * @param obj     下载JSON数据
         * @param chapter 处理的章节
         * @throws Exception 产生异常，异常处理
         */
        private void processJSON(JSONObject obj, Chapter chapter) throws Exception {
            String encryptKey = obj.optString("key");
            String low = obj.getString("lowUrl");
            String high = obj.has("highUrl") ? obj.getString("highUrl") : null;
            String img_url = obj.has("imgUrl") ? obj.getString("imgUrl") : null;

            String total = obj.has("totalCount") ? obj.getString("totalCount") : null;
            String course_author = obj.has("lecName") ? obj.getString("lecName") : null;
            if (!TextUtils.isEmpty(img_url)) {
                chapter.setImg_url(img_url);
            }
            if (!TextUtils.isEmpty(total)) {
                chapter.setChapterTotalCount(total);
            }
            if (!TextUtils.isEmpty(course_author)) {
                chapter.setCourseAuthor(course_author);
            }
            CtoApplication.getInstance().getEncryptedChapterPrefs().putString(chapter.getId(), encryptKey);
            String tmpUrl = TextUtils.isEmpty(high) ? low : high;
            chapter.setLowUrl(tmpUrl);
            chapter.setUserId(Constant.getUserId());
            updateChapterInfoInQueue(Integer.parseInt(chapter.getId()), img_url, total, course_author, tmpUrl);
        }

        //更新缓存队列中的章节的信息
        private void updateChapterInfoInQueue(int sdCard, String img_url, String total, String course_author, String tmpUrl) {
            if (ChapterDownloadCache.getInstance().getChapters().get(sdCard) != null) {
                if (!TextUtils.isEmpty(img_url)) {
                    ChapterDownloadCache.getInstance().getChapters().get(sdCard).setImg_url(img_url);
                }
                if (!TextUtils.isEmpty(total)) {
                    ChapterDownloadCache.getInstance().getChapters().get(sdCard).setChapterTotalCount(total);
                }
                if (!TextUtils.isEmpty(course_author)) {
                    ChapterDownloadCache.getInstance().getChapters().get(sdCard).setCourseAuthor(course_author);
                }
                ChapterDownloadCache.getInstance().getChapters().get(sdCard).setLowUrl(tmpUrl);
                ChapterDownloadCache.getInstance().getChapters().get(sdCard).setUserId(Constant.getUserId());
            }
        }

        /**
         * States below 5 are raised to 5. Persisting and broadcasting are guarded separately, so a
         * database error still lets the failure broadcast go out.
         */
        private void processRequestFailed() {
            try {
                if (chapter.getState() < 5) {
                    chapter.setState(5);
                }
                mDbPresenter.updateState(chapter.getId(), chapter.getState());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Intent intent = new Intent();
                intent.setAction("download_handler_fail_cast_action");
                intent.putExtra("chapter_data", chapter);
                Context applicationContext = CtoApplication.getInstance();
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        /**
         * Sends an asynchronous broadcast carrying only the chapter id.
         */
        private void sendProgressBroadcast(final String id) {
            final Intent intent = new Intent();
            intent.setAction("download_handler_progress_cast_action");
            intent.putExtra("chapter_id", id);
            Context context = CtoApplication.getInstance();
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }

        /**
         * Order: the total size is saved with the chapter, then the cache gets the size and the
         * current state, then saveDownInfo stores the URLs.
         */
        private void saveDownloadInfo(List<String> pathList) throws Exception {
            if (pathList != null) {
                chapter.setTotalsize(pathList.size());
                mDbPresenter.save(chapter);
                ChapterDownloadCache.getInstance().setChapterTotalSize(chapter.getId(), pathList.size());
                ChapterDownloadCache.getInstance().setChapterState(chapter.getId(), chapter.getState());
                DownloadManager.getInstance().saveDownInfo(pathList, chapter);
            }
        }
    }

    /**
     * The DownInfo is given to the callback before the request starts, so the callback can refer
     * to it. The third argument of download turns resume off. The handler is recorded so
     * forceRemove can cancel it.
     */
    private void addNewDownload(String url, String target,
                                boolean autoRename, Chapter downloadtask,
                                DownloadProgressCallBack<File> callBack) throws Exception {
        DownInfo downInfo = new DownInfo();
        callBack.setInfo(downInfo);
        HttpHandler<File> handler = mHttp.download(url, target, false, autoRename, callBack);
        downInfo.setChapterId(downloadtask.getId());
        downInfo.setHandler(handler);
        downInfoList.add(downInfo);
    }

    void removeDownload(String sdCard) {
        forceRemove(sdCard);
    }

    /**
     * Cancels and removes every entry whose chapter id matches. An exception, including a DownInfo
     * with a null chapter id, is printed and ends the loop, leaving later entries in place.
     */
    private void forceRemove(String sdCard) {
        try {
            if (downInfoList == null || downInfoList.isEmpty()) {
                return;
            } else {
                Iterator<DownInfo> it = downInfoList.iterator();
                while (it.hasNext()) {
                    DownInfo info = it.next();
                    if (info.getChapterId().equals(sdCard)) {
                        cancelDownload(info);
                        it.remove();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A handler that is null or already cancelled is skipped.
     */
    private void cancelDownload(DownInfo downInfo) throws Exception {
        HttpHandler<File> handler = downInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
    }

    /**
     * Creates the directory if needed. ".nomedia" is appended to path directly, so the file lands
     * inside the directory only when path ends with a separator; failures are printed.
     */
    private void createNoMediaFile(String path) {
        try {
            File destDir = new File(path);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            File hideFile = new File(path + ".nomedia");
            if (!hideFile.exists()) {
                hideFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
