/* Stand-in for ExoPlayer r2.0 AdaptiveMediaSourceEventListener (outside library); the code passes null. */
package com.google.android.exoplayer2.source;

public interface AdaptiveMediaSourceEventListener {
}
