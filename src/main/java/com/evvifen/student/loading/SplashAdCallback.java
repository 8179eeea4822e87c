/*
 * Turns the splash-ad JSON response into calls on the host presenter's view. An optional hasAd
 * section first reports the home ad. Then the launch ad is either shown with its image, jump URL
 * and duration, or the view goes to main. Parse errors and request failures also end in goToMain,
 * so each response leads to showAd or goToMain.
 */
package com.evvifen.student.loading;

import android.text.TextUtils;

import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class SplashAdCallback implements ResponseParser.ResponseCallback {

    final LoadingPresenterImpl host;

    SplashAdCallback(LoadingPresenterImpl host) {
        this.host = host;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            JSONObject exist;

            if (response.has("hasAd")) {
                String hasAd = response.optString("hasAd");
                String imgUrl = null, adLink = null;
                // The index ad counts as present only when hasAd is "1", indexAd is an object and
                // imgUrl is non-empty. setHomeAdInfo is still called, with false, otherwise.
                JSONObject indexAd = response.optJSONObject("indexAd");
                // For example, hasAd "1" with indexAd {"imgUrl":""} still reports false, because
                // the empty imgUrl fails the check below.
                boolean has = "1".equals(hasAd) && indexAd != null;
                if (has) {
                    imgUrl = indexAd.optString("imgUrl");
                    adLink = indexAd.optString("adLink");

                    has = !TextUtils.isEmpty(imgUrl);
                }
                this.host.view.setHomeAdInfo(has, imgUrl, adLink);
            }

            // A missing isExist counts as present; only an explicit value other than "1" skips the
            // launch ad.
            if (!response.has("isExist") || "1".equals(response.getString("isExist"))) {
                if (response.has("ad")) {
                    exist = response.getJSONObject("ad");
                    // An ad object without imgUrl has nothing to display, so startup moves on to
                    // main.
                    if (!exist.has("imgUrl")) {
                        this.host.view.goToMain();
                    } else {
                        String imgUrl = exist.getString("imgUrl");
                        String jumpUrl = null;
                        // {"ad":{"imgUrl":"a.png"}} gives showAd("a.png", null, 3000). A
                        // non-numeric adPeriod makes parseInt throw, and the catch below sends the
                        // view to main.
                        String adPeriod = "3000";
                        if (exist.has("jumpUrl")) {
                            jumpUrl = exist.getString("jumpUrl");
                        }

                        if (exist.has("adPeriod")) {
                            adPeriod = exist.getString("adPeriod");
                        }

                        this.host.view.showAd(imgUrl, jumpUrl, Integer.parseInt(adPeriod));
                    }
                } else {
                    this.host.view.goToMain();
                }
            } else {
                this.host.view.goToMain();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.host.view.goToMain();
        }
    }

    /**
     * A failed request skips the ad entirely rather than retrying.
     */
    @Override
    public void onFailure(String errorCode, String msg) {
        this.host.view.goToMain();
    }
}
