/* Stand-in for ExoPlayer r2.0 DefaultExtractorsFactory (outside library). */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
