/*
 * Reads a course's chapters from the download database off the main thread and posts them to the
 * presenter's handler as message 1, under the key "chapters" that ChapterHandler reads.
 */
package com.evvifen.student.course.chapter;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

class ChapterLoadTask implements Runnable {
    final ChapterListPresenter owner;
    final String queryKey;
    final String queryValue;

    ChapterLoadTask(ChapterListPresenter presenter, String key, String value) {
        this.owner = presenter;
        this.queryKey = key;
        this.queryValue = value;
    }

    @Override
    public void run() {
        try {
            final ArrayList<Chapter> list = (ArrayList) owner.downloadCache.getChaptersInCourse(queryKey, queryValue);
            final Message message = owner.handler.obtainMessage(1);
            Bundle data = new Bundle();
            data.putParcelableArrayList("chapters", list);
            message.setData(data);
            owner.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure an empty message 1 is still sent, so the view gets null instead of
            // waiting forever.
            owner.handler.sendMessage(owner.handler.obtainMessage(1));
        }
    }
}
