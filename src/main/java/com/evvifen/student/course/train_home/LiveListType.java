/*
 * A Gson type token whose getType yields ArrayList<TrainVideo>, so TrainLiveCallback can
 * deserialize the live list in one call.
 */
package com.evvifen.student.course.train_home;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class LiveListType extends TypeToken<ArrayList<TrainVideo>> {

    final TrainLiveCallback callback;

    LiveListType(TrainLiveCallback callback) {
        this.callback = callback;
    }
}
