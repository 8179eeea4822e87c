/*
 * Closes its SharePopup when the share SDK reports a result, an error or a cancel, and ignores the
 * start event. When shareTo has already closed the window, these calls do nothing.
 */
package com.evvifen.student.views.popup;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements UMShareListener {
	final SharePopup owner;

	ShareResultListener(SharePopup sharePopup) {
		this.owner = sharePopup;
	}

	@Override
	public void onStart(SHARE_MEDIA media) {
	}

	@Override
	public void onResult(SHARE_MEDIA media) {
		owner.dismiss();
	}

	@Override
	public void onError(SHARE_MEDIA media, Throwable error) {
		owner.dismiss();
	}

	@Override
	public void onCancel(SHARE_MEDIA media) {
		owner.dismiss();
	}
}
