/*
 * On each tab switch, clears any lesson selection and refreshes the newly shown module fragment
 * when needed.
 */
package com.evvifen.student.download.download_choice;

import android.support.v4.view.ViewPager;

import com.evvifen.student.views.tab.CustomTabLayout;

class TrainTabSelectedListener extends CustomTabLayout.TabSelectedListener {
    final DownloadTrainActivity activity;

    TrainTabSelectedListener(DownloadTrainActivity downloadTrainActivity, ViewPager pager) {
        super(pager);
        activity = downloadTrainActivity;
    }

    @Override
    public void onTabSelected(CustomTabLayout.TabItem tabItem) {
        super.onTabSelected(tabItem);
        // A non-empty selection is cleared and marks the activity dirty; the shown count is reset
        // to 0 either way.
        if (!activity.selectedLessons.isEmpty()) {
            activity.selectedLessons.clear();
            activity.updateChoiceCount(0);
            activity.dirty = true;
        } else {
            activity.updateChoiceCount(0);
        }
        // The current page is refreshed when the activity is dirty or module ids are pending; a
        // pending id for this page forces a full lesson reload and is then removed, otherwise only
        // the adapter is updated.
        if (activity.dirty || (activity.selectedModuleIds.size() > 0)) {
            // Errors, such as the current page not being a TrainModuleGridFragment, are printed
            // and ignored.
            try {
                TrainModuleGridFragment target = (TrainModuleGridFragment)
                        activity.pagerAdapter.getItem(activity.viewPager.getCurrentItem());
                if (activity.selectedModuleIds.contains(target.getModuleId())) {
                    target.refreshLessons();
                    activity.selectedModuleIds.remove(target.getModuleId());
                } else {
                    target.updateAdapter();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
