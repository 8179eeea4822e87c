/*
 * Handles the result of one URL download for a chapter and keeps the Chapter object, the shared
 * ChapterDownloadCache, the database (through DownloadDao.Operations) and LocalBroadcastManager
 * listeners in step. On success it counts the URL. Once size reaches totalsize, it hands a
 * VerifyTask to ThreadPoolHolder.EXECUTOR, which compares the .ts files in fullPath with the
 * database list and either re-broadcasts the missing URLs or marks the chapter done. Otherwise it
 * starts the next URL, taken from the cache first and from the database second. On failure it
 * skips a 416 URL and moves on, clears the caches off Wi‑Fi, or checks storage and broadcasts
 * failure, and then writes a log entry.
 */
package com.evvifen.student.download;

import android.content.Intent;
import android.support.annotation.Keep;
import android.support.annotation.WorkerThread;
import android.support.v4.content.LocalBroadcastManager;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DownloadDao;
import com.evvifen.student.foundation.ThreadPoolHolder;
import com.evvifen.student.foundation.analytics.LogWriter;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.file.StorageUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * chapter, url, fullPath and mDbPresenter are fixed at construction; mDownInfo is the only field
 * that can change afterwards.
 */
@Keep public class DownloadProgressCallBack<T> extends RequestCallBack<T> {

    public static final String TAG = "Download";

    /**
     * Set by setInfo. Only its handler is used, to cancel the request in onSuccess and onFailure;
     * while this is null, no cancel happens.
     */
    private DownInfo mDownInfo;

    private final Chapter chapter;
    /**
     * The URL this callback reports on. It is removed from the cache on success, passed to
     * setFinishCount, and used in the failure log.
     */
    private final String url;
    /**
     * The directory scanned for .ts files during verification. It is also passed along when the
     * success path starts the next download.
     */
    private final String fullPath;
    private final DownloadDao.Operations mDbPresenter;

    public DownloadProgressCallBack(final Chapter chapter, final String url, final String fullPath, final DownloadDao.Operations mDbPresenter) {
        super();
        this.chapter = chapter;
        this.url = url;
        this.fullPath = fullPath;
        this.mDbPresenter = mDbPresenter;
    }

    @Override public void onStart() {
        //开始
        super.onStart();
    }

    @Override public void onCancelled() {
        super.onCancelled();
    }

    @Override public void onLoading(long total, long current,
                                    boolean isUploading) {
        //下载中...
        super.onLoading(total, current, isUploading);
    }

    @Override public void onSuccess(ResponseInfo<T> responseInfo) {
        //下载成功
        try {
            // Any error while cancelling is printed and does not stop the bookkeeping below.
            if (mDownInfo != null) {
                cancelDownload(mDownInfo.getHandler());
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        try {
            // With a null chapter, a success does nothing beyond the cancel above.
            if (chapter != null) {
                // State 4 is not among 2, 5, 6, 7 and 8, so downloadNextTsIfExists lets this
                // chapter object continue.
                chapter.setState(4);
                changeDownloadedTSCount(chapter);
                // Example: totalsize 10 and size 9 before the increment gives 10 >= 10, so the
                // verify path runs. A totalsize of 0 is never treated as finished.
                final boolean judgeSuccess = judgeSuccess(chapter);
                final int chapterIdInt = Integer.parseInt(chapter.getId());
                // The finished URL leaves the cached list before the next URL is chosen from that
                // list.
                ChapterDownloadCache.getInstance().removeUrl(chapterIdInt, url);
                if (judgeSuccess) {
                    // verifyAndSendBroadcast is marked @WorkerThread, so it is handed to
                    // ThreadPoolHolder.EXECUTOR through a VerifyTask.
                    ThreadPoolHolder.EXECUTOR.execute(new VerifyTask(this, chapterIdInt));
                } else {
                    // The database write and the progress broadcast happen only when advanceRound
                    // returns true. The next download starts either way.
                    if (DownloadStateHolder.advanceRound()) {
                        mDbPresenter.setFinishCount(url, 1);
                        mDbPresenter.updateChapter(chapter, "state", "size");
                        updateProgress(chapter);
                    }
                    downloadNextTsIfExists(chapter);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            // A failure here, such as a chapter id that Integer.parseInt rejects, marks the
            // chapter failed.
            sendFailureBroadcast(chapter);
        }
    }

    /**
     * Example: size 10 with 2 URLs missing on disk sets size to 8, caches those 2 URLs and
     * broadcasts the first one with fullPath. With nothing missing, the chapter becomes state 3,
     * its queue and records are dropped, and success is broadcast.
     */
    @WorkerThread final void verifyAndSendBroadcast(final int chapterIdInt) {
        System.currentTimeMillis();
        final ArrayList<String> notInLocal = verifyLocalFiles();
        // notInLocal is either null or non-empty, so get(0) below always finds an element.
        if (notInLocal != null) {
            // update chapter size
            chapter.setSize(chapter.getSize() - notInLocal.size());
            // update chapter memory size
            ChapterDownloadCache.getInstance().setChapterSize(chapterIdInt, chapter.getSize());
            // cache missed urls
            ChapterDownloadCache.getInstance().setChapterUrls(chapterIdInt, notInLocal);
            // wake up missed urls for downloading
            sendVerifyBroadcast(notInLocal.get(0));
        } else {
            // State 3 is set here and then persisted by updateChapter inside sendSuccessBroadcast.
            chapter.setState(3);
            ChapterDownloadCache.getInstance().removeChapter(chapterIdInt);
            deleteTsRecord(chapter.getId());
            sendSuccessBroadcast(chapter);
        }
    }

    /**
     * Sent asynchronously with sendBroadcast, whereas the failure, progress and full-update
     * broadcasts use sendBroadcastSync.
     */
    @WorkerThread private void sendVerifyBroadcast(final String firstUrl) {
        final Intent intent = new Intent();
        intent.putExtra("full_path", fullPath);
        intent.putExtra("url", firstUrl);
        intent.setAction("action_verify_video");
        LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * 核对本地文件
     */
    private ArrayList<String> verifyLocalFiles() {
        final File downloadDir = new File(fullPath);
        // listFiles returns null when fullPath is not a readable directory. The set then stays
        // empty, and every URL not ending in .m3u8 counts as missing.
        final File[] tsFiles = downloadDir.listFiles();
        final HashSet<String> localTsCache = new HashSet<>();
        if (tsFiles != null) {
            for (final File tsFile : tsFiles) {
                final String name = tsFile.getName();
                if (name.endsWith(".ts")) {
                    localTsCache.add(name);
                }
            }
        }
        // The list returned by getChapterIdList is trimmed in place through its iterator and then
        // returned.
        final ArrayList<String> urls = mDbPresenter.getChapterIdList(chapter.getId());
        if (urls != null) {
            final Iterator<String> iterator = urls.iterator();
            while (iterator.hasNext()) {
                final String name = iterator.next();
                // Matching uses only the text after the last '/'. Example: a URL ending in
                // /seg_3.ts is dropped when seg_3.ts is in the directory. A URL ending in .m3u8 is
                // dropped whether or not it exists locally.
                final String[] split = name.split("/");
                final int i = split.length - 1;
                if (localTsCache.contains(split[i])) {
                    iterator.remove();
                } else if (name.endsWith(".m3u8")) {
                    iterator.remove();
                }
            }
            // Null is returned both for a null list and for an empty result, so the caller treats
            // null as nothing missing.
            if (urls.size() > 0) {
                return urls;
            }
        }
        return null;
    }

    /**
     * 如果下一个ts存在,直接开启
     */
    private void downloadNextTsIfExists(final Chapter chapter) {
        try {
            // States 2 and 5 to 8 stop the chain: the chapter's cached URLs are dropped and
            // listeners get a full-update broadcast. Any other state continues from the cached
            // queue if it holds URLs, and otherwise from the database.
            if (chapter.getState() != 2 &&
                chapter.getState() != 5 &&
                chapter.getState() != 6 &&
                chapter.getState() != 7 &&
                chapter.getState() != 8) {

                // check memory at first
                if (ChapterDownloadCache.getInstance().countUrls(Integer.parseInt(chapter.getId())) > 0) {
                    getNextTsFromQueue(chapter);
                } else {
                    getNextUrlFromDatabase(chapter);
                }
            } else {
                dequeueAllDowninfoAndUpdate(chapter);
            }
        } catch (final Exception e) {
            // Errors here, including a failed parse of the chapter id, are only printed. This path
            // sends no failure broadcast.
            e.printStackTrace();
        }
    }

    private void dequeueAllDowninfoAndUpdate(Chapter chapter) {
        ChapterDownloadCache.getInstance().removeUrls(chapter.getId());
        sendFullUpdateBroadcast();
    }

    private void getNextTsFromQueue(final Chapter chapterByChapterID) {
        String firstUrl = ChapterDownloadCache.getInstance().getFirstUrl(chapterByChapterID.getId());
        // The success path passes fullPath to downloadNextTs. The failure path below calls
        // download with the URL alone.
        DownloadManager.getInstance().downloadNextTs(firstUrl, fullPath);
    }

    private void getNextUrlFromDatabase(final Chapter chapter) throws DbException {
        final List<String> chapterIds = mDbPresenter.getChapterIds(chapter.getId());
        // An empty or null database list starts nothing and sends no broadcast.
        if (chapterIds != null && chapterIds.size() > 0) {
            // The cache is refilled with the whole list before its first entry is downloaded, so
            // later successes find the rest through countUrls.
            ChapterDownloadCache.getInstance().setChapterUrls(Integer.parseInt(chapter.getId()), chapterIds);
            DownloadManager.getInstance().downloadNextTs(chapterIds.get(0), fullPath);
        }
    }

    private void deleteTsFromDB(final String chapterId) {
        // Calls countChaptersByState with the chapter id and -1; the result is discarded.
        mDbPresenter.countChaptersByState(chapterId, -1);
    }

    private void deleteTsRecord(final String id) {
        deleteTsFromDB(id);
        try {
            final int chapterId = Integer.parseInt(id);
            // A chapter id that is not an integer skips this cache removal without any error. The
            // database step above has already run by then.
            ChapterDownloadCache.getInstance().removeUrl(chapterId, url);
        } catch (final Exception e) {
        }
    }

    private void updateProgress(final Chapter chapterById) {
        sendProgressBroadcast(chapterById);
    }

    private void changeDownloadedTSCount(final Chapter chapterById) {
        // Counts one more finished URL and mirrors the new size into ChapterDownloadCache.
        // verifyAndSendBroadcast lowers it again when files are missing.
        chapterById.setSize(chapterById.getSize() + 1);
        ChapterDownloadCache.getInstance().setChapterSize(Integer.parseInt(chapterById.getId()), chapterById.getSize());
    }

    private boolean judgeSuccess(Chapter chapterById) throws DbException {
        return chapterById.getTotalsize() != 0 &&
            chapterById.getSize() >= chapterById.getTotalsize();
    }

    @Override public void onFailure(HttpException error, String msg) {
        // 下载失败
        try {
            if (mDownInfo != null) {
                cancelDownload(mDownInfo.getHandler());
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        try {
            final int i = error.getExceptionCode();
            // 416 is HTTP's Range Not Satisfiable. That URL's record is dropped and the next URL
            // is started instead of failing the chapter.
            if (416 == i) {
                judgeDuplicateFailed();
            } else {
                judgeOtherFail();
            }
        } catch (Exception e) {
            // The exception is not printed here; the chapter is only marked failed.
            sendFailureBroadcast(chapter);
        }
        try {
            final StringBuilder logDetailInfoBuilder = new StringBuilder();
            // The log runs after the handling above, so a state 7 or 8 set by judgeFailByFreeSpace
            // picks its label here. Other states add no label, leaving just the leading newline.
            switch (chapter.getState()) {
                case 6:
                    logDetailInfoBuilder.append("FAILURE_BY_CHANGEPATH");
                    break;
                case 7:
                    logDetailInfoBuilder.append("FAILURE_BY_SPACE_SHORTAGE");
                    break;
                case 8:
                    logDetailInfoBuilder.append("FAILURE_BY_SHORTAGE_REMOVED");
                    break;
                default:
                    break;
            }
            logDetailInfoBuilder.append("\n");
            logDetailInfoBuilder.append(msg).append("\n").append(error);
            // A failure while writing the log is printed and otherwise ignored.
            LogWriter.getInstance().writeLog(LogWriter.LogType.DOWNLOAD, url,
                String.valueOf(error.getExceptionCode()), logDetailInfoBuilder.toString());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelDownload(final HttpHandler<File> handler) throws Exception {
        // A null handler, or one that is already cancelled, is left alone.
        if (handler != null) {
            if (!handler.isCancelled()) {
                handler.cancel();
            }
        }
    }

    /**
     * 文件已存在
     */
    private void judgeDuplicateFailed() {
        try {
            // Any error from dropping the record or from starting the next URL falls back to a
            // failure broadcast.
            deleteTsRecord(chapter.getId());
            downloadNextTsWhenFailed();
        } catch (Exception e) {
            e.printStackTrace();
            sendFailureBroadcast(this.chapter);
        }
    }

    /**
     * 失败后下载下一个
     */
    private void downloadNextTsWhenFailed() throws DbException {
        // check memory at first
        if (ChapterDownloadCache.getInstance().countUrls(Integer.parseInt(chapter.getId())) > 0) {
            // There is no state check here, unlike the success path. The next cached URL starts
            // through download, any error is printed, and a progress broadcast follows in every
            // case.
            downloadNextTsWhenFailedFromQueue();
        } else {
            downloadNextTsWhenFailedFromDatabase();
        }
    }

    /**
     * 其它问题
     */
    private void judgeOtherFail() throws Exception {
        // Off Wi‑Fi, as isWifiNetwork reports it, every cached chapter and URL is cleared, and no
        // failure state or broadcast is produced. On Wi‑Fi, storage is checked first, so the state
        // can become 7 or 8 before sendFailureBroadcast, which keeps states of 5 and above.
        if (!CommonUtils.isWifiNetwork(CtoApplication.getInstance())) {
            ChapterDownloadCache.getInstance().clearChapters();
            ChapterDownloadCache.getInstance().clearUrls();
        } else {
            judgeFailByFreeSpace();
            sendFailureBroadcast(chapter);
        }
    }

    private void downloadNextTsWhenFailedFromDatabase() throws DbException {
        final List<String> list = mDbPresenter.getChapterIds(chapter.getId());
        // A null or empty database list ends the chain with a failure broadcast instead.
        if (list != null && list.size() > 0) {
            ChapterDownloadCache.getInstance().setChapterUrls(Integer.parseInt(chapter.getId()), list);
            try {
                DownloadManager.getInstance().download(list.get(0));
            } catch (final Exception e) {
                e.printStackTrace();
            }
            updateProgress(chapter);
        } else {
            sendFailureBroadcast(chapter);
        }
    }

    private void downloadNextTsWhenFailedFromQueue() {
        final String nextTs = ChapterDownloadCache.getInstance().getFirstUrl(chapter.getId());
        try {
            DownloadManager.getInstance().download(nextTs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateProgress(chapter);
    }

    private void judgeFailByFreeSpace() throws Exception {
        final String fileSavePath = chapter.getFileSavePath();
        // fileSavePath is parsed as a number. "2", or a null value, goes to judgeExternalSpace,
        // which reads the getInternal sizes. "1" goes to judgeSDcardSpace, which reads the
        // getExternal sizes. Any other number changes nothing, and a non-numeric value is printed
        // and ignored.
        if (fileSavePath != null) {
            try {
                final Integer intPath = Integer.valueOf(fileSavePath);
                if (intPath.intValue() == 2) {
                    judgeExternalSpace();
                } else if (intPath.intValue() == 1) {
                    judgeSDcardSpace();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        } else {
            judgeExternalSpace();
        }
    }

    private void judgeSDcardSpace() {
        final long externalTotalSize = StorageUtils.getExternalTotalSize();
        // A total size of 0 or less sets state 8. Otherwise, available space below 1048576 (1024 ×
        // 1024) sets 7, and more space leaves the state unchanged.
        if (externalTotalSize > 0) {
            final long freeSpace = StorageUtils.getExternalAvailableSize();
            if (freeSpace < 1048576L) {
                chapter.setState(7);
            }
        } else {
            chapter.setState(8);
        }
    }

    private void judgeExternalSpace() throws Exception {
        final long external2TotalSize = StorageUtils.getInternalTotalSize();
        // Follows the same 8/7 rule as judgeSDcardSpace, but uses the getInternal sizes.
        if (external2TotalSize > 0) {
            final long free2Space = StorageUtils.getInternalAvailableSize();
            if (free2Space < 1048576L) {
                chapter.setState(7);
            }
        } else {
            chapter.setState(8);
        }
    }

    private void sendFailureBroadcast(final Chapter chapter) {
        try {
            // States below 5 become 5 in memory, and 6 to 8 are kept on the broadcast chapter. The
            // database, however, always receives 5.
            if (chapter.getState() < 5) {
                chapter.setState(5);
            }
            mDbPresenter.updateState(chapter.getId(), 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setAction("download_handler_fail_cast_action");
        intent.putExtra("chapter_data", chapter);
        intent.putExtra("time", System.currentTimeMillis());
        // sendBroadcastSync runs the matching receivers before it returns, so the calling thread
        // waits for them.
        LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcastSync(intent);
    }

    /**
     * 章下载完成
     */
    @WorkerThread private void sendSuccessBroadcast(final Chapter chapter) {
        try {
            // A fileLength of 0 or less is filled from the size of the chapter's save folder, if
            // that folder exists, before the record is stored.
            if (chapter.getFileLength() <= 0) {
                final File chapterPath = new File(DownloadManager.getSavePath(chapter.getId(), chapter.getFileSavePath()));
                if (chapterPath.exists()) {
                    chapter.setFileLength(FileUtils.getFolderSize(chapterPath));
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        try {
            // Errors from either database call are printed, and the cache update and broadcast
            // below still go out.
            mDbPresenter.updateChapter(chapter, "state", "size", "fileLength");
            mDbPresenter.pauseCourse(chapter.getId());
        } catch (final Exception e) {
            e.printStackTrace();
        }
        DownloadStateHolder.putChapter(2, chapter);
        final Intent intent = new Intent();
        intent.setAction("download_handler_success_cast_action");
        LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcast(intent);
    }

    private void sendFullUpdateBroadcast() {
        final Intent intent = new Intent();
        intent.setAction("download_handler_full_update_cast_action");
        LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcastSync(intent);
    }

    private void sendProgressBroadcast(final Chapter chapter) {
        final Intent intent = new Intent();
        intent.setAction("download_handler_progress_cast_action");
        // Carries only the chapter id, not any counts.
        intent.putExtra("chapter_id", chapter.getId());
        LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcastSync(intent);
    }

    /**
     * Needed only so that onSuccess and onFailure can cancel the request's handler; if this is
     * never called, no cancel happens.
     */
    public void setInfo(final DownInfo info) {
        this.mDownInfo = info;
    }
}
