/*
 * Subclassing TypeToken keeps the HashMap<String, String> type argument available at runtime, so
 * Gson can build a string-to-string map.
 */
package com.evvifen.student.personal;

import java.util.HashMap;

import com.google.gson.reflect.TypeToken;

class HashMapTypeToken extends TypeToken<HashMap<String, String>> {
    final UserVersionCallback owner;

    HashMapTypeToken(UserVersionCallback userVersionCallback) {
        this.owner = userVersionCallback;
    }
}
