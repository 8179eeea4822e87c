/*
 * Application singleton that sets up the SDKs and owns the app's named preference stores and
 * cached session values. The instance initializer registers share-platform keys at construction,
 * and onCreate then sets sInstance, opens the stores, reads a video workaround flag and starts the
 * logging, chat and analytics SDKs. Store getters rebuild a store if its field is null. Value
 * getters (sign, device token, channel, user id, client address) cache in a field and read the
 * persisted store only while the cached value is empty or null; setters update both. Everything
 * goes through getInstance, which returns null until onCreate has run.
 */
package com.evvifen.student;

import android.content.Context;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.channel.reader.helper.ChannelReader;
import com.evvifen.student.foundation.encoding.Base64Utils;
import com.evvifen.student.foundation.analytics.LogWriter;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.SecretKeys;
import com.evvifen.student.utils.file.SecurePreferences;
import com.evvifen.student.utils.file.SettingsStore;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.gson.Gson;
import com.sobot.chat.SobotApi;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.security.SecureRandom;

public class CtoApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate; until then getInstance returns null and every store getter that passes
     * getInstance() has no context.
     */
    private static CtoApplication sInstance;

    {
        // 微信
        PlatformConfig.setWeixin(SecretKeys.getWeixinAppId(), SecretKeys.getWeixinAppSecret());
        //qq
        PlatformConfig.setQQZone(SecretKeys.getQQAppId(), SecretKeys.getQQAppKey());
    }

    public static CtoApplication getInstance() {
        return sInstance;
    }


    private SecurePreferences mNormalPrefs;
    private SecurePreferences mChapterPrefs;
    private SecurePreferences mConfigPrefs;
    private SettingsStore mEncryptedChapterPrefs;
    /**
     * Not opened in onCreate; it is created on the first getSystemEncryptedPrefs call.
     */
    private SettingsStore mSystemEncryptedPrefs;

    private String mSign;
    private String mDeviceToken;
    private String mChannel;

    private String mClientToken;
    private String mUserId;
    private UserInfoBean mUserInfo;
    /**
     * "0" means the analytics channel has not been read yet; see getUmengChannel.
     */
    private String mUmengChannel = "0";
    private long mTimestamp;
    /**
     * null means not yet loaded from the normal store.
     */
    private String mClientAddress = null;
    private Toast mToast;


    @Override
    public void onCreate() {
        // Devices below API 21 need MultiDex installed at runtime; from 21 the runtime loads
        // multiple dex files itself.
        if (Build.VERSION.SDK_INT < 21) {
            MultiDex.install(this);
        }

        super.onCreate();
        UMShareAPI.get(this);
        // Set before the stores are built because each store constructor receives getInstance().
        sInstance = this;
        mNormalPrefs = new SecurePreferences(getInstance(), "cto51_normal");
        mChapterPrefs = new SecurePreferences(getInstance(), "chapter_config");
        mConfigPrefs = new SecurePreferences(getInstance(), "config");
        mEncryptedChapterPrefs = new SettingsStore(getInstance(), "encrypt_chapter_perfercence");

        // Copies the stored flag into the player's static setting, so changes take effect only on
        // the next process start.
        DefaultLoadControl.workaroundVideo = mNormalPrefs.getBoolean("video_workaround", false);

        // getClientAddress reads mNormalPrefs, so this call must come after the stores are opened.
        LogWriter.getInstance().init(CommonUtils.isDeviceRooted(), getClientAddress(), Constant.getUserId());

        SobotApi.initSobotSDK(this, "YOUR_SOBOT_APP_KEY", "");

        Context context = getApplicationContext();

        // "official" is the fallback when no channel can be read; the result is passed to the
        // analytics init below.
        String channel = ChannelReader.getChannel(context, "official");

        UMConfigure.setLogEnabled(false);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", channel, 1, "YOUR_UMENG_MESSAGE_SECRET");

    }

    /**
     * 返回加密数据存定对象
     *
     * @return
     */
    public SettingsStore getEncryptedChapterPrefs() {
        if (mEncryptedChapterPrefs == null) {
            mEncryptedChapterPrefs = new SettingsStore(getInstance(), "encrypt_chapter_perfercence");

        }
        return mEncryptedChapterPrefs;
    }

    /**
     * 返回普通数据存定对象
     *
     * @return
     */
    public SecurePreferences getNormalPrefs() {
        if (mNormalPrefs == null) {
            mNormalPrefs = new SecurePreferences(getInstance(), "cto51_normal");
        }
        return mNormalPrefs;
    }

    /**
     * 设置可以进行DNS解析的网络标识
     *
     * @param allow
     */
    public void setDnsEnabled(boolean allow) {
        // The boolean is stored as the text "true" or "false"; isDnsEnabled parses it back, and a
        // missing key gives "", which parses to false.
        getInstance().getSystemEncryptedPrefs().getStore().putString("key_dns", allow + "");
    }

    /**
     * 返回当前网络下是否可以进行DNS解析
     */
    public boolean isDnsEnabled() {

        return Boolean.parseBoolean(getInstance().getSystemEncryptedPrefs().getStore().getString("key_dns", ""));
    }

    /**
     * 返回节程配置文件存定对象
     *
     * @return
     */
    public SecurePreferences getChapterConfig() {
        if (mChapterPrefs == null) {
            mChapterPrefs = new SecurePreferences(getInstance(), "chapter_config");

        }
        return mChapterPrefs;
    }

    /**
     * 获取混合明文加密数据存储者
     *
     * @return
     */
    public SecurePreferences getConfig() {
        if (mConfigPrefs == null) {
            mConfigPrefs = new SecurePreferences(getInstance(), "config");
        }
        return mConfigPrefs;
    }

    /**
     * 获取系统级别的加密数据
     *
     * @return
     */
    public SettingsStore getSystemEncryptedPrefs() {
        if (mSystemEncryptedPrefs == null) {
            mSystemEncryptedPrefs = new SettingsStore(getInstance(), "encrypt_system_perfercence");

        }
        return mSystemEncryptedPrefs;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        //低内存时，清空一下glide内存
        try {

            Glide.get(this).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取签名
     *
     * @return
     */
    public String getSign() {
        // An empty sign is read again from the system store on every call until a non-empty value
        // exists.
        if (TextUtils.isEmpty(mSign)) {
            mSign = getInstance().getSystemEncryptedPrefs().getStore().getString("key_sign", "");
        }
        return mSign;
    }

    /**
     * 设置当前的签名
     *
     * @param mSign
     */
    public void setSign(String mSign) {
        this.mSign = mSign;
        getInstance().getSystemEncryptedPrefs().getStore().putString("key_sign", mSign);
    }

    /**
     * 获取设备ID
     *
     * @return
     */
    public String getDeviceToken() {
        if (TextUtils.isEmpty(mDeviceToken)) {
            mDeviceToken = getInstance().getNormalPrefs().getMachId();
        }
        return mDeviceToken;
    }

    /**
     * 设置设备标识
     *
     * @param mDeviceToken
     */
    public void setDeviceToken(String mDeviceToken) {
        this.mDeviceToken = mDeviceToken;
        getInstance().getNormalPrefs().setMachId(this.mDeviceToken);
    }

    /**
     * 将当前设备的系统版本存入仓库
     * @param version
     */
    public void setSysVersion(String version){
        getInstance().getNormalPrefs().saveEncryptedString("key_sys_ver", version);
    }

    /**
     * 返回当前Application的版本名称
     *
     * @return
     */
    public String getVersionName() {
        // Fixed text, not read from the package manifest.
        return "3.3.0";
    }

    /**
     * 返回当前的渠道号
     *
     * @return
     */
    public String getChannel() {
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = getInstance().getNormalPrefs().readEncryptedString("key_channel");
        }
        return mChannel;
    }

    /**
     * 设置客户端渠道号
     *
     * @param mChannel
     */
    public void setChannel(String mChannel) {
        this.mChannel = mChannel;
        getInstance().getNormalPrefs().saveEncryptedString("key_channel", mChannel);
    }


    /**
     * 获取用户信息资料
     *
     * @return
     */
    public UserInfoBean getUserInfo() {
        // Each of username, password and info comes from the encrypted system store first and
        // falls back to the plain config store. JSON is parsed only if username and info are valid
        // and one of password, the third-party login flag or isLogin holds. Otherwise, or after a
        // caught exception, null is returned and the next call tries again.
        if (mUserInfo == null) {
            try {
                //加密存储中没有时，回退读取明文配置
                String username = this.getSystemEncryptedPrefs().getStore().getString("settingsUsername", null);
                if (username == null) {
                    // Uses the field directly rather than getConfig(), so it depends on onCreate
                    // having opened the config store.
                    username = this.mConfigPrefs.readPlainString("settingsUsername");
                }
                String pwd = this.getSystemEncryptedPrefs().getStore().getString("settingsPassword", null);
                if (pwd == null) {

                    pwd = this.mConfigPrefs.readPlainString("settingsPassword");
                }

                String temp = this.getSystemEncryptedPrefs().getStore().getString("info", null);

                if (temp == null) {
                    temp = this.mConfigPrefs.readPlainString("info");
                }

                boolean isThird = getNormalPrefs().getBoolean("third_platform_login", false);

                boolean isOk = getNormalPrefs().isLogin();
                if (CommonUtils.isValidString(username) &&
                        (CommonUtils.isValidString(pwd) || isThird || isOk)
                        && CommonUtils.isValidString(temp)) {
                    Gson gson = new Gson();
                    this.mUserInfo = gson.fromJson(temp, UserInfoBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mUserInfo;
    }

    /**
     * 设置用户信息
     *
     * @param mUserInfo
     */
    public void setUserInfo(UserInfoBean mUserInfo) {
        // Updates only the in-memory cache; nothing is persisted, so after a restart getUserInfo
        // rebuilds the value from the stores.
        this.mUserInfo = mUserInfo;
    }

    /**
     * 获取用户ID
     *
     * @return
     */
    public String getUserIdString() {

        if (TextUtils.isEmpty(mUserId)) {
            mUserId = getInstance().getNormalPrefs().getUserId();
        }
        return mUserId;
    }


    /**
     * 设置用户ID
     *
     * @param mUserId
     */

    public void setUserId(String mUserId) {
        // The id goes to the cache, the normal store and the log writer, in that order; a failure
        // in the log writer is printed and ignored.
        this.mUserId = mUserId;
        getInstance().getNormalPrefs().setUserId(this.mUserId);
        //设置日志管理器的UID
        try {
            LogWriter.getInstance().setUserId(mUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取客户端令牌
     *
     * @return
     */
    public String getClientToken(String secret) {
        // Built once per process: current millis and a random 0 to 99999 are joined as text, for
        // example 1000 and 42 give "100042", then prefixed with secret and Base64-encoded. Later
        // calls return the cached token and ignore their secret argument.
        if (TextUtils.isEmpty(mClientToken)) {
            SecureRandom random = new SecureRandom();

            int randomValue = random.nextInt(100000);
            mClientToken = String.valueOf(System.currentTimeMillis()) + String.valueOf(randomValue);
            mClientToken = Base64Utils.encode(secret + mClientToken);
        }

        return mClientToken;
    }

    /**
     * 设置客户端令牌
     *
     * @param mClientToken
     */
    public void setClientToken(String mClientToken) {
        this.mClientToken = mClientToken;
    }

    /**
     * 获取U盟渠道号
     *
     * @return
     */
    public String getUmengChannel() {
        // Queries the analytics SDK again while the value is still "0" or null.
        if ("0".equals(mUmengChannel) || mUmengChannel == null) {
            mUmengChannel = AnalyticsConfig.getChannel(sInstance);
        }
        return mUmengChannel;
    }

    /**
     * 获取当前的时间ID
     *
     * @return
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * 设置客户时间戳
     *
     * @param time
     */
    public void setTimestamp(long time) {
        mTimestamp = time;
    }

    /**
     * 设置客户端IP地址
     *
     * @param address
     * @throws Exception
     */
    public void setClientAddress(String address) throws Exception {

        // Persisted before the cache is set, so if putString throws, the exception propagates and
        // mClientAddress keeps its old value.
        getNormalPrefs().putString("client-address", address);
        mClientAddress = address;
        try {
            LogWriter.getInstance().setIp(address);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取客户端IP地址
     *
     * @return
     */
    public String getClientAddress() {
        try {
            if (mClientAddress == null) {

                // "unknown" is the default when no address has been stored.
                mClientAddress = getNormalPrefs().getString("client-address", "unknown");
            }
            return mClientAddress;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when reading the store throws.
        return "unknown";
    }

    /**
     * 在当前应用程序中托管一个Toast来显示一条信息
     *
     * @param text
     * @return
     */
    @Deprecated
    public Toast showToastText(String text) {
        // One Toast is reused, so quick repeated calls replace its text instead of stacking new
        // toasts.
        if (mToast == null) {
            mToast = Toast.makeText(sInstance, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
        return mToast;
    }

    /**
     * 在当前应用程序中托管一个Toast来显示一条信息
     *
     * @param resId
     * @return
     */
    @Deprecated

    public Toast showToast(@StringRes int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(sInstance, resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
        }
        mToast.show();
        return mToast;
    }
}
