/*
 * Static helpers for the app's dialogs: loading dialogs that are either shown at once or only
 * created, a notice with a single OK button, a two-button confirmation built on ConfirmDialog, and
 * a toast pass-through. The show variants catch any exception from show(), log its message and
 * still return the dialog, so the caller gets an object even when nothing appeared.
 */
package com.evvifen.student.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.utils.AppLogger;
import com.evvifen.student.utils.ui.ToastUtils;

public class DialogUtils {

    /**
     * Uses the default loading text from resources and otherwise behaves like showLoading(context,
     * content).
     */
    public static LoadingDialog showLoading(Context context) {
        String content = context.getString(R.string.dlg_loading_content);
        LoadingDialog dialog = new LoadingDialog(context, content);
        try {
            dialog.show();
        } catch (Exception e) {
            AppLogger.error(e.getMessage());
        }
        return dialog;
    }

    public static LoadingDialog showLoading(Context context, String content) {
        LoadingDialog dialog = new LoadingDialog(context, content);
        try {
            dialog.show();
        } catch (Exception e) {
            AppLogger.error(e.getMessage());
        }
        return dialog;
    }

    /**
     * Creates the loading dialog without showing it; the caller shows it.
     */
    public static LoadingDialog createLoadingDialog(Context context) {
        return new LoadingDialog(context, context.getString(R.string.dlg_loading_content));
    }

    public static LoadingDialog createLoadingDialog(Context context, String content) {
        return new LoadingDialog(context, content);
    }

    /**
     * LoadingDialog applies the cancelable flag in onCreate; the other factory methods leave it
     * false.
     */
    public static LoadingDialog showLoadingDialog(Context context, String content, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context, content, cancelable);
        try {
            dialog.show();
        } catch (Exception e) {
            AppLogger.error(e.getMessage());
        }
        return dialog;
    }

    public static void showToast(Context context, String message) {
        ToastUtils.showToast(context, message);
    }

    /**
     * builder.show() creates and shows the dialog in one step, so the message view can be looked
     * up right afterwards and its text set to 14 sp. A null message is shown as an empty string.
     */
    public static Dialog showDialog(Context context, String message, DialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.dialog_notice);
        builder.setMessage(message == null ? "" : message);
        builder.setPositiveButton(R.string.ok, new DialogOkClickListener(listener));
        Dialog dialog = builder.show();
        try {
            TextView textView = (TextView) dialog.findViewById(android.R.id.message);
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * The title and both button labels come from resources, and the listener receives
     * onClickOKButton or onClickCancelButton through ConfirmDialog's plain mode.
     */
    public static void showConfirmDialog(Context context, String message, ConfirmDialog.ConfirmDialogListener listener) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getString(R.string.confirm), message,
                context.getString(R.string.ok), context.getString(R.string.not), listener);
        confirmDialog.show();
    }

    /**
     * A notice with only OK, which just closes it.
     */
    public static Dialog showAlertDialog(Context context, String message) {
        return showDialog(context, message, null);
    }

    public interface DialogListener {
        void onClick();
    }
}
