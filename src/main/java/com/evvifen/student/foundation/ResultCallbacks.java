/*
 * Callback contracts: one result or a failure code and message, with variants adding a three-count
 * progress report or several results at once.
 */
package com.evvifen.student.foundation;

public interface ResultCallbacks {

    interface Callback<T> {
        void onResult(T result);

        void onFailure(String code, String errorMsg);
    }

    interface TripleIntCallback<T> extends Callback<T> {
        void onProgress(int languageCount, int totalCount, int startIndex);
    }

    interface VarargsCallback<T> extends Callback<T> {
        void onResults(T... results);
    }
}
