/*
 * Logs one line before and one after each OkHttp call through a printer the caller supplies, so
 * the caller decides where the output goes. If proceed throws, only the "-->" line is written.
 */
package com.evvifen.student.utils.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 记录每个请求的方法、地址、响应码和耗时
 */
public class LoggingInterceptor implements Interceptor {

    public interface LogPrinter {
        void log(String message);
    }

    private final LogPrinter printer;

    public LoggingInterceptor(LogPrinter printer) {
        this.printer = printer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        printer.log("--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // The time covers the rest of the chain, including later interceptors and the network.
        // Dividing the nanosecond difference by 1,000,000 keeps whole milliseconds, so 2,500,000
        // ns logs as 2ms.
        printer.log("<-- " + response.code() + " " + request.url() + " ("
                + (System.nanoTime() - start) / 1000000 + "ms)");
        return response;
    }
}
