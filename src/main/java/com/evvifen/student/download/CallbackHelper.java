/*
 * Coordinates the download screen: view calls arrive through the ChapterDownloadOps methods,
 * broadcast events arrive through the DownloadListener callbacks, and both drive a DbPresenter
 * repository and, once it is bound, the DownloadService binder. Database and file work is handed
 * to ThreadPoolHolder.EXECUTOR as task objects. Those tasks write shared fields such as chapters,
 * currentChapter and the two counts, then post a code to DownloadHandler, which applies the result
 * to the view on the handler's thread. Binder actions do nothing, or fail inside a catch, until
 * pauseAll has bound the service and DownloadServiceConnection has stored the binder. Many
 * branches depend on the view's selected count of 1 or 2 and on its loading, editing and
 * select-all flags.
 */
package com.evvifen.student.download;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.annotation.WorkerThread;
import android.util.Pair;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.download.db.DownloadDao;
import com.evvifen.student.download.download_choice.DownloadChoiceActivity;
import com.evvifen.student.download.download_choice.DownloadTrainActivity;
import com.evvifen.student.foundation.ThreadPoolHolder;
import com.evvifen.student.player.ChapterPlayHelper;
import com.evvifen.student.receiver.DownloadBroadcastHelper;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.dialog.ConfirmDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Presenter for the download screen.
 */
class CallbackHelper implements DownloadBroadcastHelper.DownloadListener,
        DownloadContract.ChapterDownloadOps {

    private static final String TAG = "DownloadPresenter";

    final DownloadContract.DownloadView view;
    private final Context context;
    private final DownloadBroadcastHelper downloadHelper;
    /**
     * The same ServiceConnection instance is passed to bindService and unbindService, because
     * Android only unbinds a connection object it was bound with and throws
     * IllegalArgumentException for any other.
     */
    private final ServiceConnection connection = new DownloadServiceConnection(this);
    /**
     * Filled by reloadCourseList on a worker thread while holding lock, and handed to the view by
     * showCourses on the handler thread.
     */
    private final List<DownloadCourse> courseList = new ArrayList<>();
    private final Object lock = new Object();
    final DownloadDao.Operations repository;
    /**
     * Every background task posts its result to this handler; startAll clears its queue and sets
     * the field to null.
     */
    DownloadHandler handler;
    /**
     * Null until DownloadServiceConnection reports the service connected, and set back to null on
     * disconnect, so each binder call here either checks for null or runs inside a catch.
     */
    DownloadService.MyBinder binder;
    /**
     * The chapter whose title and progress finishAll and MSG_LOAD_CHAPTER send to the view;
     * loadCurrentChapter and LoadCurrentChapterRunnable write it.
     */
    Chapter currentChapter;
    /**
     * Cached count set by refreshDownloadState or zeroed by unqueueAll, and read by
     * updateDownloadStatus and refreshAllState; DeleteCourseRunnable also reads it when it has no
     * course id.
     */
    long downloadingCount;
    /**
     * Written only by refreshDownloadState and unqueueAll; it decides ALL_SUCCESS in
     * updateDownloadStatus and the resume branch of refreshAllState.
     */
    private long unfinishedCount;
    /**
     * LoadChaptersRunnable writes this on a worker thread, and it is read after
     * MSG_NOTIFY_CHAPTERS; it stays null until the first load succeeds, and checkCompletion treats
     * null as an empty list.
     */
    List<Chapter> chapters;


    /**
     * constructor
     */
    CallbackHelper(Context context, final DownloadContract.DownloadView view) {
        this.context = context;
        this.view = view;
        // Passes this helper as the listener whose onChapterProgress, onFullUpdate and onSuccess
        // handle download events; cancelAll and clearChapterCache register and unregister it.
        this.downloadHelper = new DownloadBroadcastHelper(this, this.context);
        // Handler's no-argument constructor attaches to the Looper of the constructing thread, so
        // this constructor must run on a Looper thread such as the main thread, and every message
        // below is handled there.
        this.handler = new DownloadHandler(this);
        this.repository = new DbPresenter();
    }

    /**
     * bind download service
     */
    @Override
    public void pauseAll() {
        try {
            // BIND_AUTO_CREATE starts the service if needed; the binder arrives later through
            // DownloadServiceConnection, so binder is still null right after this returns.
            Intent intent = new Intent(this.context, DownloadService.class);
            this.context.bindService(intent, this.connection,
                    Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unbind download service
     */
    @Override
    public void resumeAll() {
        try {
            // Unbinding a connection that is not bound throws; the exception is caught and only
            // printed here.
            this.context.unbindService(this.connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * register listener
     */
    @Override
    public void cancelAll() {
        try {
            this.downloadHelper.register();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unregister listener
     */
    @Override
    public void clearChapterCache() {
        try {
            this.downloadHelper.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * remove all callbacks
     */
    @Override
    public void startAll() {
        try {
            // A null token removes every pending message and callback of any code before the field
            // is dropped.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * delete the selected data in background
     */
    @Override
    public void stopAll() {
        this.view.setActionText(R.string.deleting_data, false);
        // Storage info and course id are read here on the calling thread and passed into
        // StartDownloadTask; the single-selection branch gives ExecuteTask only this helper.
        final String storage = this.view.getStorageInfo();
        final String cate = this.view.getCourseId();
        if (this.view.getSelectedCount() == 1) {
            // submit delete task
            ThreadPoolHolder.EXECUTOR
                    .execute(new ExecuteTask(this));
        } else {
            ThreadPoolHolder.EXECUTOR.execute(new StartDownloadTask(this,
                    storage, cate));
        }
    }

    /**
     * delete data of the given ids in background
     */
    @Override
    public void cancelCourse(String courseId, String chapterId) {
        this.view.setActionText(R.string.deleting_data, false);
        // The course and chapter ids go straight into ApplyTask; unlike stopAll and
        // clearChapterCacheById, no view state is read.
        ThreadPoolHolder.EXECUTOR.execute(new ApplyTask(this,
                courseId, chapterId));
    }

    /**
     * delete the given chapter in background
     */
    @Override
    public void clearChapterCacheById(String chapterId) {
        this.view.setActionText(R.string.deleting_data, false);
        // Same pattern as stopAll: the view values are captured here and handed, with the chapter
        // id, to ApplyTaskWithParams on the executor.
        final String storage = this.view.getStorageInfo();
        final String cate = this.view.getCourseId();
        ThreadPoolHolder.EXECUTOR
                .execute(new ApplyTaskWithParams(this, chapterId, storage,
                        cate));
    }

    /**
     * play the chapter found by the given ids
     */
    @Override
    public void deleteChapterFiles(String chapterId, String courseId,
                                   String courseType) {
        try {
            // Any failure in the three-id lookup or in starting playback is only printed; nothing
            // is shown to the user.
            Chapter chapter = this.repository.findChapter(chapterId, courseId,
                    courseType);
            ChapterPlayHelper playHelper = new ChapterPlayHelper(this.context);
            playHelper.onChapterUpdated(chapter, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get all downloading chapters
     */
    @Override
    public List<Chapter> getDownloadingChapters() {
        List<Chapter> chapters;
        try {
            // Returns null instead of throwing when the query fails, so callers must handle a null
            // list as well as an empty one.
            chapters = this.repository.getUnfinishedChapters();
        } catch (Exception e) {
            e.printStackTrace();
            chapters = null;
        }
        return chapters;
    }

    /**
     * stop download single
     */
    @Override
    public void pauseChapter(String chapterId) {
        try {
            // Nothing is stopped while select-all is checked; if the service is unbound, binder is
            // null, and the resulting exception is caught and shown as single_stop_failure.
            if (!this.view.isSelectAllChecked()) {
                this.binder.stop(chapterId);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            showMessage(R.string.single_stop_failure);
        }
    }

    /**
     * resume download single
     */
    @Override
    public void resumeChapter(String chapterId) {
        // check network state and decide wether to disable download or skip
        if (CommonUtils.isWifiNetwork(CtoApplication.getInstance())) {
            startDownload(chapterId);
        } else if (CommonUtils.isMobileNetwork(this.context)) {
            // On mobile data with the download setting off, a dialog with a null second label and
            // NoopDialogListener appears and startDownload is not called here; with the setting
            // on, DeleteConfirmListener receives the chapter id for the confirmed case.
            if (!CtoApplication.getInstance().getConfig()
                    .isSettingsDownload()) {
                new ConfirmDialog(
                        this.context,
                        this.context.getString(R.string.confirm),
                        this.context
                                .getString(R.string.config_unable_download_in_mobile_network),
                        this.context.getString(R.string.sure_text), null,
                        new NoopDialogListener(this)).show();
            } else {
                new ConfirmDialog(this.context, this.context
                        .getString(R.string.confirm), this.context
                        .getString(R.string.download_in_mobile_network),
                        this.context.getString(R.string.continue_download),
                        this.context.getString(R.string.dismiss_text),
                        new DeleteConfirmListener(this, chapterId)).show();
            }
        } else {
            // With neither Wi-Fi nor mobile data, the toast goes through ToastUtils directly,
            // while cancelChapter uses the view's showToastRes for the same message.
            ToastUtils.show(this.context,
                    this.context.getString(R.string.network_not_connected));
        }
    }

    /**
     * move a single chapter to waiting for download
     */
    @Override
    public void cancelChapter(String chapterId) {
        // check network state and decide wether to disable download or skip
        if (CommonUtils.isWifiNetwork(CtoApplication.getInstance())) {
            forceWaitToDownload(chapterId);
        } else if (CommonUtils.isMobileNetwork(this.context)) {
            // Same three-way network check as resumeChapter, but Wi-Fi leads to
            // forceWaitToDownload and the dialogs carry IdleDialogListener or
            // RemoveConfirmListener with the chapter id.
            if (!CtoApplication.getInstance().getConfig()
                    .isSettingsDownload()) {
                new ConfirmDialog(
                        this.context,
                        this.context.getString(R.string.confirm),
                        this.context
                                .getString(R.string.config_unable_download_in_mobile_network),
                        this.context.getString(R.string.sure_text), null,
                        new IdleDialogListener(this)).show();
            } else {
                new ConfirmDialog(this.context, this.context
                        .getString(R.string.confirm), this.context
                        .getString(R.string.download_in_mobile_network),
                        this.context.getString(R.string.continue_download),
                        this.context.getString(R.string.dismiss_text),
                        new RemoveConfirmListener(this, chapterId)).show();
            }
        } else {
            showMessage(R.string.network_not_connected);
        }
    }

    /**
     * stop downloading or waiting downloading tasks
     */
    @Override
    public void deleteChapters(ArrayList<Chapter> chapters) {
        try {
            // Unlike multiStopChapters, this calls multiStop without checking select-all or a null
            // binder; any exception is only printed and no toast appears.
            this.binder.multiStop(chapters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * open the download choice screen of a course
     */
    @Override
    public void pauseCourse(String courseId, String chapterId) {
        // validate connection
        if (!CommonUtils.isNetworkAvailable(this.context)) {
            // Checked before the course id, so a missing network is reported even when courseId is
            // null.
            showMessage(R.string.network_not_connected);
            return;
        }
        try {
            if (null != courseId) {
                // A chapterId of "1" opens DownloadTrainActivity with the keys course_id_key and
                // is_from_detail; any other value goes to DownloadChoiceActivity as course_type,
                // under the different keys course_id and isfrom_detail.
                if ("1".equals(chapterId)) {// train course
                    Intent intent = new Intent(this.context,
                            DownloadTrainActivity.class);
                    intent.putExtra("course_id_key",
                            courseId);
                    intent.putExtra("is_from_detail", false);
                    this.context.startActivity(intent);
                } else {// download choice
                    Intent intent = new Intent(this.context,
                            DownloadChoiceActivity.class);
                    intent.putExtra("course_id", courseId);
                    intent.putExtra("course_type", chapterId);
                    intent.putExtra("isfrom_detail", false);
                    this.context.startActivity(intent);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            // Any failure while building or starting either activity ends here with the
            // download_other_faile toast.
            showMessage(R.string.download_other_faile);
        }
    }

    /**
     * stop all downloading chapters, or resume the unfinished ones
     */
    @Override
    public void refreshAllState() {
        try {
            // Refreshes the two count fields first, but only while the view is loading and the
            // selected count is not 1; otherwise the decision below uses the previous values.
            refreshDownloadState();
            // stop downloading chapters
            if (this.downloadingCount > 0) {
                final List<Chapter> stopList = this.repository
                        .getFinishedChapters();
                multiStopChapters(stopList);
            }
            // resume unfinished chapters
            else if (this.unfinishedCount > 0) {
                // The network is checked twice: here for any connection, then inside
                // resumeChaptersWithNetworkCheck for Wi-Fi versus mobile data.
                if (CommonUtils.isNetworkAvailable(this.context)) {
                    final List<Chapter> resumeList = this.repository
                            .getUnfinishedChapters();
                    resumeChaptersWithNetworkCheck(resumeList);
                } else {
                    showMessage(R.string.network_not_connected);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show the count of unfinished chapters
     */
    @Override
    public void queueAll() {
        // The counts are computed on the executor and reach the view as MSG_UNFINISHED_COUNT.
        ThreadPoolHolder.EXECUTOR
                .execute(new UnfinishedCountRunnable(this));
    }

    /**
     * reset or refresh the download state, then load the chapter counts
     */
    @Override
    public void unqueueAll() {
        // With hasWifiOnly, both counts are zeroed without querying, so updateDownloadStatus
        // reports ALL_SUCCESS because unfinishedCount is not above 0.
        if (this.view.hasWifiOnly()) {
            this.unfinishedCount = this.downloadingCount = 0;
            updateDownloadStatus();
        } else {
            refreshDownloadState();
        }
        final String storage = this.view.getStorageInfo();
        final String cate = this.view.getCourseId();
        // DeleteCourseRunnable posts MSG_DELETE_COUNT with the finished and per-course counts, or
        // MSG_REFRESH_VIEW if its queries fail.
        ThreadPoolHolder.EXECUTOR.execute(new DeleteCourseRunnable(
                this, storage, cate));
    }

    /**
     * show downloading chapter
     */
    @Override
    public void finishAll() {
        if (this.currentChapter != null) {
            updateChapterTitle();
            // The percentage is size over total times 100: 250 of 1000 gives 0.25, then 25.0. The
            // float cast avoids integer division, which would give 0 for any partial download.
            final int totalSize = this.currentChapter.getTotalsize();
            if (totalSize > 0) {
                float per = (float) this.currentChapter.getSize() / totalSize;
                per = per * 100;
                updateProgress(per);
            } else {
                // A zero or negative total reports 0 instead of dividing by it; both this and the
                // title update reach the view only when the selected count is 1.
                updateProgress(0);
            }
        } else {
            // With no current chapter, the view gets setEmptyState(false) regardless of the
            // selected count.
            this.view.setEmptyState(false);
        }
    }

    /**
     * load courses and the current chapter in background
     */
    @Override
    public void retryAll() {
        // The runnable reloads the courses, then the current chapter, posting MSG_LOAD_START and
        // then MSG_LOAD_CHAPTER.
        ThreadPoolHolder.EXECUTOR.execute(new LoadCurrentChapterRunnable(this));
    }

    /**
     * load chapters in background
     */
    @Override
    public void resumeCourse(String courseId, String chapterId) {
        // A null courseId makes LoadChaptersRunnable load every unfinished chapter instead of one
        // course's chapters; the result arrives as MSG_NOTIFY_CHAPTERS.
        ThreadPoolHolder.EXECUTOR.execute(new LoadChaptersRunnable(this,
                courseId, chapterId));
    }

    /**
     * query chapter ids matching the condition
     */
    private ArrayList<String> queryChapterIds(com.lidroid.xutils.db.sqlite.WhereBuilder where) {
        // Passes the xUtils WhereBuilder condition unchanged to the repository.
        return this.repository.queryChapterIds(where);
    }

    /**
     * Progress events are ignored unless the view reports isAllSelected; otherwise
     * ProgressNotifier handles the source description on the executor.
     */
    @Override
    public void onChapterProgress(String srcDesc) {
        if (this.view.isAllSelected()) {
            ThreadPoolHolder.EXECUTOR
                    .execute(new ProgressNotifier(this, srcDesc));
        }
    }

    /**
     * load the current chapter from database
     */
    final void loadCurrentChapter() throws com.lidroid.xutils.exception.DbException {
        // Queries on the calling thread: a worker thread from LoadCurrentChapterRunnable, or the
        // handler thread from reloadAfterDelete. DbException propagates to the caller.
        this.currentChapter = this.repository.getCurrentChapter();
    }

    /**
     * Only while isAllSelected: reloads the course list (selected count 1) or the chapter list
     * (count 2 while editing), subject to refreshIfNeeded's loading check, then the counts.
     */
    @Override
    public void onFullUpdate() {
        if (this.view.isAllSelected()) {
            refreshIfNeeded(true, this.view.getStorageInfo(),
                    this.view.getCourseId());
            refreshDownloadState();
        }
    }

    @Override
    public void onSuccess() {
        // reset selected count
        this.view.setSelectedCount(-1);
        // After the refreshes, StateCheckTask reloads the counts on the executor and the loading
        // indicator is hidden; queueAll runs only if the view reports a selected count of 1 after
        // the reset above.
        if (this.view.isAllSelected()) {
            refreshIfNeeded(true, this.view.getStorageInfo(),
                    this.view.getCourseId());
            refreshDownloadState();
            refreshCounts();
            this.view.hideLoading();
            if (this.view.getSelectedCount() == 1) {
                queueAll();
            }
        }
    }

    private void showMessage(@StringRes int resId) {
        this.view.showToastRes(resId);
    }

    /**
     * Used by DeleteCourseRunnable after a failed query; an exception while posting, such as after
     * startAll has nulled the handler, is only printed.
     */
    final void sendRefreshMessage() {
        try {
            this.handler.sendMessage(this.handler
                    .obtainMessage(DownloadHandler.MSG_REFRESH_VIEW));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void forceWaitToDownload(final String chapterId) {
        // move single chapter to waiting for download
        if (this.binder != null && !this.view.isSelectAllChecked()) {
            try {
                this.binder.forceWaitingToDownload(chapterId);
            } catch (Exception e) {
                e.printStackTrace();
                showMessage(R.string.single_start_failure);
            }
        }
    }

    /**
     * start download single
     */
    final void startDownload(final String chapterId) {
        // Delegates to checkAndResume, which resumes only after the chapter's saved path resolves.
        checkAndResume(chapterId);
    }

    /**
     * check state before resume
     */
    private void checkAndResume(final String chapterId) {
        try {
            // Resumes only when DownloadManager resolves a full path for the chapter id and its
            // save path; a null path or any lookup failure leaves the chapter untouched, with the
            // error printed.
            final Chapter chapter = this.repository.getChapter(chapterId);
            final String srcUrl = chapter.getFileSavePath();
            if (DownloadManager.getInstance().getFullPath(chapterId, srcUrl) != null) {
                resumeSingleChapter(chapterId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * start download single
     */
    private void resumeSingleChapter(final String chapterId) {
        // start single download task for single course
        if (this.binder != null && !this.view.isSelectAllChecked()) {
            // Same gate as forceWaitToDownload: an unbound service or a checked select-all skips
            // the resume without a message.
            try {
                this.binder.resume(chapterId);
            } catch (Exception e) {
                e.printStackTrace();
                showMessage(R.string.single_start_failure);
            }
        }
    }

    /**
     * resume downloads if network allowed
     */
    private void resumeChaptersWithNetworkCheck(List<Chapter> chapters) {
        // Same three-way check as resumeChapter, but neither dialog listener receives the list;
        // only on Wi-Fi does resumeChapters get it directly.
        if (CommonUtils.isWifiNetwork(CtoApplication.getInstance())) {
            resumeChapters(chapters);
        } else if (CommonUtils.isMobileNetwork(this.context
                .getApplicationContext())) {
            if (!CtoApplication.getInstance().getConfig()
                    .isSettingsDownload()) {
                new ConfirmDialog(
                        this.context,
                        this.context.getString(R.string.confirm),
                        this.context
                                .getString(R.string.config_unable_download_in_mobile_network),
                        this.context.getString(R.string.sure_text), null,
                        new EmptyDialogListener(this)).show();
            } else {
                new ConfirmDialog(this.context, this.context
                        .getString(R.string.confirm), this.context
                        .getString(R.string.download_in_mobile_network),
                        this.context.getString(R.string.continue_download),
                        this.context.getString(R.string.dismiss_text),
                        new ConfirmDialogListener(this)).show();
            }
        } else {
            showMessage(R.string.network_not_connected);
        }
    }

    /**
     * resume the given chapters and refresh the state
     */
    final void resumeChapters(final List<Chapter> chapters) {
        try {
            // An empty list does nothing; a null list throws inside this try and is only printed.
            if (chapters.size() > 0) {
                multiResumeChapters(chapters);
                // reloadCourseList is false, so the selected-count-1 reload is skipped; with count
                // 2 while editing, the null ids make resumeCourse reload every unfinished chapter.
                refreshIfNeeded(false, null, null);
                refreshDownloadState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * resume multiple downloads
     */
    private void multiResumeChapters(final List<Chapter> chapters) {
        // resume multiple downloads for all selection
        if (this.binder != null && !this.view.isSelectAllChecked()) {
            try {
                // The title switches to stop_all_downloading only after multiResume returns, so a
                // failed resume keeps the old title and shows multi_resume_failure.
                this.binder.multiResume(chapters);
                this.view.setTitleRes(R.string.stop_all_downloading);
            } catch (Exception e) {
                e.printStackTrace();
                showMessage(R.string.multi_resume_failure);
            }
        }
    }

    /**
     * remove chapter from list
     */
    private void removeChapterById(final List<Chapter> chapters,
                                   final String chapterId) {
        // A null list or a null id makes this a no-op.
        if (null != chapters && chapterId != null) {
            // remove chapter found matched id
            final Iterator<Chapter> iterator = chapters.iterator();
            // Removal goes through the iterator, since removing from the list inside a for-each
            // loop throws ConcurrentModificationException; every matching chapter is removed, not
            // just the first.
            while (iterator.hasNext()) {
                if (iterator.next().getId().equals(chapterId)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * pause multiple downloads
     */
    private void multiStopChapters(final List<Chapter> chapters) {
        // stop multiple download task for all selection
        if (this.binder != null && !this.view.isSelectAllChecked()) {
            try {
                // Mirror of multiResumeChapters: the title becomes start_all_downloading only
                // after multiStop succeeds.
                this.binder.multiStop(chapters);
                this.view.setTitleRes(R.string.start_all_downloading);
            } catch (Exception e) {
                e.printStackTrace();
                showMessage(R.string.multi_stop_failure);
            }
        }
    }

    /**
     * resume chapters of all selected courses
     */
    final void deleteSelectedCourses() throws Exception {
        // Each selection value is a pair: its first part goes to deleteCourse as the id and its
        // second as the category. An empty selection skips the loop but still refreshes the cache.
        // An exception from any deleteCourse propagates and skips the refresh.
        final Map<Integer, Pair<String, String>> selection = this.view
                .getSelection();
        for (final Map.Entry<Integer, Pair<String, String>> entry : selection
                .entrySet()) {
            final Pair<String, String> pair = entry.getValue();
            final String sid = pair.first, categoryId = pair.second;
            deleteCourse(sid, categoryId);
        }
        // reset cache
        this.repository.refreshCache();
    }

    /**
     * remove the chapters of all selected entries
     */
    @WorkerThread
    final void deleteAllChapters(String chapterId, String categoryId)
            throws Exception {
        // Runs off the main thread. Each selected entry's first value is the uid removed from the
        // given chapter and category, and the cache is refreshed once, only if every entry
        // succeeds, since an exception propagates before reaching it.
        final Map<Integer, Pair<String, String>> selection = this.view
                .getSelection();
        for (final Map.Entry<Integer, Pair<String, String>> entry : selection
                .entrySet()) {
            removeChapter(entry.getValue().first, chapterId, categoryId);
        }
        this.repository.refreshCache();
    }

    /**
     * delete a course: its rows, then the files and keys of the chapters no other user keeps
     */
    final void deleteCourse(String chapterId, String categoryId)
            throws Exception {
        // The strings from getFileNames are passed as chapter ids to deleteCachedChapters, which
        // removes their download files and cached config and prefs entries; exceptions from
        // getFileNames propagate to the caller.
        final ArrayList<String> chapters = this.repository.getFileNames(chapterId,
                categoryId);
        deleteCachedChapters(chapters);
    }

    /**
     * set chapter status
     */
    private void setChapterStatus(String chapterId, String categoryId,
                                  int status) {
        // Writes the status through updateIntField for the chapter and category pair;
        // removeChapter passes 1.
        this.repository.updateIntField(chapterId, categoryId, status);
    }

    /**
     * delete a chapter and its files
     */
    @WorkerThread
    final void removeChapter(String uid, String chapterId, String categoryId)
            throws Exception {
        // With a chapter id, only the relation to that chapter is deleted, and the files go when
        // the first progress value is 1. Without one, the files go when either value is 1, and the
        // uid's course row and relations are deleted.
        if (null != chapterId) {
            // Progress is read before deleteChapterCourseRelation changes the row, so the file check uses
            // the prior state.
            final Pair<Integer, Integer> states = this.repository.getCourseProgress(uid);
            this.repository.deleteChapterCourseRelation(uid, chapterId, categoryId);
            // Progress (1, 0) deletes files and cache in both branches; (0, 1) deletes them only
            // when chapterId is null; (0, 0) never does.
            if (states.first == 1) {
                FileUtils.deleteDownloadFiles(uid);
                deleteChapterFile(uid);
                // clear chapter cache
                try {
                    // The nested try keeps a failing cache clear from skipping setChapterStatus
                    // below.
                    CtoApplication.getInstance().getChapterConfig()
                            .remove(uid);
                    CtoApplication.getInstance().getEncryptedChapterPrefs()
                            .putString(uid, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs even when the files were kept, marking the chapter and category pair with
            // status 1.
            setChapterStatus(chapterId, categoryId, 1);

        } else {
            final Pair<Integer, Integer> states = this.repository.getCourseProgress(uid);
            if (states.first == 1
                    || states.second == 1) {
                FileUtils.deleteDownloadFiles(uid);
                deleteChapterFile(uid);
                // clear chapter cache
                try {
                    // Same nested try as above, so deleteCourse and deleteChapterRelations still
                    // run if clearing the cache fails.
                    CtoApplication.getInstance().getChapterConfig()
                            .remove(uid);
                    CtoApplication.getInstance().getEncryptedChapterPrefs()
                            .putString(uid, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // delete downloading or waiting chapter
            this.repository.deleteCourse(uid);
            this.repository.deleteChapterRelations(uid, categoryId);
        }
    }

    /**
     * delete a completed chapter
     */
    private void deleteChapterFile(String chapterId) throws Exception {
        // Removes the chapter and download info rows through the repository; removeChapter calls
        // FileUtils.deleteDownloadFiles for the files before this.
        this.repository.deleteChapterAndDownInfo(chapterId);
    }

    /**
     * delete files and cached data of the given chapter ids
     */
    private void deleteCachedChapters(ArrayList<String> chapters) {
        try {
            // Null or empty input does nothing. The inner try lets the remaining ids continue when
            // clearing one cache entry fails, while a failing deleteDownloadFiles reaches the
            // outer catch and stops the loop at that id.
            if (null != chapters && chapters.size() > 0) {
                for (String id : chapters) {
                    FileUtils.deleteDownloadFiles(id);
                    // clear chapter cache
                    try {
                        CtoApplication.getInstance().getChapterConfig()
                                .remove(id);
                        CtoApplication.getInstance()
                                .getEncryptedChapterPrefs()
                                .putString(id, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * refresh chapter list
     */
    private void refreshIfNeeded(boolean reloadCourseList, String chapterId,
                                 String categoryId) {
        // Acts only while the view is loading. Callers pass storage info and course id as the two
        // ids, or nulls, which make resumeCourse load every unfinished chapter.
        if (this.view.isLoading()) {
            // Count 1 with reloadCourseList reloads the courses; count 2 reloads the chapters only
            // while editing with select-all unchecked; count 1 without reloadCourseList does
            // nothing.
            if (this.view.getSelectedCount() == 1 && reloadCourseList) {
                loadDownloadList();
            } else if (this.view.getSelectedCount() == 2
                    && this.view.isEditing() && !this.view.isSelectAllChecked()) {
                resumeCourse(chapterId, categoryId);
            }
        }
    }

    /**
     * refresh the chapter counts and download state
     */
    private void refreshDownloadState() {
        try {
            // The queries run on the calling thread. With selected count 1, only the unfinished
            // total is pushed to setChapterCount and the count fields stay unchanged; otherwise
            // both fields are refreshed and the status is recomputed.
            if (this.view.isLoading()) {
                if (this.view.getSelectedCount() == 1) {
                    int unfinishedCount = queryUnfinishedCount();
                    this.view.setChapterCount(unfinishedCount);
                } else {
                    this.downloadingCount = queryDownloadingCount();
                    this.unfinishedCount = queryUnfinishedCount();
                    updateDownloadStatus();
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * refresh the chapter counts in background
     */
    private void refreshCounts() {
        // StateCheckTask runs on the executor; this method returns before any count changes.
        ThreadPoolHolder.EXECUTOR.execute(new StateCheckTask(this));
    }

    /**
     * get count of downloading chapters
     */
    private int queryDownloadingCount() {
        return this.repository.getFinishedTotal();
    }

    /**
     * get count of unfinished downloads
     */
    final int queryUnfinishedCount() {
        return this.repository.getTotalCount();
    }

    /**
     * get count of finished downloads
     */
    final int queryFinishedCount() {
        return this.repository.getDownloadingCount();
    }

    /**
     * update downloading status
     */
    private void updateDownloadStatus() {
        // Order matters, because no unfinished chapters wins even when downloadingCount is
        // positive. Unfinished 3 with downloading 1 gives HAS_DOWNLOADING; 3 with 0 gives
        // NO_DOWNLOADING; 0 with 2 gives ALL_SUCCESS.
        if (this.unfinishedCount <= 0) {// all success
            this.view
                    .setDownloadStatus(DownloadContract.DownloadStatus.ALL_SUCCESS);
        } else if (this.downloadingCount > 0) {// has downloading tasks
            this.view
                    .setDownloadStatus(DownloadContract.DownloadStatus.HAS_DOWNLOADING);
        } else {// no downloading
            this.view
                    .setDownloadStatus(DownloadContract.DownloadStatus.NO_DOWNLOADING);
        }
    }

    /**
     * update download course
     */
    private void notifyChapterChanged(Chapter chapter) {
        try {
            // A chapter update reaches the list only when select-all is unchecked, the selected
            // count is 2 and the view is editing; exceptions are printed.
            if (!this.view.isSelectAllChecked()
                    && this.view.getSelectedCount() == 2
                    && this.view.isEditing()) {
                updateChapter(chapter);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * check if the chapter exists then refresh
     */
    private void refreshChapter(String chapterId) {
        try {
            // Same gate as notifyChapterChanged, but the chapter is re-read from the database by
            // id on the handler thread.
            if (!this.view.isSelectAllChecked()
                    && this.view.getSelectedCount() == 2 && this.view.isEditing()) {
                // fresh by db
                showChapter(chapterId);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update chapter progress
     */
    private void updateProgress(float per) {
        // Progress updates are dropped unless the selected count is 1.
        if (this.view.getSelectedCount() == 1) {
            view.setDownloadProgress(per);
        }
    }

    /**
     * update chapter title
     */
    private void updateChapterTitle() {
        if (this.view.getSelectedCount() == 1) {
            // Callers reach this only after checking that currentChapter is non-null.
            view.showMessage(this.currentChapter.getTitle());
        }
    }

    /**
     * update the given chapter in the list, or reload the list
     */
    private void updateChapter(final Chapter chapter) {
        // A null chapter or a failing view update falls back to reloading every unfinished chapter
        // through resumeCourse(null, null).
        if (this.view.isEditing()) {
            if (chapter == null) {
                resumeCourse(null, null);
                return;
            }
            try {
                this.view.updateChapter(chapter);
                checkCompletion();// check completion
            } catch (final Exception e) {
                e.printStackTrace();
                resumeCourse(null, null);
            }
        }
    }

    /**
     * update chapter by id
     */
    private void showChapter(final String chapterId) {
        if (this.view.isEditing()) {
            if (chapterId == null) {
                resumeCourse(null, null);
                return;
            }
            try {
                // Looks the chapter up on the handler thread; a null id or a lookup failure falls
                // back to reloading every unfinished chapter.
                final Chapter chapter = this.repository.getChapter(chapterId);
                this.view.updateChapter(chapter);
                checkCompletion();// check completion
            } catch (final Exception e) {
                e.printStackTrace();
                resumeCourse(null, null);
            }
        }
    }

    /**
     * clear selection when no chapters remain
     */
    private void checkCompletion() {
        // Checks the last loaded chapters list, not the chapter just updated; null counts as empty
        // and clears the selection.
        if (this.chapters == null || this.chapters.size() == 0) {
            this.view.clearSelection();
        }
    }

    /**
     * show the loaded chapters
     */
    private void notifyChaptersChanged() {
        this.view.setChapters(this.chapters);
        checkCompletion();
    }

    /**
     * show the loaded courses
     */
    private void showCourses() {
        this.view.setCourses(this.courseList);
    }

    /**
     * load the download list in background
     */
    private void loadDownloadList() {
        // PrepareTask runs on the executor; this method returns at once.
        ThreadPoolHolder.EXECUTOR.execute(new PrepareTask(this));
    }

    /**
     * reload the course list from database
     */
    final void reloadCourseList() {
        synchronized (this.lock) {
            // The lock keeps two reloads from interleaving clear and addAll. Being logged out or
            // getting a null result leaves the list empty, and an exception after clear also
            // leaves it cleared.
            try {
                this.courseList.clear();
                if (Constant.isLogin()) {
                    final List<DownloadCourse> list = this.repository.getDownloadCourses();
                    if (null != list) {
                        this.courseList.addAll(list);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * remove duplicate from course list
     */
    private void removeDuplicateCourses(
            final List<com.lidroid.xutils.db.table.DbModel> data) {
        // Keeps the first occurrence of each courseId. The inner loop walks backward, so removing
        // index j never shifts an index still to be checked. For example, at i = 0, [A, B, A, A]
        // becomes [A, B, A] and then [A, B], and B is kept.
        for (int i = 0; i < data.size() - 1; i++) {
            for (int j = data.size() - 1; j > i; j--) {
                if (data.get(j).getString("courseId")
                        .equals(data.get(i).getString("courseId"))) {
                    data.remove(j);
                }
            }
        }
    }

    /**
     * reload data after a successful delete
     */
    private void onDeleteSuccess() {
        // Count 1 reloads the courses, the current chapter and the unfinished count. Otherwise the
        // chapters are reloaded for the view's storage info and course id, and unqueueAll
        // refreshes the counts.
        if (this.view.getSelectedCount() == 1) {
            retryAll();
            queueAll();
        } else {
            resumeCourse(this.view.getStorageInfo(),
                    this.view.getCourseId());
            unqueueAll();
        }
        // refresh adapter
        this.view.notifyDataChanged();
        // refresh list
        this.view.refreshList();
        this.view.hideLoading();
        // Leaves edit mode, resets the selected count and reads the current chapter on the handler
        // thread before the completion toast.
        reloadAfterDelete();
        showMessage(R.string.delete_completed);
    }

    /**
     * leave edit mode and reload the current chapter
     */
    private void reloadAfterDelete() {
        this.view.exitEditMode();
        // -1 is the same reset value that onSuccess uses.
        this.view.setSelectedCount(-1);
        try {
            // A database failure here is only printed; currentChapter keeps its previous value.
            loadCurrentChapter();
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * show the failure and reset the view
     */
    private void onDeleteFailure() {
        // Unlike onDeleteSuccess, only the current chapter is reloaded; the list is refreshed and
        // edit mode is left.
        showMessage(R.string.delete_failure);
        // refresh list
        this.view.refreshList();
        reloadAfterDelete();
    }

    /**
     * handles presenter messages on the main thread
     */
    static class DownloadHandler extends Handler {
        /**
         * The codes group by tens: 10 to 14 update the view, 20 and 21 carry delete results, and
         * 30 to 33 carry load and count results.
         */
        static final int MSG_UPDATE_PROGRESS = 10;
        static final int MSG_NOTIFY_CHAPTERS = 11;
        static final int MSG_SHOW_COURSES = 12;
        static final int MSG_REFRESH_VIEW = 13;
        static final int MSG_CHECK_PROGRESS = 14;
        static final int MSG_DELETE_SUCCESS = 20;
        static final int MSG_DELETE_FAILURE = 21;
        static final int MSG_LOAD_START = 30;
        static final int MSG_LOAD_CHAPTER = 31;
        static final int MSG_UNFINISHED_COUNT = 32;
        static final int MSG_DELETE_COUNT = 33;
        /**
         * A weak reference, so queued messages do not keep the presenter alive; get() returns null
         * once it has been collected.
         */
        private WeakReference<CallbackHelper> presenterRef;

        DownloadHandler(CallbackHelper presenter) {
            this.presenterRef = new WeakReference<>(
                    presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:// update progress
                    // Skipped while the view reports hasWifiOnly. Otherwise the chapter from
                    // DownloadStateHolder.getChapter(1) is applied, and if that throws, the
                    // chapter is re-read by the chapter_id extra; then finishAll refreshes the
                    // current chapter's title and progress.
                    if (null != this.presenterRef.get()
                            && !this.presenterRef.get().view
                            .hasWifiOnly()) {
                        try {
                            this.presenterRef
                                    .get()
                                    .notifyChapterChanged(
                                            DownloadStateHolder
                                                    .getChapter(1));
                        } catch (final Exception e) {
                            // fall back to reloading the chapter by id
                            this.presenterRef.get().refreshChapter(
                                    msg.getData().getString("chapter_id"));
                        }
                        this.presenterRef.get().finishAll();
                    }
                    break;
                case MSG_NOTIFY_CHAPTERS:// chapter reference has been updated
                    this.presenterRef.get().notifyChaptersChanged();
                    break;
                case MSG_SHOW_COURSES:// show courses
                    this.presenterRef.get().showCourses();
                    break;
                case MSG_REFRESH_VIEW:// refresh list
                    this.presenterRef.get().view.refreshList();
                    break;
                case MSG_CHECK_PROGRESS:// show current chapter
                    if (null != this.presenterRef.get()
                            && !this.presenterRef.get().view
                            .hasWifiOnly()) {
                        this.presenterRef.get().finishAll();
                    }
                    break;
                case MSG_DELETE_SUCCESS:// delete completed
                    this.presenterRef.get().onDeleteSuccess();
                    break;
                case MSG_DELETE_FAILURE:// delete failed
                    this.presenterRef.get().onDeleteFailure();
                    break;
                case MSG_LOAD_START:// courses loaded
                    this.presenterRef.get().showCourses();
                    this.presenterRef.get().view.refreshList();
                    break;
                case MSG_LOAD_CHAPTER:// load current chapter
                    final Chapter chapter = this.presenterRef.get().currentChapter;
                    // Unlike finishAll, this sets the title and progress without the
                    // selected-count-1 check; a zero total leaves per at 0, and 30 of 120 gives
                    // 25.0.
                    if (this.presenterRef.get().currentChapter != null) {
                        // set title
                        this.presenterRef.get().view
                                .showMessage(chapter.getTitle());
                        float per = 0;
                        final int totalSize = chapter.getTotalsize();
                        if (totalSize > 0) {
                            per = (float) chapter.getSize() / totalSize;
                            per *= 100;
                        }
                        this.presenterRef.get().view.setDownloadProgress(per);
                    }
                    break;
                case MSG_UNFINISHED_COUNT:// update chapter counts
                    // arg1 carries the finished count and the bundle carries the unfinished count,
                    // both from UnfinishedCountRunnable; -1 fills the third slot.
                    int cnt = msg.arg1;// finished count
                    int unfinishedCount = msg.getData().getInt(
                            "un_finish_chapter_count", 0);
                    this.presenterRef.get().view.updateChapterProgress(unfinishedCount,
                            cnt, -1);
                    // With selected count 1, select-all is set only when both counts are 0: (0, 0)
                    // gives true, and (2, 0) gives false.
                    if (this.presenterRef.get().view.getSelectedCount() == 1) {
                        this.presenterRef.get().view.setSelectAll(unfinishedCount == 0 && cnt == 0);
                    }
                    break;
                case MSG_DELETE_COUNT:// update chapter counts
                    // From DeleteCourseRunnable: arg1 is the finished count and arg2 is the
                    // per-course state count, which is -1 when no course id was given; -1 fills
                    // the first slot.
                    this.presenterRef.get().view.updateChapterProgress(-1,
                            msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    }
}
