// Stand-in for the umeng share SDK (a service that is not rebuilt): keeps the platform keys it is given.
package com.umeng.socialize;

public class PlatformConfig {

    public static String weixinId;
    public static String qqZoneId;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
    }

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
    }
}
