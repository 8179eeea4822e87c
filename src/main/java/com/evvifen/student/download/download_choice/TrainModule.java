package com.evvifen.student.download.download_choice;

import android.support.annotation.Keep;

/**
 * A module of a training camp in the download list (moduleId "-1" is the live module).
 */
@Keep
public class TrainModule {
    private String moduleId;
    private String moduleNumber;

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleNumber() {
        return moduleNumber;
    }
}
