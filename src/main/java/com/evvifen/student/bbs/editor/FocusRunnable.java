/*
 * Posted task that focuses both the editor view and the page's editing area through focusEditor.
 */
package com.evvifen.student.bbs.editor;

class FocusRunnable implements Runnable{
    final BBSEditorActivity activity;

    FocusRunnable(BBSEditorActivity bbsActivity) {
        this.activity = bbsActivity;
    }

    @Override
    public void run() {
        activity.editor.focusEditor();
    }
}
