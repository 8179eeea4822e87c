/*
 * Gson type token that lets RelevantCallback parse the suggestion array as String[].
 */
package com.evvifen.student.course.search;

import com.google.gson.reflect.TypeToken;

class RelevantTypeToken extends TypeToken<String[]> {
    final RelevantCallback outer;

    RelevantTypeToken(RelevantCallback callback) {
        outer = callback;
    }
}
