/* Stand-in for ExoPlayer r2.0 BandwidthMeter (outside library). */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }
}
