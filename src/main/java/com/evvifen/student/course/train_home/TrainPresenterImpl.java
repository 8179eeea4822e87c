/*
 * Presenter for a training's module list, its live list, and leaving a live session. Each request
 * reads the train id and page from the view at call time and sends the reply to a callback that
 * holds this presenter. Those callbacks fill moduleItems and liveItems, which the presenter owns.
 */
package com.evvifen.student.course.train_home;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.ArrayList;
import java.util.TreeMap;

public class TrainPresenterImpl implements TrainContract.TrainPresenter {

    final TrainContract.TrainView view;
    /**
     * Filled by TrainModuleCallback with TrainCourse objects, cleared on page 1 and appended to on
     * later pages.
     */
    final ArrayList<ITrainItem> moduleItems = new ArrayList<>();
    /**
     * Filled by TrainLiveCallback with TrainVideo objects. LeaveCallback indexes into it by
     * videoIndex.
     */
    final ArrayList<ITrainItem> liveItems = new ArrayList<>();

    public TrainPresenterImpl(TrainContract.TrainView view) {
        this.view = view;
    }

    /**
     * Requests one page of modules. getCourseId is sent as trainId and getPageCurrent as page.
     */
    @Override
    public void loadCourseList() {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "module-list");
        params.put("trainId", view.getCourseId());
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(view.getPageCurrent()));
        ApiClient.addCommonParams(params);
        ApiClient.getAsync(
                "https://edu.example/app.php",
                params,
                new JsonCallback(new TrainModuleCallback(this)));
    }

    /**
     * Same request shape as loadCourseList, but for the live list.
     */
    @Override
    public void loadLiveList() {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "live-list");
        params.put("trainId", view.getCourseId());
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(view.getPageCurrent()));
        ApiClient.addCommonParams(params);
        ApiClient.getAsync(
                "https://edu.example/app.php",
                params,
                new JsonCallback(new TrainLiveCallback(this)));
    }

    /**
     * Sends the user-leave request for liveId under the view's train id. videoIndex goes to
     * LeaveCallback, which marks that liveItems entry as left on success.
     */
    @Override
    public void enterLesson(String courseId, String liveId, int videoIndex) {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "user-leave");
        params.put("userId", Constant.getUserId());
        params.put("trainId", view.getCourseId());
        params.put("liveId", liveId);
        ApiClient.addCommonParams(params);
        ApiClient.getAsync(
                "https://edu.example/app.php",
                params,
                new JsonCallback(new LeaveCallback(this, videoIndex)));
    }
}
