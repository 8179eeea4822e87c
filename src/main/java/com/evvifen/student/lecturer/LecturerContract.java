/*
 * Groups the callback contracts between the lecturer list and detail screens and the classes that
 * load their data. Both view contracts extend BusinessCallback with a page-total setter and a
 * loading-state query.
 */
package com.evvifen.student.lecturer;

import com.evvifen.student.BusinessCallback;

interface LecturerContract {

	interface LecturerActionListener {
		void onLoadRequested(String keyword, String page);
	}

	interface CourseLoader {
		void loadCourses(String lecturerId, String page);
	}

	/**
	 * The list screen: results, the page total and the load-more state.
	 */
	interface LecturerListView<T> extends BusinessCallback<T> {
		void setTotalPages(int totalPages);

		boolean isLoadingMore();
	}

	interface LecturerDetailListener<T> extends BusinessCallback<T> {
		void onLecturerLoaded(Lecturer lecturer);

		void setTotalPages(int totalPages);

		boolean isLoading();
	}
}
