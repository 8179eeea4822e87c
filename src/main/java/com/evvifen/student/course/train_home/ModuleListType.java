/*
 * A Gson type token whose getType yields ArrayList<TrainCourse>, so TrainModuleCallback can
 * deserialize the module list in one call.
 */
package com.evvifen.student.course.train_home;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ModuleListType extends TypeToken<ArrayList<TrainCourse>> {
    final TrainModuleCallback callback;

    ModuleListType(TrainModuleCallback callback) {
        this.callback = callback;
    }
}
