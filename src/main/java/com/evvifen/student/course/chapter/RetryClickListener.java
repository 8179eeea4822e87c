/*
 * Reloads the chapter fragment's data when the retry view is clicked.
 */
package com.evvifen.student.course.chapter;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ChapterFragment fragment;

    RetryClickListener(ChapterFragment chapterFragment) {
        this.fragment = chapterFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.initData();
    }
}
