/*
 * Builds and shows an update prompt from an HTML message and a download url, in optional or forced
 * mode. The constructor builds the AlertDialog at once, and show() displays it. Button and dialog
 * listeners in the same package call back into dismissDialog, closeDialog and openDownloadUrl, and
 * they read or clear the package-visible fields url, activity, forceUpdate and listener. In forced
 * mode the dialog can't be cancelled by back press or outside touch, and leaving it finishes the
 * host activity unless setKeepActivity(true) was called.
 */
package com.evvifen.student.views.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ToastUtils;

public class UpdateDialog {

    public String message;
    public Activity activity;
    /**
     * When true, the cancel button reads exit_app, the dialog is not cancelable, the remind
     * checkbox is hidden, and both buttons may finish the activity.
     */
    boolean forceUpdate = false;
    String url;
    private AlertDialog dialog;
    UpdateListener listener;
    /**
     * Set via setKeepActivity; in forced mode it stops closeDialog and openDownloadUrl from
     * finishing the activity.
     */
    private boolean keepActivity = false;

    public UpdateDialog(Activity activity, String message, String url, boolean forceUpdate) {
        this.activity = activity;
        this.message = message;
        this.url = url;
        this.forceUpdate = forceUpdate;
        // createDialog reads activity, message and forceUpdate, so they must be assigned before
        // this call.
        createDialog();
    }

    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity, R.style.AppCompatAlertDialogStyle
        );

        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.update_dialog_layout, null);

        TextView messageTextView = (TextView) contentView.findViewById(R.id.update_dialog_message);
        builder.setView(contentView);
        // The message is rendered as HTML; a null message shows empty text.
        messageTextView.setText(
                null == message ? "" : Html.fromHtml(message)
        );

        TextView cancelButton = (TextView) contentView.findViewById(R.id.update_cancel);
        if (forceUpdate) {
            cancelButton.setText(R.string.exit_app);
        }

        cancelButton.setOnClickListener(
                new CancelClickListener(this)
        );

        contentView.findViewById(R.id.update_ok).setOnClickListener(
                new OkClickListener(this)
        );

        // Forced updates ignore back press and outside touch, so only the two buttons can close
        // the dialog.
        builder.setCancelable(!forceUpdate);

        builder.setOnCancelListener(new DialogCancelListener(this));

        builder.setOnDismissListener(new DialogDismissListener(this));
        dialog = builder.create();
    }

    /**
     * Cancels only when the dialog is showing; cancelling also dismisses, so both the cancel and
     * the dismiss listeners run.
     */
    final void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    private void bindRemindCheckBox(AppCompatCheckBox checkBox) {
        // Forced updates hide the checkbox and skip both loading the saved state and listening for
        // changes.
        checkBox.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        try {
            if (!forceUpdate) {
                checkBox.setChecked(
                        CtoApplication.getInstance().getNormalPrefs().getInt("not_remind_version", 0) == 10039
                );

                // The listener is attached after setChecked so that restoring the saved state does
                // not write it back.
                checkBox.setOnCheckedChangeListener(new RemindCheckedListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In forced mode this finishes the activity unless keepActivity is set, then drops the
     * reference; in both modes it clears url.
     */
    final void closeDialog() {
        if (forceUpdate) {
            if (!keepActivity) {
                activity.finish();
            }
            activity = null;
        }
        url = null;
    }

    final void openDownloadUrl() {

        if (TextUtils.isEmpty(url) || !(url.startsWith("http") || url.startsWith
                ("https"))) {
            ToastUtils.show(activity, "下载地址不对啦！请联系示例学堂");
            return;
        }

        // Forced mode opens the url, finishes the activity unless keepActivity is set, and then
        // drops the activity; optional mode only opens the url.
        if (forceUpdate) {
            if (keepActivity) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } else {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
                activity.finish();
            }
            activity = null;
        } else {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
    }

    public void setKeepActivity(boolean keepActivity) {
        this.keepActivity = keepActivity;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
        try {
            // Looked up after show(); the custom layout may lack the standard message view, hence
            // the null check.
            TextView messageV = (TextView) dialog.findViewById(android.R.id.message);
            if (messageV != null) {
                messageV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface UpdateListener {

        void onUpdateDismiss(String url);
    }
}
