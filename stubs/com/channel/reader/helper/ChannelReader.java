// Stand-in for the channel reader that reads the channel packed into a signed APK: this build packs
// none, so it hands back the default channel given.
package com.channel.reader.helper;

import android.content.Context;

public class ChannelReader {

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
