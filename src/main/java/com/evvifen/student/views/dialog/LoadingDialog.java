/*
 * A dialog that shows a loading layout with one line of text. The text and the cancelable flag are
 * kept in fields and applied in onCreate, which runs the first time the dialog is shown, so the
 * constructor's values take effect then. setMessage and setContent change the text afterwards.
 */
package com.evvifen.student.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evvifen.student.R;

/**
 * 自定义Dialog
 */
public class LoadingDialog extends Dialog {

    public Context context;
    public String content;
    private boolean cancelable = false;
    private TextView contentText;

    public LoadingDialog(Context context, String content) {
        super(context, R.style.dialog);
        this.context = context;
        this.content = content;
    }

    public LoadingDialog(Context context, String content, boolean cancelable) {
        super(context, R.style.dialog);
        this.context = context;
        this.content = content;
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_loading);
        setCancelable(cancelable);

        contentText = (TextView) this.findViewById(R.id.tv_content);
        // Empty or null content keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }

    }

    /**
     * cancel() runs after the default back handling even when the dialog was made non-cancelable,
     * so back always closes it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancel();
    }

    /**
     * Usable before the first show: the text is kept for onCreate.
     */
    public void setMessage(String message) {
        this.content = message;
        if (contentText != null) {
            setContent(message);
        }
    }

    /**
     * Needs contentText, which exists only after onCreate; empty or null text is ignored and the
     * current text stays.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
    }
}
