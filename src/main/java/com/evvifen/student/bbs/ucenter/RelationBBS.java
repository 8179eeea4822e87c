/*
 * Holds one thread entry of the user's thread or reply list, filled by Gson through
 * ThreadListTypeToken and shown through the BBSThread interface. The field names are the JSON
 * keys, and several accessors map them to other names, such as plateName to getForumName.
 */
package com.evvifen.student.bbs.ucenter;

import android.support.annotation.Keep;

import com.evvifen.student.bbs.BBSThread;

/**
 * Keep leaves the field names intact for Gson after shrinking.
 */
@Keep
public class RelationBBS implements BBSThread {
    private String threadId;
    private String avatarUrl;
    private String nickName;
    private String time;
    private String title;
    private String plateName;
    private String views;
    private String replies;
    private String isNew;
    private String noticeId;

    @Override
    public String getId() {
        return threadId;
    }

    @Override
    public String getAuthorUrl() {
        return avatarUrl;
    }

    @Override
    public String getAuthor() {
        return nickName;
    }

    @Override
    public String getType() {
        // This list carries no type, so it always returns null.
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getTime() {
        return time;
    }

    @Override
    public String getForumId() {
        // No forum id is carried, so it always returns null; only the name from plateName is
        // available.
        return null;
    }

    @Override
    public String getForumName() {
        return plateName;
    }

    @Override
    public String getReadCount() {
        return views;
    }

    @Override
    public String getReviewCount() {
        return replies;
    }

    @Override
    public String getIsNew() {
        // "1" marks an unread notice; PostListAdapter sets it to "0" once it is read.
        return isNew;
    }

    @Override
    public String getNoticeId() {
        return noticeId;
    }

    @Override
    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }
}
