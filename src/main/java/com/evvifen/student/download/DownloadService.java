/*
 * Runs a queued chapter-download pipeline as an Android service. Requests arrive through MyBinder,
 * app broadcasts and local broadcasts, and all of them meet in download(). That method either
 * parks a chapter in ChapterDownloadCache or starts it through executeDownload, which records the
 * chapter in DownloadStateHolder slot 1 and hands segment or M3U8 URLs to DownloadManager. Success
 * and failure local broadcasts call processSuccess or processFailure, which pull the next chapter
 * through downloadInWaiting. When isBackgroundRun is set, progress and state changes go as
 * Messages to MyHandler, which drives NotificationHelper on the handler's thread. Leaving Wi-Fi
 * stops unfinished chapters and keeps them in mStopChapters so a Wi-Fi reconnect or a notification
 * button can resume them.
 */
package com.evvifen.student.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RemoteViews;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.download.db.DownloadDao.Operations;
import com.evvifen.student.loading.LoadingActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.ui.ToastUtils;
import com.sobot.chat.SobotApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@Keep
public class DownloadService extends Service {

    /**
     * Both notification buttons send this action, with an "action_button" extra of 1 for continue
     * and 2 for cancel.
     */
    public static final String ACTION_CLICK_NOTIFICATION_BUTTON = "action_click_notification_button";
    /**
     * Local broadcast carrying "full_path" and "url" extras; LocalActionReceiver forwards them to
     * DownloadManager.downloadNextTs only when both are present.
     */
    public static final String ACTION_VERIFY_VIDEO = "action_verify_video";
    /**
     * Local broadcast whose "m3u8" extra is passed straight to DownloadManager.download.
     */
    public static final String ACTION_START_M3U8 = "action_start_m3u8";
    /**
     * Boolean extra of ACTION_STOP_FROM_MAIN_TAB; true switches to background notifications, while
     * false or absent stops the service.
     */
    public static final java.lang.String KEY_RUNNING_BACKGROUND_FROM_MAINTAB = "key_running_background_from_maintab";
    public static final String ACTION_STOP_FROM_MAIN_TAB = "action_stop_from_main_tab";
    public static final int MAX_COUNT = 50;
    /**
     * Carries an "only_stop_all" extra: true only stops downloads, while false also logs the user
     * out.
     */
    public static final String ACTION_STOP_FROM_SETTING = "action_stop_from_setting";
    /**
     * Bundle keys written by buildMessage and read by the three ...FromHandler methods. The
     * chapter id and course id are stored as ints, so both must be numeric strings for
     * Integer.parseInt to succeed.
     */
    private static final java.lang.String KEY_PROGRESS_OF_MSG = "key_progress";
    /**
     * The what codes 40, 41 and 48 are dispatched in MyHandler.handleMessage to the state, show
     * and progress notification paths.
     */
    private static final int CHANGE_NOTIFICATION_STATE_MSG = 40;
    private static final java.lang.String KEY_CHAPTER_NAME_OF_MSG = "key_chapter_name";
    private static final java.lang.String KEY_CHAPTER_ID_OF_MSG = "key_chapter_id";
    private static final java.lang.String KEY_CHAPTER_COURSE_ID_OF_MSG = "key_chapter_course_id";
    private static final java.lang.String KEY_CHAPTER_COURSE_NAME_OF_MSG = "key_chapter_course_name";
    private static final java.lang.String KEY_CHAPTER_STATE_OF_MSG = "key_chapter_state";
    private static final java.lang.String KEY_COURSE_TYPE_OF_MSG = "key_course_type";
    private static final int SHOW_NOTIFICATION_MSG = 41;
    private static final int UPDATE_NOTIFICATION_MSG = 48;
    /**
     * Broadcast from outside the service carrying a Parcelable "chapter_data" Chapter; it is added
     * through singleDownload.
     */
    public static final String ACTION_DOWNLOAD_FROM_PLAYER_VIDEO = "action_download_from_player_video";
    /** Declared in the manifest at signature level, so only this app's broadcasts reach the receivers. */
    private static final String PERMISSION_DOWNLOAD = "com.evvifen.student.permission.DOWNLOAD";
    private static final String TAG = "DownloadService";

    /**
     * Created lazily in keepCpuRun and held without a timeout until releaseWakeLock runs.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * Created in onCreate; every database read and write in this class goes through it, so it must
     * exist before any receiver or binder call.
     */
    private Operations mDbPresenter;
    /**
     * Besides receiving broadcasts, a non-null value tells onStartCommand that registration
     * already happened, so later start commands skip it.
     */
    private DownloadServiceReceiver mDownloadServiceReceiver;
    private StorageMountReceiver mMStorageReceiver;
    private NotificationManager mNotificationManager;
    /**
     * Shared notification builder, created in onCreate or again in setBackgroundRunning(true) if
     * missing.
     */
    private NotificationHelper mBackgroundNotifier;
    private NotifyButtonReceiver mNotifyButtonReceiver;

    private WifiManager.WifiLock wifiLock;
    /**
     * Replaced on every onStartCommand and onBind and set to null in onDestroy. Internal paths
     * such as waitingAllDownloading and stopWithoutNext call through it, so they need a start or
     * bind to have happened first.
     */
    private MyBinder mBinder;

    private LocalActionReceiver mLocalReceiver;
    /**
     * Gates every notification message: progress, show and state updates are posted only while
     * this is true.
     */
    private boolean isBackgroundRun = false;
    /**
     * Posting is skipped whenever this is null, which is the case after onDestroy.
     */
    private MyHandler mHander;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before anything can post a notification message, because buildMessage uses
        // mHander to obtain its Message.
        initHandler();
        if (mNotificationManager == null)
            mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mBackgroundNotifier == null)
            mBackgroundNotifier = new NotificationHelper(mNotificationManager, getApplicationContext());
        // A fresh DbPresenter is created on each onCreate, with no null check as the two managers
        // above have.
        mDbPresenter = new DbPresenter();
    }

    /**
     * Called from every entry point (onCreate, onStartCommand, onBind, onRebind) so the handler
     * exists no matter how the service was reached.
     */
    private void initHandler() {
        if (mHander == null)
            mHander = new MyHandler(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registers the four receivers only on the first start command, and returns START_STICKY
        // so the system may restart the service after killing it.
        initHandler();
        try {
            // Recreated before the early return, so every start command replaces the binder even
            // when receivers are already registered.
            mBinder = new MyBinder();
            if (mDownloadServiceReceiver != null)
                return START_STICKY;
            mDownloadServiceReceiver = new DownloadServiceReceiver();
            IntentFilter intent_filter = new IntentFilter();
            // Priority 999 places this receiver early among ordered-broadcast receivers for these
            // actions.
            intent_filter.setPriority(999);
            intent_filter.addAction(ACTION_DOWNLOAD_FROM_PLAYER_VIDEO);
            intent_filter.addAction(ACTION_STOP_FROM_SETTING);
            intent_filter.addAction(ACTION_STOP_FROM_MAIN_TAB);
            intent_filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered with PERMISSION_DOWNLOAD, so only senders holding that permission are
            // delivered to this receiver.
            registerReceiver(mDownloadServiceReceiver, intent_filter, PERMISSION_DOWNLOAD, null);

            mMStorageReceiver = new StorageMountReceiver();
            IntentFilter intent_filter_2 = new IntentFilter();
            intent_filter_2.setPriority(999);
            // Media mount and eject broadcasts carry a file: URI, and a filter without a data
            // scheme does not match intents that have data, so this line is needed for the
            // receiver to fire at all.
            intent_filter_2.addDataScheme("file");
            intent_filter_2.addAction(Intent.ACTION_MEDIA_EJECT);
            intent_filter_2.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // No permission here, because these are system broadcasts.
            registerReceiver(mMStorageReceiver, intent_filter_2);

            mNotifyButtonReceiver = new NotifyButtonReceiver(this);
            IntentFilter intent_filter_3 = new IntentFilter(ACTION_CLICK_NOTIFICATION_BUTTON);
            registerReceiver(mNotifyButtonReceiver, intent_filter_3, PERMISSION_DOWNLOAD, null);


            mLocalReceiver = new LocalActionReceiver();
            IntentFilter intent_filter_4 = new IntentFilter();
            intent_filter_4.addAction("download_handler_fail_cast_action");
            intent_filter_4.addAction("download_handler_success_cast_action");
            intent_filter_4.addAction("download_handler_progress_cast_action");
            intent_filter_4.addAction(ACTION_START_M3U8);
            intent_filter_4.addAction(ACTION_VERIFY_VIDEO);
            // Registered with LocalBroadcastManager, so only broadcasts sent inside this process
            // reach it; DownloadManager's fail, success and progress events arrive here.
            LocalBroadcastManager.getInstance(CtoApplication.getInstance()).registerReceiver(mLocalReceiver, intent_filter_4);
        } catch (Exception e) {
            // The exception is only printed. mDownloadServiceReceiver is assigned before
            // registration, so a later start command returns early and does not retry the
            // remaining registrations.
            e.printStackTrace();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind hands out a new MyBinder. Notifications are cleared only when the service is
        // not in background mode, so binding from the foreground removes leftover download
        // notifications.
        initHandler();
        mBinder = new MyBinder();
        try {
            if (mNotificationManager != null && !isBackgroundRun)
                mNotificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        // Rebinding only makes sure the handler exists; it does not create a new binder or touch
        // notifications.
        initHandler();
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        // Cleanup runs in order: stop downloads, unregister receivers, drop pending messages,
        // release locks, then clear the binder. Each step has its own try so one failure does not
        // skip the rest.
        super.onDestroy();

        try {
            // stopAllDownloading stops chapters through mBinder, so it must run before mBinder is
            // set to null at the end.
            stopAllDownloading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            unregisterReceiver(mDownloadServiceReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            unregisterReceiver(mMStorageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            unregisterReceiver(mNotifyButtonReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            LocalBroadcastManager.getInstance(CtoApplication.getInstance()).unregisterReceiver(mLocalReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pending notification messages are removed so none is handled after the service is gone.
        if (mHander != null)
            mHander.removeCallbacksAndMessages(null);
        mHander = null;
        try {
            releaseWifiLock();
            releaseWakeLock();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBinder = null;
    }


    private void saveDownloadLog(Chapter chapter) {
        saveDownloadLogWithLocal(chapter);
    }

    private void saveDownloadLogWithLocal(Chapter order) {
        mDbPresenter.save(order);
    }

    /**
     * Chooses between queueing and starting. When hasCompletedChapter reports true, an uncached
     * chapter goes through addToWaiting, and a cached one is reset to state 0 in the cache and the
     * database. When it reports false, the chapter starts at once through executeDownload.
     */
    private void download(String hashcode, Chapter order) {
        if (ChapterDownloadCache.getInstance().hasCompletedChapter()) {
            if (!ChapterDownloadCache.getInstance().containsChapter(hashcode)) {
                addToWaiting(hashcode, order);
            } else {
                ChapterDownloadCache.getInstance().setChapterState(hashcode, 0);
                changeChapterState(hashcode);
            }
        } else {
            executeDownload(hashcode, order);
        }
    }

    /**
     * Loads the chapter from the database when none is given, and makes sure it is in the cache
     * with state 4. It then stores it in DownloadStateHolder slot 1, which judgeDownload,
     * downloadTsByUrl, buildMessage and the progress handler all read afterwards. Any exception is
     * only printed.
     */
    private void executeDownload(final String hashcode, Chapter order) {
        try {
            if (order == null) {
                order = getChapter(hashcode);
            }
            addChapterToQueue(hashcode, order);
            ChapterDownloadCache.getInstance().setChapterState(hashcode, 4);
            DownloadStateHolder.putChapter(1, order);
            // The holder's counter is reset each time a new chapter takes slot 1.
            DownloadStateHolder.resetCounter();
            if (isBackgroundRun)
                callHandlerShowNotification(1);
            judgeDownload(order);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Chapter getChapter(String hashcode) throws com.lidroid.xutils.exception.DbException {
        return mDbPresenter.getChapter(hashcode);
    }

    /**
     * Persists state 0 and broadcasts progress first, then caches the chapter if it is absent and
     * sets its cache state to 0. If the database lookup throws, order stays null and is still
     * passed to addChapter.
     */
    private void addToWaiting(String hashcode, Chapter order) {
        if (order == null)
            try {
                order = getChapter(hashcode);
            } catch (com.lidroid.xutils.exception.DbException e) {
                e.printStackTrace();
            }
        changeChapterState(hashcode);
        if (!ChapterDownloadCache.getInstance().containsChapter(hashcode)) {
            ChapterDownloadCache.getInstance().addChapter(order);
        }
        ChapterDownloadCache.getInstance().setChapterState(hashcode, 0);
    }

    private void addChapterToQueue(String hashCode, Chapter order) {
        if (!ChapterDownloadCache.getInstance().containsChapter(hashCode)) {
            ChapterDownloadCache.getInstance().addChapter(order);
        }
    }

    /**
     * Always writes state 0 to the database, then emits a progress broadcast. Exceptions from
     * either step are swallowed.
     */
    private void changeChapterState(String hashcode) {
        try {
            mDbPresenter.updateState(hashcode, 0);
            updateProgress(hashcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sendBroadcastSync delivers before returning. LocalActionReceiver also listens for this
     * action, so in background mode this refreshes the notification progress from slot 1.
     */
    private void updateProgress(String hashcode) {
        Intent intent = new Intent();
        intent.setAction("download_handler_progress_cast_action");
        intent.putExtra("chapter_id", hashcode);
        LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcastSync(intent);
    }

    /**
     * Picks where the chapter resumes. With a positive total size it first tries the cache's
     * getFirstUrl, then the database list from getChapterIds, which is cached under the id parsed
     * as an int before its first entry is used. With no URL found, or a total size of 0 or less,
     * downloadFromChapter requests the M3U8 link again.
     */
    private void judgeDownload(Chapter order_result) throws Exception {
        // executeDownload has just put order_result into slot 1, so the size read here and the id
        // read from order_result belong to the same chapter.
        if (DownloadStateHolder.getChapter(1).getTotalsize() > 0) {
            String key = ChapterDownloadCache.getInstance().getFirstUrl(order_result.getId());
            if (key != null) {
                downloadTsByUrl(key);
            } else {
                List<String> mUrls = mDbPresenter.getChapterIds(order_result.getId());
                if (mUrls != null && mUrls.size() > 0) {
                    ChapterDownloadCache.getInstance().setChapterUrls(Integer.parseInt(order_result.getId()), mUrls);
                    downloadTsByUrl(mUrls.get(0));
                } else {
                    downloadFromChapter();
                }
            }
        } else {
            downloadFromChapter();
        }
    }

    /**
     * Marks slot 1's chapter with state 4 in memory and in the database before DownloadManager
     * starts on the URL; a null URL falls back to downloadFromChapter.
     */
    private void downloadTsByUrl(String first_url) throws Exception {
        if (first_url != null) {
            DownloadStateHolder.getChapter(1).setState(4);
            mDbPresenter.updateState(DownloadStateHolder.getChapter(1).getId(),DownloadStateHolder.getChapter(1).getState());
            DownloadManager.getInstance().download(first_url);
        } else {
            downloadFromChapter();
        }
    }

    /**
     * Same state 4 bookkeeping as downloadTsByUrl, but asks DownloadManager for the chapter's M3U8
     * link instead of a segment URL.
     */
    private void downloadFromChapter() throws Exception {
        DownloadStateHolder.getChapter(1).setState(4);
        mDbPresenter.updateState(DownloadStateHolder.getChapter(1).getId(), DownloadStateHolder.getChapter(1).getState());
        DownloadManager.getInstance().getM3U8Link(DownloadStateHolder.getChapter(1));
    }

    /**
     * The failed chapter comes from the broadcast's "chapter_data" extra, not from slot 1. It is
     * dropped from DownloadManager, its cached URLs are removed, and its cache state becomes 5.
     * The next waiting chapter is started only when a network is available; otherwise the queue is
     * left as it is.
     */
    private void processFailure(Chapter result) {
        DownloadManager.getInstance().removeDownload(result.getId());
        ChapterDownloadCache.getInstance().removeUrls(result.getId());
        ChapterDownloadCache.getInstance().setChapterState(result.getId(), 5);
        if (CommonUtils.isNetworkAvailable(CtoApplication.getInstance())) {
            downloadInWaiting();
        }
        callbacksUpdateMessage();
        if (isBackgroundRun)
            callHandlerUpdateNotificationState(5);
    }

    private void processSuccess() {
        // Posted before downloadInWaiting, so buildMessage reads slot 1 before the next chapter
        // can replace it.
        if (isBackgroundRun)
            callHandlerUpdateNotificationState(3);
        try {
            // Removal uses the chapter in DownloadStateHolder slot 2, unlike every other path
            // here, which reads slot 1.
            DownloadManager.getInstance().removeDownload(DownloadStateHolder.getChapter(2).getId());
            downloadInWaiting();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress updates always carry state 4 from LocalActionReceiver; posting is skipped once the
     * handler is gone.
     */
    private void updateNotificationProgress(float progress, int mState) {
        try {
            if (mHander != null) {
                Message mMessage = buildMessage(progress, mState, UPDATE_NOTIFICATION_MSG);
                mHander.sendMessage(mMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callHandlerUpdateNotificationState(int type) {
        try {
            if (mHander != null) {
                // State 3 reports 100 percent and any other state reports 0; for example
                // processFailure's state 5 is sent with progress 0f.
                Message mMessage = buildMessage(type == 3 ? 100f : 0f, type, CHANGE_NOTIFICATION_STATE_MSG);
                mHander.sendMessage(mMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callHandlerShowNotification(int mState) {
        try {
            if (mHander != null) {
                Message mMessage = buildMessage(0, mState, SHOW_NOTIFICATION_MSG);
                mHander.sendMessage(mMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * obtainMessage takes a pooled Message already targeted at mHander, so callers must check
     * mHander first. Ids are parsed from slot 1's chapter: an id of "123" is stored as the int
     * 123, while a non-numeric id throws NumberFormatException, which the callers' try blocks
     * catch.
     */
    @NonNull
    private Message buildMessage(float progress, int mState, int msgwhat) {
        Message mMessage = mHander.obtainMessage(msgwhat);
        Bundle mData = mMessage.getData();
        mData.putFloat(KEY_PROGRESS_OF_MSG, progress);
        Chapter order = DownloadStateHolder.getChapter(1);
        mData.putString(KEY_CHAPTER_NAME_OF_MSG, order.getTitle());
        mData.putInt(KEY_CHAPTER_ID_OF_MSG, Integer.parseInt(order.getId()));
        mData.putInt(KEY_CHAPTER_COURSE_ID_OF_MSG, Integer.parseInt(order.getCourseId()));
        mData.putString(KEY_CHAPTER_COURSE_NAME_OF_MSG, order.getCourseName());
        mData.putInt(KEY_CHAPTER_STATE_OF_MSG, mState);
        mData.putString(KEY_COURSE_TYPE_OF_MSG, order.getOrigType());
        mMessage.setData(mData);
        return mMessage;
    }

    /**
     * Computes size / totalsize * 100 in float; for example 25 of 200 bytes gives 12.5. A null
     * chapter yields 0.
     */
    private float queryProgress(Chapter order) {
        float progress = 0;
        try {
            if (order != null) {
                long currentProgress = order.getSize();
                long progress_base = order.getTotalsize();
                progress = ((float) currentProgress / (float) progress_base) * 100;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progress;
    }

    /**
     * Takes the next chapter from the cache's getEarliestPendingChapter first. If the cache has
     * none, it falls back to the database: it acquires both locks, starts the first record, and
     * caches the rest so later calls find them in the cache. If neither source has a chapter, both
     * locks are released.
     */
    private void downloadInWaiting() {
        try {
            Chapter order = ChapterDownloadCache.getInstance().getEarliestPendingChapter();
            if (order != null) {
                download(order.getId(), order);
            } else {
                List<Chapter> mTempRecord = mDbPresenter.getAllChapters();
                if (mTempRecord != null && mTempRecord.size() > 0) {
                    Chapter first_record = mTempRecord.get(0);
                    keepAlive();
                    download(first_record.getId(), first_record);
                    mTempRecord.remove(0);
                    ChapterDownloadCache.getInstance().addChapters(mTempRecord);
                } else {
                    releaseWakeLock();
                    releaseWifiLock();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each acquisition has its own try, so a failed Wi-Fi lock does not stop the wake lock from
     * being taken.
     */
    private void keepAlive() {
        try {
            keepWifiAlive();
            keepCpuRun();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets cache state 2 and drops the cached URLs; the chapter itself stays in the cache.
     */
    private void removeChapterFromQueueById(String hashcode) {
        try {
            ChapterDownloadCache.getInstance().setChapterState(hashcode, 2);
            ChapterDownloadCache.getInstance().removeUrls(hashcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure in stopHttp is printed, and the cache entry is still updated afterwards.
     */
    private void stopHttpAndRemoveCache(String mHashcode) {
        try {
            DownloadManager.getInstance().stopHttp(mHashcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        removeChapterFromQueueById(mHashcode);
    }

    /**
     * Wake locks are reference counted by default. The isHeld check keeps the acquire count at
     * one, so a single release in releaseWakeLock frees it. The same pattern is used for the Wi-Fi
     * lock below.
     */
    private void keepCpuRun() {
        try {

            PowerManager mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (wakeLock == null)
                wakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FileDownloadRequire");
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseWakeLock() {
        try {
            if (wakeLock != null && wakeLock.isHeld())
                wakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * WIFI_MODE_FULL_HIGH_PERF keeps the radio fully active, not only connected, while downloads
     * run with the screen off.
     */
    private void keepWifiAlive() {
        try {
            WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiLock == null)
                wifiLock = mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "WifiLocKManager");
            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseWifiLock() {
        try {
            if (wifiLock != null && wifiLock.isHeld())
                wifiLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops every unfinished chapter through mBinder.multiStop, sets each one to state 0, and
     * hands them to deleteAll with an empty column array. The list is returned so the caller can
     * keep it for resuming later. A null list is returned unchanged.
     */
    private List<Chapter> waitingAllDownloading() throws Exception {
        List<Chapter> mTempList = mDbPresenter.getUnfinishedChapters();
        if (mTempList != null) {
            mBinder.multiStop(mTempList);
            for (Chapter chapterRecord : mTempList) {
                chapterRecord.setState(0);
            }
            mDbPresenter.deleteAll(mTempList, new String[0]);
        }
        return mTempList;
    }

    /**
     * Uses stopWithoutNext, which passes false to stop, so no waiting chapter is started; the
     * locks are then released even if the list was null.
     */
    private void stopAllDownloading() throws Exception {
        List<Chapter> mTempList = mDbPresenter.getPausedChapters();
        if (mTempList != null) {
            stopWithoutNext(mTempList);
        }
        releaseWakeLock();
        releaseWifiLock();
    }

    /**
     * Each chapter is stopped without starting the next, and one full-update broadcast follows the
     * loop.
     */
    private void stopWithoutNext(List<Chapter> mTempList) {
        for (Chapter model : mTempList) {
            mBinder.stop(model, false);
        }
        callbacksUpdateMessage();
    }


    /**
     * The course id and type are passed on only for state 3, so only the completion notification
     * gets them; every other state passes null for both.
     */
    private void updateNotificationStateFromHandler(Bundle mData) {
        int mState = mData.getInt(KEY_CHAPTER_STATE_OF_MSG);
        int mHashcode = mData.getInt(KEY_CHAPTER_ID_OF_MSG);
        String mTitle = mData.getString(KEY_CHAPTER_NAME_OF_MSG);
        // the course id is stored as an int by buildMessage
        String course_id = String.valueOf(mData.getInt(KEY_CHAPTER_COURSE_ID_OF_MSG));
        String course_type = mData.getString(KEY_COURSE_TYPE_OF_MSG);
        boolean complete = mState == 3;
        updateNotificationStateSimple(mState, mHashcode, mTitle, complete ? course_id : null, complete ? course_type : null);
    }

    /**
     * Creates the notification first if it is missing, so a state message that arrives before any
     * show message still has a notification to update.
     */
    private void updateNotificationStateSimple(int mState, int mHashcode, String mTitle, String course_id, String course_type) {
        if (mBackgroundNotifier != null) {
            showNotificationIfNot(mTitle, mHashcode, course_id, course_type);
            mBackgroundNotifier.updateStatus(mHashcode, mState);
        }
    }


    private void showNotificationFromHandler(Bundle mData) {
        String mTitle = mData.getString(KEY_CHAPTER_NAME_OF_MSG);
        int mHashcode = mData.getInt(KEY_CHAPTER_ID_OF_MSG);
        if (mBackgroundNotifier != null)
            mBackgroundNotifier.showNotification(mHashcode, mTitle, null, null);
    }

    /**
     * Progress messages can arrive before a show message, so the notification is created on demand
     * before its progress is set.
     */
    private void updateNotificationFromHandler(Bundle mData) {
        String mTitle = mData.getString(KEY_CHAPTER_NAME_OF_MSG);
        int mHashcode = mData.getInt(KEY_CHAPTER_ID_OF_MSG);
        float progress = mData.getFloat(KEY_PROGRESS_OF_MSG);
        if (mBackgroundNotifier != null) {
            showNotificationIfNot(mTitle, mHashcode, null, null);
            mBackgroundNotifier.updateProgress(mHashcode, progress);
        }
    }

    private void showNotificationIfNot(String data_courseName, int data_chapterId, String course_id, String type) {
        if (!mBackgroundNotifier.hasNotification(data_chapterId)) {
            mBackgroundNotifier.showNotification(data_chapterId, data_courseName, course_id, type);
        }
    }

    /**
     * Dispatches local events from DownloadManager and its helpers; it runs on the main thread
     * because it is registered with LocalBroadcastManager.
     */
    class LocalActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "download_handler_fail_cast_action":
                    processFailure((Chapter) intent.getParcelableExtra("chapter_data"));
                    break;
                case "download_handler_success_cast_action":
                    processSuccess();
                    break;
                case "download_handler_progress_cast_action":
                    // Progress events only refresh the notification in background mode; in the
                    // foreground they are ignored here.
                    if (isBackgroundRun) {
                        float progress = queryProgress(DownloadStateHolder.getChapter(1));
                        updateNotificationProgress(progress, 4);
                    }
                    break;
                case ACTION_START_M3U8:
                    String m3u8 = intent.getStringExtra("m3u8");
                    downloadM3U8(m3u8);
                    break;
                case ACTION_VERIFY_VIDEO:
                    String path = intent.getStringExtra("full_path");
                    String m3u8Url = intent.getStringExtra("url");
                    if (path != null && m3u8Url != null) {
                        DownloadManager.getInstance().downloadNextTs(m3u8Url, path);
                    }
                    break;

            }
        }
    }

    /**
     * Synchronous broadcast with no extras; each local receiver for
     * "download_handler_full_update_cast_action" runs before this returns.
     */
    private void callbacksUpdateMessage() {
        Intent intent = new Intent();
        intent.setAction("download_handler_full_update_cast_action");
        LocalBroadcastManager.getInstance(CtoApplication.getInstance()).sendBroadcastSync(intent);
    }

    private void downloadM3U8(String m3u8Link) {
        try {
            DownloadManager.getInstance().download(m3u8Link);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps the chapter with the storage location from preferences, the current user id, state 0
     * and an insert date in seconds. It then saves it through insertDownloadLog and starts it only
     * when that call returns a chapter. Passing null to download makes executeDownload reload the
     * chapter from the database.
     */
    void singleDownload(Chapter material) throws Exception {
        List<Chapter> mTempLog = new ArrayList<>();
        // Concatenating with "" turns a null storage location into the text "null" rather than
        // leaving it null.
        material.setFileSavePath(CtoApplication.getInstance().getNormalPrefs().getStorageLocation() + "");
        material.setUserId(Constant.getUserId());
        material.setState(0);
        material.setInsertDate(System.currentTimeMillis() / 1000);
        mTempLog.add(material);
        keepAlive();
        if (mTempLog.size() > 0) {
            Chapter mResult = insertDownloadLog(mTempLog);
            callbacksUpdateMessage();
            if (mResult != null) {
                download(mResult.getId(), null);
            }
        }
    }

    /**
     * Saves the batch, then brings each saved chapter into the cache. A cached chapter in state 2,
     * 5, 6, 7 or 8 is reset to state 0 and keeps its cached insert date, which is written back to
     * the database. A cached chapter in any other state is left alone, and an uncached one is
     * added with state 0. The first saved chapter is returned only when hasCompletedChapter
     * reports false; otherwise, or on any exception, null is returned.
     */
    private Chapter insertDownloadLog(List<Chapter> mTempLog) {
        try {
            List<Chapter> mAllResult = mDbPresenter.saveChapters(mTempLog);
            if (mAllResult != null && !mAllResult.isEmpty()) {
                for (Chapter result : mAllResult) {
                    if (ChapterDownloadCache.getInstance().containsChapter(result.getId())) {
                        Chapter chapter = ChapterDownloadCache.getInstance().getChapter(Integer.parseInt(result.getId()));
                        if (chapter != null && (chapter.getState() == 2 || chapter.getState() == 5 || chapter.getState() == 6 || chapter.getState() == 8 || chapter.getState() == 7)) {
                            ChapterDownloadCache.getInstance().setChapterStateAndDate(chapter.getId(), 0, chapter.getInsertDate());
                            chapter.setState(0);
                            mDbPresenter.updateChapter(chapter, "state", "insertDate");
                        }
                    } else {
                        ChapterDownloadCache.getInstance().addChapter(result);
                        result.setState(0);
                        mDbPresenter.updateChapter(result, "state", "insertDate");
                    }
                }
                if (!ChapterDownloadCache.getInstance().hasCompletedChapter())
                    return mAllResult.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resumes the chapters stopped on the last network change, then clears the list so a second
     * button tap cannot resume them twice.
     */
    private void resumeError() {
        if (mDownloadServiceReceiver != null) {
            mDownloadServiceReceiver.resumeErrorChapters(mDownloadServiceReceiver.mStopChapters);
            mDownloadServiceReceiver.mStopChapters = null;
        }
    }

    /**
     * Returned to bound clients, and also used by the service itself for stop and resume paths.
     */
    @Keep
    public class MyBinder extends Binder {

        /**
         * The TreeMap is iterated in ascending key order, and each chapter gets the start time
         * plus its position as insert date. For example, three entries at time T get T+1, T+2 and
         * T+3, so the dates follow key order. Only the chapter returned by insertDownloadLog is
         * started; the rest wait in the cache.
         */
        public void multiDownload(TreeMap<Integer, Chapter> mTreeMap) throws Exception {
            Set<Map.Entry<Integer, Chapter>> mSet = mTreeMap.entrySet();
            String save_path = CtoApplication.getInstance().getNormalPrefs().getStorageLocation() + "";
            String info = Constant.getUserId();
            List<Chapter> mTempLog = new ArrayList<>();
            int sorter = 0;
            long msfor_time = System.currentTimeMillis();
            for (Map.Entry<Integer, Chapter> entry : mSet) {
                Chapter material = entry.getValue();
                material.setFileSavePath(save_path);
                material.setUserId(info);
                material.setState(0);
                sorter++;
                material.setInsertDate(msfor_time + sorter);
                mTempLog.add(material);
            }
            keepAlive();
            if (mTempLog.size() > 0) {
                Chapter mResult = insertDownloadLog(mTempLog);
                callbacksUpdateMessage();
                if (mResult != null) {
                    download(mResult.getId(), null);
                }
            }
        }

        /**
         * Takes the locks once, then sends every chapter through download(), which starts or
         * queues each one.
         */
        void multiResume(List<Chapter> mTempLog) throws Exception {
            keepAlive();
            for (Chapter mResult : mTempLog) {
                resume(mResult);
            }
        }

        /**
         * Only the last chapter is stopped with isMultiStop true, so downloadInWaiting runs once
         * after all stops. With three chapters the flags are false, false, true. An empty list
         * only sends the broadcast.
         */
        void multiStop(List<Chapter> mTempList) throws Exception {
            int progress = 0;
            int size = mTempList.size();
            for (Chapter model : mTempList) {
                stop(model, progress == (size - 1));
                progress++;
            }
            callbacksUpdateMessage();
        }

        void resume(Chapter order) throws Exception {
            download(order.getId(), order);
        }

        /**
         * Exceptions from download reach the caller, but the full-update broadcast is still sent
         * in finally.
         */
        void resume(String hashcode) throws Exception {
            try {
                keepAlive();
                download(hashcode, null);
            } finally {
                try {
                    callbacksUpdateMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * isMultiStop true starts the next waiting chapter after this one is stopped; a null
         * chapter skips the stop but still honours that flag.
         */
        public void stop(Chapter mModel, boolean isMultiStop) {
            try {
                if (mModel != null)
                    stopHttpAndRemoveCache(mModel.getId());
                if (isMultiStop)
                    downloadInWaiting();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Exceptions are swallowed here even though throws is declared; the broadcast runs in
         * finally either way.
         */
        public void stop(String mHashcode) throws Exception {
            try {
                stopHttpAndRemoveCache(mHashcode);
                downloadInWaiting();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    callbacksUpdateMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Preempts the chapter in slot 1, which is force-stopped and reset to state 0 in cache and
         * database. The requested chapter then goes through resume.
         */
        void forceWaitingToDownload(String hashcode) {
            getCurrentAndStop();
            try {
                resume(hashcode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void getCurrentAndStop() {
            Chapter materialRecord = DownloadStateHolder.getChapter(1);
            if (materialRecord != null) {
                try {
                    String hashcode = materialRecord.getId();
                    DownloadManager.getInstance().forceStopHttp(hashcode);
                    ChapterDownloadCache.getInstance().setChapterState(hashcode, 0);
                    mDbPresenter.updateState(hashcode, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Turning background mode on creates the notification objects if missing. Turning it off
         * cancels every notification of this app, including the mobile-network notice with id 0.
         */
        public void setBackgroundRunning(boolean isBackgroundRunning) {
            isBackgroundRun = isBackgroundRunning;
            if (isBackgroundRun) {
                if (mNotificationManager == null) {
                    mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                }
                if (mBackgroundNotifier == null) {
                    mBackgroundNotifier = new NotificationHelper(mNotificationManager, getApplicationContext());
                }
            } else {
                if (mNotificationManager != null) {
                    mNotificationManager.cancelAll();
                }
            }
        }

        public boolean getBackgroundRunning() {
            return isBackgroundRun;
        }
    }

    /**
     * On eject, chapters from getWaitingChapters are stopped without starting others. On mount,
     * only a full-update broadcast is sent, and the fetched list is used just for its null check.
     */
    @Keep
    class StorageMountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mAction = intent.getAction();
            if (mAction.equals(Intent.ACTION_MEDIA_EJECT)) {
                try {
                    List<Chapter> mTempLog = mDbPresenter.getWaitingChapters();
                    if (mTempLog != null) {
                        stopWithoutNext(mTempLog);
                        callbacksUpdateMessage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mAction.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                try {
                    List<Chapter> mTempList = mDbPresenter.getAllChapterRecords();
                    if (mTempList != null) {
                        callbacksUpdateMessage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static with a WeakReference so the registered receiver does not keep the service alive.
     */
    @Keep
    private static class NotifyButtonReceiver extends BroadcastReceiver {

        private final WeakReference<DownloadService> mOuter;

        public NotifyButtonReceiver(DownloadService downloadService) {
            mOuter = new WeakReference<>(downloadService);
        }

        @java.lang.Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int mFlag = intent.getIntExtra("action_button",0);
                // Every button tap dismisses notification 0, the one posted by
                // createMobileNetDownloadNotification. Flag 1 additionally resumes the stopped
                // chapters, while flag 2 or a missing extra (0) only dismisses.
                mOuter.get().mNotificationManager.cancel(0);
                switch (mFlag) {
                    case 1: {
                        mOuter.get().resumeError();
                    }

                    break;
                }
            }
        }
    }

    @Keep
    class DownloadServiceReceiver extends BroadcastReceiver {
        /**
         * Chapters stopped when the connection left Wi-Fi; consumed and cleared on Wi-Fi return or
         * by resumeError.
         */
        private List<Chapter> mStopChapters;

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (ACTION_DOWNLOAD_FROM_PLAYER_VIDEO.equals(action)) {
                    downloadFromPlayer(intent);
                } else if (ACTION_STOP_FROM_SETTING.equals(action)) {
                    boolean isOnlyStopAll = intent.getBooleanExtra("only_stop_all", false);
                    if (isOnlyStopAll) {
                        stopAllDownloading();
                    } else {
                        judgeLogout();
                    }
                } else if (ACTION_STOP_FROM_MAIN_TAB.equals(action)) {
                    boolean isRunningInBackground = intent.getBooleanExtra(KEY_RUNNING_BACKGROUND_FROM_MAINTAB, false);
                    if (isRunningInBackground) {
                        showNotificationIfBackgoundable();
                    } else {
                        judgeExitApp();
                    }
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    // On Wi-Fi the stopped chapters resume and the mobile-network notice is
                    // removed. Any other connectivity change goes through judgeConnectChange.
                    if (CommonUtils.isWifiNetwork(context)) {
                        resumeErrorChapters(mStopChapters);
                        mStopChapters = null;
                        mNotificationManager.cancel(0);
                    } else {
                        judgeConnectChange(context);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Switches to background mode only when hasCompletedChapter reports true, then posts a
         * show message with state 4 built from slot 1.
         */
        private void showNotificationIfBackgoundable() {
            try {
                if (ChapterDownloadCache.getInstance().hasCompletedChapter()) {
                    mBinder.setBackgroundRunning(true);
                    callHandlerShowNotification(4);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void judgeScreenOn() {
            try {
                List<Chapter> failedList = getFailedList();
                boolean isFilled = failedList != null && failedList.size() > 0;
                if (isFilled) {
                    boolean isNetActive = CommonUtils.isNetworkAvailable(getApplicationContext());
                    if (isNetActive) {
                        if (CommonUtils.isWifiNetwork(getApplicationContext())) {
                            resumeFailedList(failedList);
                        } else {
                            if (CtoApplication.getInstance().getConfig().isSettingsDownload()) {
                                resumeFailedList(failedList);
                            } else {
                                cancelAll(failedList);
                            }
                        }
                    } else {
                        cancelAll(failedList);
                    }
                    callbacksUpdateMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void resumeFailedList(List<Chapter> failedList) {
            try {
                mBinder.multiResume(failedList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void cancelAll(List<Chapter> failedList) {
            for (Chapter materialRecord : failedList) {
                materialRecord.setState(2);
            }
            mDbPresenter.deleteAll(failedList, new String[]{"state"});
        }

        private List<Chapter> getFailedList() {
            List<Chapter> mTempLog = mDbPresenter.getCompletedChapters();
            return mTempLog;
        }

        /**
         * The success toast is shown only when singleDownload returns without an exception; a
         * missing extra does nothing.
         */
        private void downloadFromPlayer(Intent intent) {
            Chapter mModel = intent.getParcelableExtra("chapter_data");
            if (mModel != null) {
                try {
                    singleDownload(mModel);
                    ToastUtils.showToast(getApplicationContext(),getString(R.string.adding_to_download_queue_success));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Downloads are stopped while the cache still holds them, then the chapter and URL caches
         * are cleared. The session is reset to the device token with no user info, and the chat
         * SDK session is ended.
         */
        private void judgeLogout() {
            try {
                stopAllDownloading();
                ChapterDownloadCache.getInstance().clearChapters();
                ChapterDownloadCache.getInstance().clearUrls();
                CtoApplication.getInstance().getNormalPrefs().setLogin(false);
                CtoApplication.getInstance().setUserId(CtoApplication.getInstance().getDeviceToken());
                CtoApplication.getInstance().setUserInfo(null);
                CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", false);
                SobotApi.exitSobotChat(CtoApplication.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void judgeExitApp() {
            // stopSelf leads to onDestroy, and its cleanup, only once no client is still bound.
            DownloadService.this.stopSelf();
        }

        /**
         * After a non-Wi-Fi change, all unfinished chapters are stopped and kept. The notice is
         * posted only when mStopChapters has entries and the connection is mobile, so losing the
         * network entirely stops chapters without a notification.
         */
        private void judgeConnectChange(Context currentContext) {
            if (!CommonUtils.isWifiNetwork(currentContext)) {
                waitingAllAndCache();
                boolean isEmpty = mStopChapters != null && mStopChapters.size() > 0;
                boolean isMobileNet = CommonUtils.isMobileNetwork(currentContext);
                if (isEmpty && isMobileNet) {
                    createMobileNetDownloadNotification(CtoApplication.getInstance().getConfig().isSettingsDownload());
                }
            }
        }

        /**
         * canContinue comes from the config's isSettingsDownload. When it is true, the continue
         * button is shown; when it is false, that button is hidden and the cancel button is
         * relabelled. The notification is ongoing, so the user cannot swipe it away, and it uses
         * id 0, which the button receiver and the Wi-Fi branch cancel.
         */
        private void createMobileNetDownloadNotification( boolean canContinue) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(DownloadService.this);
            Intent resultIntent = new Intent(DownloadService.this, LoadingActivity.class);
            resultIntent.setAction(Intent.ACTION_MAIN);
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resultIntent.putExtra("action_start_from_notification", true);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(DownloadService.this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            mBuilder.setTicker(getResources().getString(R.string.download_error_notification_tiker));
            mBuilder.setSmallIcon(R.drawable.ic_small_notification).setAutoCancel(true);
            mBuilder.setOngoing(true);

            Notification notification = mBuilder.build();
            RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.download_error_notification_ll);
            notification.contentView = mRemoteViews;
            if (canContinue) {
                mRemoteViews.setTextViewText(R.id.notification_text, getApplicationContext().getString(R.string.download_in_mobile_network));
                mRemoteViews.setViewVisibility(R.id.notification_button_continue, View.VISIBLE);
            } else {
                mRemoteViews.setTextViewText(R.id.notification_text, getApplicationContext().getString(R.string.config_unable_download_in_mobile_network));
                mRemoteViews.setTextViewText(R.id.notification_button_cancel, getApplicationContext().getString(R.string.i_known));
                mRemoteViews.setViewVisibility(R.id.notification_button_continue, View.GONE);
            }
            final Intent continue_intent = new Intent(ACTION_CLICK_NOTIFICATION_BUTTON);
            continue_intent.putExtra("action_button", 1);
            // Intent extras are not part of PendingIntent matching, so the two button intents
            // share an action and need distinct request codes 2 and 3. Otherwise they would
            // resolve to one PendingIntent with one extra.
            final PendingIntent mContinuePendingIntent = PendingIntent.getBroadcast(DownloadService.this, 2, continue_intent, 0);
            notification.contentView.setOnClickPendingIntent(R.id.notification_button_continue, mContinuePendingIntent);

            final Intent cancel_intent = new Intent(ACTION_CLICK_NOTIFICATION_BUTTON);
            cancel_intent.putExtra("action_button", 2);
            final PendingIntent mCancelPendingIntent = PendingIntent.getBroadcast(DownloadService.this, 3, cancel_intent, 0);
            notification.contentView.setOnClickPendingIntent(R.id.notification_button_cancel, mCancelPendingIntent);
            // bigContentView exists from API 16, so the expanded layout and its button handlers
            // are set only there.
            if (Build.VERSION.SDK_INT >= 16) {
                notification.bigContentView = mRemoteViews;
                notification.bigContentView.setOnClickPendingIntent(R.id.notification_button_continue, mContinuePendingIntent);
                notification.bigContentView.setOnClickPendingIntent(R.id.notification_button_cancel, mCancelPendingIntent);
            }
            mNotificationManager.notify(0, notification);
        }


        /**
         * mStopChapters is replaced only by a non-null list, so a null query or an exception keeps
         * the previous stopped chapters.
         */
        private void waitingAllAndCache() {
            try {
                List<Chapter> pausedList = waitingAllDownloading();
                if (pausedList != null)
                    mStopChapters = pausedList;
                callbacksUpdateMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A null or empty list is ignored; otherwise every chapter is resumed and one full-update
         * broadcast follows.
         */
        private void resumeErrorChapters(List<Chapter> stopChapters) {
            try {
                boolean isFilled = stopChapters != null && stopChapters.size() > 0;
                if (isFilled) {
                    mBinder.multiResume(stopChapters);
                    callbacksUpdateMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The handler is built in onCreate or the service entry points, which run on the main thread,
     * so notification updates are applied there. The WeakReference keeps queued messages from
     * holding the service.
     */
    @Keep
    public static class MyHandler extends Handler {
        private WeakReference<DownloadService> outer;

        public MyHandler(DownloadService downloadService) {
            outer = new WeakReference<>(downloadService);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_NOTIFICATION_MSG: {
                    try {
                        outer.get().updateNotificationFromHandler(msg.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
                case SHOW_NOTIFICATION_MSG: {
                    try {
                        outer.get().showNotificationFromHandler(msg.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                // Unlike the other two cases, this one has no try, so an exception from the state
                // update reaches the Looper.
                case CHANGE_NOTIFICATION_STATE_MSG: {
                    outer.get().updateNotificationStateFromHandler(msg.getData());
                }
            }
        }
    }
}
