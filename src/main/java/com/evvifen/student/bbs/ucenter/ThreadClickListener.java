/*
 * Handles a tap on a post row: it reports a new notice as read when needed, then opens the thread
 * detail.
 */
package com.evvifen.student.bbs.ucenter;

import android.view.View;

import com.evvifen.student.bbs.BBSThread;
import com.evvifen.student.utils.IntentNavigator;

class ThreadClickListener implements View.OnClickListener {
    final PostListAdapter.PostViewHolder adapterHolder;
    final BBSThread thread;
    final int position;

    ThreadClickListener(PostListAdapter.PostViewHolder adapterHolder, BBSThread thread, int position) {
        this.adapterHolder = adapterHolder;
        this.thread = thread;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The read callback runs only for threads whose flag is "1" and only when the adapter has
        // a listener.
        if ("1".equals(thread.getIsNew()) && adapterHolder.adapter.readListener != null) {
            adapterHolder.adapter.readListener.onNoticeRead(thread.getNoticeId(), position);
        }
        // Runs on every tap, whether the thread was new or not.
        IntentNavigator.startBbsDetail(adapterHolder.adapter.context, thread.getId());
    }
}
