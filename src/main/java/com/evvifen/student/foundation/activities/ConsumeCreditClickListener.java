/*
 * Handles the credit button on the web page by opening the conversion page in the same WebView and
 * hiding the button until back navigation restores it.
 */
package com.evvifen.student.foundation.activities;

import android.view.View;

import com.evvifen.student.foundation.GiftWebNavigator;

class ConsumeCreditClickListener implements View.OnClickListener {
    final WebviewActivity activity;

    ConsumeCreditClickListener(WebviewActivity webviewActivity) {
        activity = webviewActivity;
    }

    @Override
    public void onClick(View v) {
        // onBackPressed checks this flag to show the button again and then clears it.
        activity.consumeClicked = true;
        activity.finishButton.setVisibility(View.INVISIBLE);
        activity.webView.loadUrl(new GiftWebNavigator().getConvertUrl());
    }
}
