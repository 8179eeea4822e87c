/*
 * All HTTP calls go through one lazily built OkHttp client. Callers fill a TreeMap, add the common
 * or timestamp signature, and pass it to a get, post or upload method. Key order therefore matches
 * between the signed string and the sent fields. Each request passes ServerInterceptor first and
 * the logging interceptor second.
 */
package com.evvifen.student.utils.net;

import com.evvifen.student.CtoApplication;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求入口。参数按键排序(TreeMap),签名依赖这个顺序。
 * <p>
 * 签名: generateSign = md5(k1=v1&k2=v2...+appKey), generateSimpleSign = md5(v1v2...+appKey),
 * generateSaltedSign = md5(k1=v1&k2=v2...+appKey+deviceToken); 空值和sign/signNew本身不参与。
 * <p>
 * 系统属性student.server(如"http://127.0.0.1:34567")设置后,每个请求和buildLegacyUrl给WebView的地址的
 * scheme、host和port都换成它。
 */
public class ApiClient {

    public static final String SERVER_PROPERTY = "student.server";

    private static final String LEGACY_URL = "https://edu.courses.example/app.php";

    /**
     * Null until first use. It is only read or replaced inside synchronized static methods, which
     * lock the class.
     */
    private static OkHttpClient client;

    public static synchronized void initClient(boolean dnsEnabled) {
        // Interceptors run in the order they are added. Logging therefore sees the URL after the
        // server rewrite.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new ServerInterceptor())
                .addInterceptor(new LoggingInterceptor(new NetworkLogger()));
        // With dnsEnabled false, OkHttp keeps its default system DNS.
        if (dnsEnabled) {
            builder.dns(AppDns.getInstance(CtoApplication.getInstance()));
        }
        // Replaces any earlier client. Calls already created keep the client they came from.
        client = builder.build();
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            // Lazy build using the app's DNS setting. Synchronized, so threads calling at the same
            // moment still build only one client.
            initClient(CtoApplication.getInstance().isDnsEnabled());
        }
        return client;
    }

    public static String currentTimeSeconds() {
        // Whole seconds, truncated; for example, 5999 ms gives "5".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 加入应用公共参数和签名,直接修改并返回传入的map
     */
    public static TreeMap<String, String> addCommonParams(TreeMap<String, String> params) {
        CtoApplication app = CtoApplication.getInstance();
        params.put("client", "android");
        params.put("clientVersion", app.getVersionName());
        params.put("clientChannel", app.getChannel());
        params.put("clientId", app.getDeviceToken());
        params.put("clientToken", app.getClientToken(app.getSign()));
        params.put("clientTime", currentTimeSeconds());
        // clientSign is put last so it covers every other field, clientTime included. isSigned
        // skips clientSign itself, so the value is the same if the map is signed again.
        params.put("clientSign", generateSign(params));
        return params;
    }

    /**
     * 获取appKey之前还没有签名密钥,用时间戳签名
     */
    public static TreeMap<String, String> addSignParams(TreeMap<String, String> params, String timestamp) {
        // clientId goes in before signing so it is part of the signed string. The timestamp takes
        // the place of appKey.
        params.put("clientId", CtoApplication.getInstance().getDeviceToken());
        params.put("sign", Md5Util.md5Hex(joinPairs(params) + timestamp));
        return params;
    }

    public static String generateSign(TreeMap<String, String> params) {
        // For example, {a=1, b=2} gives md5("a=1&b=2" + appKey).
        return Md5Util.md5Hex(joinPairs(params) + appKey());
    }

    public static String generateSimpleSign(TreeMap<String, String> params) {
        // Only the values are used, in key order, with no separators: {a=1, b=2} gives md5("12" +
        // appKey).
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (isSigned(entry)) {
                sb.append(entry.getValue());
            }
        }
        return Md5Util.md5Hex(sb + appKey());
    }

    public static String generateSaltedSign(TreeMap<String, String> params) {
        return Md5Util.md5Hex(joinPairs(params) + appKey() + CtoApplication.getInstance().getDeviceToken());
    }

    private static String appKey() {
        String sign = CtoApplication.getInstance().getSign();
        // A missing sign adds nothing to the signed text, rather than the word null.
        return sign == null ? "" : sign;
    }

    private static boolean isSigned(Map.Entry<String, String> entry) {
        // Null values are skipped, and so are the three signature keys, so an existing signature
        // never signs itself.
        return entry.getValue() != null && !"sign".equals(entry.getKey())
                && !"signNew".equals(entry.getKey()) && !"clientSign".equals(entry.getKey());
    }

    private static String joinPairs(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // '&' goes only between included pairs: {a=1, b=null, c=3, sign=x} joins as "a=1&c=3".
            if (isSigned(entry)) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * 网页旧接口: 键值对依次排列,最后加上以time签名的sign
     */
    public static ArrayList<KeyValue> buildLegacyParamList(String[] flatKeyValues, String time) {
        ArrayList<KeyValue> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Pairs are read two at a time, and an odd trailing key is dropped. Unlike joinPairs,
        // there is no '&' between pairs and no sorting: ["a","1","b","2"] with time t signs
        // "a=1b=2" + t.
        for (int i = 0; i + 1 < flatKeyValues.length; i += 2) {
            list.add(new KeyValue(flatKeyValues[i], flatKeyValues[i + 1]));
            sb.append(flatKeyValues[i]).append('=').append(flatKeyValues[i + 1]);
        }
        list.add(new KeyValue("sign", Md5Util.md5Hex(sb + time)));
        return list;
    }

    public static String buildLegacyUrl(ArrayList<KeyValue> params) {
        // The base URL goes through withServer, so the WebView address follows the same server
        // override as requests.
        StringBuilder sb = new StringBuilder(withServer(HttpUrl.get(LEGACY_URL)).toString());
        try {
            for (int i = 0; i < params.size(); i++) {
                // Only values are URL-encoded, as UTF-8. Any exception, such as a null value,
                // returns null rather than a partial URL.
                sb.append(i == 0 ? '?' : '&').append(params.get(i).getKey()).append('=')
                        .append(URLEncoder.encode(params.get(i).getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    private static Request buildGet(String url, Map<String, String> params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url. getAsync and getSync
        // pass that on to the caller.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                // Null values are omitted from the query, and the keys keep the map's iteration
                // order.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(builder.build()).build();
    }

    private static Request.Builder buildPost(String url, Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        // Request.Builder.url(String) throws IllegalArgumentException for an invalid url.
        // postFormAsync catches this, but the other post methods do not.
        return new Request.Builder().url(url).post(body.build());
    }

    public static void getAsync(String url, Map<String, String> params, Callback callback) {
        getClient().newCall(buildGet(url, params)).enqueue(callback);
    }

    public static Response getSync(String url, Map<String, String> params) throws IOException {
        return getClient().newCall(buildGet(url, params)).execute();
    }

    public static void postFormAsync(String url, Map<String, String> params, Callback callback) {
        Request request;
        try {
            request = buildPost(url, params).build();
        } catch (IllegalArgumentException e) {
            // a request that cannot be built (no valid url) fails like one that gets no answer
            callback.onFailure(null, null);
            return;
        }
        getClient().newCall(request).enqueue(callback);
    }

    public static void post(String url, Map<String, String> params, Callback callback) {
        // Identical to postFormAsync.
        postFormAsync(url, params, callback);
    }

    /**
     * 请求带上tag,调用方可据此丢弃过期的响应
     */
    public static Call postFormWithTag(Object tag, String url, Map<String, String> params, Callback callback) {
        // The Call is returned so the caller can cancel it. The tag can be read back from
        // call.request().tag().
        Call call = getClient().newCall(buildPost(url, params).tag(tag).build());
        call.enqueue(callback);
        return call;
    }

    public static Response postFormSync(String url, Map<String, String> params) throws IOException {
        // Blocks the calling thread. The caller must close the returned Response.
        return getClient().newCall(buildPost(url, params).build()).execute();
    }

    /**
     * 同步上传: 参数作为表单字段,文件作为file字段
     */
    public static Response uploadFile(String url, File file, Map<String, String> params, String mimeType,
                                      ProgressRequestBody.ProgressListener listener) throws IOException {
        // Blocking upload. Non-null params become form fields in map order, and the file is added
        // last as the "file" part, wrapped in ProgressRequestBody with the listener.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        body.addFormDataPart("file", file.getName(), new ProgressRequestBody(file, mimeType, listener));
        Request request = new Request.Builder().url(url).post(body.build()).build();
        return getClient().newCall(request).execute();
    }

    /**
     * 按student.server改写地址的scheme、host和port,未设置时原样返回
     */
    static HttpUrl withServer(HttpUrl url) {
        // Read on every call, so changing the property affects the next request without rebuilding
        // the client. Path and query are kept, and only scheme, host and port change.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && server.length() > 0) {
            HttpUrl target = HttpUrl.get(server);
            // For an http server value with no explicit port, target.port() is 80, so the port is
            // always replaced.
            return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        }
        return url;
    }

    /**
     * 按student.server改写请求的地址
     */
    static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Runs as an application interceptor, so every request is rewritten, sync calls and
            // uploads included.
            return chain.proceed(request.newBuilder().url(withServer(request.url())).build());
        }
    }
}
