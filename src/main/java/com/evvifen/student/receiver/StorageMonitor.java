/*
 * Tracks removable media mount and eject events through one shared instance. register attaches a
 * receiver for both media actions to the application object, and unregister detaches it, printing
 * any failure. On each broadcast the receiver clears the writable-path cache in StorageUtils,
 * rebuilds storage state and the app's external directory, then tells every listener whether media
 * was ejected or mounted. Adding or removing a listener ignores null and does not affect
 * registration.
 */
package com.evvifen.student.receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.AppLogger;
import com.evvifen.student.utils.file.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 存储状态监听器
 * <p/>
 * 主要用来控制 TF 卡挂载事件的监听
 */
public final class StorageMonitor {

    /**
     * Created lazily by getInstance and never cleared afterwards.
     */
    private static StorageMonitor instance;

    public final static int MEDIA_EJECT = 1;
    public final static int MEDIA_MOUNTED = 2;

    private final ArrayList<StorageListener> listeners = new ArrayList<>(5);
    private final BroadcastReceiver receiver;

    private StorageMonitor() {
        this.receiver = new MediaReceiver();
    }

    public static StorageMonitor getInstance() {
        if (instance == null) {
            instance = new StorageMonitor();
        }
        return instance;
    }

    /**
     * 添加存储状态监听器
     */
    public void addListener(StorageListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 移出存储状态监听器
     */
    public void removeListener(StorageListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 注册存储状态监听
     */
    public void register() {
        if (CtoApplication.getInstance() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media broadcasts carry a file: data URI, and a filter with actions alone does not
            // match intents that carry data, so the scheme is required.
            filter.addDataScheme("file");
            // Unlike the other methods here, register has no try/catch, so a failure to register
            // reaches the caller.
            CtoApplication.getInstance().registerReceiver(receiver, filter);
        }
    }

    /**
     * 取消注册存储状态监听
     */
    public void unregister() {
        try {
            CtoApplication.getInstance().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新缓存目录
     */
    private void refreshCacheDirs(Context context) {
        try {
            StorageUtils.init(context);
            // getExternalFilesDirs exists only from KitKat (API 19), so older devices skip the
            // logging step; the TargetApi mark on logExternalDirs relies on this check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                logExternalDirs(context);
            }
            // 创建内置 TF 卡应用目录
            try {
                if (StorageUtils.isExternalStorageMounted()) {
                    String packageName = context.getPackageName();
                    // For example, an external path of /storage/emulated/0 gives
                    // /storage/emulated/0/Android/data/com.evvifen.student/edu_app/.
                    StorageUtils.createDirectory(StorageUtils.getExternalPath() + "/Android/data/"
                            + packageName + "/edu_app/");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void logExternalDirs(Context context) {
        try {
            // With a null type, the call returns the app's base files directory on each external
            // volume, and each path is logged in turn.
            File[] dirs = context.getExternalFilesDirs(null);
            for (File file : dirs) {
                AppLogger.info("dirs:" + file.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储状态监听器
     */
    public interface StorageListener {

        /**
         * 存储状态改变回调接口
         *
         * @param state MEDIA_EJECT or MEDIA_MOUNTED
         */
        void onStorageChange(int state);

    }

    /**
     * 存储状态广播接收器
     */
    private final class MediaReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The writable-path cache is cleared for every received action, even for one that
            // skips the refresh below.
            StorageUtils.sWritablePaths = null;
            // 刷新目录缓存
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action) ||
                    Intent.ACTION_MEDIA_EJECT.equals(action)) {
                // Uses the application object rather than the broadcast's context, so StorageUtils
                // is initialised against the application.
                refreshCacheDirs(CtoApplication.getInstance());
            }
            // 通知存储状态变化监听器
            for (StorageListener listener : listeners) {
                // Each listener is called inside its own try, so one listener that throws does not
                // stop the rest from being notified.
                try {
                    if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
                        listener.onStorageChange(MEDIA_EJECT);
                    } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                        listener.onStorageChange(MEDIA_MOUNTED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
