/*
 * Parses a lecturer detail response in three steps: it reports pageTotal through onProgress, maps
 * the whole response object to a Lecturer, then parses courseList into courses. Any exception
 * inside onSuccess ends in onResult(null), not onFailure. Request failures pass straight to
 * onFailure.
 */
package com.evvifen.student.lecturer;

import java.util.ArrayList;

import org.json.JSONObject;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

class LecturerDetailResponseHandler implements  ResponseParser.ResponseCallback {
		final LecturerService service;
		final LecturerService.LecturerDetailCallback callback;

		LecturerDetailResponseHandler(LecturerService service, LecturerService.LecturerDetailCallback callback) {
			this.service = service;
			this.callback = callback;
		}

		@Override
		public void onSuccess(JSONObject response) {
			try {
				// pageTotal is optional. done and total are sent as -1 because only the page count
				// is known here.
				if (response.has("pageTotal")) {
					callback.onProgress(-1, -1,
							EventUtils.toInt(response.getString("pageTotal")));
				}
				Gson gson = new Gson();
				Lecturer lecturer = gson.fromJson(response.toString(), Lecturer.class);
				callback.onLecturerLoaded(lecturer);
				// A missing courseList, or one failing CommonUtils.isValidString, yields a null
				// result rather than an error.
				String json = response.has("courseList") ? response.getString("courseList") : null;
				ArrayList<Course> courses = !CommonUtils.isValidString(json) ? null :
						gson.fromJson(json, new CourseListTypeToken(this).getType());
				callback.onResult(courses);
			} catch (Exception e) {
				e.printStackTrace();
				callback.onResult(null);
			}
		}

		@Override
		public void onFailure(String message, String sobotState) {
			callback.onFailure(message, sobotState);
		}
	}
