/*
 * Runnable that writes a forum list to the preference cache through ForumPresenter.cacheForums, on
 * whichever thread runs it.
 */
package com.evvifen.student.bbs.home;

import java.util.ArrayList;

class CacheForumsTask implements Runnable {
    final ForumPresenter presenter;
    final ArrayList forums;

    CacheForumsTask(ForumPresenter forumPresenter, ArrayList arrayList) {
        this.presenter = forumPresenter;
        this.forums = arrayList;
    }

    @Override
    public void run() {
        presenter.cacheForums(forums);
    }
}
