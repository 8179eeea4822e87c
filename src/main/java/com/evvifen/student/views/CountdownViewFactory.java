/*
 * Supplies the TextViews that the countdown view's ViewSwitcher swaps between, styled from the
 * view's fields.
 */
package com.evvifen.student.views;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

class CountdownViewFactory implements ViewSwitcher.ViewFactory {

    final CountdownView countdownView;

    CountdownViewFactory(CountdownView countdownView) {
        this.countdownView = countdownView;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(countdownView.getContext());
        // -1 leaves the default color; any other value is read as a color resource id.
        if (countdownView.timeColor != -1) {
            textView.setTextColor(countdownView.getResources().getColor(countdownView.timeColor));
        }
        // A cornerRadius other than -1 is used as the text size in pixels.
        if (countdownView.cornerRadius != -1.0F) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, countdownView.cornerRadius);
        }
        return textView;
    }
}
