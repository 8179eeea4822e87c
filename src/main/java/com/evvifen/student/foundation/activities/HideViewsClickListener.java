/*
 * Click handler that opens search through IntentNavigator.startSearch. It passes the code 255 and
 * an array holding the stored view and the text view. It behaves the same as
 * ShowViewsClickListener.
 */
package com.evvifen.student.foundation.activities;

import android.view.View;
import android.widget.TextView;

import com.evvifen.student.utils.IntentNavigator;

class HideViewsClickListener implements View.OnClickListener {
    final BaseCompatActivity activity;
    final View view;
    final TextView textView;

    HideViewsClickListener(BaseCompatActivity activity, View view, TextView textView) {
        this.activity = activity;
        this.view = view;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        IntentNavigator.startSearch(activity, 255, new View[]{view, textView});
    }
}
