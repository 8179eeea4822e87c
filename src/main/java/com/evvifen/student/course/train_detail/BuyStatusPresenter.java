/*
 * Sends the purchase check for one course. It builds the isBuy request parameters with the current
 * user id and fires an asynchronous GET whose reply BuyStatusResponseHandler parses, reaching the
 * view through this presenter.
 */
package com.evvifen.student.course.train_detail;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;

import java.util.TreeMap;

public class BuyStatusPresenter implements TrainCheckContract.BuyStatusRequester {
    TrainCheckContract.TrainCheckView view;

    public BuyStatusPresenter(TrainCheckContract.TrainCheckView view) {
        super();
        this.view = view;
    }

    @Override
    public void requestBuyStatus(String courseId) {
        // TreeMap keeps the parameters in key order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "pxbtrain");
        params.put("m", "isBuy");
        params.put("courseId", courseId);
        params.put("userId", Constant.getUserId());
        ApiClient.getAsync("https://edu.learning.example/app.php", ApiClient.addCommonParams(params), new BuyStatusResponseHandler(this));
    }
}
