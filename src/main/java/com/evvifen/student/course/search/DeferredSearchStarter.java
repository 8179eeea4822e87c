/*
 * Posted Runnable that starts the search screen's shared-element animation. The start positions
 * come from the launching intent, and so does the alpha, which defaults to 255 when "extra_alpha"
 * is absent. The affected views are passed in a fixed order. Any exception is logged and the
 * animation is skipped.
 */
package com.evvifen.student.course.search;

import com.evvifen.student.R;

class DeferredSearchStarter implements Runnable {
     final SearchActivity activity;

     DeferredSearchStarter(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.animateSharedElements(activity.getSharedPositions(activity.getIntent()),
                    activity.getIntent().getIntExtra("extra_alpha", 255),
                    null, true,
                    activity.findViewById(R.id.search_et_img),
                    activity.findViewById(R.id.toolbar_search_no_tv),
                    activity.findViewById(R.id.search_container),
                    activity.mSearchInput,
                    activity.resultsView, activity.findViewById(R.id.btn_back));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
