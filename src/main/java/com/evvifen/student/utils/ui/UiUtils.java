/*
 * Other names for ToastUtils helpers that forward unchanged: sale tag binding, dp conversion and
 * rounded dimension pixels. Any change in behaviour belongs in ToastUtils.
 */
package com.evvifen.student.utils.ui;

import android.content.Context;

import com.google.android.flexbox.FlexboxLayout;

/**
 * ToastUtils中尺寸与标签方法的另一组名字
 */
public class UiUtils {

    public static void bindSaleTags(Context context, FlexboxLayout layout, String[] tags) {
        ToastUtils.showSaleTags(context, layout, tags);
    }

    public static int dp2px(Context context, float dp) {
        return ToastUtils.dpToPx(context, dp);
    }

    public static int getDimensionPixel(Context context, int dimenRes) {
        return ToastUtils.getDimenPixel(context, dimenRes);
    }
}
