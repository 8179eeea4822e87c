package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer r2.0 HttpDataSource (outside library): its Factory. */
public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
    }
}
