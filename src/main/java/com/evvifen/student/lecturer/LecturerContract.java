package com.evvifen.student.lecturer;

import com.evvifen.student.LoadCallback;

interface LecturerContract {

	interface LecturerActionListener {
		/**
		 * page is a decimal string, passed on as the query value.
		 */
		void onLoadRequested(String keyword, String page);
	}

	interface CourseLoader {
		void loadCourses(String lecturerId, String page);
	}

	/**
	 * Adds the lecturer callback to the plain load callbacks.
	 */
	interface LecturerDetailListener<T> extends LoadCallback<T> {
		void onLecturerLoaded(Lecturer lecturer);
	}
}
