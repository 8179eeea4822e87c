/*
 * A list row for choosing downloads: it inflates a layout with a title, a checkbox, a state label
 * and a length label. It then fills them from the DownloadChoiceView styleable attributes. Each
 * constructor calls init, which binds the child views before it reads the attributes, so the
 * setters init calls find their fields set. setStateVisible decides whether the checkbox or the
 * state label is shown, and isChecked reads the checkbox back. Most setters catch and print their
 * exceptions instead of throwing.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;

/**
 * 自定义下载选择View
 */

public class DownloadChoiceView extends LinearLayout {

    private TextView titleText;
    /**
     * Stays null if inflation fails; setCheck checks for that, but isChecked uses it directly.
     */
    private CustomCheckBox checkBox;
    private TextView stateText;
    private TextView lengthText;

    public DownloadChoiceView(final Context context) {
        super(context);
        init(null, 0);
    }

    public DownloadChoiceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DownloadChoiceView(final Context context, final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(final AttributeSet attrs, final int defStyle) {
        try {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.choice_download_adapter_item_customview,
                    this, true);
            checkBox = view.findViewById(R.id.switches_download_state_choice_adapter);

            stateText = view.findViewById(R.id.download_state_choice_adapter);
            titleText = view.findViewById(R.id.choice_item_course_title);
            lengthText = view.findViewById(R.id.choice_item_course_length);

        } catch (Exception e) {
            e.printStackTrace();
        }

        TypedArray array = null;

        try {
            // Load attributes
            array = getContext().obtainStyledAttributes(
                    attrs, R.styleable.DownloadChoiceView, defStyle, 0);

            // Attributes are read by index in the styleable's declared order; index 3 is the
            // title, and a missing title changes nothing because setTitle skips null.
            setTitle(array.getString(3));

            setCheck(array.getBoolean(0, false));

            // A missing length comes back as null, so setLength shows the not-published notice.
            setLength(array.getString(4));


            setStateVisible(array.getBoolean(1, false), "");
            // Runs after the call above, so its checkbox visibility is the one that stays: when
            // attribute 1 is true, GONE when attribute 2 holds text, INVISIBLE when it is absent.
            setStateVisible(array.getBoolean(1, false), array.getString(2));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The TypedArray is recycled only after every read, and only once, even when a read
            // above threw.
            if (array != null) {
                array.recycle();
            }
        }

    }

    /**
     * Does nothing when the checkbox was never bound.
     */
    public void setCheck(boolean isCheck) {
        try {
            if (checkBox != null) {
                checkBox.setChecked(isCheck);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Example: (true, "x") sets "x", hides the checkbox (GONE) and shows the label. (true, null)
     * makes the checkbox INVISIBLE, keeping its space, and leaves the label as it was. (false,
     * anything) shows the checkbox, hides the label and ignores the text.
     */
    public void setStateVisible(boolean stateVisiable, String text) {
        try {
            if (stateVisiable) {
                if (text != null) {
                    stateText.setText(text);
                    checkBox.setVisibility(GONE);
                    stateText.setVisibility(VISIBLE);
                } else {
                    checkBox.setVisibility(INVISIBLE);
                }
            } else {
                checkBox.setVisibility(VISIBLE);
                stateText.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Has no try block, so it throws if titleText is unbound; the zeros clear the top, right and
     * bottom drawables.
     */
    public void setTitleDrawableLeft(@DrawableRes int drawableRes) {
        titleText.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    /**
     * A null title keeps the text already shown.
     */
    public void setTitle(String title) {
        try {
            if (titleText != null && title != null) {
                titleText.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null or empty value shows the not-published notice; "12" becomes "时长：12".
     */
    public void setLength(String lenghtMin) {
        try {
            if (lengthText != null) {
                if (!TextUtils.isEmpty(lenghtMin)) {
                    lengthText.setText(String.format("时长：%s", lenghtMin));
                } else {
                    lengthText.setText(R.string.notice_not_publish_video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike setLength, this also sets visibility. Any non-empty value is shown. An empty value
     * shows the notice only when visible is true and otherwise hides the label with GONE.
     */
    public void setLengthVisible(String lenghtMin,boolean visible) {
        try {
            if (lengthText != null) {
                if (!TextUtils.isEmpty(lenghtMin)) {
                    lengthText.setVisibility(VISIBLE);
                    lengthText.setText(String.format("时长：%s", lenghtMin));
                }else {
                    if (visible){
                        lengthText.setVisibility(VISIBLE);
                        lengthText.setText(R.string.notice_not_publish_video);
                    }else {
                        lengthText.setVisibility(GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Throws if the checkbox was not bound.
     */
    public boolean isChecked() {
        return checkBox.isChecked();
    }


}
