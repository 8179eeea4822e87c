/*
 * Read-only string view of a forum thread's list data; the viewed flag is the only value that can
 * also be set.
 */
package com.evvifen.student.bbs;

public interface BBSThread
{
    public String getAuthor();

    public String getAuthorUrl();

    public String getForumName();

    public String getId();

    public String getNoticeId();

    public String getReadCount();

    public String getReviewCount();

    public String getTime();

    public String getTitle();

    public String getType();

    public String getForumId();

    /**
     * 当前帖子是否已浏览过
     */
    public String getIsNew();

    public void setIsNew(String isNew);

}
