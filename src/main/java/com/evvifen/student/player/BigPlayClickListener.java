/*
 * Click handler for the big play button. When no login is needed it lets the fragment handle the
 * button and then tells the UI control, if one is set. Otherwise it only calls the login check.
 */
package com.evvifen.student.player;

import android.view.View;

import com.evvifen.student.utils.Constant;

class BigPlayClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    BigPlayClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.mNeedLogin) {
            fragment.processBigPlayButton();
            // mIVideoUIControl is optional, and this call comes after processBigPlayButton.
            if (fragment.mIVideoUIControl != null) {
                fragment.mIVideoUIControl.onBigPlayClick();
            }
        } else {
            // Called only for its effect; the result is unused.
            Constant.isLogin(fragment.getActivity());
        }
    }
}
