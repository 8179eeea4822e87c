/* Stand-in for ExoPlayer r2.0 TrackSelection (outside library). */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
