/* Stand-in for ExoPlayer r2.0 TrackSelector (outside library): the stand-in selects no tracks and tells no listener. */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector<T> {
    public interface EventListener<T> {
        void onTrackSelectionsChanged(TrackSelections<? extends T> trackSelections);
    }

    public final void addListener(EventListener<? super T> listener) {
    }
}
