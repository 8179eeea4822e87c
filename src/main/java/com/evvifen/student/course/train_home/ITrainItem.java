/*
 * Read-only row of the training list: its number, texts, state, leave flag and the course and
 * module ids it opens.
 */
package com.evvifen.student.course.train_home;

import android.support.annotation.Keep;

@Keep
public interface ITrainItem {
    int getIndex();

    boolean isRequired();

    String getName();

    String getSubStr();

    int getState();

    boolean isLeaveEnable();

    String getCourseId();

    String getModuleId();
}
