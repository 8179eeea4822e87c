package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer r2.0 TrackSelection (outside library). */
public interface TrackSelection {
    interface Factory {
    }
}
