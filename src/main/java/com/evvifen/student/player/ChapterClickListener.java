/*
 * Decides whether a tapped chapter row may start playback. Allowed taps go to the adapter's
 * onItemClick with the row's captured position; blocked taps show a toast. Downloaded chapters
 * (state 3) always pass, whatever the network. Otherwise a network is required, and a non-Wi-Fi
 * network passes only when the app config's isSettingLook flag is true.
 */
package com.evvifen.student.player;

import android.view.View;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.utils.CommonUtils;

class ChapterClickListener implements View.OnClickListener {
	private Chapter chapter;
	private ChapterListAdapter.ItemViewHolder holder;
	private ChapterListAdapter adapter;
	/**
	 * Adapter index captured when the row was bound, passed unchanged to onItemClick.
	 */
	private int position;

	public ChapterClickListener(ChapterListAdapter.ItemViewHolder holder,
			ChapterListAdapter adapter, Chapter chapter, int position) {
		this.holder = holder;
		this.adapter = adapter;
		this.chapter = chapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		// 状态 3：已下载完成，可离线播放
		if (chapter.getState() == 3) {
			adapter.onItemClick(position);
		} else if (CommonUtils.isNetworkAvailable(CtoApplication.getInstance())) {
			if (CommonUtils.isWifiNetwork(CtoApplication.getInstance())) {
				adapter.onItemClick(position);
			} else {
				// On mobile data the user's config flag decides whether playback is allowed.
				boolean isPlayAllowed = CtoApplication.getInstance()
						.getConfig().isSettingLook();
				if (isPlayAllowed) {
					adapter.onItemClick(position);
				} else {
					CtoApplication.getInstance().showToast(R.string.player_limit_notice_and_guide);
				}
			}
		} else {
			CtoApplication.getInstance().showToast(R.string.connection_state_change_notice_disconnected);
		}
	}

}
