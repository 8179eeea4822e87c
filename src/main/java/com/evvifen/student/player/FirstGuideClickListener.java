/*
 * Dismisses the first fullscreen guide, records in preferences that it has been shown, and calls
 * play only when a player exists with playWhenReady false.
 */
package com.evvifen.student.player;

import android.view.View;

import com.evvifen.student.CtoApplication;

//首次播放时的引导提示初始化
class FirstGuideClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    FirstGuideClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideGuideViewWhenCancel();
        // 已经显示过首次提示, 不需要再显示
        CtoApplication.getInstance().getNormalPrefs().setFirstFullScreen(false);
        if (fragment.player != null && !fragment.player.getPlayWhenReady()) {
            fragment.play();
        }
    }
}
