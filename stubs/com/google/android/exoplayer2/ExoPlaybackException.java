package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer r2.0 ExoPlaybackException (outside library). */
public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
