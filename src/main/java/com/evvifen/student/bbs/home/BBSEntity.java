/*
 * Holds one forum thread as parsed data and exposes it through the BBSThread interface, whose
 * getter names differ from the stored fields. The thread id lives in threadId, the avatar link in
 * avatar and the author in publishName. Read and reply counts live in views and replies, the time
 * in lastPostTime, and the forum id and name in plateId and plateName. Every value, counts
 * included, is kept as a String, and any field may be null if never set. @Keep stops code
 * shrinking from removing or renaming the class's members, so the field names stay as written.
 */
package com.evvifen.student.bbs.home;

import android.support.annotation.Keep;

import com.evvifen.student.bbs.BBSThread;

@Keep
public class BBSEntity implements BBSThread {
    private String plateId;
    private String plateName;
    private String threadId;
    private String noticeId;
    private String type;
    private String avatar;
    private String publishName;
    private String views;
    private String replies;
    private String lastPostTime;
    private String title;
    private String isNew;

    @Override
    public String getId() {
        return threadId;
    }

    public void setId(String id) {
        this.threadId = id;
    }

    @Override
    public String getAuthorUrl() {
        return avatar;
    }

    public void setAuthorUrl(String authorUrl) {
        this.avatar = authorUrl;
    }

    @Override
    public String getAuthor() {
        return publishName;
    }

    public void setAuthor(String author) {
        this.publishName = author;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTime() {
        return lastPostTime;
    }

    public void setTime(String time) {
        this.lastPostTime = time;
    }

    @Override
    public String getForumId() {
        return plateId;
    }

    /**
     * Despite its name, this stores the forum id returned by getForumId, not the forum name.
     */
    public void setForum(String forum) {
        this.plateId = forum;
    }

    @Override
    public String getReadCount() {
        return views;
    }

    public void setReadCount(String readCount) {
        this.views = readCount;
    }

    @Override
    public String getReviewCount() {
        return replies;
    }

    public void setReviewCount(String reviewCount) {
        this.replies = reviewCount;
    }

    @Override
    public String getForumName() {
        return plateName;
    }

    public void setForumName(String plateName) {
        this.plateName = plateName;
    }

    @Override
    public String getIsNew() {
        return isNew;
    }

    @Override
    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    @Override
    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }
}
