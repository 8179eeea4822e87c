/*
 * Shows a dialog-style activity from a fixed layout with a title, a message and two buttons, whose
 * text and visibility come from abstract getters that a subclass supplies. onCreate reads those
 * getters once, binds the views, and registers this activity as the click listener for both
 * buttons. onClick then sends each tap to onCancel or onConfirm by the view's id.
 */
package com.evvifen.student.foundation.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.R;
import com.ctssdg.proxy.NativeBridge;

public abstract class AbsDialogActivity extends Activity implements View.OnClickListener {

    private AppCompatButton cancelButton;
    private AppCompatButton confirmButton;
    private TextView titleView;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        titleView = findViewById(R.id.dialog_activity_title_tv);
        // A null title leaves the layout's own text in place. The getter is called twice, so it
        // should return the same value each time.
        if (getDialogTitle() != null) {
            titleView.setText(getDialogTitle());
        }
        // Visibility is set apart from the text, so a non-null title can still be hidden.
        titleView.setVisibility(isTitleVisible() ? View.VISIBLE : View.GONE);

        messageView = findViewById(R.id.dialog_activity_msg_tv);
        if (getMessage() != null) {
            messageView.setText(getMessage());
        }

        cancelButton = findViewById(R.id.dialog_activity_cancel_btn);
        cancelButton.setVisibility(isCancelVisible() ? View.VISIBLE : View.GONE);
        // The text is set even when the button is hidden.
        cancelButton.setText(getCancelText());

        confirmButton = findViewById(R.id.dialog_activity_confirm_btn);
        confirmButton.setVisibility(isConfirmVisible() ? View.VISIBLE : View.GONE);
        confirmButton.setText(getConfirmText());

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two buttons match no case and do nothing.
        switch (view.getId()) {
            case R.id.dialog_activity_cancel_btn:
                onCancel();
                break;
            case R.id.dialog_activity_confirm_btn:
                onConfirm();
                break;
        }

    }

    protected abstract String getDialogTitle();

    protected abstract boolean isTitleVisible();

    protected abstract String getMessage();

    protected abstract boolean isCancelVisible();

    protected abstract boolean isConfirmVisible();

    protected abstract CharSequence getCancelText();

    protected abstract CharSequence getConfirmText();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event goes to NativeBridge.dispatch with this activity, null and the code 6.
        // Because super is never called, the views and the default key handling never get the
        // event, and returning false reports it as not consumed.
        NativeBridge.dispatch(this, null, 6);
        return false;
    }

    protected abstract void onConfirm();

    protected abstract void onCancel();
}
