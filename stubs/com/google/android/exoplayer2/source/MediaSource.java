/* Stand-in for ExoPlayer r2.0 MediaSource (outside library). The stand-in's only duty: read what the source
 * offers (its length) without decoding, on a background thread. */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

import java.io.IOException;

public interface MediaSource {
    Timeline loadTimeline() throws IOException;
}
