/*
 * Handles the toolbar back button on the user-center screen: it reports whether messages were read
 * to the calling screen, then closes the screen.
 */
package com.evvifen.student.bbs.ucenter;

import android.content.Intent;

import com.evvifen.student.views.CommonToolbar;

class BackListener extends CommonToolbar.EmptyToolbarListener {
    final BBSUcenterActivity activity;

    BackListener(BBSUcenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        Intent data = new Intent();
        data.putExtra("has_read_msg", activity.hasReadMsg);
        // Result code 275 with the "has_read_msg" extra is what the caller receives, and it is set
        // before finish() so that the result is delivered.
        activity.setResult(275, data);
        activity.finish();
    }
}
