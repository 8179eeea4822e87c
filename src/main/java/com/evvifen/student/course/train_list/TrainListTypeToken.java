/*
 * Captures the generic ArrayList<Course> type so Gson builds Course elements when
 * TrainListJsonCallback parses the pxbTrain array.
 */
package com.evvifen.student.course.train_list;

import com.evvifen.student.course.course_list.Course;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class TrainListTypeToken extends TypeToken<ArrayList<Course>> {
    final TrainListJsonCallback callback;

    TrainListTypeToken(TrainListJsonCallback callback) {
        this.callback = callback;
    }
}
