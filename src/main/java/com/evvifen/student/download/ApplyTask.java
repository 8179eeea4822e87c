/*
 * Bundles a CallbackHelper and two strings into a Runnable that calls the owner's deleteCourse
 * with them, refreshes the owner's repository cache, and then posts message 20 through the owner's
 * handler. A failure is printed before message 21 is posted.
 */
package com.evvifen.student.download;

class ApplyTask implements Runnable {

    private final CallbackHelper owner;
    private final String firstString;
    private final String secondString;

    /**
     * Both strings are kept and passed unchanged, in this order, as deleteCourse's first and
     * second arguments.
     */
    ApplyTask(final CallbackHelper owner, final String firstString, final String secondString) {
        this.owner = owner;
        this.firstString = firstString;
        this.secondString = secondString;
    }

    @Override public void run() {
        try {
            // The cache refresh runs only after deleteCourse returns. An exception from either
            // posts 21 instead of 20.
            owner.deleteCourse(firstString, secondString);
            owner.repository.refreshCache();
            owner.handler.sendMessage(owner.handler.obtainMessage(20));
        } catch (Exception e) {
            e.printStackTrace();
            owner.handler.sendMessage(owner.handler.obtainMessage(21));
        }
    }

}
