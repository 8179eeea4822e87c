package com.google.android.exoplayer2.extractor;

/** Stand-in for ExoPlayer r2.0 ExtractorsFactory (outside library). */
public interface ExtractorsFactory {
}
