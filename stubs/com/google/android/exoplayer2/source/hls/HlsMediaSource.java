// Stand-in for ExoPlayer r2.0's HLS media source, with the code's own content-key argument: it carries what the player stand-in reads.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/** Stand-in for ExoPlayer r2.0 HlsMediaSource (outside library), with the app's 5-argument constructor that carries
 * the content key of AES-128 playlists. Reads the media playlist (file or http): its length is the
 * sum of the #EXTINF durations; an encrypted playlist without a key, a playlist without segments or
 * a local segment missing on disk fails as a player error would. Nothing is decrypted or decoded. */
public final class HlsMediaSource implements MediaSource {
    private final Uri uri;
    private final String contentKey;

    public HlsMediaSource(Uri uri, String contentKey, DataSource.Factory dataSourceFactory, Handler eventHandler,
                          AdaptiveMediaSourceEventListener eventListener) {
        this.uri = uri;
        this.contentKey = contentKey;
    }

    @Override
    public Timeline loadTimeline() throws IOException {
        boolean local = "file".equals(uri.getScheme());
        InputStream in;
        HttpURLConnection conn = null;
        if (local) {
            in = new FileInputStream(uri.getPath());
        } else {
            conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + uri);
            }
            in = conn.getInputStream();
        }
        double seconds = 0;
        int segments = 0;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) {
                    String v = line.substring(8);
                    int comma = v.indexOf(',');
                    seconds += Double.parseDouble(comma >= 0 ? v.substring(0, comma) : v);
                } else if (line.startsWith("#EXT-X-KEY") && !line.contains("METHOD=NONE")
                        && (contentKey == null || contentKey.length() == 0)) {
                    throw new IOException("encrypted playlist without a key: " + uri);
                } else if (line.length() > 0 && !line.startsWith("#")) {
                    segments++;
                    if (local && !line.contains("://")) {
                        File seg = line.startsWith("/") ? new File(line)
                                : new File(new File(uri.getPath()).getParentFile(), line);
                        if (!seg.isFile()) {
                            throw new IOException("segment missing: " + seg);
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            throw new IOException("bad playlist: " + uri, e);
        } finally {
            in.close();
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (segments == 0) {
            throw new IOException("playlist without segments: " + uri);
        }
        return new Timeline((long) (seconds * 1000));
    }
}
