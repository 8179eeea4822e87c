/*
 * Handles a tap on the network error notice. It clears the paused-by-network flag, rebuilds the
 * player, resumes playback, re-enables the media controller and closes the notice.
 */
package com.evvifen.student.player;

import android.view.View;

//关闭网络异常提示框初始化
class NetNoticeClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    NetNoticeClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mPlayerStateProvider.setPausedByNetChange(false);
        // 重置播放器
        fragment.preparePlayer();
        // If preparePlayer leaves no player, nothing below runs and the notice stays open.
        if (fragment.player != null) {
            // The player seeks back to playerPosition only when mShowInternalNoticeByChangeChapter
            // is set; otherwise it starts wherever preparePlayer leaves it.
            if (fragment.mShowInternalNoticeByChangeChapter) {
                fragment.player.seekTo(fragment.playerPosition);
            }

            if (!fragment.player.getPlayWhenReady()) {
                fragment.player.setPlayWhenReady(true);
            }
            if (fragment.mediaController != null) {
                fragment.mediaController.setEnabled(true);
            }
            fragment.closeInternalNotice();
        }
    }
}
