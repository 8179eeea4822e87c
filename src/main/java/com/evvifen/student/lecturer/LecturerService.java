/*
 * Builds the query parameters for the lecturer list and lecturer detail requests and sends both
 * asynchronously through ApiClient to the same endpoint. Each request gets a fresh response
 * handler, wrapped in a JsonCallback, which turns the reply into calls on the caller's callback.
 * The parameter names "do" and "m" select the list or the detail action.
 */
package com.evvifen.student.lecturer;

import java.util.ArrayList;
import java.util.TreeMap;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;
import com.evvifen.student.utils.net.ResponseParser;

class LecturerService {
	/**
	 * Requests 20 lecturers per page. A null keyWord is sent as an empty string.
	 * ApiClient.addCommonParams is applied to the map before sending.
	 */
	void requestLecturerList(String userId, String deviceId, String page, String keyWord, ResultCallbacks.TripleIntCallback<ArrayList<Lecturer>> callback) {
		TreeMap<String, String> params = new TreeMap<>();
		params.put("do", "lecturer");
		params.put("m", "lecList");
		params.put("userId", userId);
		params.put("page", page);
		params.put("deviceId", deviceId);
		params.put("pageSize", "20");
		params.put("keyWord", keyWord == null ? "" : keyWord);
		ResponseParser.ResponseCallback responseCallback = new LecturerListResponseHandler(this, callback);
		JsonCallback webCallback = new JsonCallback(responseCallback);
		ApiClient.addCommonParams(params);
		ApiClient.getAsync("https://edu.learning-portal.example/app.php", params, webCallback);
	}

	/**
	 * Requests one page of 20 courses. The same response also carries the lecturer, which reaches
	 * onLecturerLoaded before the course page reaches onResult.
	 */
	void requestLecturerDetail(String lecId, String page, final LecturerDetailCallback<ArrayList<Course>> callback) {
		TreeMap<String, String> tm = new TreeMap<>();
		tm.put("do", "lecturer");
		tm.put("m", "lecDetail");
		tm.put("lecId", lecId);
		tm.put("page", page);
		tm.put("pageSize", "20");
		ResponseParser.ResponseCallback responseCallback = new LecturerDetailResponseHandler(this, callback);
		JsonCallback jsonCallback = new JsonCallback(responseCallback);
		ApiClient.getAsync("https://edu.learning-portal.example/app.php", ApiClient.addCommonParams(tm), jsonCallback);
	}

	/**
	 * Adds a lecturer callback to the triple-int callback, so one detail response can deliver both
	 * the lecturer and its course page.
	 */
	interface LecturerDetailCallback<T> extends ResultCallbacks.TripleIntCallback<T> {
		void onLecturerLoaded(Lecturer lecturer);
	}
}
