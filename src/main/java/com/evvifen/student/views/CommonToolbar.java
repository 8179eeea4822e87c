/*
 * Wraps a support Toolbar whose layout holds four views with fixed ids: a back image, a title
 * text, a right image and a right text. The constructor looks up each of them and registers this
 * object as the click listener of all four, so every tap comes back through onClick, which picks
 * the ToolbarListener callback by the tapped view's id. The other public methods change the
 * visibility, text, images, colors and clickability of those same views. EmptyToolbarListener
 * supplies no-op callbacks, so a caller overrides only the ones it needs.
 */
package com.evvifen.student.views;

import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.student.R;

public class CommonToolbar implements View.OnClickListener {
    private final ToolbarListener listener;
    private final TextView titleText;
    private final ImageView backImage;
    private Toolbar toolbar;
    private final TextView rightText;
    private final ImageView rightImage;


    /**
     * The toolbar must contain all four ids. The lookups are cast into the final fields and then
     * get listeners set on them, so a missing view fails here at construction rather than later.
     */
    public CommonToolbar(@NonNull Toolbar toolbar, @NonNull ToolbarListener listener) {
        this.toolbar = toolbar;
        this.backImage = (ImageView) this.toolbar.findViewById(R.id.toolbar_back_img_common);
        this.rightImage = (ImageView) this.toolbar.findViewById(R.id.toolbar_right_img_common);
        this.rightText = (TextView) this.toolbar.findViewById(R.id.toolbar_right_tv_common);
        this.titleText = (TextView) this.toolbar.findViewById(R.id.toolbar_title_text_common);
        this.rightImage.setOnClickListener(this);
        this.rightText.setOnClickListener(this);
        this.titleText.setOnClickListener(this);
        this.backImage.setOnClickListener(this);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so a view that was not registered in the constructor falls
        // through every case and its click is ignored.
        switch (v.getId()) {
            case R.id.toolbar_back_img_common:
                if (this.listener != null) {
                    this.listener.onBackClick();
                }
                break;
            case R.id.toolbar_title_text_common:
                if (this.listener != null) {
                    this.listener.onTitleClick();
                }
                break;
            case R.id.toolbar_right_img_common:
                if (this.listener != null) {
                    this.listener.onRightImageClick();
                }
                break;
            case R.id.toolbar_right_tv_common:
                if (this.listener != null) {
                    this.listener.onRightTextClick();
                }
                break;
        }
    }

    public void setBackVisible(boolean visible) {
        setViewVisible(this.backImage, visible);
    }

    public void setTitleVisible(boolean visible) {
        setViewVisible(this.titleText, visible);
    }

    public void setRightImageVisible(boolean visible) {
        setViewVisible(this.rightImage, visible);
    }

    public void setRightTextVisible(boolean visible) {
        setViewVisible(this.rightText, visible);
    }

    public void setTitle(@StringRes int resId) {
        setTextOf(this.titleText, resId);
    }

    public void setTitle(@NonNull String title) {
        setTextOf(this.titleText, title);
    }

    public void setRightText(@NonNull String text) {
        setTextOf(this.rightText, text);
    }

    public void setRightText(@StringRes int res) {
        setTextOf(this.rightText, res);
    }

    private void setTextOf(@NonNull TextView textView, @NonNull String text) {
        textView.setText(text);
    }

    private void setTextOf(@NonNull TextView textView, @StringRes int res) {
        textView.setText(res);
    }

    /**
     * Hidden views are set to GONE, not INVISIBLE, so they stop taking space and the neighbouring
     * toolbar views can move into it. A null view is skipped.
     */
    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * setOnClickListener in the constructor made the view clickable. Passing false stops taps on
     * it from reaching onClick, and passing true restores them.
     */
    public void setTitleClickable(boolean enable) {
        this.titleText.setClickable(enable);
    }

    public void setRightImageClickable(boolean enable) {
        this.rightImage.setClickable(enable);
    }

    public void setRightTextClickable(boolean enable) {
        this.rightText.setClickable(enable);
    }

    public void setBackImage(@DrawableRes int res) {
        this.backImage.setImageResource(res);
    }

    /**
     * The argument is a color resource id and is resolved through the toolbar's resources. On API
     * 21 and later the elevation is also set to 0, which removes the toolbar's shadow.
     */
    public void setToolbarColor(@ColorRes int color) {
        toolbar.setBackgroundColor(toolbar.getResources().getColor(color));
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(0);
        }
    }

    public void setRightTextColor(@ColorRes int color) {
        this.rightText.setTextColor(rightText.getResources().getColor(color));
    }

    public void setRightImage(@DrawableRes int res) {
        this.rightImage.setImageResource(res);
    }

    /**
     * Unlike setRightTextColor and setToolbarColor, this takes an already resolved color value,
     * not a resource id, and passes it straight to setTextColor.
     */
    public void setTitleColor(int color) {
        this.titleText.setTextColor(color);
    }

    public interface ToolbarListener {
        void onBackClick();

        void onTitleClick();

        void onRightImageClick();

        void onRightTextClick();
    }

    /**
     * Every callback does nothing, so an anonymous subclass overrides only the toolbar clicks it
     * cares about.
     */
    public static class EmptyToolbarListener implements ToolbarListener {
        @Override
        public void onBackClick() {
            // Template method
        }

        @Override
        public void onTitleClick() {
            // Template method
        }

        @Override
        public void onRightImageClick() {
            // Template method
        }

        @Override
        public void onRightTextClick() {
            // Template method
        }
    }
}
