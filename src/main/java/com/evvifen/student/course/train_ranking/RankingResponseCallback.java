/*
 * Turns a ranking response into presenter state. Gson parses the data array into Ranking objects,
 * which are merged into the presenter's cached list, and an optional myData object is shown as the
 * user's own ranking. The view then receives the whole cached list. Paging follows the view's
 * current page, and errors from both the network and parsing reach the view through
 * onBusinessFailed.
 */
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
            JSONArray dataJson = response.optJSONArray("data");
            Gson gson = new Gson();
            // A subclass instance lets Gson read the ArrayList<Ranking> type argument at runtime,
            // which a plain class literal could not give it.
            TypeToken<ArrayList<Ranking>> rankingType = new RankingListType(this);
            ArrayList<Ranking> rankings =
                    gson.fromJson(dataJson.toString(), rankingType.getType());
            // The first page replaces the cached list and takes the page total; later pages
            // append to it.
            if (presenter.view.getPageCurrent() == 1) {
                presenter.rankings.clear();
                presenter.view.setPageTotal(response.optInt("pageTotal"));
            }
            // Gson yields null when the text is JSON null, and this guard then skips appending.
            if (rankings != null) {
                presenter.rankings.addAll(rankings);
            }
            JSONObject myDataJson = response.optJSONObject("myData");
            if (myDataJson != null) {
                Ranking myRanking = gson.fromJson(myDataJson.toString(), Ranking.class);
                presenter.view.showSelfRanking(myRanking);
            }
            // The view always gets the whole accumulated list, not only the page just parsed.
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
