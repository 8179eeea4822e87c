/*
 * Click handler for a main-screen tab. A tap on an unselected tab only selects it. A tap on the
 * already selected tab opens the editor through startBbsEditor, but only for a logged-in,
 * unblocked account.
 */
package com.evvifen.student.foundation.activities;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.umeng.analytics.MobclickAgent;

class LoginTabClickListener implements View.OnClickListener {
    final MainActivity activity;
    final TabLayout.Tab tab;

    LoginTabClickListener(MainActivity activity, TabLayout.Tab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void onClick(View view) {
        if (tab.isSelected()) {
            if (Constant.isLogin(activity) && !Constant.isBlockAccount(activity))
                IntentNavigator.startBbsEditor((Context) activity);
            // This event is logged on every tap of the selected tab, even when the login or block
            // check keeps the editor closed.
            MobclickAgent.onEvent(activity, EventUtils.concatChars(Constant.PaddingChars.I, Constant.PaddingChars.J));
        } else {
            tab.select();
        }
    }
}
