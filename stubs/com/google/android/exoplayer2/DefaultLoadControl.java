package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer r2.0 DefaultLoadControl (outside library), with the app's own static switch workaroundVideo. */
public final class DefaultLoadControl implements LoadControl {
    /** the app's patch: a workaround for devices that stall on some videos (set from the settings) */
    public static boolean workaroundVideo;
}
