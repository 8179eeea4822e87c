/*
 * Parses the download-list response with Gson and sends each recognised section to the presenter's
 * views. Sections are checked independently, so one response can deliver lessons, then modules,
 * then a title and image pair; a missing key skips its section and a null view skips delivery. Any
 * exception while parsing or delivering reports a failure with null title and message through
 * dataSource, and a request failure reports its own title and message.
 */
package com.evvifen.student.download.download_choice;

import com.evvifen.student.utils.AppLogger;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

class DownloadJsonCallback implements ResponseParser.ResponseCallback {
    final DownloadChoicePresenter presenter;

    DownloadJsonCallback(DownloadChoicePresenter downloadChoicePresenter) {
        presenter = downloadChoicePresenter;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            Gson gson = new Gson();
            if (jsonObject.has("lessonList")) {
                String lessons = jsonObject.optString("lessonList");
                // The type tokens keep the generic ArrayList element type that Gson needs; a plain
                // class literal would lose it.
                ArrayList<TrainLesson> lessonList = gson.fromJson(
                        lessons, new LessonListTypeToken(this).getType());
                if (presenter.lessonView != null) {
                    presenter.lessonView.onLessonsLoaded(lessonList);
                }
            }
            if (jsonObject.has("modules")) {
                String modules = jsonObject.optString("modules");
                ArrayList<TrainModule> moduleList = gson.fromJson(
                        modules, new ModuleListTypeToken(this).getType());
                if (presenter.moduleView != null) {
                    presenter.moduleView.onModulesLoaded(moduleList);
                }
            }
            // Both keys must be present; the title and image URL are passed as onCourseError's two
            // arguments.
            if (jsonObject.has("courseTitle") && jsonObject.has("imgUrl")) {
                if (presenter.moduleView != null) {
                    presenter.moduleView.onCourseError(
                            jsonObject.optString("courseTitle"),
                            jsonObject.optString("imgUrl"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Views already updated before the exception keep their data; the failure is reported
            // on top.
            presenter.dataSource.onLoadFailed(null, null);
        }
    }

    @Override
    public void onFailure(String title, String errMsg) {
        AppLogger.error(title);
        presenter.dataSource.onLoadFailed(title, errMsg);
    }
}
