/*
 * Object exposed to the page script. @Keep stops it from being stripped, and only the
 * @JavascriptInterface methods are callable from JavaScript. Image taps are forwarded with the
 * image's source and size to a listener that can be swapped at any time, and are ignored while it
 * is null. Android calls these methods on a background thread, not the UI thread.
 */
package com.evvifen.student.bbs.detail;

import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

import com.evvifen.student.foundation.BaseJSBridge;

@Keep
public class DetailJSBridge extends BaseJSBridge {
    private ImageClickListener mDetailJSInterface;

    public DetailJSBridge(ImageClickListener detailJSInterface) {
        mDetailJSInterface = detailJSInterface;
    }

    public void setDetailJSInterface(ImageClickListener detailJSInterface){
        this.mDetailJSInterface = detailJSInterface;
    }

    @JavascriptInterface
    public void onClickImage(String src, int width, int height){
        if(mDetailJSInterface != null){
            mDetailJSInterface.onImageClicked(src,width,height);
        }
    }

    @JavascriptInterface
    public void onWebResize(){

    }


    public interface ImageClickListener{
        void onImageClicked(String src,int width ,int height);
    }
}
