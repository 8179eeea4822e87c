package com.evvifen.student.bbs.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RichEditor extends WebView {

    /**
     * API level at or above which scripts run through evaluateJavascript, and at or below which
     * the older image and input paths are used.
     */
    private static final int KITKAT_SDK = 19;
    private static final int JELLY_BEAN_MR2_SDK = 18;
    private static final String EDITOR_URL = "file:///android_asset/editor.html";
    /**
     * URL schemes the page navigates to when it reports content and formatting state;
     * shouldOverrideUrlLoading matches them only at the very start of the raw URL.
     */
    private static final String CALLBACK_PREFIX = "re-callback://";
    private static final String STATE_PREFIX = "re-state://";
    public static final String JS_BRIDGE_NAME = "AndroidJSBridge";

    /**
     * Set only by onPageFinished; while it is false, evaluateOrLoad keeps deferring scripts.
     */
    private boolean pageLoaded;
    private BBSEditorJSBridge jsBridge;
    /**
     * Last known content: set by setHtml and replaced by each content callback from the page, null
     * until either happens.
     */
    private String html;

    private OnTextChangeListener textChangeListener;
    private OnDecorationChangeListener decorationChangeListener;
    private OnInitialLoadListener initialLoadListener;

    /**
     * JUSTUFYLEFT is matched against the page's JUSTIFYLEFT state name in handleStateChange.
     */
    public enum DecorationType{
        BOLD, ITALIC, SUBSCRIPT, SUPERSCRIPT, STRIKETHROUGH, UNDERLINE, H1, H2, H3, H4, H5, H6, ORDEREDLIST, UNORDEREDLIST,
        JUSTIFYCENTER, JUSTIFYFULL, JUSTUFYLEFT, JUSTIFYRIGHT
    }

    public interface OnTextChangeListener {
        void onTextChanged(String text);
    }

    public interface OnDecorationChangeListener {
        void onStateChanged(String text, List<DecorationType> types);
    }

    public interface OnInitialLoadListener {
        void onLoaded(boolean isReady);
    }


    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pageLoaded = false;
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setSupportZoom(false);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(createWebViewClient());
        // The bridge starts with no callback; setJsBridgeCallback supplies one later, and page
        // scripts reach the bridge under JS_BRIDGE_NAME.
        jsBridge = new BBSEditorJSBridge(null);
        addJavascriptInterface(jsBridge, JS_BRIDGE_NAME);
        // Loading starts here, so pageLoaded is still false when applyGravity runs, and its
        // alignment scripts are deferred until the page finishes.
        loadUrl(EDITOR_URL);
        applyGravity(context, attrs);
    }

    /**
     * Passes the callback on to the bridge created in the constructor.
     */
    public void setJsBridgeCallback(BBSEditorJSBridge.JsCallback jsCallback){
        if (jsBridge!=null){
            jsBridge.setJsCallback(jsCallback);
        }
    }

    /**
     * Subclasses may override this to install another client; the constructor calls it once.
     */
    protected EditorWebViewClient createWebViewClient() {
        return new EditorWebViewClient();
    }

    public void setOnTextChangeListener(OnTextChangeListener listener){
        textChangeListener = listener;
    }

    public void setOnDecorationChangeListener(OnDecorationChangeListener listener){
        decorationChangeListener = listener;
    }

    public void setOnInitialLoadListener(OnInitialLoadListener listener){
        initialLoadListener = listener;
    }

    /**
     * Strips the scheme from the decoded URL, keeps the rest as the current HTML, then notifies
     * the text listener if one is set.
     */
    private void handleCallback(String text){
        html = text.replaceFirst(CALLBACK_PREFIX, "");
        if (textChangeListener!=null){
            textChangeListener.onTextChanged(html);
        }
    }

    private void handleStateChange(String state){
        state = state.replaceFirst(STATE_PREFIX, "").toUpperCase(Locale.ENGLISH);
        List<DecorationType> types = new ArrayList<>();
        for (DecorationType type:DecorationType.values()){
            String name = type == DecorationType.JUSTUFYLEFT ? "JUSTIFYLEFT" : type.name();
            if (containsStateName(state, name)){
                types.add(type);
            }
        }
        if (decorationChangeListener!=null){
            decorationChangeListener.onStateChanged(state, types);
        }
    }

    private static boolean containsStateName(String state, String name) {
        // editor.html names the list states by their commands, e.g. insertOrderedList
        for (String item : state.split(",")) {
            // Items must equal a whole name, so one state never matches inside another; a name may
            // also carry an INSERT prefix.
            if (item.equals(name) || item.equals("INSERT" + name)) {
                return true;
            }
        }
        return false;
    }

    private void applyGravity(Context context, AttributeSet attrs){
        // Reads only android:gravity. With no value, the default -1 matches no case, so no
        // alignment script is sent; combined gravities other than CENTER match no case either.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.gravity});
        switch (typedArray.getInt(0, -1)){
            case Gravity.CENTER:
                evaluateOrLoad("javascript:RE.setVerticalAlign(\"middle\")");
                evaluateOrLoad("javascript:RE.setTextAlign(\"center\")");
                break;
            case Gravity.TOP:
                evaluateOrLoad("javascript:RE.setVerticalAlign(\"top\")");
                break;
            case Gravity.BOTTOM:
                evaluateOrLoad("javascript:RE.setVerticalAlign(\"bottom\")");
                break;
            case Gravity.CENTER_VERTICAL:
                evaluateOrLoad("javascript:RE.setVerticalAlign(\"middle\")");
                break;
            case Gravity.CENTER_HORIZONTAL:
                evaluateOrLoad("javascript:RE.setTextAlign(\"center\")");
                break;
            case Gravity.LEFT:
                evaluateOrLoad("javascript:RE.setTextAlign(\"left\")");
                break;
            case Gravity.RIGHT:
                evaluateOrLoad("javascript:RE.setTextAlign(\"right\")");
                break;
        }
        // The TypedArray must be recycled once its value has been read.
        typedArray.recycle();
    }

    public void setHtml(String contents) {
        // A null value is treated as empty content.
        if (contents == null) {
            contents = "";
        }
        try {
            // URLEncoder output holds only letters, digits, '.', '-', '*', '_', '+' and %XX
            // escapes, so it cannot break the single-quoted script literal.
            evaluateOrLoad("javascript:RE.setHtml('" + URLEncoder.encode(contents, "UTF-8") + "');");
        } catch (UnsupportedEncodingException e) {
            // No handling
        }
        // The cache is updated at once, even while the script is still waiting for the page to
        // load.
        html = contents;
    }

    public String getHtml() {
        // Returns the cache without querying the page, so edits made in the page show up here only
        // after a content callback.
        return html;
    }

    public void setEditorFontColor(int color) {
        // toHexColor drops the alpha byte, so 0xFF336699 is sent as #336699.
        evaluateOrLoad("javascript:RE.setBaseTextColor('" + toHexColor(color) + "');");
    }

    public void setEditorFontSize(int px) {
        // Sizes are sent as CSS pixel strings, so 16 becomes '16px'.
        evaluateOrLoad("javascript:RE.setBaseFontSize('" + px + "px');");
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Applies the padding to the view and mirrors the same numbers to the page as CSS px.
        super.setPadding(left, top, right, bottom);
        evaluateOrLoad("javascript:RE.setPadding('" + left + "px', '" + top + "px', '" + right + "px', '" + bottom + "px');");
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        // Start and end are treated as left and right whatever the layout direction, and the page
        // gets the same padding through setPadding.
        this.setPadding(start, top, end, bottom);
    }

    public void setEditorBackgroundColor(int color) {
        // Colors the WebView itself; nothing is sent to the page.
        setBackgroundColor(color);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setBackground(String url) {
        // The URL is escaped for the single-quoted script string and placed inside a CSS url().
        evaluateOrLoad("javascript:RE.setBackgroundImage('url(" + escapeJsString(url) + ")');");
    }

    public void setEditorWidth(int px) {
        evaluateOrLoad("javascript:RE.setWidth('" + px + "px');");
    }

    public void setEditorHeight(int px) {
        evaluateOrLoad("javascript:RE.setHeight('" + px + "px');");
    }

    public void setPlaceholder(String placeholder) {
        evaluateOrLoad("javascript:RE.setPlaceholder('" + escapeJsString(placeholder) + "');");
    }


    public void setInputEnabled(Boolean inputEnabled) {
    	 // The Boolean is concatenated as true or false, and a null becomes the literal null.
    	 evaluateOrLoad("javascript:RE.setInputEnabled(" + inputEnabled + ")");
    }

    public void injectStylesheet(String stylesheetUrl) {
        // Appends a stylesheet link element to the page head; the URL is escaped because it sits
        // inside a double-quoted script string.
        String jsCode = "(function() {"
                + "    var head  = document.getElementsByTagName(\"head\")[0];"
                + "    var link  = document.createElement(\"link\");"
                + "    link.rel  = \"stylesheet\";"
                + "    link.type = \"text/css\";"
                + "    link.href = \"" + escapeJsString(stylesheetUrl) + "\";"
                + "    link.media = \"all\";"
                + "    head.appendChild(link);"
                + "}) ();";
        evaluateOrLoad("javascript:" + jsCode);
    }

    public void undo() {
        evaluateOrLoad("javascript:RE.undo();");
    }

    public void redo() {
        evaluateOrLoad("javascript:RE.redo();");
    }

    public void setBold() {
        evaluateOrLoad("javascript:RE.setBold();");
    }

    public void setItalic() {
        evaluateOrLoad("javascript:RE.setItalic();");
    }

    public void setSubscript() {
        evaluateOrLoad("javascript:RE.setSubscript();");
    }

    public void setSuperscript() {
        evaluateOrLoad("javascript:RE.setSuperscript();");
    }

    public void setStrikeThrough() {
        evaluateOrLoad("javascript:RE.setStrikeThrough();");
    }

    public void setUnderline() {
        evaluateOrLoad("javascript:RE.setUnderline();");
    }

    public void setTextColor(int color) {
        // prepareInsert is sent just before the command and through the same deferral path, as in
        // every color and insert method here.
        evaluateOrLoad("javascript:RE.prepareInsert();");
        evaluateOrLoad("javascript:RE.setTextColor('" + toHexColor(color) + "');");
    }

    public void setTextBackgroundColor(int color) {
        evaluateOrLoad("javascript:RE.prepareInsert();");
        evaluateOrLoad("javascript:RE.setTextBackgroundColor('" + toHexColor(color) + "');");
    }


    public void setFontSize(int fontSize) {
        // Values outside 1 to 7 are only logged, and the script is still sent with the given
        // value.
        if (fontSize > 7 || fontSize < 1) {
            Log.e("RichEditor", "Font size should have a value between 1-7");
        }
        evaluateOrLoad("javascript:RE.setFontSize('" + fontSize + "');");
    }

    public void removeFormat() {
        evaluateOrLoad("javascript:RE.removeFormat();");
    }

    public void setHeading(int heading) {
        evaluateOrLoad("javascript:RE.setHeading('" + heading + "');");
    }

    public void indent() {
        evaluateOrLoad("javascript:RE.setIndent();");
    }

    public void outdent() {
        evaluateOrLoad("javascript:RE.setOutdent();");
    }

    public void justifyLeft() {
        evaluateOrLoad("javascript:RE.setJustifyLeft();");
    }

    public void justifyCenter() {
        evaluateOrLoad("javascript:RE.setJustifyCenter();");
    }

    public void justifyRight() {
        evaluateOrLoad("javascript:RE.setJustifyRight();");
    }

    public void setBlockquote() {
        evaluateOrLoad("javascript:RE.setBlockquote();");
    }

    public void setBullets() {
        evaluateOrLoad("javascript:RE.setBullets();");
    }

    public void setNumbers() {
        evaluateOrLoad("javascript:RE.setNumbers();");
    }

    public void insertImage(String url, String alt) {
        evaluateOrLoad("javascript:RE.prepareInsert();");
        // The current time in milliseconds serves as the image id.
        evaluateOrLoad("javascript:RE.insertImage('" + System.currentTimeMillis() + "','" + escapeJsString(url) + "', '" + escapeJsString(alt) + "');");
    }

    /**
     * 插入指定宽高的图片，4.4及以下系统直接插入图片的HTML
     * @param url 图片地址
     * @param alt 图片描述
     * @param time 图片ID
     * @param width 宽度
     * @param height 高度
     */
    public void insertImageWithSize(String url, String alt, String time, int width, int height) {
        // At API 19 and below, time becomes the img id in raw HTML and alt is not used. Above
        // that, all three strings are escaped and width and height are passed as numbers.
        if (Build.VERSION.SDK_INT <= KITKAT_SDK){
            insertImageHtml(time, url, width, height);
        } else{
            evaluateOrLoad("javascript:RE.prepareInsert();");
            evaluateOrLoad("javascript:RE.insertImage('" + escapeJsString(time) + "','" + escapeJsString(url) + "', '" + escapeJsString(alt) + "'," + width + "," + height + ");");
        }
    }


    public void insertImagePercentSize(String url, String alt) {
        evaluateOrLoad("javascript:RE.prepareInsert();");
        evaluateOrLoad("javascript:RE.insertImagePercentSize('" + System.currentTimeMillis() + "','" + escapeJsString(url) + "', '" + escapeJsString(alt) + "');");
    }

    public void insertLink(String href, String title) {
        evaluateOrLoad("javascript:RE.prepareInsert();");
        evaluateOrLoad("javascript:RE.insertLink('" + escapeJsString(href) + "', '" + escapeJsString(title) + "');");
    }

    public void insertTodo() {
        evaluateOrLoad("javascript:RE.prepareInsert();");
        evaluateOrLoad("javascript:RE.setTodo('" + System.currentTimeMillis() + "');");
    }

    public void isEditorFocused(){
        // The script's result is discarded, because evaluateJavascript gets a null callback and
        // loadUrl returns nothing.
        evaluateOrLoad("javascript:RE.isEditorFocus();");
    }

    public void focusEditor(){
        // Gives the view focus first, then moves focus inside the page.
        requestFocus();
        evaluateOrLoad("javascript:RE.focus();");
    }

    public void blurFocus(){
        evaluateOrLoad("javascript:RE.blurFocus();");
    }

    public void setForum(String forumId, String forumName) {
        // forumId is placed unquoted, so the page reads it as a script expression, while forumName
        // is escaped into a quoted string.
        evaluateOrLoad("javascript:onForumChanged(" + forumId + ",'" + escapeJsString(forumName) + "');");
    }

    public void insertEnter(){
        evaluateOrLoad("javascript:RE.prepareInsert();");
    	evaluateOrLoad("javascript:RE.insertEnter();");
    }

    public void insertTextManually(String text){
        evaluateOrLoad("javascript:RE.insertTextManually('"+escapeJsString(text)+"');");
    }

    public void insertImageHtml(String id, String url, int width, int height){
        // Builds an image with a click handler that removes it, followed by an empty block with a
        // time-based id; the whole string is escaped again to fit the double-quoted argument.
        String imageHtml = "<br><img id='"+id+"' src='"
                +url+"' alt='' width='"+width+"' height='"+height+"' onclick='removeMyself(this.id)'/>"
                +"<div id='"+System.currentTimeMillis()+"'><br></div>";
        evaluateOrLoad("javascript:RE.insertTextManually(\""+escapeJsString(imageHtml)+"\");");
    }


    public void removeElement(String elementId){
        // Like requestBBSData below, this calls a global page function rather than an RE method.
        evaluateOrLoad("javascript:removeMyElement('"+escapeJsString(elementId)+"');");
    }

    public void requestBBSData(){
        evaluateOrLoad("javascript:getBBSData();");
    }

    private String toHexColor(int color) {
        // Keeps the low 24 bits as six uppercase hex digits, so 0x80FF0000 gives #FF0000.
        return String.format("#%06X", 0xFFFFFF & color);
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\'':
                    builder.append("\\'");
                    break;
                case '"':
                    builder.append("\\\"");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == '%' || c == '\u2028' || c == '\u2029') {
                        builder.append(String.format(Locale.ENGLISH, "\\u%04x", (int) c));
                    } else {
                        builder.append(c);
                    }
                    break;
            }
        }
        return builder.toString();
    }


    protected class EditorWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Any other finished URL sets pageLoaded to false, so later scripts are deferred
            // again; the listener is told which case occurred.
            pageLoaded = url.equalsIgnoreCase(EDITOR_URL);

            if (initialLoadListener != null) {
                initialLoadListener.onLoaded(pageLoaded);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String decode;

            try {
                // If decoding fails, the method returns false and the WebView loads the URL
                // itself.
                decode = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // No handling
                return false;
            }

            // The prefix is tested on the raw URL, but the handlers get the decoded text; both
            // kinds are consumed, so the page does not navigate away.
            if (TextUtils.indexOf(url, CALLBACK_PREFIX)==0) {
                handleCallback(decode);
                return true;
            } else if (TextUtils.indexOf(url, STATE_PREFIX)==0){
                handleStateChange(decode);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    protected void evaluateOrLoad(String js){
        // Before load, the script is reposted every 100 ms through EvaluateJsRunnable until
        // pageLoaded turns true.
        if (pageLoaded){
            runJavascript(js);
        } else{
            postDelayed(new EvaluateJsRunnable(this, js), 100);
        }
    }


    private void runJavascript(String js){
        // API 19 and above evaluate the script directly; older levels run the javascript: URL
        // through loadUrl.
        if(Build.VERSION.SDK_INT >= KITKAT_SDK) {
            evaluateJavascript(js, null);
        }else { // <android 4.4
            loadUrl(js);
        }
    }

    public void showKeyboardFor(View view){
        Context context = view.getContext();
        // The soft keyboard is requested only if the view accepts focus.
        if (view.requestFocus()){
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = null;
        // At API 19 and below, the IME sees a TYPE_NULL field and gets an EditorInputConnection
        // wrapping the default connection, with a BaseInputConnection that handles backspace key
        // events.
        if (Build.VERSION.SDK_INT <= KITKAT_SDK){
            outAttrs.actionLabel = null;
            outAttrs.inputType = InputType.TYPE_NULL;
            BaseInputConnection baseConnection = new BaseInputConnection(this, false);
            connection = new EditorInputConnection(this, super.onCreateInputConnection(outAttrs), true, baseConnection);
        } else{
            connection = super.onCreateInputConnection(outAttrs);
        }
        return connection;
    }


}
