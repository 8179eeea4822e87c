/*
 * Plain data holder behind ITrainItem, filled through setters; type and leaveEnable are stored as
 * raw ints and exposed as booleans.
 */
package com.evvifen.student.course.train_home;

import android.support.annotation.Keep;

@Keep
public class TrainCourse implements ITrainItem {

    private int index;//序号
    private String name;//名称
    private String subStr;//辅助文字
    private String moduleId;
    private String courseId;
    private int type;//类型 1 必选
    private int state;//状态值
    private int leaveEnable;//是否允许离开此模块 1允许

    public int getIndex() {
        return index;
    }

    /**
     * Only the value 1 counts as required; any other type, including the default 0, is elective.
     */
    public boolean isRequired() {
        return type == 1;
    }

    public String getName() {
        return name;
    }

    public String getSubStr() {
        return subStr;
    }

    public int getState() {
        return state;
    }

    /**
     * Leaving is allowed only when leaveEnable is exactly 1; the default 0 forbids it.
     */
    public boolean isLeaveEnable() {
        return leaveEnable == 1;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Stores the raw int into type, so isRequired returns true only when 1 is passed.
     */
    public void setRequired(int required) {
        this.type = required;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubStr(String subStr) {
        this.subStr = subStr;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setLeaveEnable(int leaveEnable) {
        this.leaveEnable = leaveEnable;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }


}
