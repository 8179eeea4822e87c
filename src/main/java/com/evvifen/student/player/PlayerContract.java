/*
 * Groups the player screen's callback interfaces. One covers chapter selection, updates, removal
 * and play requests; one is the view a presenter drives with list, verification, loading and
 * playback results; one reports business failures and carries navigation intents.
 */
package com.evvifen.student.player;

import android.content.Intent;
import android.net.Uri;

import com.evvifen.student.BaseView;
import com.evvifen.student.course.chapter.Chapter;

import java.util.ArrayList;

public interface PlayerContract {

	interface SimpleChapterOperationCallback {

		void onChapterSelected(Chapter currentChapter);

		void onChapterUpdated(Chapter chapter, boolean chapterPlayEnable);

		void onPlayRequest(String courseId, String chapterTotalCount,
				String img_url, String courseName);

		void onChapterRemoved(Chapter chapter);

		void updateChapterAt(int page, Chapter chapter);
	}


	/**
	 * Inherits BaseView with String as the type argument.
	 */
	interface PlayerView extends BaseView<String> {
		void onGetList(ArrayList<Chapter> hpList);

		void onListLoadFail();

		void onVerifyFinish();

		// 处理返回键被按下的事件
		void onQuitButtonPress();

		/**
		 * Carries two URIs plus the title to show.
		 */
		void onPlay(Uri result, Uri playingUri, String title);

		void onPlayCancel();

		void onPlayOnLine(String videoId);

		void onResourceFailed();

		void onVerifyFailed();

		void onVerifyFailedDialogClick();

		// 关闭加载
		void closeLoading();

		void showLoading();

		void onPageInfo(int index, int totalCount);

		/**
		 * The flag says whether playback may proceed under the current network limit.
		 */
		void onResourcesGotButNetLimited(boolean isPlayable);

		void onRequestPlayList();

		void onRequestFailed();
	}

	interface BusinessCallback {
		void onBusinessFailed(String msg, String identify);

		void applyNavTransition(Intent intent);
	}

	;
}
