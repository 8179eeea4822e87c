/*
 * Carries a chapter id to DownloadProgressCallBack.verifyAndSendBroadcast. onSuccess submits this
 * task to ThreadPoolHolder.EXECUTOR.
 */
package com.evvifen.student.download;

/**
 * 校验缺失ts
 */
class VerifyTask implements Runnable {

    final DownloadProgressCallBack owner;
    final int chapterId;

    VerifyTask(final DownloadProgressCallBack owner, final int chapterId) {
        this.owner = owner;
        this.chapterId = chapterId;
    }

    @Override public void run() {
        owner.verifyAndSendBroadcast(chapterId);
    }

}
