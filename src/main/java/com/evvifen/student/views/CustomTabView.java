/*
 * A tab item inflated from a layout that holds an icon and a label, and that switches both between
 * an active and an inactive look.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;

public class CustomTabView extends LinearLayout {


    private ImageView iconView;
    private TextView textView;

    public CustomTabView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with this view as the root, so the layout's views become children of this
        // LinearLayout and the lookups below search them.
        View v = LayoutInflater.from(context).inflate(R.layout.category_custom_tab, this);
        iconView = (ImageView) v.findViewById(R.id.custom_tab_iv);
        textView = (TextView) v.findViewById(R.id.custom_tab_tv);
    }

    public ImageView getIcon() {
        return iconView;
    }

    /**
     * Null text is ignored and the previous label stays.
     */
    public void setText(String text) {
        if (text != null) {
            textView.setText(text);
        }
    }

    public void setActive(boolean isActive) {

        Drawable currentDrawable = null;
        if (iconView.getDrawable() != null)
            currentDrawable = iconView.getDrawable().mutate();
        if (isActive) {
            textView.setTextColor(getResources().getColor(R.color.primary));
            if (currentDrawable != null) {
                // SRC_ATOP paints the fixed color only over the icon's visible pixels, so the icon
                // keeps its shape.
                currentDrawable.setColorFilter(0xFF0086FF, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            textView.setTextColor(getResources().getColor(R.color.primary_text));
            if (currentDrawable != null) {
                currentDrawable.clearColorFilter();
            }
        }
    }

}
