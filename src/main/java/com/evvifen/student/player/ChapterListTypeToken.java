/*
 * Gson type token that captures the ArrayList of Chapter type for chapter-page parsing, and holds
 * its ChapterPageCallback.
 */
package com.evvifen.student.player;

import com.evvifen.student.course.chapter.Chapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ChapterListTypeToken extends TypeToken<ArrayList<Chapter>> {

    final ChapterPageCallback owner;

    ChapterListTypeToken(ChapterPageCallback callback) {
        owner = callback;
    }
}
