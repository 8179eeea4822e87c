/*
 * Handles a tap on one forum row by changing the adapter's selection and checkbox according to the
 * activity's choice mode.
 */
package com.evvifen.student.bbs.forum;

import android.view.View;

class ForumItemClickListener implements View.OnClickListener {
    final ForumActivity.ForumAdapter adapter;
    final Forum forum;
    final ForumActivity.ForumAdapter.ChildViewHolder holder;

    ForumItemClickListener(ForumActivity.ForumAdapter adapter, Forum forum, ForumActivity.ForumAdapter.ChildViewHolder holder) {
        this.adapter = adapter;
        this.forum = forum;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A tap on a selected forum in multi choice is refused with a toast when the selection
        // holds FORUM_LIMIT forums (5); otherwise it unchecks and removes the forum. In single
        // choice the screen closes without setting a result.
        if (adapter.selectedForums.contains(forum)) {
            if (adapter.activity.multiChoice) {
                if (adapter.selectedForums.size() == ForumActivity.ForumAdapter.FORUM_LIMIT) {
                    adapter.activity.showToast(-1, "不得少于四个板块");
                } else {
                    holder.checkBox.setChecked(false);
                    adapter.selectedForums.remove(forum);
                }
            } else {
                adapter.activity.finish();
            }
        } else {
            holder.checkBox.setChecked(true);
            if (adapter.activity.multiChoice) {
                adapter.selectedForums.add(forum);
            } else {
                // Single choice replaces the selection and redraws so the previously checked row
                // clears, then returns the result at once.
                adapter.selectedForums.clear();
                adapter.selectedForums.add(forum);
                adapter.notifyDataSetChanged();
                adapter.activity.finishWithResult();
            }
        }
    }
}
