/*
 * Turns the times response into a list of SeckillTimeInfo and hands it to the presenter's
 * callback. A missing or invalid timeInfo string, or any parsing error, is reported as a null
 * list, which the activity treats as having no slots. Failures pass the message and code through
 * unchanged.
 */
package com.evvifen.student.course.seckill;

import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

    class TimesResponseListener implements ResponseParser.ResponseCallback {

        final SeckillPresenter presenter;

        TimesResponseListener(SeckillPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(JSONObject object) {
            try {
                // timeInfo is read as a string and parsed by Gson, using the list type given by
                // SeckillTimeInfoListType.
                String timeInfo = object.has("timeInfo") ? object.getString("timeInfo") : null;
                Gson gson = new Gson();
                if(CommonUtils.isValidString(timeInfo)) {
                    ArrayList<SeckillTimeInfo> timeList = (ArrayList)gson.fromJson(timeInfo, new SeckillTimeInfoListType(this).getType());
                    // callback is not checked here; loadTimes sends the request only when callback
                    // is set.
                    this.presenter.callback.onBusinessSuccess(timeList);
                } else {
                    this.presenter.callback.onBusinessSuccess(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.presenter.callback.onBusinessSuccess(null);
            }
        }

        @Override
        public void onFailure(String msg, String code) {
            this.presenter.callback.onBusinessFailed(msg, code);
        }
    }
