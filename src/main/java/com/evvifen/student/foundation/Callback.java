package com.evvifen.student.foundation;

/**
 * ResultCallbacks.Callback的别名
 */
public interface Callback<T> extends ResultCallbacks.Callback<T> {
}
