/*
 * Toolbar listener for the detail screen: a back tap first runs the base listener's behavior and
 * then finishes the activity.
 */
package com.evvifen.student.personal.detail;

import com.evvifen.student.views.CommonToolbar;

class ToolbarCallback extends CommonToolbar.EmptyToolbarListener {
    final PersonalDetailActivity activity;
    ToolbarCallback(PersonalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        activity.finish();
    }
}
