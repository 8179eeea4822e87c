// Stand-in for the Sobot customer-chat SDK's screen helper: the width is real, from the display metrics.
package com.sobot.chat.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
