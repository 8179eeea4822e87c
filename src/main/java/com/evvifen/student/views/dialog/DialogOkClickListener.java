package com.evvifen.student.views.dialog;

import android.content.DialogInterface;

/**
 * Calls onClick for the notice dialog's single button; a null listener makes the click only close the
 * dialog.
 */
final class DialogOkClickListener implements DialogInterface.OnClickListener {
    final DialogUtils.DialogListener listener;

    DialogOkClickListener(DialogUtils.DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onClick();
        }
    }
}
