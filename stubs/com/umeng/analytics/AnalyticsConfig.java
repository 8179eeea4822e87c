// Stand-in for the umeng analytics SDK: answers the channel that the app set up with UMConfigure.init.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public class AnalyticsConfig {

    public static String getChannel(Context context) {
        return UMConfigure.channel;
    }
}
