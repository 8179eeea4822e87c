/*
 * Adapts the shared picture-choice popup to the detail screen by reporting that screen as its host
 * activity, while the popup itself is built from the separate context passed in.
 */
package com.evvifen.student.personal.detail;

import android.app.Activity;
import android.content.Context;

import com.evvifen.student.views.popup.PicChoicePopup;

class PhotoPickerDialog extends PicChoicePopup {
    final PersonalDetailActivity activity;
    PhotoPickerDialog(PersonalDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}
