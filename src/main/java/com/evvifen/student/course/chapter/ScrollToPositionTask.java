/*
 * Scrolls the fragment's chapter list to a fixed position when run, for example when posted after
 * the list is filled.
 */
package com.evvifen.student.course.chapter;

class ScrollToPositionTask implements Runnable {
    final ChapterFragment fragment;
    final int position;

    ScrollToPositionTask(ChapterFragment chapterFragment, int position) {
        this.fragment = chapterFragment;
        this.position = position;
    }

    @Override
    public void run() {
        this.fragment.recyclerView.scrollToPosition(this.position);
    }
}
