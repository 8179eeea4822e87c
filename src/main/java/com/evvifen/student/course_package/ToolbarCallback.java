/*
 * Toolbar listener for the package detail activity. The back button finishes the activity, and the
 * right image starts search with request code 255, passing the root view and the toolbar's title
 * view. Other toolbar events keep the empty handling of EmptyToolbarListener.
 */
package com.evvifen.student.course_package;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.views.CommonToolbar;

class ToolbarCallback extends CommonToolbar.EmptyToolbarListener {
    final PackageDetailActivity activity;
    final View rootView;
    final Toolbar toolbar;

    ToolbarCallback(PackageDetailActivity activity, View rootView,
                    Toolbar toolbar) {
        this.activity = activity;
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @Override
    public void onBackClick() {
        activity.finish();
    }

    @Override
    public void onRightImageClick() {
        // The title view is looked up in the toolbar on each click.
        IntentNavigator.startSearch(activity,
                255, new View[]{
                        rootView,
                        toolbar.findViewById(R.id.toolbar_title_text_common)
                });
    }
}
