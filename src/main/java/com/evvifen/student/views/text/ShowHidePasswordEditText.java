/*
 * Toggles an EditText between masked and plain password input and swaps the end icon to match.
 * onTouchEvent turns a release on that icon into a call to setPasswordVisible.
 */
package com.evvifen.student.views.text;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evvifen.student.R;

/**
 * Password field with an eye at its end: a tap on the eye shows or hides the password.
 */
public class ShowHidePasswordEditText extends AppCompatEditText {
    private boolean visible;

    public ShowHidePasswordEditText(Context context) {
        this(context, null);
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPasswordVisible(false);
    }

    private void setPasswordVisible(boolean show) {
        visible = show;
        // Changing the input type can move the cursor, so the old position is saved here and
        // restored if it still fits the text.
        int selection = getSelectionEnd();
        setInputType(InputType.TYPE_CLASS_TEXT | (show ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(),
                show ? R.drawable.ic_password_shown : R.drawable.ic_password_hidden), null);
        if (selection >= 0 && getText() != null && selection <= getText().length()) {
            setSelection(selection);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right-hand drawable, and the hit area runs from its left edge to the
        // view's edge. With width 600, right padding 20 and a 48 px icon, taps from x = 532 count.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - getCompoundDrawables()[2].getIntrinsicWidth()) {
            setPasswordVisible(!visible);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
