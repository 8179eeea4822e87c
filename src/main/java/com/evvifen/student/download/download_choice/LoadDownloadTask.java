/*
 * Reads download statistics from the presenter's download queue on the thread that runs it and
 * posts them as a code-1 message to the presenter's handler.
 */
package com.evvifen.student.download.download_choice;

import android.os.Message;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class LoadDownloadTask implements Runnable {
    final DownloadChoicePresenter presenter;

    LoadDownloadTask(DownloadChoicePresenter downloadChoicePresenter) {
        presenter = downloadChoicePresenter;
    }

    @Override
    public void run() {
        // Without a handler there is nowhere to deliver, so the queue is not read at all.
        if (presenter.handler != null) {
            try {
                Pair<List<Pair<String, Boolean>>,
                        HashMap<String, ArrayList<Pair<String, String>>>>
                        result = presenter.downloadQueue.getDownloadStats();
                Message msg = presenter.handler.obtainMessage(1);
                msg.obj = result;
                presenter.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure an empty message with the same code is still sent, so the view is
                // told, with null states.
                presenter.handler.sendMessage(presenter.handler.obtainMessage(1));
            }
        }
    }
}
