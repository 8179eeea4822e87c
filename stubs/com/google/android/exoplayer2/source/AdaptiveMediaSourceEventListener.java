package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer r2.0 AdaptiveMediaSourceEventListener (outside library); the code passes null. */
public interface AdaptiveMediaSourceEventListener {
}
