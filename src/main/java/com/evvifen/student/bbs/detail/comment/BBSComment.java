package com.evvifen.student.bbs.detail.comment;

import android.support.annotation.Keep;

/**
 * One comment (floor) of a thread, as the detail call lists it. Times are Unix seconds as text and
 * allowDel is "1" when the user may delete it.
 */
@Keep
public class BBSComment {
    private String pid;
    private String floor;
    private String userName;
    private String commentTime;
    private String allowDel;
    private String content;

    public String getPid() {
        return pid;
    }

    public String getFloor() {
        return floor;
    }

    public String getUserName() {
        return userName;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getAllowDel() {
        return allowDel;
    }

    public String getContent() {
        return content;
    }
}
