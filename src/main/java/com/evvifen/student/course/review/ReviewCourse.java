package com.evvifen.student.course.review;

import android.support.annotation.Keep;

/**
 * One course of an order to review ("itemList"). The spinner shows toString().
 */
@Keep
public class ReviewCourse {
    private String courseId;
    private String courseTitle;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    @Override
    public String toString() {
        return courseTitle;
    }
}
