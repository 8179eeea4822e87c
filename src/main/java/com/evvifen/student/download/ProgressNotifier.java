/*
 * Runnable that posts a message with what code 10 to the owner's handler, carrying a bundle with
 * the chapter id, a percent progress and a chapter title. It reads a chapter from
 * DownloadStateHolder with argument 1 into the owner's shared currentChapter field. When that
 * chapter reads as finished, it moves currentChapter on to another chapter before computing the
 * percent. Nothing is built or sent when the owner has no handler.
 */
package com.evvifen.student.download;

import android.os.Bundle;
import android.os.Message;

class ProgressNotifier implements Runnable {
    final CallbackHelper owner;
    final String chapterId;

    ProgressNotifier(CallbackHelper owner, String chapterId) {
        this.owner = owner;
        this.chapterId = chapterId;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (owner.handler != null) {
            Message msg = owner.handler.obtainMessage(10);
            try {
                Bundle bundle = new Bundle();
                bundle.putString("chapter_id", chapterId);
                try {
                    owner.currentChapter = DownloadStateHolder.getChapter(1);
                    int totalSize = owner.currentChapter.getTotalsize();
                    if (totalSize > 0) {
                        // Percent of bytes done: a size of 512 against a total of 2048 gives 25.0.
                        // The progress key is left out of the bundle when the total is zero or
                        // less, which avoids dividing by zero.
                        float progress = (((float) owner.currentChapter.getSize()) / ((float) totalSize)) * 100.0f;
                        // A chapter at 100 percent or in state 3 is no longer reported, so
                        // currentChapter is replaced and the percent is recomputed for the
                        // replacement, or set to 0 when none is found.
                        if (progress >= 100.0f || owner.currentChapter.getState() == 3) {
                            if (!ChapterDownloadCache.getInstance().hasCompletedChapter()) {
                                owner.loadCurrentChapter();
                            } else {
                                owner.currentChapter = ChapterDownloadCache.getInstance().firstChapter();
                            }
                            if (owner.currentChapter != null) {
                                int total2 = owner.currentChapter.getTotalsize();
                                progress = total2 > 0 ? (((float) owner.currentChapter.getSize()) / ((float) total2)) * 100.0f : 0.0f;
                            } else {
                                progress = 0.0f;
                            }
                        }
                        bundle.putFloat("progress", progress);
                    }
                    bundle.putString("chapter_name", owner.currentChapter.getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                msg.setData(bundle);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            owner.handler.sendMessage(msg);
        }
    }
}
