/*
 * Consumes every group header click by returning true, so a tap never collapses or expands a
 * group. showForums expands all groups up front instead.
 */
package com.evvifen.student.bbs.forum;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickBlocker implements ExpandableListView.OnGroupClickListener {
    final ForumActivity activity;

    GroupClickBlocker(ForumActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
