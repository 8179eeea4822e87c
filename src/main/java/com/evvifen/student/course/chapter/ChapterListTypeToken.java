/*
 * Gives Gson the generic type ArrayList of Chapter for parsing a flat chapter list.
 */
package com.evvifen.student.course.chapter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ChapterListTypeToken extends TypeToken<ArrayList<Chapter>> {
    final ChapterLoader loader;

    ChapterListTypeToken(ChapterLoader chapterLoader) {
        this.loader = chapterLoader;
    }
}
