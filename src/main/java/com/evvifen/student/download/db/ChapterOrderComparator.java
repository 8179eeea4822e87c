/*
 * Orders chapters by a map from chapter id to a pair of ranks, comparing the first rank and then
 * the second as a tie-break. A chapter whose id is missing from the map compares equal to every
 * other chapter.
 */
package com.evvifen.student.download.db;

import android.util.Pair;

import com.evvifen.student.course.chapter.Chapter;

import java.util.Comparator;
import java.util.HashMap;

class ChapterOrderComparator implements Comparator {
    final DbPresenter owner;
    final HashMap rankMap;

    ChapterOrderComparator(DbPresenter owner, HashMap rankMap) {
        this.owner = owner;
        this.rankMap = rankMap;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareChapters((Chapter) o1, (Chapter) o2);
    }

    public int compareChapters(Chapter one, Chapter two) {
        Pair<Integer, Integer> oneOrder = (Pair) rankMap.get(one.getId());
        Pair<Integer, Integer> twoOrder = (Pair) rankMap.get(two.getId());
        if (oneOrder != null && twoOrder != null) {
            // Example: ranks (2, 5) against (2, 3) tie on the first rank, then 5 > 3 gives 1; (1,
            // 9) against (2, 0) gives -1 from the first rank alone.
            return ((Integer) oneOrder.first).intValue() > ((Integer) twoOrder.first).intValue() ? 1 : ((Integer) oneOrder.first).intValue() < ((Integer) twoOrder.first).intValue() ? -1 : ((Integer) oneOrder.second).intValue() < ((Integer) twoOrder.second).intValue() ? -1 : ((Integer) oneOrder.second).intValue() > ((Integer) twoOrder.second).intValue() ? 1 : 0;
        }
        return 0;
    }
}
