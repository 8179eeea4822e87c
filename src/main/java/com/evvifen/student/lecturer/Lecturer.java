/*
 * Serializable data holder for one lecturer's profile, with a plain getter and setter for each
 * field. Some accessors do not share their field's name: getId and setId use lecId, getName and
 * setName use lecName, and getImageUrl and setLecUrl use lecUrl.
 */
package com.evvifen.student.lecturer;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class Lecturer implements Serializable {

    /**
     * Fixed serialVersionUID; changing it makes instances serialized before the change fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1l;

    private int lecId;

    private String lecName;

    private String honor;

    private String lecUrl;

    private String desc;

    private int courseNum;
    /**
     * Held as a plain int, with no range check in the setter.
     */
    private int goodRate;
    private String shareUrl;
    private String lecDuty;
    private String lecField;
    /**
     * Held as a String, unlike the int courseNum.
     */
    private String studentNum;

    public String getLecDuty() {
        return lecDuty;
    }

    public void setLecDuty(String lecDuty) {
        this.lecDuty = lecDuty;
    }

    public String getLecField() {
        return lecField;
    }

    public void setLecField(String lecField) {
        this.lecField = lecField;
    }

    public int getId() {
        return lecId;
    }

    public void setId(int id) {
        this.lecId = id;
    }

    public String getName() {
        return lecName;
    }

    public void setName(String name) {
        this.lecName = name;
    }

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public String getImageUrl() {
        return lecUrl;
    }

    public void setLecUrl(String imgeUrl) {
        this.lecUrl = imgeUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public int getGoodRate() {
        return goodRate;
    }

    public void setGoodRate(int goodRate) {
        this.goodRate = goodRate;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }
}
