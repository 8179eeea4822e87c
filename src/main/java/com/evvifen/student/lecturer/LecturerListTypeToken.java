/*
 * Subclassing TypeToken keeps ArrayList<Lecturer> as a runtime type, so Gson can parse the
 * lecturer list array.
 */
package com.evvifen.student.lecturer;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class LecturerListTypeToken extends TypeToken<ArrayList<Lecturer>> {
	final LecturerListResponseHandler handler;

	LecturerListTypeToken(LecturerListResponseHandler handler) {
		this.handler = handler;
	}
}
