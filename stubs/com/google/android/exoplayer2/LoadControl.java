package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer r2.0 LoadControl (outside library). */
public interface LoadControl {
}
