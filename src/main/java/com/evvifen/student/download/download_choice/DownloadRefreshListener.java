/*
 * Pull-to-refresh handler: when the screen was opened from course detail and the course has not
 * changed, it reloads the course detail; otherwise it requests the chapter list.
 */
package com.evvifen.student.download.download_choice;

import android.support.v4.widget.SwipeRefreshLayout;

class DownloadRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final DownloadChoiceActivity activity;

    DownloadRefreshListener(DownloadChoiceActivity downloadChoiceActivity) {
        activity = downloadChoiceActivity;
    }

    @Override
    public void onRefresh() {
        try{
            if (activity.isFromDetail && !activity.isCourseChanged) {
                activity.loadCourseDetail();
            } else {
                activity.requestChapters();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the refresh spinner is turned off here so it does not keep spinning;
            // the null check covers a layout that has not been bound.
            if (null != activity.swipeRefresh)
                activity.swipeRefresh.setRefreshing(false);
        }
    }
}
