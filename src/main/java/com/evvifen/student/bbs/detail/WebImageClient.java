/*
 * Lazily built shared OkHttp client for web view images. It uses 30-second connect, read and write
 * timeouts, retries after connection failures, and has an HTTP cache in the external cache
 * directory. Creating it also makes sure the image save folder exists.
 */
package com.evvifen.student.bbs.detail;

import okhttp3.OkHttpClient;
import okhttp3.Cache;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.Constant;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class WebImageClient {

    /**
     * Holds the client once built; getInstance fills it on first use.
     */
    public static WebImageClient instance;

    private final OkHttpClient client;

    private WebImageClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);

        builder.retryOnConnectionFailure(true);

        // 50 MB HTTP cache in the external cache directory.
        File imageCache = new File(CtoApplication.getInstance()
            .getExternalCacheDir().getPath(), "WebViewImage/");
        // Cache size is in bytes; responses are cached in the WebViewImage subfolder.
        builder.cache(new Cache(imageCache, 52428800));
        client = builder.build();

        // mkdirs creates missing parent folders too; its result is not checked.
        File folder = new File(Constant.WEB_IMG_SAVE_PATH);
        if(!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Creates the client on the first call and returns the same instance after that.
     */
    public static WebImageClient getInstance() {
        if (instance == null) {
            instance = new WebImageClient();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

}
