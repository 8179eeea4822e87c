// Stand-in for the Sobot customer-chat SDK (a service that is not rebuilt): the chat screen is not
// opened; it only remembers who asked.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.model.Information;

public class SobotApi {

    public static Information lastInformation;

    public static void initSobotSDK(Context context, String appKey, String uid) {
    }

    public static void startSobotChat(Context context, Information information) {
        lastInformation = information;
    }

    public static void exitSobotChat(Context context) {
        lastInformation = null;
    }
}
