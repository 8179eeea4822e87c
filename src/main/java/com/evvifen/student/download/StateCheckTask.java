/*
 * Runs only while the owner's handler is set and its view reports loading. When exactly one item
 * is selected, it fills currentChapter first. It then posts message 14.
 */
package com.evvifen.student.download;

/**
 * 简单的状态检查
 */
class StateCheckTask implements Runnable {

    final CallbackHelper owner;

    StateCheckTask(final CallbackHelper owner) {
        this.owner = owner;
    }

    @Override public void run() {
        try {
            if (owner.handler != null && owner.view.isLoading()) {
                // Any selection count other than 1 leaves currentChapter untouched but still posts
                // 14.
                if (owner.view.getSelectedCount() == 1) {
                    /**
                     * 有已完成的内存缓存时直接使用, 没有则加载
                     */
                    if (!ChapterDownloadCache.getInstance().hasCompletedChapter()) {
                        owner.loadCurrentChapter();
                    } else {
                        owner.currentChapter = ChapterDownloadCache.getInstance().firstChapter();
                    }
                }
                owner.handler.sendMessage(owner.handler.obtainMessage(14));
            }
        } catch (Exception e) {
            // An exception is printed and no message is posted.
            e.printStackTrace();
        }
    }

}
