/*
 * Web view that renders a thread body as a local HTML page with lazily loaded images. setHtml
 * rewrites each img tag so jQuery lazyload fetches it, wraps the body in a page that uses asset
 * styles and scripts, and loads it with the assets folder as base URL. Its WebClient sends every
 * navigation to an OnUrlClickListener and serves matching image requests from ImageCacheLoader
 * when it can. runScript waits for the first onPageFinished by reposting a LoadJsRunnable every
 * 100 ms, and only then evaluates script.
 */
package com.evvifen.student.bbs.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BBSDetailWebView extends WebView {
    private static final String TAG = "BBSDetailWebView";
    private static final String DETAIL_URL = "file:///android_asset/detail.html";

    private DetailJSBridge jsBridge;
    /**
     * Set once the first page finishes loading and never reset; runScript reads it to decide
     * whether to run now or retry.
     */
    private boolean pageFinished;
    /**
     * Width passed to ImageCacheLoader so cached images are scaled to the view; zero until
     * setMaxWidth is called.
     */
    private int maxWidth;

    private OnUrlClickListener listener;

    class WebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageFinished = true;
        }

        /**
         * Returning true for every URL keeps the web view from navigating away from the rendered
         * thread. Tapped links only reach the listener, and are dropped when none is set.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (listener != null) listener.onUrlClicked(url);
            return true;
        }


        /**
         * A null response from the cache means no local copy could be built, so the request falls
         * back to the default network load.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Serve image requests from the local image cache when possible
            if (imgUrlPattern.matcher(url).find()) {
                WebResourceResponse response = ImageCacheLoader.getInstance()
                    .buildImageResponse(url, maxWidth);
                if (response != null) {
                    return response;
                }
            }
            WebResourceResponse webResourceResponse = super.shouldInterceptRequest(view, url);
            return webResourceResponse;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

    }

    /**
     * find, not matches, is used, so the extension may be followed by a query string: an image URL
     * ending in .PNG?w=1 still matches, case-insensitively.
     */
    final Pattern imgUrlPattern = Pattern
        .compile("(http|https)://\\S+.(jpg|png|gif|jpeg|webp|bmp|tiff)", Pattern.CASE_INSENSITIVE);

    public BBSDetailWebView(Context context) {
        this(context, null);
    }

    /**
     * JavaScript and DOM storage are needed by the jQuery lazyload and page scripts. The bridge is
     * registered under the name DetailJSBridge with no listener yet, and setJsBridge supplies it
     * later. imgTagPattern must be set here because renderHtml depends on it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public BBSDetailWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebClient());
        setPadding(0, 0, 0, 0);

        jsBridge = new DetailJSBridge(null);
        addJavascriptInterface(jsBridge, "DetailJSBridge");
        imgTagPattern = Pattern.compile("<img[^>]+(src)=\"([^\">]+)\"", Pattern.CASE_INSENSITIVE);
    }

    public BBSDetailWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public void setBBSDetailWebListener(OnUrlClickListener BBSDetailWebListener) {
        this.listener = BBSDetailWebListener;
    }

    public void setJsBridge(DetailJSBridge.ImageClickListener clickInterface) {
        jsBridge.setDetailJSInterface(clickInterface);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setHtml(String body) {
        renderHtml(body);
    }

    /**
     * Group 1 is the literal src attribute name and group 2 its quoted value; only double-quoted
     * src values match.
     */
    private Pattern imgTagPattern;

    /**
     * The matcher scans the original body while replace rewrites every identical copy in the new
     * string. An exact duplicate tag is therefore rewritten on its first match, and later matches
     * of it change nothing. For an input tag img alt="x" src="a.png", group 1 starts 13 characters
     * into the tag, so the result is img alt="x" class="lazy img-responsive"
     * data-original="a.png", which lazyload fills in later.
     */
    private void renderHtml(String body) {
        if (body == null) body = "";
        // Turn img src attributes into lazy-load data-original attributes
        Matcher matcher = imgTagPattern.matcher(body);
        while (matcher.find()) {
            String imgTag = matcher.group();
            // only the src attribute itself, not "src" inside the address
            int srcAt = matcher.start(1) - matcher.start();

            body = body.replace(imgTag, imgTag.substring(0, srcAt) + "class=\"lazy img-responsive\" "
                + "data-original" + imgTag.substring(matcher.end(1) - matcher.start()));
        }
        // Relative names such as detail_style.css and detail_func.js resolve against the assets
        // folder through the base URL given below. setImgClick runs last, so it must be defined by
        // one of the scripts loaded before it.
        String html = "<!DOCTYPE html>"
            + "<html>"
            + "<head>"
            + "    <meta name=\"viewport\" content=\"width=320, initial-scale=1.0, maximum"
            + "-scale=1.0, user-scalable=no\" />"
            + "    <meta name=\"viewport\" content=\"width=device-width,"
            + " "
            + "initial-scale=1.0,"
            + " "
            + "maximum-scale=1.0,"
            + " "
            + "minimum-scale=1.0,"
            + " "
            + "user-scalable=0\"/>"
            + "    <meta http-equiv=\"Content-Type\" content=\"text/html; "
            + "charset=UTF-8\">"
            + "    <link rel=\"stylesheet\" type=\"text/css\" "
            + "href=\"file:///android_asset/normalize.css\">"
            + "    <link rel=\"stylesheet\" type=\"text/css\" "
            + "href=\"detail_style.css\">"
            + "</head>"
            + "<body>"
            + "<div id=\"bbs_detail\" "
            + "contenteditable=\"false\">" + body + "</div>"
            + "<script type=\"text/javascript\" src=\"detail_func.js\"></script>"
            + "<script src=\"jquery.min.js\" type=\"text/javascript\"></script>"
            + "<script src=\"jquery.lazyload.js\"></script>"
            + "<script type=\"text/javascript\" charset=\"utf-8\">"
            + "    $(function() {"
            + "        $(\"img.lazy\").lazyload({"
            + "            effect : \"fadeIn\""
            + "        });"
            + "    });"
            + "</script>"
            + "<script type=\"text/javascript\" charset=\"utf-8\">"
            + "    setImgClick();"
            + "</script>"
            + "</body>"
            + "</html>";
        loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    /**
     * The URL is put inside double quotes in the script as given, so it must not contain a double
     * quote. The javascript: prefix lets the same string work on the loadUrl path used on older
     * versions.
     */
    public void injectStylesheet(String url) {
        String script =
            "(function() {" + "    var head  = document.getElementsByTagName(\"head\")[0];"
                + "    var link  = document.createElement(\"link\");" + "    link.rel  = "
                + "\"stylesheet\";" + "    link.type = \"text/css\";" + "    link.href = \"" + url
                + "\";" + "    link.media = \"all\";" + "    head.appendChild(link);" + "}) ();";
        String jsScript = "javascript:" + script;
        runScript(jsScript);
    }

    /**
     * There is no retry limit: before the first page finishes, the script is rescheduled every 100
     * ms until it runs.
     */
    protected void runScript(String script) {
        if (pageFinished) {
            evaluateScript(script);
        } else {
            postDelayed(new LoadJsRunnable(this, script), 100);
        }
    }

    /**
     * evaluateJavascript exists from API 19; older versions run the javascript: URL through
     * loadUrl instead.
     */
    private void evaluateScript(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            loadUrl(script);
        }
    }

    public interface OnUrlClickListener {
        void onUrlClicked(String href);
    }
}
