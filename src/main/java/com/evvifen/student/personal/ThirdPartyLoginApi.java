/*
 * Declares the account operations: third-party sign-up and user lookup, which return a JSONObject
 * directly and may throw, and avatar upload, sign-in, password reset and change, registration,
 * login, mobile binding and index loading, which report through a ResultCallbacks.Callback. The
 * enum holds the numeric code of each supported third-party platform, and parseUserInfo turns a
 * reply object into a UserInfoBean.
 */
package com.evvifen.student.personal;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.TreeMap;

import com.evvifen.student.foundation.ResultCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public interface ThirdPartyLoginApi {
    String MOBILE_TYPE = "mobile";
    String EMAIL_TYPE = "email";
    String LOGIN_SECRET = "YOUR_LOGIN_KEY";

    /**
     * The codes do not follow declaration order: QQ is 0, WeiBo 1 and WeChat 4. Use code, not
     * ordinal(), when a number for the platform is needed.
     */
    enum PlatformType {
        QQ(0),
        WeChat(4),
        WeiBo(1);
        public final int code;

        PlatformType(int code) {
            this.code = code;
        }
    }

    UserInfoBean parseUserInfo(JSONObject jsonObject);

    /**
     * Returns the reply directly and throws on I/O or JSON errors, instead of reporting through a
     * callback.
     */
    JSONObject thirdPartyRegister(PlatformType platform, String headUrl, String nickname,
                                       String accessToken, String accessSecret, String openid) throws IOException, JSONException;

    JSONObject loadThirdPartyUser(PlatformType platform, String... params) throws IOException;


    void uploadAvatar(@NonNull String userId, @NonNull String sid, @NonNull Uri imagePath, ResultCallbacks.Callback<Object> callback);

    void signIn(String userId, String sid, ResultCallbacks.Callback<JSONObject> callback);

    void resetPassword(@NonNull String account, @NonNull String password,
                       @NonNull String code,
                       ResultCallbacks.Callback<Object> callback);

    void updatePassword(@NonNull String userId, @NonNull String sid, @NonNull String oldPassword,
                        @NonNull String newPassword, ResultCallbacks.Callback<Object> callback);

    void register(@Nullable String phone, @Nullable String email, @NonNull String password,
                  @NonNull String code, @NonNull String username,
                  @NonNull String deviceCode, ResultCallbacks.Callback<Object> callback);

    void login(@NonNull String account, @NonNull String password,
               String mobile, @NonNull String deviceCode, boolean isEmailType, ResultCallbacks.Callback<UserInfoBean> callback);

    /**
     * Takes the sign-up fields as a key-sorted map instead of separate arguments.
     */
    void thirdPartyRegisterWithMap(TreeMap<String, String> params, ResultCallbacks.Callback<UserInfoBean> callback);

    void fetchIndex(String userId, String sid, ResultCallbacks.Callback<JSONObject> callback);

    void bindMobile(@Nullable String userId, @NonNull String mobile, @NonNull String code, @NonNull String deviceCode, ResultCallbacks.Callback<String> callback);

    void findPassword(@NonNull String account, @Nullable String password, @Nullable String code,
                      @NonNull String deviceCode, ResultCallbacks.Callback<String> callback);
}
