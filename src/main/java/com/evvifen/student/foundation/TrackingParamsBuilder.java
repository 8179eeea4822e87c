/*
 * Assembles the key-value maps sent with tracking events. Each public method fills a fresh TreeMap
 * with defaults, either the page set with kind 1 or the video set with kind 3. It then writes its
 * own arguments and copies in the caller's params last, so caller values win on any shared key.
 * Unset fields hold "0", and TreeMap keeps keys in String order, with capitalised keys such as
 * Timestamp and Useragent ahead of lowercase ones.
 */
package com.evvifen.student.foundation;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.Constant;

import java.util.TreeMap;

public class TrackingParamsBuilder {

    private static final String PLATFORM = "android";

    @Deprecated
    public TreeMap<String, String> buildParams(TreeMap<String, String> params) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        String defaultValue = String.valueOf(0);

        putCommonParams(treeMap, defaultValue);

        return mergeParams(treeMap, params);
    }

    public TreeMap<String, String> buildParamsWithRefer(TreeMap<String, String> params, String...
        refer) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        String defaultValue = String.valueOf(0);
        putCommonParams(treeMap, defaultValue);

        // With two or more entries, the first becomes the title and the second the refer, and any
        // further entries are ignored; for example ("Lessons", "home") sets title=Lessons and
        // refer=home. A single empty entry keeps refer at 0, and an empty array fails on refer[0].
        if (refer.length > 1) {
            treeMap.put("title", refer[0]);
            treeMap.put("refer", refer[1]);
        } else {
            if (!TextUtils.isEmpty(refer[0])) {
                treeMap.put("refer", refer[0]);
            }
        }

        return mergeParams(treeMap, params);
    }

    public TreeMap<String, String> buildCourseParams(String courseId, String lecId,
        TreeMap<String, String> params) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        String defaultValue = String.valueOf(0);
        putCommonParams(treeMap, defaultValue);

        // These overwrite the 0 placeholders for lecId and courseId that putCommonParams just set.
        treeMap.put("lecId", lecId);
        treeMap.put("courseId", courseId);

        return mergeParams(treeMap, params);
    }

    public TreeMap<String, String> buildVideoParams(String vid, String ifree, String duration,
        String userId, TreeMap<String, String> params) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        String defaultValue = String.valueOf(0);
        // Video events use the device set: kind 3, a hardware or Android id as cookieId, and no
        // session id or timestamp.
        putDeviceParams(treeMap, defaultValue);

        treeMap.put("vid", vid);
        treeMap.put("ifree", ifree);
        treeMap.put("duration", duration);
        // The passed userId replaces the login-based value that putDeviceParams wrote.
        treeMap.put("userId", userId);

        return mergeParams(treeMap, params);
    }

    private TreeMap<String, String> mergeParams(TreeMap<String, String> one, TreeMap<String,
        String> params) {
        // putAll overwrites existing keys, which is what lets callers override defaults; params
        // must not be null.
        one.putAll(params);
        return one;
    }

    private void putCommonParams(TreeMap<String, String> treeMap, String defaultValue) {
        treeMap.put("kind", String.valueOf(1));
        // The session id is derived from the device token, while cookieId falls back to 0 when
        // that token is empty.
        treeMap.put("sessionid", CtoApplication.getInstance().getClientToken(CtoApplication
            .getInstance().getDeviceToken()));
        treeMap.put("cookieId", TextUtils.isEmpty(CtoApplication.getInstance().getDeviceToken())
            ? defaultValue : CtoApplication.getInstance().getDeviceToken());
        // Signed-out users are reported with userId 0.
        treeMap.put("userId", Constant.isLogin() ? Constant.getUserId() : defaultValue);
        treeMap.put("courseId", defaultValue);
        treeMap.put("refer", defaultValue);
        treeMap.put("cur", defaultValue);
        treeMap.put("title", defaultValue);
        treeMap.put("ip", defaultValue);
        treeMap.put("rmId", defaultValue);
        treeMap.put("packId", defaultValue);
        treeMap.put("cardId", defaultValue);
        treeMap.put("lecId", defaultValue);
        treeMap.put("vid", defaultValue);
        treeMap.put("levelId", defaultValue);
        treeMap.put("ifnew", defaultValue);
        treeMap.put("adId", defaultValue);
        treeMap.put("Useragent", CtoApplication.getInstance().getUmengChannel());
        // Milliseconds at build time, so each map gets a fresh stamp.
        treeMap.put("Timestamp", String.valueOf(System.currentTimeMillis()));
        treeMap.put("cookieidOther", defaultValue);
        treeMap.put("dev", PLATFORM);
    }

    private void putDeviceParams(TreeMap<String, String> treeParams, String defaultValue) {
        treeParams.put("kind", String.valueOf(3));
        treeParams.put("cookieId", getDeviceIdOrAndroidId());
        treeParams.put("userId", Constant.isLogin() ? Constant.getUserId() : defaultValue);
        treeParams.put("vid", defaultValue);
        treeParams.put("cardId", defaultValue);
        treeParams.put("packId", defaultValue);
        treeParams.put("ifree", defaultValue);
        treeParams.put("duration", defaultValue);
        treeParams.put("title", defaultValue);
        treeParams.put("Useragent", CtoApplication.getInstance().getUmengChannel());
        treeParams.put("dev", PLATFORM);
        treeParams.put("ip", defaultValue);
        treeParams.put("refer", defaultValue);
        treeParams.put("cur", defaultValue);
    }

    private String getDeviceIdOrAndroidId() {
        TelephonyManager tm = (TelephonyManager) CtoApplication.getInstance().getSystemService
            (Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        // TextUtils.isEmpty treats null as empty, so a missing device id also falls back to
        // ANDROID_ID.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(CtoApplication.getInstance()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }
}
