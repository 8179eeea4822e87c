/*
 * On a click, hides the back button as INVISIBLE, which keeps its layout space, unless the
 * fragment came from course detail. It then runs the fragment's back handling.
 */
package com.evvifen.student.download;

import android.view.View;

class EditModeClickListener implements View.OnClickListener {
    final DownloadFragment fragment;

    EditModeClickListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.fromCourseDetail) {
            fragment.backButton.setVisibility(View.INVISIBLE);
        }
        fragment.onBackPressedHandle();
    }
}
