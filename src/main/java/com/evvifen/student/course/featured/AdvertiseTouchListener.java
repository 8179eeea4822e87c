/*
 * Touch listener for the advert pager. It switches the holder's swipe-to-refresh off while a
 * finger is down and back on when the gesture ends or is cancelled.
 */
package com.evvifen.student.course.featured;

import android.view.MotionEvent;
import android.view.View;

class AdvertiseTouchListener implements View.OnTouchListener {
    final FeaturedAdvertiseViewHolder holder;

    AdvertiseTouchListener(FeaturedAdvertiseViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                holder.setSwipRefreshView(false);
                break;

            case MotionEvent.ACTION_UP:
                holder.setSwipRefreshView(true);
                break;

            // Cancel is treated like up, so refresh is not left disabled when the gesture is
            // interrupted.
            case MotionEvent.ACTION_CANCEL:
                holder.setSwipRefreshView(true);
                break;
        }
        // 告诉外部处理点击事件
        return false;
    }
}
