/* Stand-in for ExoPlayer r2.0 DefaultLoadControl (outside library), with the app's own static switch workaroundVideo. */
package com.google.android.exoplayer2;

public final class DefaultLoadControl implements LoadControl {
    /** the app's patch: a workaround for devices that stall on some videos (set from the settings) */
    public static boolean workaroundVideo;
}
