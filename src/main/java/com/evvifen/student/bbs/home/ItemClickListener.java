/*
 * Opens the detail screen for the thread captured when the row was bound, passing the thread id
 * and the adapter's context from the holder.
 */
package com.evvifen.student.bbs.home;

import android.view.View;

import com.evvifen.student.bbs.BBSThread;
import com.evvifen.student.utils.IntentNavigator;

class ItemClickListener implements View.OnClickListener {
    final BBSAdapter.ItemHolder holder;
    final BBSThread entity;

    ItemClickListener(BBSAdapter.ItemHolder holder, BBSThread entity) {
        this.holder = holder;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        IntentNavigator.startBbsDetail(holder.getContext(), entity.getId());
    }
}
