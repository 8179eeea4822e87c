/* Stand-in for ExoPlayer r2.0 DefaultHttpDataSourceFactory (outside library), with the app's HttpExceptionListener. */
package com.google.android.exoplayer2.upstream;

import com.google.android.exoplayer2.util.Predicate;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    /** the app's patch: told of the player's failed HTTP requests */
    public interface HttpExceptionListener {
        void onHttpException(String statusCode, String url, String msg);
    }

    public DefaultHttpDataSourceFactory(String userAgent, BandwidthMeter listener, Predicate<String> contentTypePredicate) {
    }
}
