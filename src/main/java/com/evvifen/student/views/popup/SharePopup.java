/*
 * Share board shown as a bottom popup, with four platform buttons and a cancel button. A platform
 * tap points the caller's ShareAction at that platform, attaches a ShareResultListener, starts the
 * share and closes the board; cancel only closes it. The subclass supplies the dismiss listener
 * and the activity whose WindowManager does the dimming.
 */
package com.evvifen.student.views.popup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.evvifen.student.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class SharePopup implements View.OnClickListener{
	
	private final BasePopupWindow popupWindow;
	private final ShareAction shareAction;
	
	protected SharePopup(final Context context, ShareAction shareAction) {
		this.shareAction = shareAction;
		this.popupWindow = new BasePopupWindow(context) {

			@Override
			public PopupWindow.OnDismissListener getDismissListener() {
				// Called while BasePopupWindow is being constructed, so the subclass must be able
				// to answer before its own constructor body runs.
				return SharePopup.this.getDismissListener();
			}

			@Override
			public boolean isTitleVisible() {
				return false;
			}

			@Override
			String getTitle() {
				return null;
			}

			@Override
			int getWidth() {
				return ViewGroup.LayoutParams.MATCH_PARENT;
			}

			@Override
			int getHeight() {
				return ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			@Override
			View createContentView() {
				return createBoardView(context);
			}

			@Override
			WindowManager getWindowManager() {
				return getActivity().getWindowManager();
			}
		};
	}

	private View createBoardView(Context context){
		View root = LayoutInflater.from(context).inflate(R.layout.custom_board, null, false);
		View wechat = root.findViewById(R.id.wechat);
		wechat.setOnClickListener(this);
		View wechatCircle = root.findViewById(R.id.wechat_circle);
		wechatCircle.setOnClickListener(this);
		View qq = root.findViewById(R.id.qq);
		qq.setOnClickListener(this);
		View qzone = root.findViewById(R.id.qzone);
		qzone.setOnClickListener(this);
		View cancel = root.findViewById(R.id.share_custom_board_cancel);
		cancel.setOnClickListener(this);
		return root;
	}

	public void show(View anchorView) {
		popupWindow.showAtView(anchorView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qq:
			shareTo(SHARE_MEDIA.QQ);
			break;
		case R.id.qzone:
			shareTo(SHARE_MEDIA.QZONE);
			break;
		case R.id.share_custom_board_cancel:
			dismiss();
			break;
		case R.id.wechat:
			shareTo(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.wechat_circle:
			shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		default:
			break;
		}
	}
	
	private void shareTo(SHARE_MEDIA media){
		// The same ShareAction is reused, so each tap replaces the platform and callback set by
		// the one before.
		shareAction.setPlatform(media);
		shareAction.setCallback(new ShareResultListener(this));
		shareAction.share();
		// Closes at once; a later dismiss from the result listener then finds the window closed
		// and does nothing.
		dismiss();
	}

	public void dismiss() {
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	
	public abstract PopupWindow.OnDismissListener getDismissListener();

	public abstract Activity getActivity();
}
