// Stand-in for ExoPlayer r2.0's progressive media source: it carries the address that the player stand-in reads.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.IOException;

/** Stand-in for ExoPlayer r2.0 ExtractorMediaSource (outside library): a progressive file; nothing is decoded, so
 * its length stays unknown. A local file must exist. */
public final class ExtractorMediaSource implements MediaSource {
    public interface EventListener {
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    @Override
    public Timeline loadTimeline() throws IOException {
        if ("file".equals(uri.getScheme()) && !new File(uri.getPath()).isFile()) {
            throw new IOException("no such file: " + uri);
        }
        return new Timeline(C.TIME_UNSET);
    }
}
