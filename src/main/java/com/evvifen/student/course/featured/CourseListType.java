/*
 * Captures the generic type List<Course> for Gson so a JSON array parses into typed course
 * objects, keeping a presenter reference.
 */
package com.evvifen.student.course.featured;

import com.evvifen.student.course.course_list.Course;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class CourseListType extends TypeToken<List<Course>> {
    final FeaturedPresenter presenter;

    CourseListType(FeaturedPresenter presenter) {
        this.presenter = presenter;
    }
}
