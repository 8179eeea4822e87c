/*
 * Subclassing TypeToken keeps the ArrayList<Course> type at runtime, so Gson can build a typed
 * course list from a JSON array.
 */
package com.evvifen.student.lecturer;

import com.evvifen.student.course.course_list.Course;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CourseListTypeToken extends TypeToken<ArrayList<Course>> {
	final LecturerDetailResponseHandler handler;

	CourseListTypeToken(LecturerDetailResponseHandler handler) {
		this.handler = handler;
	}
}
