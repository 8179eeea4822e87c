/*
 * Runnable that moves a holder's advert pager forward one page and then reposts itself on that
 * pager. Repeated runs therefore cycle through the adverts every five seconds until the callback
 * is removed.
 */
package com.evvifen.student.course.featured;

/**
 * Advertise自动轮播器
 */
class AdvertiseAutoScroller implements Runnable {
    final FeaturedAdvertiseViewHolder holder;

    AdvertiseAutoScroller(FeaturedAdvertiseViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (holder.mAdvertiseIVList != null) {
            // Wraps to the first advert after the last one. With three adverts, the position goes
            // 0, 1, 2, 0.
            holder.mCurrentAdvertPosition = holder.mCurrentAdvertPosition + 1;
            if (holder.mCurrentAdvertPosition >= holder.mAdvertiseIVList.size()) {
                holder.mCurrentAdvertPosition = 0;
            }
            holder.mViewPager.setCurrentItem(holder.mCurrentAdvertPosition);
            // Removing any pending post first keeps a single chain of callbacks. Without it, a
            // direct call while a post is waiting would start a second chain.
            holder.mViewPager.removeCallbacks(this);
            holder.mViewPager.postDelayed(this, 5000);
        }
    }
}
