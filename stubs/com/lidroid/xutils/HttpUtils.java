// Small working replacement for xUtils 2's HttpUtils (outside library): downloads hand on to okhttp.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Stand-in for xUtils 2's HttpUtils (outside library): downloads handed on to okhttp on its own
 * thread pool.
 */
public class HttpUtils {
    private int poolSize = 3;
    private int retryCount = 3;
    private int connectTimeout = 15000;
    private int soTimeout = 15000;
    private ExecutorService pool;
    private OkHttpClient client;

    public HttpUtils configRequestThreadPoolSize(int size) {
        poolSize = Math.max(1, size);
        pool = null;
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        connectTimeout = timeout;
        client = null;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        client = null;
        return this;
    }

    /**
     * download(url, target, autoResume, autoRename, callback): fetches the file to target (autoResume
     * false: from the start; no server here names files, so autoRename keeps target).
     */
    public synchronized HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                                   RequestCallBack<File> callback) {
        if (pool == null) {
            pool = Executors.newFixedThreadPool(poolSize);
        }
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(soTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        HttpHandler<File> handler = new HttpHandler<File>(client, url, target, retryCount, callback);
        pool.execute(handler);
        return handler;
    }
}
