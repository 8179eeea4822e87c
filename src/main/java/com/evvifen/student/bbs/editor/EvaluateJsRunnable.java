/*
 * Offers a deferred script to evaluateOrLoad again, which runs it if the page has loaded or else
 * posts it once more.
 */
package com.evvifen.student.bbs.editor;

class EvaluateJsRunnable implements Runnable{
    final RichEditor editor;
    final String js;

    EvaluateJsRunnable(RichEditor editor, String js) {
        this.editor = editor;
        this.js = js;
    }

    @Override
    public void run() {
        editor.evaluateOrLoad(js);
    }
}
