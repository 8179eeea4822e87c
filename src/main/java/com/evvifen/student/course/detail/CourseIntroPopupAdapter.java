/*
 * A PrivilegePopup that takes its activity from the CourseIntroFragment it was built for;
 * getActivity is its only override.
 */
package com.evvifen.student.course.detail;

import android.app.Activity;
import android.content.Context;
import android.widget.PopupWindow;

import com.evvifen.student.views.popup.PrivilegePopup;

import java.util.List;

class CourseIntroPopupAdapter extends PrivilegePopup {
    final CourseIntroFragment fragment;


    CourseIntroPopupAdapter(CourseIntroFragment introFragment, Context paramContext,
                            List paramList, PopupWindow.OnDismissListener listener) {
        super(paramContext, paramList, listener);
        fragment = introFragment;
    }


    @Override
    public Activity getActivity() {
        return fragment.getActivity();
    }
}
