/*
 * Toolbar handler for the member screen: back closes the activity, and the title and right-side
 * clicks do nothing.
 */
package com.evvifen.student.paycenter.member;

import com.evvifen.student.views.CommonToolbar;

/**
 * toolbar监听器
 */
class MemberToolbarListener implements CommonToolbar.ToolbarListener {
    final MemberActivity activity;

    MemberToolbarListener(MemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.finish();
    }

    @Override
    public void onTitleClick() {
    }

    @Override
    public void onRightTextClick() {

    }

    @Override
    public void onRightImageClick() {

    }
}
