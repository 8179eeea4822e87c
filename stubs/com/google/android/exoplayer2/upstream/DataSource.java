/* Stand-in for ExoPlayer r2.0 DataSource (outside library): its Factory. */
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
