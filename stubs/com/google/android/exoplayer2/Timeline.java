/* Stand-in for ExoPlayer r2.0 Timeline (outside library): one window of a prepared source. */
package com.google.android.exoplayer2;

public class Timeline {
    private final long durationMs;

    public Timeline(long durationMs) {
        this.durationMs = durationMs;
    }

    public int getWindowCount() {
        // Always one window here; a real Timeline may hold several.
        return 1;
    }

    public Window getWindow(int windowIndex, Window window) {
        window.isDynamic = false;
        window.isSeekable = durationMs != C.TIME_UNSET;
        window.durationMs = durationMs;
        return window;
    }

    public Window getWindow(int windowIndex, Window window, boolean setIds) {
        return getWindow(windowIndex, window);
    }

    public static final class Window {
        public boolean isDynamic;
        public boolean isSeekable;
        public long durationMs;
    }
}
