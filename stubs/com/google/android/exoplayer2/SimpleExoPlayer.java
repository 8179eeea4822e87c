// Stand-in for ExoPlayer r2.0 (a player engine that is not rebuilt): a player state machine that decodes and draws nothing.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.TextRenderer;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/** Stand-in for ExoPlayer r2.0 SimpleExoPlayer (outside library): a player state machine that decodes and draws
 * nothing. prepare goes to BUFFERING, reads the source's length on a background thread, then
 * READY; while READY and playWhenReady the position runs with the clock (times the speed); it
 * reaches ENDED at the end. Listeners hear every change on the main thread. */
public class SimpleExoPlayer implements ExoPlayer {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();

        void onVideoTracksDisabled();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private VideoListener videoListener;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private Timeline timeline;
    private long durationMs = C.TIME_UNSET;
    private long basePositionMs;
    private long baseClockMs;
    private float speed = 1f;
    private int generation;

    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_READY && durationMs != C.TIME_UNSET && getCurrentPosition() >= durationMs) {
                basePositionMs = durationMs;
                setState(STATE_ENDED);
            } else {
                scheduleEnd();
            }
        }
    };

    SimpleExoPlayer(Context context) {
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /**
     * Empty here, so no subtitle cues ever reach the output, unlike ExoPlayer, which passes
     * decoded text cues to it.
     */
    public void setTextOutput(TextRenderer.Output output) {
    }

    /**
     * Empty, like the two setters below: nothing is drawn, whereas ExoPlayer renders video onto
     * the given surface or view.
     */
    public void setVideoSurface(Surface surface) {
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    public void setVideoTextureView(TextureView textureView) {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(final MediaSource mediaSource, boolean resetPosition) {
        final int token = ++generation;
        // a seek made before the first prepare is kept (a resume point)
        if (resetPosition && token > 1) {
            basePositionMs = 0;
        }
        baseClockMs = now();
        timeline = null;
        durationMs = C.TIME_UNSET;
        for (EventListener l : listeners) {
            l.onLoadingChanged(true);
        }
        setState(STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Timeline loaded = mediaSource.loadTimeline();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (token == generation) {
                                onPrepared(loaded);
                            }
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (token == generation) {
                                onFailed(e);
                            }
                        }
                    });
                }
            }
        }, "SimpleExoPlayer-prepare").start();
    }

    private void onPrepared(Timeline loaded) {
        timeline = loaded;
        durationMs = loaded.getWindow(0, new Timeline.Window()).durationMs;
        if (durationMs != C.TIME_UNSET && basePositionMs > durationMs) {
            basePositionMs = durationMs;
        }
        baseClockMs = now();
        for (EventListener l : listeners) {
            l.onTimelineChanged(loaded, null);
            l.onLoadingChanged(false);
        }
        if (videoListener != null) {
            // A fixed 1280x720 size and a first-frame call are reported on every prepare, unlike
            // ExoPlayer, which reports the decoded video's real size once a frame is rendered.
            videoListener.onVideoSizeChanged(1280, 720, 0, 1f);
            videoListener.onRenderedFirstFrame();
        }
        setState(STATE_READY);
    }

    private void onFailed(IOException e) {
        setState(STATE_IDLE);
        ExoPlaybackException error = new ExoPlaybackException(e.getMessage(), e);
        for (EventListener l : listeners) {
            l.onLoadingChanged(false);
            l.onPlayerError(error);
        }
    }

    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    private void freeze() {
        basePositionMs = getCurrentPosition();
        baseClockMs = now();
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
        scheduleEnd();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endTask);
        if (state == STATE_READY && playWhenReady && durationMs != C.TIME_UNSET) {
            long left = (long) ((durationMs - getCurrentPosition()) / speed);
            handler.postDelayed(endTask, Math.max(0, left));
        }
    }

    @Override
    public void setPlayWhenReady(boolean play) {
        if (play == playWhenReady) {
            return;
        }
        freeze();
        playWhenReady = play;
        setState(state);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void seekToDefaultPosition() {
        seekTo(0);
    }

    @Override
    public void seekToDefaultPosition(int windowIndex) {
        // The window index is ignored and position 0 is used, whereas ExoPlayer seeks to the
        // window's default position.
        seekTo(0);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        seekTo(positionMs);
    }

    @Override
    public void seekTo(long positionMs) {
        long p = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) {
            p = Math.min(p, durationMs);
        }
        basePositionMs = p;
        baseClockMs = now();
        for (EventListener l : listeners) {
            l.onPositionDiscontinuity();
        }
        if (state == STATE_ENDED && p < durationMs) {
            setState(STATE_READY);
        } else {
            scheduleEnd();
        }
    }

    @Override
    public void setPlaybackSpeed(float newSpeed) {
        if (newSpeed <= 0) {
            return;
        }
        freeze();
        speed = newSpeed;
        scheduleEnd();
    }

    @Override
    public void release() {
        generation++;
        handler.removeCallbacks(endTask);
        state = STATE_IDLE;
        playWhenReady = false;
        listeners.clear();
        videoListener = null;
    }

    @Override
    public Timeline getCurrentTimeline() {
        return timeline;
    }

    @Override
    public int getCurrentWindowIndex() {
        // Always 0 in this stub, since its timelines hold one window.
        return 0;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        long p = basePositionMs;
        if (state == STATE_READY && playWhenReady) {
            p += (long) ((now() - baseClockMs) * speed);
        }
        if (durationMs != C.TIME_UNSET && p > durationMs) {
            p = durationMs;
        }
        return p;
    }

    @Override
    public long getBufferedPosition() {
        // Once ready, the whole duration counts as buffered, unlike ExoPlayer, which reports how
        // far loading has actually got.
        return state == STATE_READY || state == STATE_ENDED ? (durationMs == C.TIME_UNSET ? getCurrentPosition() : durationMs) : 0;
    }
}
