/*
 * Presenter for the download-choice screens, built by one of three constructors that each fill a
 * different set of fields, so each action needs the matching constructor. With a CourseDescView,
 * loadData and showLoading request chapters and course info through loaders whose callbacks answer
 * through callback. With a DownloadDataView, hideLoading posts a download-list request parsed by
 * DownloadJsonCallback, and showContent runs LoadDownloadTask on a pool thread, which posts the
 * stats to ResultHandler for delivery to moduleView on the handler's thread. With a LessonListView
 * only lessonView and dataSource are set.
 */
package com.evvifen.student.download.download_choice;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterLoader;
import com.evvifen.student.course.detail.CourseInfoLoader;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.download.db.DownloadDao;
import com.evvifen.student.foundation.ThreadPoolHolder;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

class DownloadChoicePresenter implements DownloadContracts.DownloadActions {
    /**
     * Set only by the DownloadDataView constructor; while it is null, refresh and LoadDownloadTask
     * do nothing.
     */
    ResultHandler handler;
    DownloadContracts.LessonListView lessonView;
    /**
     * Receives modules, the course title and image, and download states; set only by the
     * DownloadDataView constructor.
     */
    DownloadContracts.DownloadDataView  moduleView;
    /**
     * Supplies the course and module ids for hideLoading's request and receives its load failures.
     */
    DownloadContracts.DownloadBaseView  dataSource;
    /**
     * Created only by the DownloadDataView constructor; getDownloadCount returns 0 while it is
     * null.
     */
    DownloadDao.Operations downloadQueue;
    private ChapterLoader chapterModel;
    private CourseInfoLoader courseDetailModel;
    /**
     * Set only by the CourseDescView constructor; loadData and showLoading read it for ids and
     * paging and report results through it.
     */
    DownloadContracts.CourseDescView<ArrayList<Chapter>> callback;

    DownloadChoicePresenter(DownloadContracts.CourseDescView<ArrayList<Chapter>> callbackIn){
        callback = callbackIn;
        chapterModel = new ChapterLoader();
        courseDetailModel = new CourseInfoLoader();
    }

    public DownloadChoicePresenter(DownloadContracts.DownloadDataView downloadView) {
        moduleView =  downloadView;
        lessonView = downloadView;
        dataSource = downloadView;
        downloadQueue = new DbPresenter();
        handler = new ResultHandler(this);
    }

    public DownloadChoicePresenter(DownloadContracts.LessonListView listView) {
        lessonView =  listView;
        dataSource = listView;
    }

    @Override
    public void loadData() {
        // Requests one page of chapters: the page index is callback.getPageCurrent() turned into a
        // string, and the page size comes from getPageSize(); ChapterLoadCallback reports back
        // through callback.
        chapterModel.requestChapterList(
                Constant.getUserId(),
                callback.getCourseId(), callback.getOrigType(), CtoApplication.
                        getInstance().getDeviceToken(),
                String.valueOf(callback.getPageCurrent()),
                "android",null,
                callback.getPageSize(),new ChapterLoadCallback(this));
    }

    @Override
    public void showLoading() {
        // Loads the course info for the callback's course id and type; CourseDescCallback hands
        // the description or the error back to callback.
        courseDetailModel.loadCourseInfo(callback.getCourseId(), callback.getOrigType(),
                Constant.getUserId(), new CourseDescCallback(this));
    }

    @Override
    public void hideLoading() {
        // Parameters carry the action keys, the user id, dataSource's course id as trainId and its
        // module id as trainCourseId; addCommonParams then adds shared fields to the same map.
        TreeMap<String, String> postParams = new TreeMap<>();
        postParams.put("do", "train");
        postParams.put("m", "download-list");
        postParams.put("userId", Constant.getUserId());
        postParams.put("trainId", dataSource.getCourseId());
        postParams.put("trainCourseId", dataSource.getModuleId());
        ApiClient.addCommonParams(postParams);
        // The JSON reply goes through DownloadJsonCallback, which sends lessons, modules and the
        // course title to the views.
        ApiClient.post(
                "https://api.example/app.php",
                postParams,
                new JsonCallback(new DownloadJsonCallback(this)));
    }

    @Override
    public void showContent() {
        // Download stats are read on a pool thread, and LoadDownloadTask posts the result back
        // through handler.
        ThreadPoolHolder.EXECUTOR.execute(new LoadDownloadTask(this));
    }

    @Override
    public int getDownloadCount() {
        int total = 0;
        if (downloadQueue != null) {
            total = downloadQueue.getTotalCount();
        }
        return total;
    }

    @Override
    public void refresh() {
        // Drops every pending ResultHandler message, so a state result not yet delivered is
        // discarded.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    // Holds the presenter weakly so pending messages do not keep it alive
    static class ResultHandler extends Handler {
        private final WeakReference<DownloadChoicePresenter> presenterRef;

        public ResultHandler(DownloadChoicePresenter downloadPresenter) {
            presenterRef = new WeakReference<>(downloadPresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Exceptions raised while delivering are printed and not passed on to the Looper.
            try {
                // Only message code 1, the code LoadDownloadTask sends, is handled; a Pair object
                // delivers the states, and anything else, including the empty message sent after a
                // failed read, delivers null.
                if (msg.what == 1) {
                    if (msg.obj != null && msg.obj instanceof Pair) {
                        presenterRef.get().moduleView
                                .onStatesLoaded((Pair<
                                        List<Pair<String, Boolean>>,
                                        HashMap<String, ArrayList<Pair<String, String>>>>) msg.obj);
                    } else {
                        presenterRef.get().moduleView.onStatesLoaded(null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
