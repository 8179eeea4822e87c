/*
 * Plain data holder for one leaderboard entry whose accessor names differ from the fields they
 * touch: getIndex/setIndex use rank, getUrl/setUrl use avatar and getRankValue/setRankValue use
 * count. @Keep stops the shrinker from removing or renaming the class. Study time is held as
 * separate hour and minute parts.
 */
package com.evvifen.student.course.train_ranking;

import android.support.annotation.Keep;

@Keep
public class Ranking {
    private String count;
    private String name;
    private int rank;
    private int studyHourTime;
    private int studyMinTime;
    private int isVip;
    private String avatar;

    public int getStudyHourTime() {
        return studyHourTime;
    }

    public void setStudyHourTime(int studyHourTime) {
        this.studyHourTime = studyHourTime;
    }

    public int getStudyMinTime() {
        return studyMinTime;
    }

    public void setStudyMinTime(int studyMinTime) {
        this.studyMinTime = studyMinTime;
    }

    public int getIndex() {
        return rank;
    }

    public void setIndex(int index) {
        this.rank = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return avatar;
    }

    public void setUrl(String url) {
        this.avatar = url;
    }

    public String getRankValue() {
        return count;
    }

    public void setRankValue(String rankValue) {
        this.count = rankValue;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    /**
     * Only the value 1 counts as VIP; 0, 2 or any other flag value reads as false.
     */
    public boolean isVip() {
        return isVip == 1;
    }
}
