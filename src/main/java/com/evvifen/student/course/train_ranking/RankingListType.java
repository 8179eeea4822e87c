/*
 * A Gson TypeToken for ArrayList<Ranking>, so fromJson can rebuild the generic list despite type
 * erasure.
 */
package com.evvifen.student.course.train_ranking;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class RankingListType extends TypeToken<ArrayList<Ranking>> {

    final RankingResponseCallback owner;

    RankingListType(RankingResponseCallback owner) {
        this.owner = owner;
    }
}
