/*
 * Tracks connectivity changes for the app through one shared instance. register attaches a
 * receiver for connectivity broadcasts to the application object. Each broadcast first tells every
 * added listener the current state. Then, if the network is up, it may start an app-key request. A
 * timestamp kept on the application object throttles that request, so in a burst of closely spaced
 * broadcasts only the first starts one. Adding or removing listeners only edits the list and does
 * not register the receiver.
 */
package com.evvifen.student.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.loading.AppKeyRequester;
import com.evvifen.student.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 网络监听器
 */
public final class NetworkMonitor {

    /**
     * Created lazily by getInstance on first use and never cleared afterwards.
     */
    private static NetworkMonitor instance;

    public final static int STATE_OFFLINE = 1;
    public final static int STATE_CONNECTED = 2;
    public final static int STATE_WIFI = 3;

    /**
     * Keeps listeners in the order they were added; duplicates and nulls are accepted, and null
     * entries are skipped when notifying.
     */
    private final ArrayList<ConnectStateListener> listeners = new ArrayList<>(5);
    private final BroadcastReceiver receiver;

    private NetworkMonitor() {
        this.receiver = new ConnectivityReceiver();
    }

    public static NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    /**
     * 注册网络状态监听
     */
    public void register() {
        try {
            if (CtoApplication.getInstance() != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                CtoApplication.getInstance().registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消注册网络状态监听
     */
    public void unregister() {
        try {
            CtoApplication.getInstance().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加网络状态监听器
     */
    public void addListener(ConnectStateListener listener) {
        listeners.add(listener);
    }

    /**
     * 移除网络状态监听器
     */
    public void removeListener(ConnectStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * 网络变化监听器
     */
    public interface ConnectStateListener {

        /**
         * 网络状态改变回调接口
         *
         * @param state STATE_OFFLINE or STATE_CONNECTED or STATE_WIFI
         */
        void onConnectStateChange(int state);

    }

    /**
     * 网络改变广播接收器，用来响应网络改变广播
     */
    private final class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 通知网络状态变化监听器
            for (ConnectStateListener listener : listeners) {
                // Listeners hear about every broadcast, before the throttle below, so they see
                // each change even when the request is skipped.
                if (listener != null) {
                    if (CommonUtils.isNetworkAvailable(context)) {
                        if (CommonUtils.isMobileNetwork(context)) {
                            listener.onConnectStateChange(STATE_WIFI);
                        } else {
                            listener.onConnectStateChange(STATE_CONNECTED);
                        }
                    } else {
                        listener.onConnectStateChange(STATE_OFFLINE);
                    }
                }
            }
            // 网络可用时记录时间戳，5 秒内重复的广播不再处理
            try {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    if (CommonUtils.isNetworkAvailable(context)) {
                        long timestamp = System.currentTimeMillis();
                        // A zero timestamp means no request has been made yet, so the first
                        // broadcast with the network available always goes on to request.
                        if (CtoApplication.getInstance().getTimestamp() == 0) {
                            CtoApplication.getInstance().setTimestamp(timestamp);
                        } else if (timestamp - CtoApplication.getInstance().getTimestamp() < 5000) {
                            // The timestamp is renewed even when skipping: broadcasts at t, t+3000
                            // and t+6000 ms request only at t, because each gap is under 5000,
                            // while one at t+12000 requests again.
                            CtoApplication.getInstance().setTimestamp(timestamp);
                            return;
                        } else {
                            CtoApplication.getInstance().setTimestamp(timestamp);
                        }
                        // The requester is built with a null argument, and any exception or error
                        // it throws is printed rather than passed on.
                        AppKeyRequester requester = new AppKeyRequester(null);
                        requester.requestAppKey();
                    }
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

    }
}
