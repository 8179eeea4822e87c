package com.evvifen.student.bbs.detail;

import b.al;
import b.d;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.Constant;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class WebImageClient {

    public static WebImageClient instance;

    private final al client;

    private WebImageClient() {
        al.a_2 builder = new al.a_2();

        builder.a(30L, TimeUnit.SECONDS);
        builder.b(30L, TimeUnit.SECONDS);
        builder.c(30L, TimeUnit.SECONDS);

        builder.c(true);

        // 50 MB HTTP cache in the external cache directory.
        File imageCache = new File(CtoApplication.getInstance()
            .getExternalCacheDir().getPath(), "WebViewImage/");
        builder.a(new d(imageCache, 52428800));
        client = builder.c();

        File folder = new File(Constant.WEB_IMG_SAVE_PATH);
        if(!folder.exists()) {
            folder.mkdirs();
        }
    }

    public static WebImageClient getInstance() {
        if (instance == null) {
            instance = new WebImageClient();
        }
        return instance;
    }

    public al getClient() {
        return client;
    }

}
