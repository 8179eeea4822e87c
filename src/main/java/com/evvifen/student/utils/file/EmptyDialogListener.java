/*
 * No-op click listener, so ChapterPlayGate's dialogs do nothing when clicked.
 */
package com.evvifen.student.utils.file;

import com.evvifen.student.views.dialog.DialogUtils;

final class EmptyDialogListener implements DialogUtils.DialogListener {
    @Override
    public void onClick() {
        // empty
    }
}
