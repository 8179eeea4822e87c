/*
 * Static helpers that cover several jobs: short toasts and snackbars, dp and dimension conversion,
 * screen metrics, a fast-click guard, visibility toggling, HTML text, and inflating the main tab
 * item and the sale tag chips. Many methods are just other names that forward to one
 * implementation. A change to show(Context, String), dpToPx or getDimenPixel therefore changes all
 * of their aliases. The only state is the last click time kept for isFastClick.
 */
package com.evvifen.student.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.student.R;
import com.google.android.flexbox.FlexboxLayout;

/**
 * 提示、尺寸与视图的常用工具
 */
public class ToastUtils {

    /**
     * Milliseconds within which a second isFastClick call reports true.
     */
    private static final long FAST_CLICK_INTERVAL = 500;

    /**
     * Static, so it is shared by every caller of isFastClick. A tap on one button therefore
     * restarts the window for all the others.
     */
    private static long lastClickTime;

    public static void show(Context context, String message) {
        // A null context or message shows nothing instead of throwing.
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, int resId) {
        // Unlike the String overload, a null context here throws while the resource is resolved.
        show(context, context.getString(resId));
    }

    /**
     * resId为-1时显示message,否则显示资源文字
     */
    public static void show(Context context, int resId, String message) {
        // -1 means use the literal message, and any other value is looked up as a string resource.
        show(context, resId == -1 ? message : context.getString(resId));
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, int resId, String message) {
        show(context, resId, message);
    }

    public static void showRes(Context context, int resId, String message) {
        show(context, resId, message);
    }

    public static void showText(Context context, String message) {
        show(context, message);
    }

    public static void showNotice(Activity activity, int resId, String message) {
        show(activity, resId, message);
    }

    public static void showSnackbar(View view, int resId, String message, Snackbar.Callback callback) {
        // Uses the same -1 rule as show, with a short duration, and shows right away.
        Snackbar snackbar = Snackbar.make(view, resId == -1 ? message : view.getContext().getString(resId),
                Snackbar.LENGTH_SHORT);
        if (callback != null) {
            snackbar.addCallback(callback);
        }
        snackbar.show();
    }

    public static Snackbar makeSnackbar(View view, String message, String action, View.OnClickListener listener) {
        // An indefinite snackbar stays up until its action is tapped or the caller dismisses the
        // returned instance.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(action, listener);
        snackbar.show();
        return snackbar;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDimenPixel(Context context, int dimenRes) {
        // Rounds to whole pixels and gives a non-zero size at least 1px.
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static int getDimenPixels(Context context, int dimenRes) {
        return getDimenPixel(context, dimenRes);
    }

    public static int getDimenPixelSize(Context context, int dimenRes) {
        return getDimenPixel(context, dimenRes);
    }

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return getDimenPixel(context, dimenRes);
    }

    public static int getDimensionPixels(Context context, int dimenRes) {
        return getDimenPixel(context, dimenRes);
    }

    public static float getDimension(Context context, int dimenRes) {
        // Keeps the fraction, unlike getDimenPixel. For example, 10dp at density 1.5 gives 15.0.
        return context.getResources().getDimension(dimenRes);
    }

    public static float getDimensionPx(Context context, int dimenRes) {
        return getDimension(context, dimenRes);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name and falls back to 0 when no
        // such id exists.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 底部推荐区可用宽度: 屏幕宽度减去两边各10dp
     */
    public static int getFooterPadding(Context context) {
        // On a 1080px wide screen at density 3, 10dp is 30px, so the result is 1080 - 60 = 1020.
        return getScreenWidth(context) - dpToPx(context, 10) * 2;
    }

    public static boolean isTablet(Context context) {
        // The size constants rise from small through normal and large to xlarge, so this test is
        // true for both large and xlarge screens.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 两次点击间隔小于500ms时返回true
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The comparison runs before the store, and the time is stored on every call, fast or not.
        // Each call therefore restarts the 500ms window. Taps 300ms apart all report true after
        // the first one.
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            // Hidden views use GONE, so they take no layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setViewVisible(View view, boolean visible) {
        setVisible(view, visible);
    }

    public static CharSequence formatText(String text) {
        return Html.fromHtml(text);
    }

    /**
     * 主页底部标签: 图标、标题、数字角标(tab_img_id)和红点(tab_img_small_id)
     */
    public static View createTabView(Context context, String title, int iconRes) {
        // Inflated with no parent, so the root's layout attributes are not applied until the
        // caller adds the view somewhere.
        View view = LayoutInflater.from(context).inflate(R.layout.main_tab_item, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(title);
        ((ImageView) view.findViewById(R.id.tab_icon_iv)).setImageResource(iconRes);
        return view;
    }

    /**
     * 课程的促销标签,每个标签一个文字块;没有标签时隐藏
     */
    public static void showSaleTags(Context context, FlexboxLayout layout, String[] tags) {
        // Old chips are cleared first, so binding the same layout again does not pile up chips.
        layout.removeAllViews();
        if (tags == null || tags.length == 0) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        for (String tag : tags) {
            // Inflated against layout without attaching, so the chip gets FlexboxLayout margin
            // params, which the cast below depends on.
            TextView tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.sale_tag_item, layout, false);
            tagView.setText(tag);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tagView.getLayoutParams();
            // Every chip gets a 5dp right margin, the last one included.
            params.rightMargin = dpToPx(context, 5);
            layout.addView(tagView);
        }
    }
}
