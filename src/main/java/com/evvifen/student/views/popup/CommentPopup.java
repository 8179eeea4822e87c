/*
 * Comment composer shown as a bottom popup: it wraps a BasePopupWindow whose content is an input
 * field, a send button, an insert-image button and an optional block quoting the post being
 * answered. showReference opens it and records the reply target. The send button checks the text
 * and hands the target and the input, as HTML, to a CommentSendCallback. insertImage splices an
 * image span in at the cursor and schedules CursorRestoreTask to move the cursor past it.
 * Dismissing clears the input and asks the hosting activity to hide the keyboard.
 */
package com.evvifen.student.views.popup;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.bbs.detail.BBSDetailActivity;
import com.evvifen.student.bbs.detail.comment.CommentImageGetter;
import com.evvifen.student.bbs.detail.comment.CommentTagHandler;
import com.evvifen.student.bbs.detail.comment.HtmlTextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class CommentPopup implements View.OnClickListener{
	
	private final BasePopupWindow popup;
	private HtmlTextView referContent;
	/**
	 * Package-private so that CursorRestoreTask can move its cursor.
	 */
	EditText inputEdit;
	private View referLayout;
	private TextView referTime;
	private CommentSendCallback callback;
	/**
	 * Parent name passed to onSend; it is null when no reference is shown.
	 */
	private String replyTarget;
	private int textSize;
	private int popupWidth;
	private int popupHeight;
	private CommentImageGetter imageGetter;
	private CommentTagHandler tagHandler;
	
	protected CommentPopup(final Context context, int width, int height) {
		// These three fields are set before the popup is built, because createContentView, and so
		// createView, runs inside the BasePopupWindow constructor and reads them.
		this.textSize = context.getResources().getDimensionPixelSize(R.dimen.sp_14);
		// A third of each given dimension goes to CommentImageGetter; for example, 1080 by 1920
		// becomes 360 by 640.
		this.popupWidth = width / 3;
		this.popupHeight = height / 3;
		this.popup = new BasePopupWindow(context) {

			@Override
			PopupWindow.OnDismissListener getDismissListener() {
				// Returning this makes the onDismiss override below the window's dismiss listener.
				return this;
			}

			@Override
			boolean isTitleVisible() {
				return false;
			}

			@Override
			String getTitle() {
				return null;
			}

			@Override
			int getWidth() {
				// MATCH_PARENT is non-zero, so it passes straight through the base class's size
				// defaults.
				return ViewGroup.LayoutParams.MATCH_PARENT;
			}

			@Override
			int getHeight() {
				return ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			@Override
			View createContentView() {
				return createView(context);
			}

			@Override
			WindowManager getWindowManager() {
				// Resolves to CommentPopup.getActivity, since BasePopupWindow has no such method.
				return getActivity().getWindowManager();
			}

			@Override
			public void onDismiss() {
				super.onDismiss();
				// Any unsent text is dropped when the popup closes.
				if(inputEdit != null){
					inputEdit.setText("");
				}
				// The cast throws if the host is not a BBSDetailActivity; the exception is caught
				// and printed.
				try {
					((BBSDetailActivity)getActivity()).hideKeyboard();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	private View createView(Context context){
		View root = LayoutInflater.from(context).inflate(R.layout.bbs_send_comment_layout, null, false);
		root.findViewById(R.id.bbs_send_comment_send).setOnClickListener(this);
		root.findViewById(R.id.bbs_comment_insert_img).setOnClickListener(this);
		referContent = (HtmlTextView) root.findViewById(R.id.bbs_send_comment_refer_content);
		// This getter, with its own new empty cache, renders images inserted into the input; the
		// quoted text uses the getter passed to showReference instead.
		imageGetter = new CommentImageGetter(referContent, popupWidth, popupHeight, textSize,
				new HashMap<String, WeakReference<CommentImageGetter.CachedImage>>());
		inputEdit = (EditText) root.findViewById(R.id.bbs_send_comment_et);
		referLayout = root.findViewById(R.id.bbs_send_comment_refer);
		referTime = (TextView) root.findViewById(R.id.bbs_send_comment_refer_time);
		return root;
	}
	
	/**
	 * 
	 * @param parentName  回复的目标人
	 * @param anchor      popup参照view
	 * @param reply       被回复的贴子内容
	 * @param replyer     被回复的人
	 * @param replyTime   被回复的时间
	 */
	public void showReference(String parentName,View anchor,String reply,String replyer,String replyTime,Html.ImageGetter imageGetter){
		// Shows first and then fills the reference block; if the popup is already open, showAtView
		// does nothing but the block is still updated.
		popup.showAtView(anchor);
		// An empty reply hides the quote and clears replyTarget, so onSend later receives a null
		// parent.
		if(TextUtils.isEmpty(reply)){
			referLayout.setVisibility(View.GONE);
			replyTarget = null;
		}else{
			referLayout.setVisibility(View.VISIBLE);
			referContent.setImageGetter(imageGetter);
			referContent.setHtml(reply);
			referTime.setText("原贴由 "+replyer+" 于 "+replyTime+" 发表");
			replyTarget = parentName;
		}
	}
	
	public abstract Activity getActivity();

	public void dismiss() {
		if(popup != null){
			popup.dismiss();
		}
	}

	public void setCallback(CommentSendCallback callback){
		this.callback = callback;
	}
	
	public interface CommentSendCallback{
		void onSend(String parent,String content);
		void onInsertImage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bbs_comment_insert_img:
			if(callback != null){
				callback.onInsertImage();
			}
			break;
		case R.id.bbs_send_comment_send:
			if(callback != null){
				// Checked only when a callback is set; text that is empty or only whitespace, such
				// as three spaces, shows a toast and sends nothing.
				String content = inputEdit.getText().toString();
			    if(TextUtils.isEmpty(content) || content.trim().length() == 0){
			    	CtoApplication.getInstance().showToast(R.string.please_input_comment);
			    	return;
			    }
				// Html.toHtml turns inserted image spans back into img tags; the input is not
				// cleared here, only on dismiss.
				callback.onSend(replyTarget,Html.toHtml(inputEdit.getText()));
			}
			break;
		default:
			break;
		}
	}

	public void insertImage(String url) {
		try {
			// With no selection the start is -1, which makes insert throw; the exception is caught
			// and printed.
			int selectionStart = inputEdit.getSelectionStart();
			Editable text = inputEdit.getText();
			// fromHtml of a lone img tag yields one placeholder character carrying the image span,
			// which is why CursorRestoreTask adds 1.
			CharSequence fromHtml = Html.fromHtml("<img src=\""+url+"\">",imageGetter,tagHandler);
			text.insert(selectionStart, fromHtml);
			// The cursor is moved 500 ms later instead of right away.
			inputEdit.postDelayed(new CursorRestoreTask(this, selectionStart), 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
