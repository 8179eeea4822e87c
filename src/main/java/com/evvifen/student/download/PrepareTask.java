/*
 * Calls the owner's reloadCourseList and then posts message 12. If the reload throws, no message
 * is sent.
 */
package com.evvifen.student.download;

/**
 * 准备
 */
class PrepareTask implements Runnable {

    final CallbackHelper owner;

    PrepareTask(final CallbackHelper owner) {
        this.owner = owner;
    }

    @Override public void run() {
        owner.reloadCourseList();
        owner.handler.sendMessage(owner.handler.obtainMessage(12));
    }

}
