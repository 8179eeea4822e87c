/*
 * Fetches a training's basic info. close builds the request from the view's state key and the
 * current user, and TrainInfoCallback passes the parsed TrainState or an error back to the same
 * view.
 */
package com.evvifen.student.course.train_home;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.TreeMap;

public class TrainInfoPresenter implements TrainHomeContract.Dismissable {

    final TrainHomeContract.TrainStateView view;

    public TrainInfoPresenter(TrainHomeContract.TrainStateView view) {
        this.view = view;
    }

    @Override
    public void close() {
        // The TreeMap keeps the query keys in sorted order, whatever order they are put in.
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do","train");
        params.put("m","basic-info");
        params.put("trainId",view.getStateKey());
        params.put("userId",Constant.getUserId());
        ApiClient.addCommonParams(params);
        ApiClient.getAsync("https://edu.example/app.php",params,
                new JsonCallback(new TrainInfoCallback(this)));

    }
}
