/*
 * Parses one page of training modules into the presenter's shared moduleItems and always reports
 * them through onBusinessSuccess. Page 1 first clears the list and sets pageTotal and the current
 * item; later pages append. Parse errors are caught in two separate steps, so a bad current object
 * or a bad module list never turns the reply into a failure.
 */
package com.evvifen.student.course.train_home;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

class TrainModuleCallback implements ResponseParser.ResponseCallback {

    final TrainPresenterImpl presenter;

    TrainModuleCallback(TrainPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject data) {
        final Gson gson = new Gson();
        boolean isPageOne = presenter.view.getPageCurrent() == 1;
        if (isPageOne) {
            // Without a pageTotal key this is 0, unlike the live list's fallback of 1.
            final int pageTotal = data.optInt("pageTotal");
            presenter.view.setPageTotal(pageTotal);
            presenter.moduleItems.clear();
            try {
                final JSONObject current = data.optJSONObject("current");
                if (current == null) {
                    presenter.view.setCurrentItem(null);
                } else {
                    final TrainVideo sub = gson.fromJson(
                            current.toString(),
                            TrainVideo.class
                    );
                    presenter.view.setCurrentItem(sub);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A current object that Gson cannot parse is treated like a missing one.
                presenter.view.setCurrentItem(null);
            }
        }
        try {
            final JSONArray moduleList = data.optJSONArray("moduleList");
            if (moduleList != null) {
                final ArrayList<TrainCourse> carries = gson.fromJson(moduleList.toString(), new ModuleListType(this).getType());
                if (carries != null && carries.size() > 0) {
                    presenter.moduleItems.addAll(carries);
                }
            }
        } catch (Exception e) {
            // The list keeps whatever it held before this page, so a failed page 1 reports an
            // empty list.
            e.printStackTrace();
        }
        presenter.view.onBusinessSuccess(presenter.moduleItems);
    }

    @Override
    public void onFailure(String message, String code) {
        presenter.view.onBusinessFailed(message, code);
    }
}
