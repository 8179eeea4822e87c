/*
 * Lets page scripts in a WebView drive the hosting Activity. bind registers a new bridge under the
 * name WebViewJavascriptBridge, and JavaScript can then call each annotated method to close the
 * activity, share a page, open phone binding, start training or open an image. Every call acts on
 * the activity given to bind.
 */
package com.evvifen.student.utils.net;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evvifen.student.utils.AppLogger;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.ui.ShareTool;

public class JsBridge {

    private Activity activity;

    private JsBridge(Activity activity) {
        this.activity = activity;
    }

    public static void bind(Activity activity, WebView webView) {
        JsBridge jsBridge = new JsBridge(activity) ;
        webView.addJavascriptInterface(jsBridge, "WebViewJavascriptBridge");
    }

    @JavascriptInterface
    public void goLogin() {
        activity.finish();
    }

    @JavascriptInterface
    public void sharePage(String title, String content, String headPic, String targetUrl) {
        // Sharing needs all four values; if any is null or empty, the call does nothing.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(headPic)
                || TextUtils.isEmpty(targetUrl)) {
            return ;
        }
        ShareTool shareTool = new ShareTool(activity) ;
        shareTool.setShareContent(title, content, headPic, targetUrl);
    }

    @JavascriptInterface
    public void goBindingMobile() {
        IntentNavigator.startBindPhone(activity, 1, null, true);
    }

    @JavascriptInterface
    public void goPxbTrain(String pxbExamId) {
        try {
            // When logged in, the training check opens and this activity closes; otherwise sign-in
            // opens with the exam id and the activity stays. Navigation errors are printed and not
            // thrown back to the page.
            if (Constant.isLogin()) {
                IntentNavigator.startTrainCheck(activity, pxbExamId, null);
                activity.finish();
            } else {
                IntentNavigator.startSignInWithCourse(activity, 1, true, pxbExamId, "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openImage(String imgUrl, int width, int height) {
        AppLogger.error("openImage " + imgUrl);
        AppLogger.error("w = " + width + ",h = " + height);
        // Images with a reported width of 50 or less are only logged.
        if (width > 50){
            try {
                FileUtils.openCachedImage(activity, imgUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
