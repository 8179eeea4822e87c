package com.evvifen.student.course.train_home;

import android.support.annotation.Keep;

/**
 * One announcement of a training, read by Gson from the "list" array of announce-list.
 */
@Keep
public class TrainNotice {
    private String title;
    /**
     * Epoch seconds as a string.
     */
    private String date;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }
}
