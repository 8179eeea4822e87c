/*
 * Clears the cached sticky headers whenever the adapter reports a full data change, so headers are
 * rebuilt for the new groups.
 */
package com.evvifen.student.course.chapter;

import android.support.v7.widget.RecyclerView;

import com.evvifen.student.views.recyclerview.stikyrecycler.StickyRecyclerHeadersDecoration;

class StickyHeaderObserver extends RecyclerView.AdapterDataObserver {
    final ChapterFragment fragment;
    final StickyRecyclerHeadersDecoration decoration;

    StickyHeaderObserver(ChapterFragment chapterFragment, StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration) {
        this.fragment = chapterFragment;
        this.decoration = stickyRecyclerHeadersDecoration;
    }

    /**
     * Only full changes are handled; item insert and remove events leave the header cache as it
     * is.
     */
    @Override
    public void onChanged() {
        super.onChanged();
        this.decoration.invalidateHeaders();
    }
}
