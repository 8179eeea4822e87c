/* Stand-in for ExoPlayer r2.0 TrackSelections (outside library). */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelections<T> {
}
