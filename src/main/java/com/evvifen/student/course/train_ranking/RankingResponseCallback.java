package com.evvifen.student.course.train_ranking;

import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class RankingResponseCallback implements ResponseParser.ResponseCallback {

    final RankingPresenter presenter;

    RankingResponseCallback(RankingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // optJSONArray gives null when "data" is absent; the toString call then throws and the
            // catch below reports failure with no message or status code.
            JSONArray dataJson = response.optJSONArray("data");
            Gson gson = new Gson();
            // The TypeToken subclass carries the generic type, so Gson builds an ArrayList of
            // Ranking rather than a list of maps.
            TypeToken<ArrayList<Ranking>> rankingType = new RankingListType(this);
            ArrayList<Ranking> rankings =
                    gson.fromJson(dataJson.toString(), rankingType.getType());
            // only the first page replaces the cached list
            if (rankings != null && presenter.view.getCurrentPage() == 1) {
                // On later pages the cached list is left untouched, and that unchanged list is
                // what gets passed to onBusinessSuccess.
                presenter.rankings.clear();
                presenter.rankings.addAll(rankings);
            }
            JSONObject myDataJson = response.optJSONObject("myData");
            if (myDataJson != null) {
                Ranking myRanking = gson.fromJson(myDataJson.toString(), Ranking.class);
                presenter.view.showMyRanking(myRanking);
            }
            // Reached whether or not "myData" was present.
            presenter.view.onBusinessSuccess(presenter.rankings);
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.onBusinessFailed(null, null);
        }
    }

    @Override
    public void onFailure(String msg, String statusCode) {
        presenter.view.onBusinessFailed(msg, statusCode);
    }
}
