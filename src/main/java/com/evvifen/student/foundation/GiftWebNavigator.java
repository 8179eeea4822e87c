/*
 * Builds signed URLs through ApiClient for several server actions (toblog, jumpwapview, credit,
 * converts, prize) and opens the credit and prize ones in an in-app web view. Every method repeats
 * one recipe: it joins a target page address, the separator {SY} and the current user id, takes
 * the current time in seconds and signs both. It then passes do=other, with m set to the action, g
 * to the signature and t to the time, to ApiClient. The two opening methods check the network
 * first and show a toast when offline or when no URL comes back.
 */
package com.evvifen.student.foundation;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.foundation.encoding.Base64Utils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.KeyValue;
import com.evvifen.student.utils.net.Md5Util;

import java.util.ArrayList;

public class GiftWebNavigator {

    private static final String PRIZE_URL = "http://edu.courses.example/prize/id-28.html";
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public String getBlogUrl() {
        String params = PRIZE_URL + "{SY}" + Constant.getUserId();
        // The same time string is mixed into the signature and sent as t, so both must come from
        // this one call.
        String time = ApiClient.currentTimeSeconds();
        return ApiClient.buildLegacyUrl(ApiClient.buildLegacyParamList(new String[]{"do", "other",
            "m", "toblog", "g", encodeSignature(params, time, SIGN_KEY), "t", time}, time));
    }

    /**
     * @param url 另外一个网页的地址
     */
    public String buildWapViewUrl(String url) {
        // A null url is concatenated as the text null, so a signature is still produced.
        String params = url + "{SY}" + Constant.getUserId();
        String time = ApiClient.currentTimeSeconds();
        return ApiClient.buildLegacyUrl(ApiClient.buildLegacyParamList(new String[]{"do", "other",
            "m", "jumpwapview", "g", encodeSignature(params, time, SIGN_KEY), "t", time}, time));
    }

    /**
     * 打开信用积分页面
     */
    public void openCreditPage(Context context) {
        String params = PRIZE_URL + "{SY}" + Constant.getUserId();
        String time = ApiClient.currentTimeSeconds();

        ArrayList<KeyValue> list = ApiClient.buildLegacyParamList(new String[]{"do", "other",
            "m", "credit", "g", encodeSignature(params, time, SIGN_KEY), "t", time}, time);

        // The parameter list is built first, but the URL is only requested once the network is
        // known to be up.
        if (CommonUtils.isNetworkAvailable(context)) {
            String url = ApiClient.buildLegacyUrl(list);
            if (!TextUtils.isEmpty(url)) {
                IntentNavigator.openWebview(context, url, null, true);
            } else {
                Toast.makeText(context, R.string.request_failed_notice, Toast
                    .LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, R.string.network_not_connected, Toast
                .LENGTH_SHORT).show();
        }
    }

    public String getConvertUrl() {
        String params = PRIZE_URL + "{SY}" + Constant.getUserId();
        String time = ApiClient.currentTimeSeconds();
        return ApiClient.buildLegacyUrl(ApiClient.buildLegacyParamList(new String[]{"do", "other",
            "m", "converts", "g", encodeSignature(params, time, SIGN_KEY), "t", time}, time));
    }

    /**
     * 打开积分兑奖页面
     */
    public void openPrizePage(Context context, boolean showNewUserDialog) {
        String params = PRIZE_URL + "{SY}" + Constant.getUserId();
        String time = ApiClient.currentTimeSeconds();

        ArrayList<KeyValue> list = ApiClient.buildLegacyParamList(new String[]{"do", "other",
            "m", "prize", "g", encodeSignature(params, time, SIGN_KEY), "t", time}, time);

        if (CommonUtils.isNetworkAvailable(context)) {
            String url = ApiClient.buildLegacyUrl(list);
            if (!TextUtils.isEmpty(url)) {
                // Starts WebviewActivity directly rather than through IntentNavigator, so the gift
                // flags, including whether to show the new-user dialog, travel as extras alongside
                // the URL.
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("URL_KEY", url);
                intent.putExtra("from_gift", true);
                intent.putExtra("show_new_user_dialog", showNewUserDialog);
                intent.putExtra("show_", true);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, R.string.request_failed_notice, Toast
                    .LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, R.string.network_not_connected, Toast
                .LENGTH_SHORT).show();
        }
    }

    /**
     * 获取签名
     */
    private String encodeSignature(@NonNull String params, @NonNull String time, @NonNull String
        signKey) {
        StringBuilder sb = new StringBuilder(params);
        // Hashes time plus key into a hex string whose characters act as insertion positions; a
        // null hash makes the whole signature null.
        String indexStr = Md5Util.md5Hex(time + signKey);
        if (indexStr == null) {
            return null;
        }
        char[] chars = indexStr.toCharArray();
        for (char aChar : chars) {
            // Each character is inserted at its char code modulo the current length, which grows
            // by one per insert. For example, with a 40-char builder, '0' (48) goes in at 8, then
            // 'a' (97) at 97 % 41 = 15. The length is never zero because params always contains
            // {SY}.
            int index = aChar % sb.length();
            sb.insert(index, aChar);
        }
        return Base64Utils.encode(sb.toString());
    }
}
