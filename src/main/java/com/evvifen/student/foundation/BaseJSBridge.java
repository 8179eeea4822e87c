/*
 * Exposes a toast method that page JavaScript can call to show an application toast.
 */
package com.evvifen.student.foundation;

import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

import com.evvifen.student.CtoApplication;

@Keep
public class BaseJSBridge {

    @JavascriptInterface
    public void toast(String message){
        CtoApplication.getInstance().showToastText(message);
    }

}
