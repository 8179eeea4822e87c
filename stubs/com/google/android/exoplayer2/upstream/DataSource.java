package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer r2.0 DataSource (outside library): its Factory. */
public interface DataSource {
    interface Factory {
    }
}
