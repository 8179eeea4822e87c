/*
 * Turns in-process download broadcasts into listener calls. register subscribes one receiver to
 * three action names through LocalBroadcastManager, so only broadcasts sent inside the app reach
 * it, and unregister removes it. Each received broadcast is matched by its action to one listener
 * method, and the progress action also passes along a chapter id.
 */
package com.evvifen.student.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class DownloadBroadcastHelper {

    /**
     * Senders must use these exact action strings; any other action that reaches the receiver is
     * ignored.
     */
    public static final String ACTION_PROGRESS = "download_handler_progress_cast_action";
    public static final String ACTION_FULL_UPDATE = "download_handler_full_update_cast_action";
    public static final String ACTION_SUCCESS = "download_handler_success_cast_action";

    private final DownloadListener listener;
    private final BroadcastReceiver receiver;
    private final Context context;

    public DownloadBroadcastHelper(DownloadListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        this.receiver = new DownloadReceiver();
    }

    /**
     * Declares Exception, so callers must catch it; with a null context it returns without
     * registering.
     */
    public void register() throws Exception {
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_PROGRESS);
            filter.addAction(ACTION_FULL_UPDATE);
            filter.addAction(ACTION_SUCCESS);
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        }
    }

    public void unregister() throws Exception {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public interface DownloadListener {

        /**
         * 更新进度回调
         */
        void onChapterProgress(String id);

        /**
         * 完全更新数据
         */
        void onFullUpdate();

        /**
         * 下载成功回调
         */
        void onSuccess();

    }

    private final class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception thrown by the listener is swallowed without logging, so a failing
            // callback leaves no trace.
            try {
                String action = intent.getAction();
                if (listener != null && action != null) {
                    switch (action) {
                        case ACTION_PROGRESS:
                            // getStringExtra gives null when the sender leaves out chapter_id, so
                            // the listener may see a null id.
                            listener.onChapterProgress(intent.getStringExtra("chapter_id"));
                            break;

                        case ACTION_FULL_UPDATE:
                            listener.onFullUpdate();
                            break;

                        case ACTION_SUCCESS:
                            listener.onSuccess();
                            break;

                        default:
                            break;
                    }
                }
            } catch (Exception ignored) {

            }
        }

    }

}
