package com.google.android.exoplayer2.util;

/** Stand-in for ExoPlayer r2.0 Predicate (outside library). */
public interface Predicate<T> {
    boolean evaluate(T input);
}
