/* Stand-in for ExoPlayer r2.0 AdaptiveVideoTrackSelection (outside library): its Factory. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveVideoTrackSelection {
    public static final class Factory implements TrackSelection.Factory {
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }

    private AdaptiveVideoTrackSelection() {
    }
}
