package com.evvifen.student.bbs.detail;

import android.support.annotation.Keep;

/**
 * The thread shown on the detail page, read from the "detail" object. publishTime is Unix seconds
 * as text, postId the id of the first post (used to delete or quote the thread).
 */
@Keep
public class BBSDetail {
    private String threadId;
    private String postId;
    private String title;
    private String authorAvatar;
    private String authorName;
    private String publishTime;
    private String views;
    private String replies;
    private int allowDel;
    private String content;

    public String getThreadId() {
        return threadId;
    }

    public String getPostId() {
        return postId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getViews() {
        return views;
    }

    public String getReplies() {
        return replies;
    }

    public int getAllowDel() {
        return allowDel;
    }

    public String getContent() {
        return content;
    }
}
