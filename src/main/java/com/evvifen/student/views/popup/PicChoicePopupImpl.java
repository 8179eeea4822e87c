/*
 * BasePopupWindow subclass backing PicChoicePopup: full width, content height, no title, with the
 * window manager taken from the owning popup's activity.
 */
package com.evvifen.student.views.popup;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PicChoicePopupImpl extends BasePopupWindow {
    final PicChoicePopup that;
    final Context context;

    PicChoicePopupImpl(PicChoicePopup that, Context impl2, Context context) {
        super(impl2);
        this.that = that;
        this.context = context;
        // The base constructor asks for the content before these fields are set, so it is added here.
        setContentView(that.createContentView(context));
    }

    @Override
    PopupWindow.OnDismissListener getDismissListener() {
        // Returns itself, which compiles because the class is a PopupWindow.OnDismissListener.
        return this;
    }

    @Override
    boolean isTitleVisible() {
        return false;
    }

    @Override
    String getTitle() {
        return null;
    }

    @Override
    int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    View createContentView() {
        // Null here; the real view is set in the constructor.
        return null;
    }

    @Override
    WindowManager getWindowManager() {
        return that.getActivity().getWindowManager();
    }

}
