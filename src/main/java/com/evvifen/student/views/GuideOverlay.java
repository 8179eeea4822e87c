/*
 * Shows a guide on top of an activity. A semi-transparent full-screen FrameLayout is added to the
 * window's decor view, and for each target view it places a configured image, a snapshot of the
 * target and a tip image, at margins taken from a Builder. The Builder keeps per-index settings in
 * arrays sized by maxViewCount, and show() reads entry j for the j-th view passed in, so the order
 * of the views must match the indices used on the Builder. A final image and the background both
 * close the overlay, through GuideViewClickListener and GuideLayoutClickListener.
 */
package com.evvifen.student.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvifen.student.R;

@SuppressWarnings("WeakerAccess")
public class GuideOverlay {
    private final Builder builder;

    private GuideOverlay(Builder builder) {
        this.builder = builder;
    }

    /**
     * With no target views nothing is added and the listener never fires. Passing more target
     * views than the Builder's maxViewCount indexes past its arrays. Margins are pixel offsets
     * from the decor view's top-left corner.
     */
    public void show(final Activity activity, final Listener listener, @NonNull View... targetView) {
        if (targetView.length == 0) {
            return;
        }
        final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        final FrameLayout framelayout = new FrameLayout(activity);
        framelayout.setBackgroundResource(R.color.black_transparent_60_percent);
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        framelayout.setLayoutParams(layoutparams);

        int j = 0;
        // j advances for every target view, including one without a snapshot, so settings stay
        // aligned with the argument order.
        for (View view : targetView) {
            // The drawing cache is on only long enough to grab a bitmap. A view whose cache is
            // null gets no cutout and no snapshot, but it still gets its tip image below.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            if (bitmap != null) {
                // The cutout image takes exactly the cutoutSizes entry and is stretched with
                // FIT_XY; an entry never set on the Builder stays 0 by 0.
                int width = builder.cutoutSizes[j][0];
                int height = builder.cutoutSizes[j][1];
                FrameLayout.LayoutParams paramsImgCut = new FrameLayout.LayoutParams(width, height);
                paramsImgCut.leftMargin = builder.cutoutMargins[j][0];
                paramsImgCut.topMargin = builder.cutoutMargins[j][1];
                ImageView imgCut = new ImageView(activity);
                imgCut.setScaleType(ImageView.ScaleType.FIT_XY);
                imgCut.setLayoutParams(paramsImgCut);
                imgCut.setImageResource(builder.imageResIds[j]);
                framelayout.addView(imgCut);

                // The snapshot is made before the cache is disabled. It is added after the cutout
                // at the same margins, so it draws over the cutout at the target's natural size.
                Bitmap bitmapCopy = Bitmap.createBitmap(bitmap);
                ImageView imgAnchor = new ImageView(activity);
                imgAnchor.setImageBitmap(bitmapCopy);
                FrameLayout.LayoutParams paramsImgAnchor = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                paramsImgAnchor.leftMargin = builder.cutoutMargins[j][0];
                paramsImgAnchor.topMargin = builder.cutoutMargins[j][1];
                framelayout.addView(imgAnchor, paramsImgAnchor);
            }
            view.setDrawingCacheEnabled(false);

            ImageView imgTip = new ImageView(activity);
            imgTip.setImageResource(builder.tipImageResIds[j]);
            FrameLayout.LayoutParams paramsImgTip = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            paramsImgTip.leftMargin = builder.tipMargins[j][0];
            paramsImgTip.topMargin = builder.tipMargins[j][1];
            framelayout.addView(imgTip, paramsImgTip);
            j++;
        }

        ImageView knowImg = new ImageView(activity);
        knowImg.setImageResource(builder.lastViewImage);
        FrameLayout.LayoutParams paramsIKnow = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsIKnow.leftMargin = builder.lastViewPosition[0];
        paramsIKnow.topMargin = builder.lastViewPosition[1];
        framelayout.addView(knowImg, paramsIKnow);

        // The two taps report differently: the background calls Listener.onViewClick, while the
        // last image calls the inherited View.OnClickListener.onClick. Both then remove the
        // overlay.
        framelayout.setOnClickListener(
                new GuideLayoutClickListener(this, listener, decorView, framelayout));
        knowImg.setOnClickListener(
                new GuideViewClickListener(this, listener, decorView, framelayout));

        decorView.addView(framelayout);
    }

    public interface Listener extends View.OnClickListener {

        void onViewClick(View view);
    }

    /**
     * Each setter ignores an index at or above maxViewCount and returns this for chaining. Unset
     * entries keep the array default of 0.
     */
    public static class Builder {
        private final int capacity;
        private int[] lastViewPosition = new int[2];
        private int lastViewImage;
        private int[] tipImageResIds;
        private int[][] cutoutMargins;
        private int[][] tipMargins;
        private int[][] cutoutSizes;
        @DrawableRes
        private int[] imageResIds;

        public Builder(int maxViewCount) {
            this.capacity = maxViewCount;
            this.imageResIds = new int[capacity];
            this.tipImageResIds = new int[capacity];
            this.cutoutMargins = new int[capacity][2];
            this.tipMargins = new int[capacity][2];
            this.cutoutSizes = new int[capacity][2];
        }

        public Builder setImageRes(@IntRange(from = 0) int index, @DrawableRes int res) {
            if (index < capacity) {
                this.imageResIds[index] = res;
            }
            return this;
        }

        public Builder setTipImageRes(@IntRange(from = 0) int index, @DrawableRes int res) {
            if (index < capacity) {
                this.tipImageResIds[index] = res;
            }
            return this;
        }

        public Builder setCutoutMargin(@IntRange(from = 0) int index, int left, int top) {
            if (index < capacity) {
                this.cutoutMargins[index][0] = left;
                this.cutoutMargins[index][1] = top;
            }
            return this;
        }

        public Builder setCutoutSize(int index, int width, int height) {
            if (index < capacity) {
                this.cutoutSizes[index][0] = width;
                this.cutoutSizes[index][1] = height;
            }
            return this;
        }

        public Builder setTipMargin(@IntRange(from = 0) int index, int left, int top) {
            if (index < capacity) {
                this.tipMargins[index][0] = left;
                this.tipMargins[index][1] = top;
            }
            return this;
        }

        public Builder setLastViewPosition(int left, int top) {
            this.lastViewPosition[0] = left;
            this.lastViewPosition[1] = top;
            return this;
        }

        public Builder setLastViewImage(@DrawableRes int resId) {
            this.lastViewImage = resId;
            return this;
        }

        public GuideOverlay build() {
            return new GuideOverlay(this);
        }

    }
}
