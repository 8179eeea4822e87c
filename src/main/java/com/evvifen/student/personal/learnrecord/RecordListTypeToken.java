/*
 * Gson type-token subclass that captures ArrayList<LearnRecord>, so PageLoadCallback can parse
 * itemList into a typed list.
 */
package com.evvifen.student.personal.learnrecord;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class RecordListTypeToken extends TypeToken<ArrayList<LearnRecord>> {
    final PageLoadCallback callback;

    RecordListTypeToken(PageLoadCallback callback) {
        this.callback = callback;
    }
}
