/*
 * Click handler for a tab. A tap on the selected tab refreshes the home fragment's featured tab,
 * and a tap on any other tab just selects it.
 */
package com.evvifen.student.foundation.activities;

import android.support.design.widget.TabLayout;
import android.view.View;

class TabActionClickListener implements View.OnClickListener {
    final MainActivity activity;
    final TabLayout.Tab tab;

    TabActionClickListener(MainActivity activity, TabLayout.Tab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void onClick(View v) {
        if (tab.isSelected())
            activity.homeFragment.refreshFeaturedTab();
        else
            tab.select();
    }
}
