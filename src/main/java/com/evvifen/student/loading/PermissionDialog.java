/*
 * Shows a modal permission-request dialog whose close and start buttons each notify an optional
 * PermissionListener and then cancel the dialog. The constructor builds and wires the dialog,
 * show() displays it, and onClick routes the two button ids to the matching callback.
 */
package com.evvifen.student.loading;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.evvifen.student.R;

public class PermissionDialog implements View.OnClickListener{
    private final Dialog dialog;
    private final PermissionListener listener;

    public PermissionDialog(Activity activity, PermissionListener listener){
        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(R.layout.request_permission_layout);
        // With both outside touches and the back key disabled, the two buttons are the only way to
        // dismiss it, so every exit passes through onClick.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.request_permission_close).setOnClickListener(this);
        dialog.findViewById(R.id.request_permission_start).setOnClickListener(this);
        this.listener = listener;
    }

    public void show(){
        // A second call while the dialog is already visible does nothing.
        if (dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

    interface PermissionListener{
        void onStart();
        void onClose();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.request_permission_close:
                // The listener is optional; the dialog is cancelled whether or not it is set.
                if (listener != null){
                    listener.onClose();
                }
                dialog.cancel();

                break;
            case R.id.request_permission_start:
                if (listener != null){
                    listener.onStart();
                }
                dialog.cancel();
                break;
        }
    }
}
