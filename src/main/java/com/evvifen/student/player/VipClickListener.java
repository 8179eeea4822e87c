/*
 * Click handler that checks login with the fragment's activity and opens the member page through
 * IntentNavigator only if that check returns true.
 */
package com.evvifen.student.player;

import android.view.View;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentNavigator;

class VipClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    VipClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Opens the member page only when Constant.isLogin returns true.
        if (Constant.isLogin(fragment.getActivity())) {
            IntentNavigator.startMember(fragment.getActivity());
        }
    }
}
