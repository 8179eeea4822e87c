/*
 * Switches between the high and low quality URIs. It saves the current position, swaps tempUri and
 * the button label, flips mIsHD, rebuilds the player and seeks back to the saved position.
 */
package com.evvifen.student.player;

import android.view.View;

import com.evvifen.student.R;

//高清按钮初始化
class QualityClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    QualityClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.player != null) {
            // 记录当前播放位置
            fragment.playerPosition = fragment.player.getCurrentPosition();
            if (!fragment.mIsHD) {
                fragment.tempUri = fragment.contentHighUri;
                fragment.mTempButton.setText(R.string.video_quaility_high);
                fragment.mIsHD = true;
            } else {
                fragment.tempUri = fragment.contentLowUri;
                fragment.mTempButton.setText(R.string.video_quaility_normal);
                fragment.mIsHD = false;
            }
            // 重置播放器
            fragment.releasePlayer();
            fragment.preparePlayer();
            fragment.player.seekTo(fragment.playerPosition);

            // Hiding the controller has its own guard, so a failure there leaves the quality
            // switch in place.
            try {
                fragment.mediaController.hide();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
