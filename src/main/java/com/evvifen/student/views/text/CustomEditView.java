package com.evvifen.student.views.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input field with its error line under it (pay password dialog). The content can be shown
 * masked (a bound phone 138****5678) while getInputString gives the real value.
 */
public class CustomEditView extends LinearLayout {
    private final EditText editText;
    private final TextView errorView;
    private String maskedContent;

    public CustomEditView(Context context) {
        this(context, null);
    }

    public CustomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(a.getText(0));
        a.recycle();
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        errorView = new TextView(context);
        errorView.setTextColor(0xFFCC0000);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param type 4 is a numeric password; other values are android InputType flags
     */
    public void setEditInputType(int type) {
        editText.setInputType(type == 4 ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD : type);
    }

    public void setEditContent(String content) {
        maskedContent = null;
        editText.setText(content);
    }

    /**
     * Shows content with its middle hidden when masked; the real content stays readable through
     * getInputString.
     */
    public void setMaskedContent(String content, boolean masked) {
        if (masked && content != null && content.length() > 7) {
            maskedContent = content;
            editText.setText(content.substring(0, 3) + "****" + content.substring(content.length() - 4));
        } else {
            setEditContent(content);
        }
    }

    public String getInputString() {
        return maskedContent != null ? maskedContent : editText.getText().toString().trim();
    }

    /**
     * The text as the field shows it (masked when masked).
     */
    public String getInputSmall() {
        return editText.getText().toString().trim();
    }

    public void setInputStates(boolean enabled, boolean focusable) {
        editText.setEnabled(enabled);
        editText.setFocusable(focusable);
        editText.setFocusableInTouchMode(focusable);
    }

    public void setError(CharSequence error) {
        errorView.setText(error);
        errorView.setVisibility(TextUtils.isEmpty(error) ? GONE : VISIBLE);
    }

    public CharSequence getError() {
        return TextUtils.isEmpty(errorView.getText()) ? null : errorView.getText();
    }
}
