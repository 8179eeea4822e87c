/*
 * Parses a lecturer list response: it reports pageTotal through onProgress, then parses
 * lecturerList into Lecturer objects and passes them to onResult. Request failures pass straight
 * to onFailure.
 */
package com.evvifen.student.lecturer;

import java.util.ArrayList;

import org.json.JSONObject;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

class LecturerListResponseHandler implements ResponseParser.ResponseCallback {
	final LecturerService service;
	final ResultCallbacks.TripleIntCallback callback;

	LecturerListResponseHandler(LecturerService service, ResultCallbacks.TripleIntCallback callback) {
		this.service = service;
		this.callback = callback;
	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
			// A bad pageTotal is only printed, and no page count is reported. Parsing of the list
			// still runs because it sits in a separate try.
			if (response.has("pageTotal")) {
				callback.onProgress(-1, -1,
						Integer.parseInt(response.getString("pageTotal")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json;
		try {
			json = response.has("lecturerList") ? response.getString("lecturerList") : null;
			Gson gson = new Gson();
			// A missing or invalid lecturerList gives a null result, not an error. Parse failures
			// call onFailure(null, null).
			ArrayList<Lecturer> lecturers = !CommonUtils.isValidString(json) ? null :
					gson.fromJson(json, new LecturerListTypeToken(this).getType());
			callback.onResult(lecturers);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure(null, null);
		}
	}

	@Override
	public void onFailure(String message, String sobotState) {
		callback.onFailure(message, sobotState);
	}
}
