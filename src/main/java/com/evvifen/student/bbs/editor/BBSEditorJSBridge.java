package com.evvifen.student.bbs.editor;

import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

import com.evvifen.student.foundation.BaseJSBridge;

@Keep
public class BBSEditorJSBridge extends BaseJSBridge {

    private JsCallback mJsCallback;

    public BBSEditorJSBridge(JsCallback jsCallback) {
        mJsCallback = jsCallback;
    }

    public void setJsCallback(JsCallback jsCallback) {
        mJsCallback = jsCallback;
    }

    @JavascriptInterface
    public void onChangeForum(String id, String title) {
        if (mJsCallback != null) {
            mJsCallback.onChangeForum2(id, title);
        }
    }

    @JavascriptInterface
    public void hasEditorFocus(boolean hasFocus) {
        if (mJsCallback != null) {
            mJsCallback.onEditorFocusChanged(hasFocus);
        }
    }

    @JavascriptInterface
    public void onRemoveClick(String id) {
        if (mJsCallback != null) {
            mJsCallback.onRemoveClick2(id);
        }
    }

    @JavascriptInterface
    public void onRequestPostBBS(String title, String forumIds, String html) {
        if (mJsCallback != null) {
            mJsCallback.onRequestPostBBS2(title, forumIds, html);
        }
    }

    public interface JsCallback {

        void onChangeForum2(String id, String title);

        void onEditorFocusChanged(final boolean hasFocus);

        void onRemoveClick2(String id);

        void onRequestPostBBS2(String title, String forumIds, String html);
    }
}
