package com.evvifen.student.foundation;

/**
 * ResultCallbacks.TripleIntCallback的别名
 */
public interface TripleIntCallback<T> extends ResultCallbacks.TripleIntCallback<T>, Callback<T> {
}
