/*
 * Wraps the web view's input connection on older platforms; RichEditor installs it only at API 19
 * and below. Backspace key events go to a separate BaseInputConnection, and one-character deletes
 * are turned into such key events. At API 18 and below, typed text is inserted through the page
 * script instead of being committed directly.
 */
package com.evvifen.student.bbs.editor;

import android.os.Build;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

class EditorInputConnection extends InputConnectionWrapper{
    final RichEditor editor;
    final InputConnection baseConnection;

    EditorInputConnection(RichEditor editor, InputConnection target, boolean mutable, InputConnection baseConnection) {
        super(target, mutable);
        this.baseConnection = baseConnection;
        this.editor = editor;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // a single-character delete is sent as backspace key events
        boolean ret;
        // Only a deletion of exactly one character before the cursor becomes a DEL press and
        // release, and both must succeed for true to be returned.
        if (beforeLength == 1 && afterLength == 0) {
            ret = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                    && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        } else {
            ret = super.deleteSurroundingText(beforeLength, afterLength);
        }
        return ret;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            return baseConnection.sendKeyEvent(event);
        } else {
            return super.sendKeyEvent(event);
        }
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        boolean ret;
        // The text is already inserted by script and the keyboard shown again, so an empty string
        // is committed in its place to avoid inserting the text twice.
        if (Build.VERSION.SDK_INT <= 18){
            editor.insertTextManually(text.toString());
            editor.showKeyboardFor(editor);
            ret = super.commitText("", newCursorPosition);
        } else{
            ret = super.commitText(text, newCursorPosition);
        }
        return ret;
    }
}
