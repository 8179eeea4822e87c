/*
 * Delayed retry for BBSDetailWebView.runScript: each run either evaluates the script or schedules
 * itself again. The html field holds script, not markup.
 */
package com.evvifen.student.bbs.detail;

class LoadJsRunnable implements Runnable {

    final BBSDetailWebView view;
    final String html;

    LoadJsRunnable(BBSDetailWebView bbsDetailWebView, String script) {
        this.view = bbsDetailWebView;
        this.html = script;
    }

    @Override
    public void run() {
        view.runScript(html);
    }
}
