// Small working replacement for xUtils 2's HttpHandler (outside library): one running download that can be cancelled.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for xUtils 2's HttpHandler (outside library): one download run on the HttpUtils pool
 * through okhttp, telling its callback on the main thread.
 */
public class HttpHandler<T> implements Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    private final String url;
    private final String target;
    private final int retries;
    private final RequestCallBack<T> callback;
    private volatile boolean cancelled;
    private volatile Call call;

    public HttpHandler(OkHttpClient client, String url, String target, int retries, RequestCallBack<T> callback) {
        this.client = client;
        this.url = url;
        this.target = target;
        this.retries = retries;
        this.callback = callback;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Stops the transfer; the callback hears onCancelled. */
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
        post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onCancelled();
                }
            }
        });
    }

    private void post(Runnable r) {
        MAIN.post(r);
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        post(new Runnable() {
            public void run() {
                if (callback != null && !cancelled) {
                    callback.onStart();
                }
            }
        });
        HttpException failure = null;
        for (int attempt = 0; attempt <= retries && !cancelled; attempt++) {
            try {
                fetch();
                if (cancelled) {
                    return;
                }
                post(new Runnable() {
                    public void run() {
                        if (callback != null && !cancelled) {
                            // The ResponseInfo here is empty; in xUtils its result field carries
                            // the downloaded File.
                            callback.onSuccess(new ResponseInfo<T>());
                        }
                    }
                });
                return;
            } catch (HttpException e) {
                failure = e;
                break;
            } catch (IOException e) {
                failure = new HttpException(e);
            }
        }
        if (cancelled) {
            return;
        }
        final HttpException error = failure;
        post(new Runnable() {
            public void run() {
                if (callback != null && !cancelled) {
                    callback.onFailure(error, error.getMessage());
                }
            }
        });
    }

    private void fetch() throws IOException, HttpException {
        call = client.newCall(new Request.Builder().url(url).build());
        Response response = call.execute();
        try {
            if (!response.isSuccessful()) {
                throw new HttpException(response.code(), response.message());
            }
            ResponseBody body = response.body();
            final long total = body.contentLength();
            File file = new File(target);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (cancelled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buf, 0, n);
                    done += n;
                    final long current = done;
                    // Progress is posted for every 8 KB chunk read, without the rate limit that
                    // xUtils's RequestCallBack puts on onLoading.
                    post(new Runnable() {
                        public void run() {
                            if (callback != null && !cancelled) {
                                callback.onLoading(total, current, false);
                            }
                        }
                    });
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
    }
}
