/*
 * Sends the screen's two kinds of request. loadTimes requests the slot list and answers to
 * callback; loadGoodsList requests one slot's courses and answers through SeckillResponseCallback.
 * Each view sets only the role it uses, through the chaining setters.
 */
package com.evvifen.student.course.seckill;

import android.text.TextUtils;

import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.ArrayList;
import java.util.TreeMap;

class SeckillPresenter implements SeckillContract.Presenter {
    SeckillContract.SeckillResultCallback<ArrayList<SeckillTimeInfo>> callback;
    SeckillContract.SeckillListView listener;

    @Override
    public void loadTimes() {
        // Without a callback nothing would receive the slots, so no request is sent.
        if (callback != null) {
            // TreeMap keeps the parameters sorted by key.
            TreeMap<String, String> params = new TreeMap<>();
            params.put("do", "seckill");
            params.put("m", "times");
            // Its return value is ignored here; the request is sent with params itself.
            ApiClient.addCommonParams(params);
            ApiClient.getAsync("https://app.example/app.php", params, new JsonCallback(new TimesResponseListener(this)));
        }
    }

    SeckillContract.Presenter setCallback(SeckillContract.SeckillResultCallback<ArrayList<SeckillTimeInfo>> callback) {
        this.callback = callback;
        return this;
    }

    SeckillContract.Presenter setListener(SeckillContract.SeckillListView listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void loadGoodsList(String seckillId, String pinnedId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "seckill");
        params.put("m", "goodslist");
        params.put("seckillId", seckillId);
        // The pinned course is sent only when it is non-null and non-empty.
        if(!TextUtils.isEmpty(pinnedId)) {
            params.put("courseId", pinnedId);
        }
        ApiClient.getAsync("https://app.example/app.php", ApiClient.addCommonParams(params), new JsonCallback(new SeckillResponseCallback(this)));
    }
}
