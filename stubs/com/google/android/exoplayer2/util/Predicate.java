/* Stand-in for ExoPlayer r2.0 Predicate (outside library). */
package com.google.android.exoplayer2.util;

public interface Predicate<T> {
    boolean evaluate(T input);
}
