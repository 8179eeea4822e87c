/*
 * RecyclerView row holding one text label between optional top and bottom divider lines and a
 * spacer view. An adapter calls its setters while binding to restyle the label, toggle the
 * dividers and adjust padding and margins. Only taps on the label itself, not the whole row, reach
 * the registered ItemClickListener, and nothing happens until one is set.
 */
package com.evvifen.student.foundation;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ToastUtils;

public class TextLabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView textView;
    private final View bottomSplitLine;
    private final View topSplitLine;
    private final View spaceView;
    private ItemClickListener clickListener;

    public TextLabelViewHolder(View itemView) {
        // The row layout must contain all four ids; findViewById returns null for a missing one,
        // and the first call on it fails.
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.label_text_tv);
        bottomSplitLine = itemView.findViewById(R.id.label_split_line_bottom);
        topSplitLine = itemView.findViewById(R.id.label_split_line_top);
        spaceView = itemView.findViewById(R.id.item_space);
        // Registering the listener also makes the label clickable, so setTextClickable(false) must
        // come after construction to turn taps off.
        textView.setOnClickListener(this);
    }

    public void setTextRes(@StringRes int resId) {
        textView.setText(resId);
    }

    public void setTextValue(@NonNull String content) {
        textView.setText(content);
    }

    public void setTextClickable(boolean clickable) {
        textView.setClickable(clickable);
    }

    public void setTextColorRes(@ColorRes int colorId) {
        textView.setTextColor(textView.getResources().getColor(colorId));
    }

    public void setTextSizeRes(@DimenRes int dimenId) {
        final Context context = textView.getContext();
        float textSizeValue = ToastUtils.getDimenPixel(context,
            dimenId);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX stops setTextSize from scaling it
        // again as sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
    }

    public void setLeftDrawable(@DrawableRes int drawable) {
        // The zeros clear the other three sides, so this also removes any top, right or bottom
        // drawable; passing 0 clears the left one too.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
    }

    public void setDrawablePadding(int padding) {
        textView.setCompoundDrawablePadding(padding);
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick();
        }
    }

    public interface ItemClickListener {
        void onItemClick();
    }


    /**
     * 设置上下分割线是否显示
     */
    public void setSplitLinesVisible(boolean topLineVisible, boolean bottomLineVisible) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space in the row.
        topSplitLine.setVisibility(topLineVisible ? View.VISIBLE : View.GONE);
        bottomSplitLine.setVisibility(bottomLineVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置textView对齐方式
     */
    public void setGravity(int gravity) {
        textView.setGravity(gravity);
    }

    public void setLeftAligned() {
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /**
     * 设置textView 内边距
     */
    public void setTextPadding(int left, int top, int right, int bottom) {
        textView.setPadding(left, top, right, bottom);
    }

    /**
     * 设置textView 内边距，每个方向都是10dp
     */
    public void applyUniformTextPadding() {
        final Context context = textView.getContext();
        int padding = ToastUtils.getDimenPixel(context, R.dimen.dip_10);
        textView.setPadding(padding, padding, padding, padding);
    }

    /**
     * 设置分割线的margin
     */
    public void setSplitLineMargin(@DimenRes int marginDimesRes) {
        // Copying the current params keeps the divider's width and height; only the margins
        // change.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(bottomSplitLine
            .getLayoutParams());
        // A resource id of 0 means no margin; otherwise the same value is used left and right, so
        // a 16px dimen gives margins 16, 0, 16, 0.
        if (marginDimesRes == 0) {
            lp.setMargins(0, 0, 0, 0);
        } else {
            int margin = ToastUtils.getDimenPixel(bottomSplitLine.getContext(),
                marginDimesRes);
            lp.setMargins(margin, 0, margin, 0);
        }
        applySplitLineParams(lp);
    }

    private void applySplitLineParams(ViewGroup.MarginLayoutParams lp) {
        // Wrapping in LinearLayout params suits a divider inside a LinearLayout; NO_GRAVITY leaves
        // its placement to the parent's own gravity.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(lp);
        linearLayoutParams.gravity = Gravity.NO_GRAVITY;
        bottomSplitLine.setLayoutParams(linearLayoutParams);
    }

    public void resetSplitLineMargin() {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(bottomSplitLine
            .getLayoutParams());
        lp.setMargins(0, 0, 0, 0);
        applySplitLineParams(lp);
    }

    public void setSpaceVisible(boolean visible) {
        spaceView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTopLinePadding(int left, int top, int right, int bottom) {
        topSplitLine.setPadding(left, top, right, bottom);
    }

    public void setTopLineMargins(int left, int top, int right, int bottom) {
        // Edits the existing params in place without calling setLayoutParams, so the new margins
        // apply at the next layout pass; params that are not margin params throw, and the
        // exception is only logged.
        try {
            ((ViewGroup.MarginLayoutParams) topSplitLine.getLayoutParams()).setMargins(left, top,
                right, bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTextVisible(boolean visible) {
        textView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setItemPadding(int left, int top, int right, int bottom) {
        itemView.setPadding(left, top, right, bottom);
    }
}
