/*
 * Sends account requests for the app: login, registration, password changes, mobile binding,
 * avatar upload, daily sign-in, the personal index and third-party sign-up. Most methods fill a
 * sorted TreeMap with a do/m pair naming the action, add the shared parameters through
 * ApiClient.addCommonParams and post the form asynchronously, handing the JSON answer to a small
 * callback class that holds this repository. Successful logins come back through notifyLoginResult
 * and parseUserInfo, which turn the JSON into a UserInfoBean and write the user's id, name and
 * login flag into app state and preferences. The avatar upload and the third-party profile and
 * register calls instead wait for the Response on the calling thread.
 */
package com.evvifen.student.personal;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import okhttp3.Response;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRepository implements ThirdPartyLoginApi {

    void notifyLoginResult(JSONObject result, ResultCallbacks.Callback<UserInfoBean> callback) {
        // Parses the login JSON only when a callback is present, so with a null callback none of
        // parseUserInfo's stores happen.
        if (callback != null) {
            callback.onResult(parseUserInfo(result));
        }
    }

    @Override
    public void login(@NonNull String username, @NonNull String password,
                      String action, @NonNull String timeStamp, boolean handlePersonalInfo, final ResultCallbacks.Callback<UserInfoBean> callback) {
        // The action argument, not password, is what LoginCallback later saves as the settings
        // password when it is non-empty.
        final String settingPassword = action;
        final TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("do", "api");
        paramMap.put("m", "login");
        paramMap.put("ver", "3.3.0");
        paramMap.put("username", username);
        paramMap.put("password", password);
        paramMap.put("t", timeStamp);
        paramMap.put("time", timeStamp);
        ApiClient.addCommonParams(paramMap);
        // LoginCallback runs on success and stores its preferences before this repository parses
        // the user.
        ApiClient.postFormAsync("https://school.example/app.php", paramMap,
                new JsonCallback(new LoginCallback(this, settingPassword, callback)));
   }


    @Override
    public UserInfoBean parseUserInfo(JSONObject result) {
        // The full raw JSON is kept under info before parsing, so it is stored even if the Gson
        // mapping fails afterwards.
        CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().putString("info", result.toString());
        // Gson fills fields by name, so a payload with user_id instead of userId still yields an
        // id through getUserId.
        UserInfoBean bean = new Gson().fromJson(result.toString(), UserInfoBean.class);
        // Only the name writes are guarded; an exception here is printed and the id and login flag
        // below are still saved.
        try {
            CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().putString("settingsUsername", bean.getUserName());
            CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().putString("settingsUnEncodeUsername", bean.getUserName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // From here the same id goes to the config, the application and the normal preferences,
        // and the user is marked as logged in.
        CtoApplication.getInstance().setUserInfo(bean);
        CtoApplication.getInstance().getConfig().putString("uid", bean.getUserId());
        CtoApplication.getInstance().setUserId(bean.getUserId());
        CtoApplication.getInstance().getNormalPrefs().setUserId(bean.getUserId());
        CtoApplication.getInstance().getNormalPrefs().setLogin(true);
        return bean;
    }

    @Override
    public void register(@Nullable String email, @Nullable String mobile, @NonNull String username, @NonNull String password, @NonNull String yzm, @NonNull String type, ResultCallbacks.Callback<Object> callback) {
        final TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "api");
        map.put("m", "register");
        map.put("username", username);
        try {
            // The password is URL-encoded into the map; if UTF-8 were unsupported the raw text
            // would be sent instead.
            password = URLEncoder.encode(password, "UTF-8");
            map.put("password", password);
        } catch (UnsupportedEncodingException e) {
            map.put("password", password);
            e.printStackTrace();
        }
        map.put("code", yzm);
        map.put("registerType", type);
        // Only the contact matching the type is sent and the other is blanked; any type other than
        // email counts as mobile.
        if ("email".equals(type)) {
            map.put("email", email);
            map.put("mobile", "");
        } else {
            map.put("email", "");
            map.put("mobile", mobile);
        }
        ApiClient.addCommonParams(map);
        ApiClient.postFormAsync("https://school.example/app.php", map,
                new JsonCallback(new ForwardingCallback(this, callback)));
    }

    @Override
    public void updatePassword(@NonNull String username, @NonNull String oldPassword, @NonNull String newPassword, @NonNull String rePassword, ResultCallbacks.Callback<Object> callback) {
        final TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "api");
        map.put("m", "updatePass");
        map.put("username", username);
        // Each of the three passwords is encoded on its own and falls back to its raw text; this
        // first guard catches any Exception, the others only the encoding one.
        try {
            map.put("oldpwd", URLEncoder.encode(oldPassword,"UTF-8"));
        } catch (Exception e) {
            map.put("oldpwd", oldPassword);
            e.printStackTrace();
        }
        try {
            map.put("newpwd", URLEncoder.encode(newPassword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            map.put("newpwd", newPassword);
            e.printStackTrace();
        }
        try {
            map.put("newrepwd", URLEncoder.encode(rePassword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            map.put("newrepwd", rePassword);
            e.printStackTrace();
        }
        ApiClient.addCommonParams(map);
        ApiClient.postFormAsync("https://school.example/app.php", map,
                    new JsonCallback(new ForwardingCallback(this, callback)));
    }

    @Override
    public void bindMobile(@Nullable String oldMobile,
                           @NonNull String newMobile,
                           @NonNull String userId,
                           @NonNull String code,
                           ResultCallbacks.Callback<String> callback) {
        final TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "api");
        map.put("m", "bindMobile");
        // A null old mobile is sent as an empty string; the other values go as given.
        map.put("oldMobile", oldMobile == null ? "" : oldMobile);
        map.put("newMobile", newMobile);
        map.put("userId", userId);
        map.put("code", code);
        ApiClient.addCommonParams(map);
        ApiClient.postFormAsync("https://school.example/app.php", map,
                new JsonCallback(new ForwardingResultCallback(this, callback)));
    }

    @Override
    public void uploadAvatar(@NonNull String userId, @NonNull String differentiateString, @NonNull Uri sourcePath, ResultCallbacks.Callback<Object> callback) {
        // The file sent is rebuilt from the head image directory plus the last path segment of the
        // given Uri, not from the Uri itself.
        String avatarUriString = Constant.IMAGE_HEAD_FILE_PATH + sourcePath.getLastPathSegment();
        File avatar = new File(avatarUriString);
        final TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("do", "api");
        paramMap.put("m", "upAvatar");
        paramMap.put("userId", userId);
        ApiClient.addCommonParams(paramMap);
        try {
            // Waits for the upload on the calling thread; with a successful status the JSON body
            // goes through ResponseParser to AvatarUrlCallback.
            Response response = ApiClient.uploadFile("https://school.example/app.php", avatar, paramMap, "image/png", null);
            if (response.isSuccessful()) {
                new ResponseParser(new AvatarUrlCallback(this, callback))
                        .handleResponse(new JSONObject(response.body().string()));
            } else {
                // An unsuccessful response is closed and reported with the localized retry message
                // as the code and a null reason, the same report the catch below gives for any
                // exception.
                response.close();
                if (callback != null) {
                    callback.onFailure(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
            }
        }
    }

    @Override
    public void findPassword(@NonNull String type,
                             @Nullable String email,
                             @Nullable String mobile,
                             @NonNull String code,
                             ResultCallbacks.Callback<String> callback) {
        final TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "api");
        map.put("m", "findPass");
        map.put("type", type);
        // For email only the address is sent, with mobile and code blank; any other type sends
        // mobile and code.
        if ("email".equals(type)) {
            map.put("email", email);
            map.put("mobile", "");
            map.put("code", "");
        } else {
            map.put("email", "");
            map.put("mobile", mobile);
            map.put("code", code);
        }
        ApiClient.addCommonParams(map);
        ApiClient.postFormAsync("https://school.example/app.php", map,
                    new JsonCallback(new ResultCodeCallback(this, callback)));
    }

    @Override
    public void resetPassword(@NonNull String newPassword,
                              @NonNull String reNewPassword,
                              @NonNull String code,
                              ResultCallbacks.Callback<Object> callback) {
        final TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "api");
        map.put("m", "resetPass");
        try {
            map.put("newpwd", URLEncoder.encode(newPassword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            map.put("newpwd", newPassword);
            e.printStackTrace();
        }
        try {
            map.put("newrepwd", URLEncoder.encode(reNewPassword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            map.put("newrepwd", reNewPassword);
            e.printStackTrace();
        }

        map.put("code", code);
        ApiClient.addCommonParams(map);
        ApiClient.postFormAsync("https://school.example/app.php", map,
                    new JsonCallback(new NullSuccessResultCallback(this, callback)));

    }

    @Override
    public void signIn(String userId, String deviceId, ResultCallbacks.Callback<JSONObject> callback) {
        final TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "user");
        map.put("m", "sign");
        map.put("userId", userId);
        map.put("deviceId", deviceId);
        // The map returned by addCommonParams is posted, and the response goes straight to
        // TextResponseHandler rather than through JsonCallback.
        ApiClient.postFormAsync("https://school.example/app.php", ApiClient.addCommonParams(map), new TextResponseHandler(this, callback));
    }

    @Override
    public void fetchIndex(String userId, String deviceId, ResultCallbacks.Callback<JSONObject> callback) {
        final TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "user");
        map.put("m", "index");
        map.put("userId", userId);
        map.put("deviceId", deviceId);
        ApiClient.postFormAsync("https://school.example/app.php", ApiClient.addCommonParams(map),
                new JsonCallback(new PassThroughCallback(this, callback)));
    }

    /**
     * Loads the user profile from the third-party platform (params: access token, then openid or uid)
     * and registers it.
     */
    @Override
    public JSONObject loadThirdPartyUser(PlatformType platformType, String... params) throws IOException {
        HashMap<String, String> map = new HashMap<>();
        // Any platform other than WeChat takes the Weibo path, and both paths read params[1], so
        // at least two params are needed.
        map.put("access_token", params[0]);
        Response response;
        if (platformType == PlatformType.WeChat) {
            map.put("openid", params[1]);
            // Fetched synchronously, so this must run off the Android main thread.
            response = ApiClient.getSync("https://api.weixin.qq.com/sns/userinfo", map);
        } else {
            map.put("uid", params[1]);
            response = ApiClient.getSync("https://api.weibo.com/2/users/show.json", map);
        }
        try {
            JSONObject responseBody = new JSONObject(response.body().string());
            String nickName;
            String userImg;
            String openid;
            if(platformType == PlatformType.WeChat){
                nickName = responseBody.getString("nickname");
                userImg = responseBody.getString("headimgurl");
                // The WeChat unionid, not the openid sent above, is what goes on as openid; the
                // unionid argument stays null.
                openid = responseBody.getString("unionid");
            }else {
                nickName = responseBody.getString("screen_name");
                userImg = responseBody.getString("avatar_large");
                openid = responseBody.getString("idstr");
            }
            return thirdPartyRegister(platformType, nickName, userImg, params[0], openid, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public JSONObject thirdPartyRegister(PlatformType platformType, String nickName, String userImg, String token, String openid, String unionid) throws IOException, JSONException {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "api");
        map.put("m", "third-register");
        map.put("nickName", nickName);
        map.put("userImg", userImg);
        map.put("token", token);
        map.put("platform", String.valueOf(platformType.code));
        map.put("openid", openid );
        if(unionid != null){
            map.put("unionid", unionid);
        }
        ApiClient.addCommonParams(map);
        // Posted synchronously; the caller gets the parsed body, tagged with local fields on
        // success, or null for a non-success HTTP status.
        Response response = ApiClient.postFormSync("https://school.example/app.php", map);
        if(response.isSuccessful()){
            JSONObject responseBody = new JSONObject(response.body().string());
            // A success value of "1" adds the values that were sent under local keys so later
            // steps have them; any other value returns the body unchanged, and a missing success
            // key throws JSONException.
            if ("1".equals(responseBody.getString("success"))) {
                responseBody.put("localNickName", nickName);
                responseBody.put("localUserImg", userImg);
                responseBody.put("localToken", token);
                responseBody.put("localPlatform", platformType.code);
                responseBody.put("localOpenid", openid);
                if(unionid != null) {
                    responseBody.put("unionid", unionid);
                }
                return responseBody;
            } else {
               return responseBody;
            }
        }else{
           // The response is closed here because its body is never read on this path.
           response.close();
           return null;
        }
    }

    @Override
    public void thirdPartyRegisterWithMap(TreeMap<String, String> map, ResultCallbacks.Callback<UserInfoBean> callback) {
        // The caller's map is changed in place by these puts before posting.
        map.put("do", "api");
        map.put("m", "third-register");
        ApiClient.addCommonParams(map);
        ApiClient.postFormAsync("https://school.example/app.php", map,
                new JsonCallback(new ThirdLoginCallback(this, callback)));
    }
}
