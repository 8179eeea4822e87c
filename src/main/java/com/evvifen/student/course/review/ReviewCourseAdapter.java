package com.evvifen.student.course.review;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

// 课程
class ReviewCourseAdapter extends ArrayAdapter<ReviewCourse> {
    final ReviewActivity activity;

    ReviewCourseAdapter(ReviewActivity reviewActivity, Context context, int i,
                        List<ReviewCourse> list) {
        super(context, i, list);
        this.activity = reviewActivity;
    }

    @Override
    public long getItemId(int position) {
        // The course id must be a numeric string, or Long.parseLong throws. activity.courses
        // must match this adapter's list by position.
        return Long.parseLong(((ReviewCourse) activity.courses.get(position)).getCourseId());
    }
}
