package com.evvifen.student.course.train_ranking;

import com.evvifen.student.BusinessCallback;

public interface RankingContract {
    /**
     * Receives the list through BusinessCallback and supplies the request parameters to the loader.
     */
    interface RankingView extends BusinessCallback {
        String getCourseId();

        int getRankingType();

        void showSelfRanking(Ranking ranking);

        int getPageCurrent();

        void setPageTotal(int pageTotal);

        boolean isLoading();
    }

    interface RankingLoader {
        void load();
    }
}
