/*
 * Gson type token for ArrayList<Course>; subclassing with a concrete type argument lets getType()
 * keep the element type despite erasure.
 */
package com.evvifen.student.personal.favourite;

import com.evvifen.student.course.course_list.Course;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CourseListTypeToken extends TypeToken<ArrayList<Course>> {
    final FavouriteResponseHandler handler;

    CourseListTypeToken(FavouriteResponseHandler handler) {
        this.handler = handler;
    }
}
