/*
 * Bundles a CallbackHelper and three strings into a Runnable that calls the owner's removeChapter,
 * then refreshes the owner's repository cache, then posts message 20 through the owner's handler.
 * An exception at any of these steps prints a stack trace and posts 21.
 */
package com.evvifen.student.download;

class ApplyTaskWithParams implements Runnable {

    private final CallbackHelper owner;
    private final String firstString;
    private final String secondString;
    private final String thirdString;

    ApplyTaskWithParams(final CallbackHelper owner,
                        final String firstString, final String secondString, final String thirdString) {
        this.owner = owner;
        this.firstString = firstString;
        this.secondString = secondString;
        this.thirdString = thirdString;
    }

    @Override public void run() {
        try {
            owner.removeChapter(firstString, secondString, thirdString);
            // Runs only after removeChapter returns. If this refresh throws, 21 is still posted,
            // even though removeChapter has already completed.
            owner.repository.refreshCache();
            owner.handler.sendMessage(owner.handler.obtainMessage(20));
        } catch (Exception e) {
            e.printStackTrace();
            owner.handler.sendMessage(owner.handler.obtainMessage(21));
        }
    }

}
