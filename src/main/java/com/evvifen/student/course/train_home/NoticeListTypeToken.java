/*
 * Captures the generic ArrayList<TrainNotice> type so Gson builds TrainNotice elements when
 * NoticeListCallback parses the list.
 */
package com.evvifen.student.course.train_home;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class NoticeListTypeToken extends TypeToken<ArrayList<TrainNotice>> {
    final NoticeListCallback callback;

    NoticeListTypeToken(NoticeListCallback callback) {
        this.callback = callback;
    }
}
