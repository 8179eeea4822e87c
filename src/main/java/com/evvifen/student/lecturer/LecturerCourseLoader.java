/*
 * Starts lecturer detail requests through its own LecturerService. It holds the course list that
 * LecturerCourseCallback appends to or replaces before passing it to the listener.
 */
package com.evvifen.student.lecturer;

import com.evvifen.student.course.course_list.Course;

import java.util.ArrayList;

class LecturerCourseLoader implements LecturerContract.CourseLoader {
	private final LecturerService service;
	final LecturerContract.LecturerDetailListener<ArrayList<Course>> listener;
	ArrayList<Course> courses = new ArrayList<>();

	LecturerCourseLoader(LecturerContract.LecturerDetailListener<ArrayList<Course>> listener) {
		this.listener = listener;
		service = new LecturerService();
	}

	@Override
	public void loadCourses(String lecturerId, String page) {
		service.requestLecturerDetail(lecturerId,page,new LecturerCourseCallback(this));
	}
}
