/*
 * Gives Gson the generic type ArrayList of ChapterGroup so that grouped chapter JSON can be
 * parsed.
 */
package com.evvifen.student.course.chapter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ChapterGroupListTypeToken extends TypeToken<ArrayList<ChapterGroup>> {
    final ChapterLoader loader;

    ChapterGroupListTypeToken(ChapterLoader chapterLoader) {
        this.loader = chapterLoader;
    }
}
