/*
 * Sends HTTP errors from the player's ExoPlayer data source to LogWriter as REQUEST entries. Each
 * entry is tagged "[player internal]" to set it apart from other request logs. Logging failures
 * are printed and ignored.
 */
package com.evvifen.student.player;

import com.evvifen.student.foundation.analytics.LogWriter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

class PlayerHttpExceptionListener implements DefaultHttpDataSourceFactory.HttpExceptionListener {
    final PlayerFragment fragment;

    PlayerHttpExceptionListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHttpException(String statusCode, String url, String msg) {
        try {
            LogWriter.getInstance().writeLog(LogWriter.LogType.REQUEST,
                    url, statusCode,
                    "[player internal]\n"+msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
