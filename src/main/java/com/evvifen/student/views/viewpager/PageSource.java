package com.evvifen.student.views.viewpager;

/**
 * The host of the main pager, as its pages see it.
 */
public interface PageSource {
    /**
     * @return the index of the page shown
     */
    int getCount();

    void refresh();
}
