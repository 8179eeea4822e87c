/* Stand-in for ExoPlayer r2.0 HttpDataSource (outside library): its Factory. */
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
    }
}
