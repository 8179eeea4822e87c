/*
 * Maps one row of the xUtils table relation_t. A row ties a courseId, chapterId and moduleId for a
 * userId to their module and chapter positions, along with origType, time_out_date and returned,
 * which are all stored as text. The class is a plain bean: its annotations name each column, and
 * equality depends only on courseId, origType and chapterId.
 */
package com.evvifen.student.download;

import android.support.annotation.Keep;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 关联表
 */
@Table(name = "relation_t") @Keep
public class RelationT {

    /**
     * Primary-key column id, marked not null.
     */
    @Id(column = "id") @NotNull
    private long id;

    @Column(column = "courseId")
    private String courseId;
    @Column(column = "chapterId")
    private String chapterId;
    @Column(column = "moduleId")
    private String moduleId;
    @Column(column = "origType")
    private String origType;
    @Column(column = "userId")
    private String userId;
    @Column(column = "time_out_date")
    private String timeOutDate;
    @Column(column = "returned")
    private String returned;
    /**
     * The index columns are ints and hold 0 until they are set.
     */
    @Column(column = "moduleIndex")
    private int moduleIndex;
    @Column(column = "chapterIndex")
    private int chapterIndex;

    /**
     * The ver column starts at 10039L for every new object, and no accessor here reads or sets it.
     */
    @Column(column = "ver")
    private long localVersion = 10039L;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(final String courseId) {
        this.courseId = courseId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(final String chapterId) {
        this.chapterId = chapterId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(final String moduleId) {
        this.moduleId = moduleId;
    }

    public String getOrigType() {
        return origType;
    }

    public void setOrigType(final String origType) {
        this.origType = origType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public String getTimeOutDate() {
        return timeOutDate;
    }

    public void setTimeOutDate(final String timeOutDate) {
        this.timeOutDate = timeOutDate;
    }

    public String getReturned() {
        return returned;
    }

    public void setReturned(final String returned) {
        this.returned = returned;
    }

    public int getModuleIndex() {
        return moduleIndex;
    }

    public void setModuleIndex(final int moduleIndex) {
        this.moduleIndex = moduleIndex;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(final int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    @Override
    public boolean equals(final Object o) {
        // Two RelationT objects are equal when courseId, origType and chapterId match, whatever
        // their other fields. This object's three fields must be non-null, or the call throws.
        // Anything that is not a RelationT, including null, gives false through Object.equals.
        return o instanceof RelationT ?
            courseId.equals(((RelationT) o).courseId) &&
                origType.equals(((RelationT) o).origType) &&
                chapterId.equals(((RelationT) o).chapterId) : super.equals(o);

    }

}
