/*
 * Captures the type ArrayList<Lecturer> so Gson can turn a JSON array into Lecturer objects for
 * parseLecturers.
 */
package com.evvifen.student.course.search;

import com.evvifen.student.lecturer.Lecturer;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class LecturerListTypeToken extends TypeToken<ArrayList<Lecturer>> {

    final SearchDataSource outer;

    LecturerListTypeToken(SearchDataSource outer) {
        super();
        this.outer = outer;
    }
}
