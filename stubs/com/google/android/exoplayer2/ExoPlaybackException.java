/* Stand-in for ExoPlayer r2.0 ExoPlaybackException (outside library). */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
