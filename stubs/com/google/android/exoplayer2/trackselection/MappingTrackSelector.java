/* Stand-in for ExoPlayer r2.0 MappingTrackSelector (outside library). */
package com.google.android.exoplayer2.trackselection;

import android.os.Handler;

public abstract class MappingTrackSelector extends TrackSelector<MappingTrackSelector.MappedTrackInfo> {
    public static final class MappedTrackInfo {
    }

    protected MappingTrackSelector(Handler eventHandler) {
    }
}
