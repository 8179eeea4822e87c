/* Stand-in for ExoPlayer r2.0 ExtractorsFactory (outside library). */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
