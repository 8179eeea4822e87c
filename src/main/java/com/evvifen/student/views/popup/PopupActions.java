/*
 * Contract for setting a popup's layout, content, message, title and anchor, for showing it at a
 * view, and for dismissing it.
 */
package com.evvifen.student.views.popup;

import android.support.annotation.LayoutRes;
import android.view.View;

public interface PopupActions {

    void setLayoutRes(@LayoutRes int layoutId);

    void setContentView(View contentView);

    void setMessage(String message);

    void setTitleRes(int titleRes);

    void setAnchorView(View anchorView);

    void showAtView(View anchorView);

    void dismiss();
}
