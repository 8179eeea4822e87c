// Stand-in for the Tencent QQ SDK (a sign-in service that is not rebuilt): the result callback.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
