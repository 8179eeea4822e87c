/*
 * Gson type token capturing ArrayList<TrainLesson>, so DownloadJsonCallback can deserialize the
 * lesson list with its element type.
 */
package com.evvifen.student.download.download_choice;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class LessonListTypeToken extends TypeToken<ArrayList<TrainLesson>> {
    final DownloadJsonCallback outer;

    LessonListTypeToken(DownloadJsonCallback downloadJsonCallback) {
        outer = downloadJsonCallback;
    }
}
