/*
 * Holds app-wide constants and static helpers for login checks, account blocking and device
 * identification. The login helpers read the login flag from CtoApplication's normal preferences
 * on every call. When the user is logged out, they show a ConfirmDialog and return false at once,
 * so the user's choice reaches code only through the dialog listeners and LoginDialogCallback.
 * initSystemInfo stores the device token that getUserId returns for logged-out users. The nested
 * interfaces only group constant values, whose fields are implicitly public, static and final.
 */
package com.evvifen.student.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.umeng.analytics.AnalyticsConfig;

@Keep
public class Constant {

    public static final String DESCRIPTOR = "com.umeng.share";
    public static final String DEVICE_TAG = "android";
    public static final String SOBOT = "";

    /**
     * The numbers do not follow declaration order (CANCELLED is 2, SUCCESS is 3), and 6 and 7
     * reappear in DownloadStatusFlags.
     */
    public static final int WAITING = 0;
    public static final int LOADING = 1;
    public static final int SUCCESS = 3;
    public static final int CANCELLED = 2;
    public static final int STARTED = 4;
    public static final int FAILURE = 5;
    public static final int FAILURE_BY_CHANGEPATH = 6;
    public static final int FAILURE_BY_SPACE_SHORTAGE = 7;
    public static final int FAILURE_BY_SHORTAGE_REMOVED = 8;
    public static final String FILE_PROVIDER_AUTHORITY = "com.evvifen.student.capture.fileprovider";
    /**
     * Evaluated once, during class initialization, from the external storage directory at that
     * moment; the two paths below extend it.
     */
    public static final String EXTERNAL_PATH =
        Environment.getExternalStorageDirectory() + "/Android/data/com.evvifen.student";
    public static final String IMAGE_HEAD_FILE_PATH = EXTERNAL_PATH + "/";
    public static final String WEB_IMG_SAVE_PATH = EXTERNAL_PATH + "/WebViewImage/";

    /**
     * A mutable static shared by every caller, kept only in memory and not synchronized.
     */
    public static int cartCount = 0;

    /**
     * Fixed to Locale.CHINA, independent of the device's default locale.
     */
    public static final java.util.Locale COMMON_LOCALE = java.util.Locale.CHINA;

    // 会员购买页
    public static final String APP_VIP_BUY = com.evvifen.student.AppConfig.BASE_URL + "/vip/buy";

    static final String STRING_MATCHES = "";

    /**
     * Reads the preference on each call rather than caching it, so a login or logout shows up at
     * the next check.
     */
    public static boolean isLogin() {
        return CtoApplication.getInstance().getNormalPrefs().isLogin();
    }

    public static boolean isLargerThanGingerBread() {
        // The comparison is strictly greater, so a device on Gingerbread itself returns false.
        return android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * 记录播放引导已看过,之后不再显示
     */
    public static void setDayLog() {
        // Only clears the first-full-screen preference flag; no day or date is recorded.
        CtoApplication.getInstance().getNormalPrefs().setFirstFullScreen(false);
    }

    public static boolean isLogin(Activity activity) {
        boolean isLogined = isLogin();
        // show() does not wait for the user, so false is returned before any choice is made;
        // LoginPromptListener handles the choice.
        if (!isLogined) {
            new ConfirmDialog(activity, activity.getString(R.string.dlg_login_title),
                activity.getString(R.string.dlg_login_content), activity.getString(R.string.confirm),
                activity.getString(R.string.dismiss_text),
                new LoginPromptListener(activity)).show();
        }
        return isLogined;
    }

    /**
     * 验证用户是否被禁言
     */
    public static boolean isBlockAccount(Activity activity) {
        UserInfoBean userInfoBean = CtoApplication.getInstance().getUserInfo();
        // Starts as blocked, so a missing UserInfoBean counts as blocked and shows no dialog. The
        // notice appears only when user info exists, posting is not allowed, and an activity was
        // given.
        boolean isBlocked = true;
        if (userInfoBean != null) {
            isBlocked = !userInfoBean.allowPost();
            if (isBlocked && activity != null) {
                new ConfirmDialog(activity, activity.getString(R.string.dialog_notice),
                    activity.getString(R.string.bbs_block),
                    activity.getString(R.string.confirm), null, new EmptyDialogListener())
                    .show();
            }
        }
        return isBlocked;
    }

    /**
     * 在fragment中验证是否登陆
     *
     * @param activity 目标activity
     * @return 验证是否登陆
     */
    public static boolean isLoginFromFragment(FragmentActivity activity,
        final Fragment fragment, final boolean isStartFromFragment,
        final int requestCode, LoginDialogCallback loginDialogCallBack) {
        boolean isLogined = isLogin();
        // SignInDialogListener receives the fragment, the start flag, the request code and the
        // callback, while cancelling goes to CancelCallbackListener with the same callback.
        if (!isLogined) {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity,
                activity.getString(R.string.dlg_login_title),
                activity.getString(R.string.dlg_login_content), activity.getString(R.string.confirm),
                activity.getString(R.string.dismiss_text),
                new SignInDialogListener(activity, isStartFromFragment, fragment,
                    requestCode, loginDialogCallBack));
            confirmDialog.setCancelListener(new CancelCallbackListener(loginDialogCallBack));
            confirmDialog.show();
            confirmDialog.setCancelable(false);
        }
        return isLogined;
    }

    /**
     * 验证是否登陆,未登录时通过回调通知
     *
     * @param activity 目标activity
     * @return 验证是否登陆
     */
    public static boolean isLoginHasCallback(Activity activity, final LoginDialogCallback loginDialogCallBack) {
        boolean isLogined = isLogin();
        if (!isLogined) {
            // Same flow as isLoginFromFragment, but for any Activity and without fragment or
            // request code. LoginPromptCallbackListener and DialogCancelCallbackListener both
            // receive the callback.
            ConfirmDialog confirmDialog = new ConfirmDialog(activity,
                activity.getString(R.string.dlg_login_title),
                activity.getString(R.string.dlg_login_content), activity.getString(R.string.confirm),
                activity.getString(R.string.dismiss_text),
                new LoginPromptCallbackListener(activity, loginDialogCallBack));
            confirmDialog.setCancelListener(new DialogCancelCallbackListener(loginDialogCallBack));
            confirmDialog.show();
            confirmDialog.setCancelable(false);
        }
        return isLogined;
    }

    /**
     * 获取用户id,登陆后获取实际用户id,未登录后获取设备id
     *
     * @return 用户id|设备id
     */
    public static String getUserId() {
        // Logged-out users get the device token, which initSystemInfo sets, instead of a user id.
        return isLogin() ? CtoApplication.getInstance().getUserIdString() :
            CtoApplication.getInstance().getDeviceToken();
    }

    /**
     * getUserId returns what this method stores for logged-out users, and the request builders
     * send it as deviceNumber or deviceId.
     */
    public static void initSystemInfo(Context mContext) {
        try {
            String deviceId = null;
            // 0 is PackageManager.PERMISSION_GRANTED, so the telephony id is read only when
            // READ_PHONE_STATE is held.
            if (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_PHONE_STATE) == 0) {
                TelephonyManager telephonyManager =
                    (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    deviceId = telephonyManager.getDeviceId();
                } catch (SecurityException e) {
                    // Newer platforms refuse the id even with the permission; the settings id follows.
                    e.printStackTrace();
                }
            }
            // A null or empty telephony id falls back to Settings.Secure.ANDROID_ID. Either way,
            // the stored token is replaced on each successful run.
            if (!TextUtils.isEmpty(deviceId)) {
                CtoApplication.getInstance().setDeviceToken(deviceId);
            } else {
                //保存设备号
                String androidID = Settings.Secure
                    .getString(mContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                CtoApplication.getInstance().setDeviceToken(androidID);
            }

            try {
                // Catching Error as well as Exception keeps a failing channel lookup from
                // escaping; the channel then stays unchanged.
                String channel = AnalyticsConfig.getChannel(mContext);
                CtoApplication.getInstance().setChannel(channel);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * String and int fields here are compile-time constants, inlined into every class that uses
     * them, so a changed value takes effect only where callers are recompiled.
     */
    public interface PreferenceKeys {
        String configKey = "config";
        String chapterConfigKey = "chapter_config";
        String normalKey = "cto51_normal";
        String encryptChapterKey = "encrypt_chapter_perfercence";
        String encryptSystemKey = "encrypt_system_perfercence";
        String encryptAliDnsKey = "encrypt_ali_dns_status";      //阿里云日志
    }

    public interface SettingsKeys {
        String settingsPullKey = "settingsPull";
        String settingLookKey = "settingLook";
        String settingsDownloadKey = "settingsDownload";
        String settingsUsernameKey = "settingsUsername";
        String settingsUnEncodeUsernameKey = "settingsUnEncodeUsername";
        String settingsPasswordKey = "settingsPassword";
        String settingsIsUpdateKey = "settingsIsUpdate";
        String isFirstLoadKey = "isFirstLoad";
        String infoKey = "info";
        String contentInfoKey = "contentInfo";
        String uidKey = "uid";
        String userLocalKey = "userLocal";
        String userAgentKey = "key_user_agent";
        String emptyKey = "";
        String channelKey = "key_channel";
        String signKey = "key_sign";
        String dnsKey = "key_dns";
    }


    /**
     * pageParam equals the "page" key that VideoRepository.requestChapterList sends.
     * defaultPageSize is held as a string, while PagingLimits holds numeric sizes.
     */
    public interface PagingParams {
        String defaultPageSize = "20";
        String pageParam = "page";
        String pageSizeParam = "pageSize";
        String pageTotalParam = "pageTotal";
        String itemTotalParam = "itemTotal";
        String resultParam = "result";
    }

    public interface DatabaseConfig {
        String xUtilsDbName = "xUtils.db";
        int dbVersion = 10;
        String analyticsDbName = "analytics.db";
        int analyticsDbVersion = 1;
    }

    public interface ApiKeys {
        String key1 = "";
        String key2 = "";
        String key3 = "";
        String key4 = "";
    }

    public interface DownloadStatusFlags {
        boolean enabled = true;
        /**
         * These two values equal FAILURE_BY_CHANGEPATH and FAILURE_BY_SPACE_SHORTAGE, so changing
         * either side means changing both.
         */
        int changePathCode = 6;
        int spaceShortageCode = 7;
    }

    public interface PagingLimits {
        /**
         * pageSizeMax matches the numeric value of PagingParams.defaultPageSize.
         */
        int pageSizeMax = 20;
        int pageSizeDefault = 6;
    }

    public interface SignConfig {
        String value1 = "";
        String value2 = "";
        String value3 = "";
    }

    /**
     * Array fields in an interface are final references, but any code can overwrite their
     * elements, and the change is seen by every user of the shared array.
     */
    public interface PaddingChars {
        char[] padding1 = new char[]{'0', '0', '0'};
        char[] padding2 = new char[]{'0'};
        char[] padding3 = new char[]{'1'};
        char[] padding4 = new char[]{'2'};
        char[] padding5 = new char[]{};
        char[] padding6 = new char[]{'0', '1', '1'};
        char[] padding7 = new char[]{'0', '1', '2'};
        char[] padding8 = new char[]{};
        char[] padding9 = new char[]{};
        char[] padding10 = new char[]{};
        char[] padding11 = new char[]{};
        char[] padding12 = new char[]{};
        char[] padding13 = new char[]{};
        char[] padding14 = new char[]{};
        char[] padding15 = new char[]{};
        char[] padding16 = new char[]{};
        char[] padding17 = new char[]{};
        char[] padding18 = new char[]{};
        char[] padding19 = new char[]{};
        char[] padding20 = new char[]{};
        char[] padding21 = new char[]{};
        char[] padding22 = new char[]{};
        char[] padding23 = new char[]{};
        char[] padding24 = new char[]{};
        char[] padding25 = new char[]{};
        char[] padding26 = new char[]{};
        char[] padding27 = new char[]{};
        char[] padding28 = new char[]{};
        char[] padding29 = new char[]{};
        char[] padding30 = new char[]{};
        char[] padding31 = new char[]{};
        char[] padding32 = new char[]{};
        char[] padding33 = new char[]{};
        char[] padding34 = new char[]{};
        char[] padding35 = new char[]{};
        char[] padding36 = new char[]{};
        char[] padding37 = new char[]{};
        char[] padding38 = new char[]{};
        char[] padding39 = new char[]{};
        char[] padding40 = new char[]{};
        char[] padding41 = new char[]{};
        char[] padding42 = new char[]{};
        char[] padding43 = new char[]{};
        char[] padding44 = new char[]{};
        char[] padding45 = new char[]{};
        char[] C = new char[]{};
        char[] D = new char[]{};
        char[] I = new char[]{};
        char[] J = new char[]{};
        char[] chars = new char[]{};
        char[] navCategory = new char[]{};
        char[] adCategory = new char[]{};
        char[] adAction = new char[]{};
        char[] featuredPage = new char[]{};
        char[] vipAction = new char[]{};
        char[] lectureAction = new char[]{};
        char[] giftAction = new char[]{};
        char[] freeAction = new char[]{};
        char[] COURSE_ITEM_EVENT = new char[]{};
        char[] FIRST_GROUP_EVENT = new char[]{};
        char[] SECOND_GROUP_EVENT = new char[]{};
        char[] THIRD_GROUP_EVENT = new char[]{};
        char[] TRAIN_HOME_EVENT = new char[]{};
        char[] SECKILL_MODULE = new char[]{};
        char[] SECKILL_MORE = new char[]{};
        char[] SECKILL_COURSE = new char[]{};
        char[] SUFFIX_COURSE = new char[]{};
        char[] SUFFIX_BLOG = new char[]{};
        char[] SUFFIX_TRAIN = new char[]{};
        char[] SUFFIX_FREE_COURSE = new char[]{};
        char[] EVENT_TRAIN_MORE = new char[]{};
        char[] EVENT_NEW_COURSE_MORE = new char[]{};
        char[] EVENT_FREE_COURSE_MORE = new char[]{};
        char[] EVENT_BLOG_MORE = new char[]{};
        char[] EVENT_BLOG_ITEM = new char[]{};
        char[] EVENT_BEST_COURSE_MORE = new char[]{};
    }

    /**
     * Same shared, writable char arrays as PaddingChars, so callers must copy before changing
     * contents.
     */
    public interface EventKeys {
        char[] BBS_UCENTER = new char[]{};
        char[] MY_POST = new char[]{};
        char[] MY_REVIEW = new char[]{};
        char[] SIGN = new char[]{};
        char[] BBS_HOME = new char[]{};
        char[] MENU_CLICK = new char[]{};
    }

    public interface Statistics {
        char[] BBS_DETAIL = new char[]{};
        char[] COMMENT_CLICK = new char[]{};
        char[] COMMENT_SUCCESS = new char[]{};
    }

    public interface UmengEvent {
        char[] PERSONAL_CENTER = new char[]{};
        char[] CART = new char[]{};
        char[] LEARN_RECORD = new char[]{};
        char[] FAVOURITE = new char[]{};
    }

    public interface UmengEvents {
        char[] COURSE_PLAY = new char[]{};
    }

    public interface StatEvent {
        char[] TRAIN_HOME_TIME = new char[]{};
    }

    /**
     * isLoginFromFragment and isLoginHasCallback hand this to both their confirm and their cancel
     * dialog listeners.
     */
    public interface LoginDialogCallback {
        void onLoginResult(boolean isLoginSuccess);

        /**
         * 取消回调
         */
        void onCancel();
    }
}
