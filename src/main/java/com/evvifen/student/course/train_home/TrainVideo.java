/*
 * One item from a live list or from a current-item object, filled by Gson and read by the row
 * binders through ITrainItem.
 */
package com.evvifen.student.course.train_home;

import android.support.annotation.Keep;

@Keep
public class TrainVideo implements ITrainItem {
    private int index;
    private int type;
    private String name;
    private String subStr;
    private int state;
    private int lessonType;

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public boolean isRequired() {
        // Any type other than 1, including a missing key read as 0, counts as not required.
        return type == 1;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSubStr() {
        return subStr;
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * The only state setter. LeaveCallback uses it to write 30 after a successful leave.
     */
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean isLeaveEnable() {
        // Only state 10 enables leaving, so the 30 written after leaving turns it off again.
        return state == 10;
    }


    private String courseId;
    private String moduleId;

    private String lessonId;

    /**
     * Integers taken as sent; no unit or range is checked here.
     */
    private int duration;
    private int finishRate;
    private int lastTime;

    @Override
    public String getCourseId() {
        return courseId;
    }

    @Override
    public String getModuleId() {
        return moduleId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public int getDuration() {
        return duration;
    }

    public int getFinishRate() {
        return finishRate;
    }

    public int getLastTime() {
        return lastTime;
    }

    public int getLessonType() {
        return lessonType;
    }

    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
    }
}
