/*
 * Shows ExoPlayer bandwidth samples as a download rate on the loading overlay, but only while that
 * overlay is visible.
 */
package com.evvifen.student.player;

import android.view.View;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

//监控带宽变化
class BandwidthSampleListener implements BandwidthMeter.EventListener {
    final PlayerFragment fragment;

    BandwidthSampleListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
        if (fragment.mLoadingContainer.getVisibility() == View.VISIBLE) {
            // The bitrate is in bits per second, and integer division truncates: 819200 gives
            // 819200/1024 = 800, then 800/8 = 100, shown as "100KB/s".
            fragment.mBitRate.setText(String.valueOf(bitrate / 1024 / 8) + "KB/s");
        }
    }
}
