/*
 * Gson type token capturing ArrayList<TrainModule>, so DownloadJsonCallback can deserialize the
 * module list with its element type.
 */
package com.evvifen.student.download.download_choice;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ModuleListTypeToken extends TypeToken<ArrayList<TrainModule>> {
    final DownloadJsonCallback outer;

    ModuleListTypeToken(DownloadJsonCallback downloadJsonCallback) {
        outer = downloadJsonCallback;
    }
}
