/*
 * Runnable that the fragment's scroll handler posts to load the next news page after a delay.
 */
package com.evvifen.student.course.featured;

/**
 * 资讯数据加载器
 */
class NewsPageLoader implements Runnable {
    final FeaturedFragment fragment;

    NewsPageLoader(FeaturedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadNewsPage();
    }
}
