/*
 * Runnable that calls the owner's deleteSelectedCourses and posts message 20. Any exception is
 * printed and posts 21 instead, provided the handler is set.
 */
package com.evvifen.student.download;

/**
 * 执行 开启全部
 */
class ExecuteTask implements Runnable {

    final CallbackHelper owner;

    ExecuteTask(final CallbackHelper owner) {
        this.owner = owner;
    }

    @Override public void run() {
        try {
            owner.deleteSelectedCourses();
            owner.handler.sendMessage(owner.handler.obtainMessage(20));
        } catch (Exception e) {
            e.printStackTrace();
            if (owner.handler != null) {
                owner.handler.sendMessage(owner.handler.obtainMessage(21));
            }
        }
    }

}
