/*
 * Holds lecturer and course-audience details as plain strings, and is Serializable with a fixed
 * version id. @Keep stops code shrinking from removing or renaming the class and its members,
 * which matters if it is filled by name-based mapping.
 */
package com.evvifen.student.course.detail;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class LecturerInfo implements Serializable {

    /**
     * A fixed version id keeps earlier serialized forms readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String lecId;
    private String goodRate;
    /**
     * Exposed through getName and setName, although the field itself is named lecName.
     */
    private String lecName;
    private String desc;
    private String lecUrl;
    private String curriculumDes;
    private String studentNum;
    private String courseNum;
    private String honor;
    private String teachingAims;
    private String targetAudience;
    /**
     * Flag string; the intro screen shows the lecturer card only when it is "1".
     */
    private String isLecturer;

    /**
     * goodRate has a getter but no setter, so nothing in this class assigns it.
     */
    public String getGoodRate() {
        return goodRate;
    }

    public String getIsLecturer() {
        return isLecturer;
    }

    public void setIsLecturer(String isLecturer) {
        this.isLecturer = isLecturer;
    }

    /**
     * The intro screen shows a fallback text when this value is null or empty.
     */
    public String getTeachingAims() {
        return teachingAims;
    }

    public void setTeachingAims(String teachingAims) {
        this.teachingAims = teachingAims;
    }

    public String getTargetAudience() {
        return targetAudience;
    }

    public void setTargetAudience(String targetAudience) {
        this.targetAudience = targetAudience;
    }

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLecUrl() {
        return lecUrl;
    }

    public void setLecUrl(String lecUrl) {
        this.lecUrl = lecUrl;
    }

    public String getCurriculumDes() {
        return curriculumDes;
    }

    public void setCurriculumDes(String curriculumdes) {
        this.curriculumDes = curriculumdes;
    }

    public String getLecId() {
        return lecId;
    }

    public void setLecId(String lecId) {
        this.lecId = lecId;
    }

    public String getName() {
        return lecName;
    }

    public void setName(String name) {
        this.lecName = name;
    }

    public String getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(String courseNum) {
        this.courseNum = courseNum;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }

}
