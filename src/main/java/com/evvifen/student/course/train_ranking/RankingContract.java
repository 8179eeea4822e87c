package com.evvifen.student.course.train_ranking;

import com.evvifen.student.LoadCallback;

import java.util.ArrayList;

public interface RankingContract {
    /**
     * Receives the list through LoadCallback and supplies the request parameters to the loader.
     */
    interface RankingView extends LoadCallback<ArrayList<Ranking>> {
        String getCourseId();

        int getRankingType();

        void showSelfRanking(Ranking ranking);

        int getPageCurrent();
    }

    interface RankingLoader {
        void load();
    }
}
