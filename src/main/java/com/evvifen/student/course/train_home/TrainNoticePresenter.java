/*
 * Requests one page of a training's announcements. refresh reads the train id and page from the
 * view each time, so the view's fields must be current before it is called. NoticeListCallback
 * handles the reply with this presenter.
 */
package com.evvifen.student.course.train_home;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.ArrayList;
import java.util.TreeMap;

public class TrainNoticePresenter implements TrainHomeContract.Refreshable {

    final TrainHomeContract.NoticeListView view;
    final ArrayList<TrainNotice> noticeList = new ArrayList<>();

    public TrainNoticePresenter(TrainHomeContract.NoticeListView view) {
        this.view = view;
    }

    @Override
    public void refresh() {
        // The TreeMap keeps the query keys in sorted order, whatever order they are put in.
        final TreeMap<String,String> params = new TreeMap<>();
        params.put("do","train");
        params.put("m","announce-list");
        params.put("trainId",view.getTrainId());
        params.put("userId", Constant.getUserId());
        // The activity's current page index. It is already incremented for a load-more, so this
        // is the page being asked for.
        params.put("page",String.valueOf(view.getPageCurrent()));
        ApiClient.addCommonParams(params);
        ApiClient.getAsync(
                "https://edu.example/app.php",
                params,
                new JsonCallback(new NoticeListCallback(this)));
    }
}
