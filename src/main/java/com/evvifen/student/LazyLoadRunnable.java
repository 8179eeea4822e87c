/*
 * Wraps a lazy fragment so that, when posted and run, it calls loadContent.
 */
package com.evvifen.student;

class LazyLoadRunnable implements Runnable{

    final BaseLazyFragment lazyFragment;

    LazyLoadRunnable(BaseLazyFragment fragment) {
        this.lazyFragment = fragment;
    }

    @Override
    public void run() {
        lazyFragment.loadContent();
    }
}
