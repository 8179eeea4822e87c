package com.google.android.exoplayer2.extractor;

/** Stand-in for ExoPlayer r2.0 DefaultExtractorsFactory (outside library). */
public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
