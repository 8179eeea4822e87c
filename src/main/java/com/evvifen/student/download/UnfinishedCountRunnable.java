/*
 * Counts finished and unfinished chapters on the executor for queueAll, and posts them as
 * MSG_UNFINISHED_COUNT even when a query fails.
 */
package com.evvifen.student.download;

import android.os.Bundle;
import android.os.Message;

/**
 * check unfinished count
 */
class UnfinishedCountRunnable implements Runnable {

    final CallbackHelper presenter;

    /**
     * constructor
     */
    UnfinishedCountRunnable(CallbackHelper presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // If either query throws, the view receives these zero defaults for any count not yet
        // read.
        int finishedCount = 0;
        int unfinishedCount = 0;
        try {
            finishedCount = this.presenter.queryFinishedCount();
            unfinishedCount = this.presenter.queryUnfinishedCount();
        } catch (Exception e) {
            // report no unfinished chapters on failure
        } finally {
            // Posting sits in finally, so a failed query still reports zeros, which with selected
            // count 1 turns select-all on; only a failure to post is printed.
            try {
                // update view
                Message message = this.presenter.handler.obtainMessage(
                        CallbackHelper.DownloadHandler.MSG_UNFINISHED_COUNT, finishedCount, -1);
                Bundle bundle = new Bundle();
                bundle.putInt("un_finish_chapter_count", unfinishedCount);
                message.setData(bundle);
                this.presenter.handler.sendMessage(message);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

}
