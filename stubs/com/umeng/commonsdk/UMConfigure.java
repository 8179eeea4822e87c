// Stand-in for the umeng common SDK (a service that is not rebuilt): keeps the channel it is given.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static String channel;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.channel = channel;
    }
}
