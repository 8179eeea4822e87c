/*
 * Holds one learning-record row as Gson parses it from itemList. Every value is a string, so
 * lastTime, totalTime and finishRate are parsed before any arithmetic or display math. moduleId is
 * the only field with a setter, so every other field keeps its parsed value.
 */
package com.evvifen.student.personal.learnrecord;

import android.support.annotation.Keep;

/**
 * 学习记录，由 Gson 从 itemList 解析。Times are seconds as strings; dateCategory (今天, 昨天,
 * 更早 ...) groups the rows under date labels.
 */
@Keep
public class LearnRecord {

    /**
     * The record id used as the ids value when a row is deleted.
     */
    private String sid;
    private String courseId;
    private String courseTitle;
    private String chapterId;
    private String chapterName;
    private String imgUrl;
    private String lastTime;
    private String totalTime;
    private String finishRate;
    private String origType;
    private String moduleId;
    private String studyDevice;
    private String dateCategory;

    /**
     * Upper-case getter name over the lower-case field sid, which is the JSON key Gson binds.
     */
    public String getSID() {
        return sid;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getFinishRate() {
        return finishRate;
    }

    public String getOrigType() {
        return origType;
    }

    public String getModuleId() {
        return moduleId;
    }

    /**
     * The one value a caller can change after parsing.
     */
    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getStudyDevice() {
        return studyDevice;
    }

    public String getDateCategory() {
        return dateCategory;
    }
}
