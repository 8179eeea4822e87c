/* Stand-in for ExoPlayer r2.0 TrackSelector (outside library): keeps its listeners; the stand-in selects no tracks. */
package com.google.android.exoplayer2.trackselection;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class TrackSelector<T> {
    public interface EventListener<T> {
        void onTrackSelectionsChanged(TrackSelections<? extends T> trackSelections);
    }

    protected final CopyOnWriteArraySet<EventListener<? super T>> listeners = new CopyOnWriteArraySet<>();

    public final void addListener(EventListener<? super T> listener) {
        listeners.add(listener);
    }

    public final void removeListener(EventListener<? super T> listener) {
        listeners.remove(listener);
    }
}
