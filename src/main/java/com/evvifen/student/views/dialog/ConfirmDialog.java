/*
 * Builds and shows an AlertDialog with a title, a message and up to two buttons. In plain mode the
 * buttons call a ConfirmDialogListener. In reason mode the dialog also shows a list of reasons
 * from a string array and an EditText, and ListItemClickListener and ReasonTextWatcher enable OK
 * only for a list choice or a typed reason of 2 to 30 characters. createDialog builds the dialog
 * once, inside the constructor, so any field it reads must be set before that; later setters apply
 * their value to the built AlertDialog directly.
 */
package com.evvifen.student.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ToastUtils;

public class ConfirmDialog {
    private boolean cancelable = true;
    //判断dialog是否应该在出现在系统窗口上面，它的性质基本上和系统的lert dialog一样
    private boolean systemWindow = false;
    /**
     * Applied in show() only outside system window mode; setCanceledOnTouchOutside also applies it
     * at once.
     */
    private boolean canceledOnTouchOutside = true;
    //标题
    private String title;
    private String message;
    //确认按钮的text
    private String positiveText;
    //取消按钮的text
    private String negativeText;
    //这个确认dialog是否需要输入原因
    //当这个为true的时候cancelListener 可以不需要
    @SuppressWarnings("WeakerAccess")
    boolean withReasonInput;
    @SuppressWarnings("WeakerAccess")
    Context context;
    @SuppressWarnings("WeakerAccess")
    AlertDialog alertDialog;
    /**
     * In the reason constructor this holds the same object as reasonCallback, so the plain button
     * path can still reach it when withReasonInput is false.
     */
    final ConfirmDialogListener listener;
    @SuppressWarnings("WeakerAccess")
    DialogResultCallback reasonCallback;
    /**
     * Null unless withReasonInput was true at construction; checkReasonLength and
     * setReasonTextColor check for that.
     */
    @SuppressWarnings("WeakerAccess")
    EditText reasonInput;
    private DialogInterface.OnCancelListener cancelListener;
    @SuppressWarnings("WeakerAccess")
    CancelListener cancelCallback;

    public ConfirmDialog(Context context, String title, String message, String positiveText, String negativeText,
            ConfirmDialogListener listener) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.listener = listener;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        createDialog();
    }

    public ConfirmDialog(Context context, String title, String message, String positiveText, String negativeText,
            boolean systemWindow,
            ConfirmDialogListener listener) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.listener = listener;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.systemWindow = systemWindow;
        createDialog();
    }

    /**
     * The callback serves as both listener and reasonCallback. With withReasonInput false the
     * dialog behaves like the plain constructors.
     */
    public ConfirmDialog(Context context, String title, boolean withReasonInput, String message, String positiveText,
            String negativeText,
            DialogResultCallback callback) {
        this.context = context;
        this.title = title;
        this.message = message;
        listener = callback;
        reasonCallback = callback;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.withReasonInput = withReasonInput;
        createDialog();
    }

    //创建dialog
    private void createDialog() {
        // A null positiveText or negativeText leaves that button out. A single ButtonClickListener
        // serves both buttons and tells them apart by its which argument.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        ButtonClickListener buttonClickListener = new ButtonClickListener(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, buttonClickListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, buttonClickListener);
        }

        // At construction cancelListener is still null, so CancelForwardListener is installed
        // and a cancel goes to cancelCallback; setCancelListener(OnCancelListener) replaces it.
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        } else {
            cancelListener = new CancelForwardListener(this);
            builder.setOnCancelListener(cancelListener);
        }
        if (withReasonInput) {
            addReasonInput(builder);
        }
        alertDialog = builder.create();
    }

    /**
     * 添加一下输入
     *
     * @param builder 对话框创建者
     */
    private void addReasonInput(AlertDialog.Builder builder) {
        // The list starts with nothing checked (-1), so OK stays disabled until a list click or a
        // text change enables it. The EditText is placed with 15 dp of spacing at the sides and 10
        // dp above.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                R.layout.select_dialog_singlechoice_item,
                R.id.single_choice_tv,
                context.getResources().getStringArray(R.array.abandon_pay_reason_arr));
        builder.setSingleChoiceItems(adapter, -1, new ListItemClickListener(this));
        reasonInput = new EditText(context);
        reasonInput.setHint(R.string.abandon_pay_user_input_hint);
        reasonInput.setBackgroundResource(R.drawable.edit_background_corner_selector);
        reasonInput.setPadding(ToastUtils.dpToPx(context, 8.0F), ToastUtils.dpToPx(context, 8.0F),
                ToastUtils.dpToPx(context, 8.0F), ToastUtils.dpToPx(context, 8.0F));
        reasonInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        reasonInput.setMaxLines(4);
        reasonInput.addTextChangedListener(new ReasonTextWatcher(this));
        builder.setView(reasonInput, ToastUtils.dpToPx(context, 15.0F), ToastUtils.dpToPx(context, 10.0F),
                ToastUtils.dpToPx(context, 15.0F), 0);
    }

    @SuppressWarnings("WeakerAccess")
    final void setOkButtonEnabled(boolean enable) {
        // getButton returns a button only once the dialog has been created or shown. The color
        // follows the state: primary when enabled, primary_disable when not.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enable);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(enable ? context.getResources().getColor(R.color.primary)
                        : context.getResources().getColor(R.color.primary_disable));
    }

    void setReasonTextColor(int color) {
        if (reasonInput != null) {
            reasonInput.setTextColor(color);
        }
    }

    /**
     * 检测下输入的原因的字数是否超出范围
     */
    @SuppressWarnings("WeakerAccess")
    final void checkReasonLength() {
        // The range is inclusive. With 1 character OK is disabled, with 2 or 30 it is enabled, and
        // with 31 it is disabled again.
        if (reasonInput != null) {
            int length = reasonInput.getText().length();
            if (length >= 2 && length <= 30) {
                setOkButtonEnabled(true);
            } else {
                setOkButtonEnabled(false);
            }
        } else {
            setOkButtonEnabled(false);
        }
    }

    /**
     * Only stores the callback for the cancel listener that createDialog installed; nothing is
     * applied to the dialog here.
     */
    public void setCancelListener(CancelListener cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (alertDialog != null) {
            alertDialog.setCancelable(this.cancelable);
        }
    }

    public void show() {
        // In system window mode an outside tap never cancels, and the stored flag is overwritten
        // with false. The window type becomes TYPE_SYSTEM_ALERT, which requires the system alert
        // window permission.
        if (systemWindow) {
            setCanceledOnTouchOutside(false);
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        try {
            // The message view exists only after show. With a message, its size is set in pixels
            // from sub_title_size; without one, it is hidden so no empty gap remains.
            TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
            if (textView != null) {
                if (message != null) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            ToastUtils.getDimensionPx(context, R.dimen.sub_title_size));
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // In reason mode OK starts disabled on every show, until the next list click or text
            // change re-evaluates it.
            if (withReasonInput) {
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(context.getResources().getColor(R.color.secondary_text));
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                setOkButtonEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        alertDialog.setOnCancelListener(cancelListener);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        try {
            alertDialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used in reason mode. onResult receives the checked position (-1 when none) and the typed
     * text; onClickOKButton is called instead when reading them fails.
     */
    public interface DialogResultCallback extends ConfirmDialogListener {
        void onResult(int position, String reason);

        @Override
        void onClickCancelButton();
    }

    /**
     * 确认对话框的监听器
     */
    public interface ConfirmDialogListener {
        void onClickOKButton();

        void onClickCancelButton();
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * OK and cancel under the names ok and doNoLogin.
     */
    public abstract static class ActionListener implements ConfirmDialogListener {
        public abstract void ok();

        public abstract void doNoLogin();

        @Override
        public void onClickOKButton() {
            ok();
        }

        @Override
        public void onClickCancelButton() {
            doNoLogin();
        }
    }
}
