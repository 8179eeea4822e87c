/*
 * Drives the chapter list in two ways. Network requests and JSON parsing go through ChapterLoader
 * with one shared ChapterBoxCallback, which fills the chapters and chapterGroups lists here.
 * Locally stored chapters are read on a pool thread by ChapterLoadTask and posted back through
 * ChapterHandler. releaseHandler stops delivery of those local results, and queryChapters turns it
 * back on.
 */
package com.evvifen.student.course.chapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.download.db.DownloadDao;
import com.evvifen.student.foundation.ThreadPoolHolder;
import com.evvifen.student.foundation.ResultCallbacks.TripleIntCallback;
import com.evvifen.student.utils.Constant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

class ChapterListPresenter implements ChapterContract.ChapterPresenter {
    ArrayList<Chapter> chapters = new ArrayList<>();
    ArrayList<ChapterGroup> chapterGroups = new ArrayList<>();
    final ChapterContract.ChapterView<ChapterBox> view;
    private final ChapterLoader dataSource;
    private final TripleIntCallback<ChapterBox> boxCallback = new ChapterBoxCallback(this);
    final DownloadDao.Operations downloadCache;
    /**
     * Built with Handler's no-argument constructor, so it posts to the looper of the thread that
     * creates the presenter, and that thread needs one.
     */
    final ChapterHandler handler;
    private boolean released;

    ChapterListPresenter(ChapterContract.ChapterView<ChapterBox> view) {
        this.view = view;
        this.dataSource = new ChapterLoader();
        this.downloadCache = new DbPresenter();
        this.handler = new ChapterHandler(this);
    }

    @Override
    public void loadChapters() {
        // Only orig types "3" and "1" send a request; any other value makes no request, so the
        // view gets no callback.
        if ("3".equals(view.getOrigType())) {
            dataSource.requestChapterList(Constant.getUserId(), view.getCourseId(), view.getOrigType(), CtoApplication.getInstance().getDeviceToken(), String.valueOf(view.getPageCurrent()), "android", view.getStartTagText(), view.getPageSize(), boxCallback);
        } else if ("1".equals(view.getOrigType())) {
            dataSource.requestTrainChapters(view.getModuleId(), view.getCourseId(), String.valueOf(view.getPageCurrent()), boxCallback);
        }
    }

    @Override
    public Chapter getFirstChapter() {
        // An empty list gives null.
        return chapters == null || chapters.size() == 0 ? null : chapters.get(0);
    }

    @Override
    public void queryChapters(String courseId, String typeId) {
        // Cleared before the task starts, so results for this query are delivered even after an
        // earlier releaseHandler.
        released = false;
        ThreadPoolHolder.EXECUTOR.execute(new ChapterLoadTask(this, courseId, typeId));
    }

    @Override
    public void loadFromJson(JSONObject data) {
        dataSource.onChapterResponse(boxCallback, data);
    }

    @Override
    public void releaseHandler() {
        released = true;
        if (handler != null) {
            // Drops queued results; together with released this keeps a task that finishes later
            // from reaching the view.
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * 将后台线程读取的章节传回主线程
     */
    static class ChapterHandler extends Handler {
        /**
         * Weak, so a queued message does not keep the presenter and its view alive.
         */
        private final WeakReference<ChapterListPresenter> owner;

        private ChapterHandler(ChapterListPresenter presenter) {
            owner = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                final ChapterListPresenter presenter = owner.get();
                if (presenter == null || presenter.released) {
                    return;
                }
                // A message from the task's failure path carries no list, so either branch then
                // passes null to the view.
                final Bundle data = msg.getData();
                if (data != null) {
                    final ArrayList<Chapter> chapters = data.getParcelableArrayList("chapters");
                    presenter.view.setPendingChapters(chapters);
                } else {
                    presenter.view.setPendingChapters(null);
                }
            }
        }
    }
}
