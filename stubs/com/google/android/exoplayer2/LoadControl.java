/* Stand-in for ExoPlayer r2.0 LoadControl (outside library). */
package com.google.android.exoplayer2;

public interface LoadControl {
}
