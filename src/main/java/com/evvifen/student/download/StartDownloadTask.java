/*
 * Runnable that passes url and savePath to the owner's deleteAllChapters and then posts message
 * 20. Any exception is printed and posts 21 instead.
 */
package com.evvifen.student.download;

class StartDownloadTask implements Runnable {

    final CallbackHelper owner;
    final String url;
    final String savePath;

    StartDownloadTask(final CallbackHelper owner, final String url, final String savePath) {
        this.owner = owner;
        this.url = url;
        this.savePath = savePath;
    }

    @Override
    public void run() {
        try {
            owner.deleteAllChapters(url, savePath);
            // When the owner's handler is null, no message is posted on either path, but
            // deleteAllChapters has still run.
            if (owner.handler != null) {
                owner.handler.sendMessage(
                    owner.handler.obtainMessage(20));
            }
        } catch (final Exception e) {
            e.printStackTrace();
            if (owner.handler != null) {
                owner.handler.sendMessage(
                    owner.handler.obtainMessage(21));
            }
        }
    }

}
