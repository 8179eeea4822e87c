/*
 * Routes the control bar's buttons to the fragment. Back finishes the host activity, download
 * saves the current chapter, share goes to the UI control, and a speed change is stored on the
 * fragment.
 */
package com.evvifen.student.player;

import android.text.TextUtils;
import android.widget.Toast;

import com.evvifen.student.views.PlaybackControlView;

//点击播放控制对应的事件
class PlaybackButtonListener implements PlaybackControlView.OnButtonListener {
    final PlayerFragment fragment;

    PlaybackButtonListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackClick() {
        try {
            fragment.getActivity().finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDownloadClick() {
        // Only a chapter whose id is all digits can be downloaded; any other id shows a toast. An
        // empty id passes, because isDigitsOnly is true for empty text.
        if (TextUtils.isDigitsOnly(fragment.mChapter.getId())) {
            fragment.downloadCurrentChapter();
        } else {
            Toast.makeText(fragment.getActivity(), "宣传视频无法下载", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onShareClick() {
        if (fragment.mIVideoUIControl != null) {
            fragment.mIVideoUIControl.onShare();
        }
    }

    @Override
    public void onSpeedChanged(float speed) {
        // The speed is only recorded here; this method does not apply it to the player.
        fragment.playbackSpeed = speed;
    }
}
