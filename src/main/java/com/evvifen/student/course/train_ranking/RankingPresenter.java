/*
 * Builds and sends the ranking request for one page. load reads the ranking type, course id and
 * page from the view, adds the user id and the common parameters, and issues an asynchronous GET.
 * Its JSON reply goes to a RankingResponseCallback created with this presenter.
 */
package com.evvifen.student.course.train_ranking;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.ArrayList;
import java.util.TreeMap;

public class RankingPresenter implements RankingContract.RankingLoader {
    final RankingContract.RankingView view;

    public RankingPresenter(RankingContract.RankingView view) {
        this.view = view;
    }

    @Override
    public void load() {
        // A TreeMap keeps the parameter keys in sorted order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        // Type 1 asks for top-study; any other type asks for top-praise.
        params.put("m", view.getRankingType() == 1 ? "top-study" : "top-praise");
        params.put("trainId",view.getCourseId());
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(view.getPageCurrent()));
        ApiClient.addCommonParams(params);
        ApiClient.getAsync("https://edu.example/app.php", params,
                new JsonCallback(new RankingResponseCallback(this)));
    }

    ArrayList<Ranking> rankings = new ArrayList<>();
}
