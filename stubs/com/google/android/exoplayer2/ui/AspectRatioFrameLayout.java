/* Stand-in for ExoPlayer r2.0 AspectRatioFrameLayout (outside library): a plain FrameLayout that ignores the resize mode and ratio. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectRatioFrameLayout extends FrameLayout {
    public static final int RESIZE_MODE_FIT = 0;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResizeMode(int resizeMode) {
    }

    public void setAspectRatio(float aspectRatio) {
    }
}
