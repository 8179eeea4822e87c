/*
 * Adapts LecturerService detail callbacks to the loader's listener: the lecturer, page count and
 * failures are forwarded as they come, while course pages update the loader's shared list.
 */
package com.evvifen.student.lecturer;

import com.evvifen.student.course.course_list.Course;

import java.util.ArrayList;

class LecturerCourseCallback implements LecturerService.LecturerDetailCallback<ArrayList<Course>> {
	final LecturerCourseLoader loader;

	LecturerCourseCallback(LecturerCourseLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onLecturerLoaded(Lecturer lecturer) {
		loader.listener.onLecturerLoaded(lecturer);
	}

	@Override
	public void onProgress(int done, int total, int pageCount) {
		loader.listener.setTotalPages(pageCount);
	}

	/**
	 * While the listener reports loading, a page is appended to the loader's list; otherwise it
	 * replaces the list, and a null result clears it. The listener always receives the loader's
	 * whole list.
	 */
	@Override
	public void onResult(ArrayList<Course> result) {
		if (loader.listener.isLoading()) {
			if (result != null) {
				loader.courses.addAll(result);
			}
		} else {
			if(result!=null){
				loader.courses = result;
			}else{
				loader.courses.clear();
			}
		}
		loader.listener.onBusinessSuccess(loader.courses);
	}

	@Override
	public void onFailure(String message, String sobotState) {
		loader.listener.onBusinessFailed(message, sobotState);
	}
}
