/*
 * Forwards a tap on a comment's delete control to the adapter's actionListener with the comment's
 * pid, and does nothing while no listener is set.
 */
package com.evvifen.student.bbs.detail.comment;

import android.view.View;

class DeleteClickListener implements View.OnClickListener{

	final CommentAdapter adapter;
	final BBSComment comment;

	DeleteClickListener(CommentAdapter adapter, BBSComment comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		if(adapter.actionListener != null){
			adapter.actionListener.onDelete(comment.getPid());
		}
	}
}
