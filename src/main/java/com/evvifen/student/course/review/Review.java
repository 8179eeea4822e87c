/*
 * Gson model of one review; every getter returns the raw string except getIsVip, which converts
 * the flag to a boolean.
 */
package com.evvifen.student.course.review;

import android.support.annotation.Keep;

/**
 * One review of the "comentList" list.
 */
@Keep
public class Review {
    private String avatar;
    private String name;
    private String content;
    private String time;
    private String score;
    private String isVip;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getScore() {
        return score;
    }

    /**
     * "1" is a VIP reviewer.
     */
    public boolean getIsVip() {
        // Only the exact string "1" is true; null, "0" or " 1" give false.
        return "1".equals(isVip);
    }
}
