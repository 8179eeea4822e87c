/*
 * Sends a file as an OkHttp request body and reports progress to an optional listener.
 * contentLength reports the file size, and writeTo streams the file in chunks of up to 8192 bytes,
 * passing the running total after each chunk.
 */
package com.evvifen.student.utils.net;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Source;
import okio.Okio;

import java.io.File;
import java.io.IOException;

public class ProgressRequestBody extends RequestBody {

    private static final int BUFFER_SIZE = 8192;

    public interface ProgressListener {
        void onProgress(long writtenbytes);
        void onLengthKnown(long totalBytes);
    }

    private final File file;
    private final String contentType;
    private final ProgressListener listener;

    public ProgressRequestBody(File file, String contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        // onLengthKnown fires on every call of this method, not once per upload.
        long contentLength = file.length();
        if (null != listener)
            listener.onLengthKnown(contentLength);
        return contentLength;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(okio.BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            long read;

            // Reading straight into the sink's buffer and flushing each chunk makes the totals
            // follow bytes handed on; for a 20000-byte file whose reads fill their chunks, the
            // totals are 8192, 16384 and 20000.
            while ((read = source.read(sink.buffer(), BUFFER_SIZE)) != -1) {
                total += read;
                sink.flush();
                if (null != listener)
                    listener.onProgress(total);
            }
        } finally {
            okhttp3.internal.Util.closeQuietly(source);
        }
    }
}
