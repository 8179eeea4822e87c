/*
 * Forwards a tap on a comment's reply control to the adapter's actionListener with the comment's
 * pid, content, user name and raw time string, and does nothing while no listener is set.
 */
package com.evvifen.student.bbs.detail.comment;

import android.view.View;

class ReplyClickListener implements View.OnClickListener{
	final CommentAdapter adapter;
	final BBSComment comment;

	ReplyClickListener(CommentAdapter adapter, BBSComment comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		if(adapter.actionListener != null){
			adapter.actionListener.onReply(comment.getPid(), comment.getContent(), comment.getUserName(), comment.getCommentTime());
		}
	}
}
