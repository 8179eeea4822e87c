/*
 * Wraps an ExoPlayer video surface, a shutter, subtitles and a PlaybackControlView in one
 * FrameLayout, and adds touch gestures on top. setPlayer binds a SimpleExoPlayer to the surface
 * and to ComponentListener. ComponentListener sizes the content frame, hides or shows the shutter,
 * passes subtitle cues on and reports state changes. onTouchEvent turns drags into volume,
 * brightness or seek gestures and passes their values to a PlayerStateListener; only a seek is
 * applied to the player here. A double tap toggles play and pause. setScreenMetrics and
 * setAudioManager must be called before the first touch, because both are read without null
 * checks.
 */
package com.evvifen.student.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvifen.student.R;
import com.evvifen.student.utils.AppLogger;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.List;

/**
 * 封装SimpleExoPlayerView 支持手势操作
 */
@TargetApi(16)
public final class ExoPlayerView extends FrameLayout implements GestureDetector.OnDoubleTapListener{

    /**
     * Gesture kinds: gestureType holds the one chosen for the current touch, and gestureArea holds
     * how the screen is split.
     */
    private static final int GESTURE_NONE = 0;
    private static final int GESTURE_VOLUME = 1;
    private static final int GESTURE_BRIGHTNESS = 2;
    private static final int GESTURE_SEEK = 3;
    private final View surfaceView;
    private final View shutter;
    private final SubtitleView subtitleView;
    private final PlaybackControlView controller;
    private final ComponentListener componentListener;
    private final AspectRatioFrameLayout contentFrame;
    private PlayerStateListener playerListener;
    /**
     * Set on the first touch to the shorter side of the view; vertical travel is divided by it to
     * get a fraction.
     */
    private int gestureRange;
    /**
     * Kept as a float so fractional steps add up across moves; reset from the music stream volume
     * on each down.
     */
    private float currentVolume;
    /**
     * Raw Y at the down, used to derive the seek speed from how far the finger has drifted
     * vertically.
     */
    private float initialRawY;
    private DisplayMetrics screenMetrics;
    private AudioManager audioManager;
    private boolean useController = true;
    private SimpleExoPlayer player;

    private GestureDetectorCompat gestureDetector = null;
    /**
     * Never reassigned in this class, so the screen is always split by x: the right part for
     * volume, the left part for brightness.
     */
    private int gestureArea = GESTURE_SEEK;
    private int maxVolume;
    /**
     * Locked by the first gesture recognized in a touch and reset only on the next down.
     */
    private int gestureType = GESTURE_NONE;
    /**
     * Last recorded raw point, or -1 when no touch is in progress; deltas are measured from it.
     */
    private float lastRawY = -1;
    private float lastRawX = -1;

    /**
     * Target of the last committed seek and the position it started from, both -1 when no seek is
     * pending; getTime uses them to report the target until playback passes it.
     */
    private long pendingSeekPosition = -1L;
    private long seekOriginPosition = -1L;

    public ExoPlayerView(Context context) {
        this(context, null);
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GestureListener gestureListener = new GestureListener(this);
        // Double taps are delivered to this class through the OnDoubleTapListener methods below.
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
        gestureDetector.setOnDoubleTapListener(this);
        boolean useTextureView = false;
        int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, com.evvifen.student.R.styleable.ExoPlayerView, 0, 0);
            try {
                // Indices into the ExoPlayerView styleable array: 1 is controller use, 2 is
                // TextureView instead of SurfaceView, and 0 is the resize mode; missing attributes
                // keep the defaults above.
                useController = a.getBoolean(1, useController);
                useTextureView = a.getBoolean(2, useTextureView);
                resizeMode = a.getInt(0, resizeMode);
            } finally {
                a.recycle();
            }
        }

        LayoutInflater.from(context).inflate(R.layout.exo_simple_player_view, this);
        componentListener = new ComponentListener();

        // Content frame.
        contentFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        contentFrame.setResizeMode(resizeMode);
        // Playback control view.
        controller = (PlaybackControlView) findViewById(R.id.control);
        // Shutter.
        shutter = findViewById(R.id.shutter);
        // Subtitles view.
        subtitleView = (SubtitleView) findViewById(R.id.subtitles);
        subtitleView.setUserDefaultStyle();
        subtitleView.setUserDefaultTextSize();
        // Video surface.
        View surfaceView = useTextureView ? new TextureView(context) : new SurfaceView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(params);
        this.surfaceView = surfaceView;
        // Added at index 0 so the surface is drawn beneath the frame's other children.
        contentFrame.addView(this.surfaceView, 0);
        contentFrame.setOnTouchListener(new PlayerTouchListener(this));
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Set the player to be used.
     *
     * @param player The player to use, or {@code null} to detach the current player.
     */
    public void setPlayer(SimpleExoPlayer player) {
        // Passing the same instance does nothing, so listeners are not removed and added again.
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            // The old player is cut from every output first, so it no longer renders or reports
            // into this view.
            this.player.setTextOutput(null);
            this.player.setVideoListener(null);
            this.player.removeListener(componentListener);
            this.player.setVideoSurface(null);
        }
        this.player = player;
        if (player != null) {
            if (surfaceView instanceof TextureView) {
                player.setVideoTextureView((TextureView) surfaceView);
            } else if (surfaceView instanceof SurfaceView) {
                player.setVideoSurfaceView((SurfaceView) surfaceView);
            }
            player.setVideoListener(componentListener);
            player.addListener(componentListener);
            player.setTextOutput(componentListener);
        } else {
            // With no player, the shutter covers the surface again.
            shutter.setVisibility(View.VISIBLE);
        }
        // The controller is bound only while it is in use; otherwise setUseController binds it
        // later.
        if (useController) {
            controller.setPlayer(player);
        }
    }

    /**
     * Get the playback controls.
     *
     * @return The playback controls.
     */
    public PlaybackControlView getMediaController() {
        return controller;
    }

    /**
     * Sets whether the playback controls are used.
     * <p>
     * If set to false, the controls are hidden and detached from the player. If set to true, the
     * controls are attached to the current player.
     */
    public void setUseController(boolean useController) {
        if (this.useController == useController) {
            return;
        }
        this.useController = useController;
        if (useController) {
            controller.setPlayer(player);
        } else {
            controller.hide();
            controller.setPlayer(null);
        }
    }

    /**
     * Sets the resize mode.
     *
     * @param resizeMode The resize mode.
     */
    public void setResizeMode(int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }

    /**
     * Sets the {@link PlaybackControlView.VisibilityListener}.
     *
     * @param listener The listener to be notified about visibility changes.
     */
    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        controller.setVisibilityListener(listener);
    }

    /**
     * Sets the rewind increment in milliseconds.
     *
     * @param rewindMs The rewind increment in milliseconds.
     */
    public void setRewindIncrementMs(int rewindMs) {
        controller.setRewindIncrementMs(rewindMs);
    }

    /**
     * Sets the fast forward increment in milliseconds.
     *
     * @param fastForwardMs The fast forward increment in milliseconds.
     */
    public void setFastForwardIncrementMs(int fastForwardMs) {
        controller.setFastForwardIncrementMs(fastForwardMs);
    }

    public void setControlShowDurationMs(int time) {
        controller.setShowDurationMs(time);
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While playback is declined, every touch is consumed with no gesture and no controller
        // toggle.
        if (playerListener != null &&
                (playerListener.getDeclinedPlayByNet() || playerListener.getDeclinedPlayByVip())) {
            return true;
        }

        if (gestureDetector != null) {
            // The detector sees every event first; if it reports the event as handled, no drag
            // gesture is processed for it.
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }
        }

        // When the controller is used, each down toggles it and always carries on below.
        // Otherwise, a listener that disables touch makes the event consumed with no gesture.
        if (useController && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (controller.isVisible()) {
                controller.hide();
            } else {
                controller.show();
            }
        } else if (playerListener != null && !playerListener.getTouchEnable()) {
            return true;
        }

        if (gestureRange == 0)
            gestureRange = Math.min(getWidth(), getHeight());

        // Movement since the last recorded point; zero on the first event of a touch.
        float deltaX = 0, deltaY = 0;
        if (lastRawX != -1 && lastRawY != -1) {
            deltaY = event.getRawY() - lastRawY;
            deltaX = event.getRawX() - lastRawX;
        }

        // Steepness of the move, where above 2 means mostly vertical. With deltaX 0 it is infinite
        // (vertical); with both deltas 0 it is NaN, which fails every comparison.
        float abs = Math.abs(deltaY / deltaX);
        // Horizontal travel in centimetres: pixels divided by dots per inch, times 2.54; for
        // example, 400 px at 400 dpi gives 2.54.
        float x = deltaX / screenMetrics.xdpi * 2.54f;
        // Seek divisor taken from the vertical drift since the down, in inches, plus 0.5, doubled,
        // and never below 1. Drifting 0.5 inch gives 2, which halves the seek step.
        float speed = Math.max(1, (Math.abs(initialRawY - event.getRawY()) / screenMetrics.xdpi + 0.5f) * 2);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialRawY = lastRawY = event.getRawY();
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                gestureType = GESTURE_NONE;
                lastRawX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Mostly vertical moves adjust volume or brightness unless a seek is already under
                // way; all other moves go to seek.
                if (gestureType != GESTURE_SEEK && abs > 2.0f) {
                    // Moves under 5% of gestureRange are ignored without moving the last point, so
                    // small steps add up; with a gestureRange of 1000, a step needs 50 px.
                    if (Math.abs(deltaY / gestureRange) < 0.05)
                        return false;
                    lastRawY = event.getRawY();
                    lastRawX = event.getRawX();
                    // Volume on the right 3/7 of the screen, brightness on the left 3/7, and
                    // nothing in the middle 1/7. The two checks are separate ifs, but their x
                    // ranges do not overlap.
                    if (gestureArea == GESTURE_VOLUME ||
                            (gestureArea == GESTURE_SEEK &&
                                    (int) lastRawX > screenMetrics.widthPixels* 4 / 7)){
                        adjustVolume(deltaY);
                    } if (gestureArea == GESTURE_BRIGHTNESS
                            || (gestureArea == GESTURE_SEEK && (int) lastRawX < screenMetrics.widthPixels * 3 / 7)) {
                        adjustBrightness(deltaY);
                    }
                } else {
                    // lastRawX is not moved here, so x is the horizontal travel since the down or
                    // the last volume or brightness step, and the seek is only previewed.
                    seekByGesture(Math.round(speed), x, false);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (playerListener != null)
                    playerListener.onTouchEnd();
                // A seek is applied to the player only on release.
                if (gestureType == GESTURE_SEEK)
                    seekByGesture(Math.round(speed), x, true);

                // Reset so that the first event of the next touch gives zero deltas.
                lastRawX = -1;
                lastRawY = -1;
                break;
        }
        // The event is consumed only once a volume, brightness or seek gesture has been recognized
        // in this touch.
        return gestureType != GESTURE_NONE;
    }

    private void adjustVolume(float deltaVolume) {
        if (gestureType == GESTURE_NONE || gestureType == GESTURE_VOLUME) {
            // Upward travel raises the volume: with gestureRange 1000 and maxVolume 15, a 100 px
            // upward step adds 1.5. If maxVolume was never set it is 0, and nothing is reported.
            deltaVolume = -deltaVolume / gestureRange * maxVolume;
            currentVolume = Math.min(Math.max(currentVolume + deltaVolume, 0), maxVolume);
            int volume = (int) Math.min(Math.max(currentVolume, 0), maxVolume);
            // The gesture is locked to volume only when the step is nonzero and a listener exists.
            // This method does not change the stream volume itself; it only reports the clamped
            // whole number.
            if (deltaVolume != 0 && playerListener != null) {
                gestureType = GESTURE_VOLUME;
                playerListener.onVolumeSlide(volume);
            }
        }
    }

    private void adjustBrightness(float deltaY) {
        if (gestureType == GESTURE_NONE || gestureType == GESTURE_BRIGHTNESS) {
            // Locked even when there is no listener. percent is the signed fraction of
            // gestureRange; for example, 50 px upward over 1000 gives 0.05.
            gestureType = GESTURE_BRIGHTNESS;
            float percent = -deltaY / gestureRange;
            if (playerListener != null)
                playerListener.onBrightnessSlide(percent);
        }
    }

    private void seekByGesture(int speed, float x, boolean isTrue) {
        // Callers pass Math.round of a value that is at least 1, so this only guards against
        // division by zero.
        if (speed == 0)
            speed = 1;
        // Horizontal drags shorter than 1 cm do nothing and do not lock the gesture type.
        if (Math.abs(x) < 1.0f)
            return;
        if (gestureType == GESTURE_NONE || gestureType == GESTURE_SEEK) {
            gestureType = GESTURE_SEEK;
            // Without a player, the gesture stays locked to seek but nothing is computed.
            if (player == null) {
                return;
            }
            long duration = player.getDuration();
            long currentSeekPos = getTime();
            // The step, in ms, grows with the fourth power of the travel and shrinks with speed. x
            // of 4 cm at speed 1 gives 3000 + 600000 * 0.0625 = 40500; x of -8 gives -603000.
            int step = (int) (Math.signum(x) * (3e3 + 6e5 * Math.pow((x / 8.0f), 4)) / speed);
            // Clamped so that the target stays between 0 and the duration.
            if (step > 0 && step + currentSeekPos > duration) {
                step = (int) (duration - currentSeekPos);
            }
            if (step < 0 && step + currentSeekPos < 0) {
                step = (int) -currentSeekPos;
            }
            // Only the release commits the seek, and only when the duration is known and positive;
            // moves report just the preview to the listener.
            if (isTrue && duration > 0) {
                seekToPosition(step + currentSeekPos);
            }
            if (duration > 0 && playerListener != null) {
                playerListener.onVideoSeek(step, step + currentSeekPos, speed);
            }
        }
    }

    private void seekToPosition(long pos) {
        // Stored before seeking so that getTime reports the target, instead of the player's
        // position, until that position goes past it.
        pendingSeekPosition = pos;
        seekOriginPosition = player.getCurrentPosition();
        player.seekTo(pos);
    }

    private long getTime() {
        long runtimePos = player.getCurrentPosition();
        // Both branches clear the pending target once the reported position is greater than it.
        // For example, after a forward seek from 30000 to 60000, the target is returned until the
        // player reports more than 60000.
        if (pendingSeekPosition != -1L && seekOriginPosition != -1L) {
            if (seekOriginPosition > pendingSeekPosition) {
                if (runtimePos <= seekOriginPosition && runtimePos > pendingSeekPosition
                        || runtimePos > seekOriginPosition) {
                    pendingSeekPosition = -1L;
                    seekOriginPosition = -1L;
                }
            } else {
                if (runtimePos > pendingSeekPosition) {
                    pendingSeekPosition = -1L;
                    seekOriginPosition = -1L;
                }
            }
        }
        return pendingSeekPosition != -1L ? pendingSeekPosition : runtimePos;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Trackball input only shows the controller, and it is left unhandled when the controller
        // is off.
        if (!useController) {
            return false;
        }
        controller.show();
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the controller is used, every key event goes to it instead of to this view's
        // children.
        return useController ? controller.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
    }

    public void setPlayerListener(PlayerStateListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Must be set before the first touch, because onTouchEvent reads it on every event.
     */
    public void setScreenMetrics(DisplayMetrics screenMetrics) {
        this.screenMetrics = screenMetrics;
    }


    private final class ComponentListener
            implements SimpleExoPlayer.VideoListener, TextRenderer.Output,
            ExoPlayer.EventListener {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // When playback ends, the controller is shown for 5000 ms.
            if (useController && playbackState == ExoPlayer.STATE_ENDED) {
                controller.show(5000);
            }
            if (playerListener != null){
                playerListener.onStateChanged(playWhenReady,playbackState);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            AppLogger.error("onPlayerError:"+error.getMessage());
        }

        @Override
        public void onPositionDiscontinuity() {

        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Display aspect ratio, including non-square pixels. A 1920 x 1080 video with ratio 1
            // gives about 1.78, and a height of 0 falls back to 1.
            float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
            contentFrame.setAspectRatio(aspectRatio);
        }

        @Override
        public void onRenderedFirstFrame() {
            // 画面第一次渲染完成时回调 这个时候不再显示黑色的缓冲界面
            shutter.setVisibility(View.GONE);
        }

        @Override
        public void onVideoTracksDisabled() {
            // The shutter covers the surface again when no video track is active.
            shutter.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCues(List<Cue> cues) {
            subtitleView.onCues(cues);
        }
    }

    /**
     * Receives gesture values and player state, and gates touch handling through getTouchEnable
     * and the two declined flags.
     */
    public interface PlayerStateListener {
        boolean getTouchEnable();

        void onVolumeSlide(int volume);

        void onBrightnessSlide(float percent);

        void onVideoSeek(int delta, long currentPos, int speed);

        void onTouchEnd();

        void onStateChanged(boolean playWhenReady, int playbackState);

        boolean getDeclinedPlayByNet();

        boolean getDeclinedPlayByVip();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Blocked double taps are consumed without toggling play.
        if (playerListener !=null && (!playerListener.getTouchEnable() || playerListener.getDeclinedPlayByNet() ||
                playerListener.getDeclinedPlayByVip())){
            return true;
        }
        if (player != null) {
            // Toggles between playing and paused.
            player.setPlayWhenReady(!player.getPlayWhenReady());
        }

        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * Must be set before the first down, which reads the music stream volume from it.
     */
    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    /**
     * Upper bound for the gesture volume; while it is 0, the volume gesture reports nothing.
     */
    public void setAudioMax(int maxVolume) {
        this.maxVolume = maxVolume;
    }

}
