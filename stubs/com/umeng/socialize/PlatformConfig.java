// Stand-in for the umeng share SDK (a service that is not rebuilt): takes the platform keys and keeps none.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String id, String secret) {
    }

    public static void setQQZone(String id, String key) {
    }
}
