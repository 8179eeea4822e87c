/*
 * Runnable that has a new DbPresenter build a relation for the fragment's current chapter using
 * "lastTime" and "finishRate". Any exception is printed and dropped.
 */
package com.evvifen.student.player;

import com.evvifen.student.download.db.DbPresenter;

class ChapterProgressDbTask implements Runnable {
    final PlayerFragment fragment;

    ChapterProgressDbTask(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            DbPresenter presenter = new DbPresenter();
            presenter.buildRelation(fragment.mChapter, "lastTime", "finishRate");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
