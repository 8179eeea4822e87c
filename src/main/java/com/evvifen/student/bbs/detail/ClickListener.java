/*
 * Retry handler: tapping the view makes the detail activity reload its content through
 * loadContent.
 */
package com.evvifen.student.bbs.detail;

import android.view.View;

class ClickListener implements View.OnClickListener {
    final BBSDetailActivity activity;

    ClickListener(BBSDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadContent();
    }
}
