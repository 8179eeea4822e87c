package com.evvifen.student.course.seckill;

import java.util.ArrayList;

import org.json.JSONObject;

import com.evvifen.student.utils.net.ResponseParser;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.utils.CommonUtils;
import com.google.gson.Gson;

// Reads the seckill state and countdown from the response, then the course list when present.
class SeckillResponseCallback implements ResponseParser.ResponseCallback {
    /**
     * Results and failures go to owner.listener; onSuccess calls at most one result callback per
     * response.
     */
    final SeckillPresenter owner;

    SeckillResponseCallback(SeckillPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject env) {
        // Missing keys fall back to state "1" and countdown "0", so updateState still runs
        // with defaults.
        ArrayList<ICourseItem> courses = null;
        boolean hasCourses = false;
        try {
            String state = "1";
            if(env.has("secState") == true) {
                state = env.getString("secState");
            }

            String sTimeTo = "0";
            if(env.has("secTimeTo") == true) {
                sTimeTo = env.getString("secTimeTo");
            }

            int stateValue = 0;
            long timeTo = 0L;

            String sCourseJson = null;
            if(env.has("courseList") == true) {
                sCourseJson = env.getString("courseList");
            }

            // A non-numeric state or countdown (or a throw from updateState) is caught here,
            // so the course list below is still parsed.
            try {
                stateValue = Integer.valueOf(state).intValue();
                timeTo = Long.parseLong(sTimeTo);
                owner.listener.updateState(stateValue, timeTo);
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            // With no "courseList", or an invalid string, onBusinessSuccess is never called and
            // only the time state is delivered.
            if(CommonUtils.isValidString(sCourseJson) == true) {
                courses = new Gson().fromJson(sCourseJson, new SeckillCourseListType(this).getType());
                hasCourses = true;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            owner.listener.onBusinessFailed(null, null);
            return;
        }
        if(hasCourses == true) {
            owner.listener.onBusinessSuccess(courses);
        }
    }

    @Override
    public void onFailure(String msg, String code) {
        owner.listener.onBusinessFailed(msg, code);
    }
}
