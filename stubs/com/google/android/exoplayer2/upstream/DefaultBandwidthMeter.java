/* Stand-in for ExoPlayer r2.0 DefaultBandwidthMeter (outside library): nothing is transferred, so no sample is told. */
package com.google.android.exoplayer2.upstream;

import android.os.Handler;

public final class DefaultBandwidthMeter implements BandwidthMeter {
    public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
    }
}
