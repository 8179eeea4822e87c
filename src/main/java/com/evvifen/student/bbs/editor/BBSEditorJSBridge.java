/*
 * Exposes four JavaScript-callable methods to the editor page, each forwarding its arguments
 * unchanged to the JsCallback when one is set and doing nothing otherwise.
 */
package com.evvifen.student.bbs.editor;

import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

import com.evvifen.student.foundation.BaseJSBridge;

/**
 * Keep stops shrinking from renaming or removing these methods, which the page calls by name.
 */
@Keep
public class BBSEditorJSBridge extends BaseJSBridge {

    private JsCallback mJsCallback;

    public BBSEditorJSBridge(JsCallback jsCallback) {
        mJsCallback = jsCallback;
    }

    public void setJsCallback(JsCallback jsCallback) {
        mJsCallback = jsCallback;
    }

    /**
     * Methods annotated this way run on the WebView's bridge thread, not the main thread, so
     * callbacks must post UI work themselves.
     */
    @JavascriptInterface
    public void onChangeForum(String id, String title) {
        if (mJsCallback != null) {
            mJsCallback.onChooseForum(id, title);
        }
    }

    @JavascriptInterface
    public void hasEditorFocus(boolean hasFocus) {
        if (mJsCallback != null) {
            mJsCallback.onEditorFocusChanged(hasFocus);
        }
    }

    /**
     * Forwards to onImageClicked with the editor's image id.
     */
    @JavascriptInterface
    public void onRemoveClick(String id) {
        if (mJsCallback != null) {
            mJsCallback.onImageClicked(id);
        }
    }

    @JavascriptInterface
    public void onRequestPostBBS(String title, String forumIds, String html) {
        if (mJsCallback != null) {
            mJsCallback.onPostRequested(title, forumIds, html);
        }
    }

    public interface JsCallback {

        void onChooseForum(String id, String title);

        void onEditorFocusChanged(final boolean hasFocus);

        void onImageClicked(String id);

        void onPostRequested(String title, String forumIds, String html);
    }
}
