/*
 * Draws a round progress indicator from two pieces of state, a mode and a percentage. Each setter
 * stores its value and invalidates the view so that onDraw repaints. All sizes derive from the
 * shorter side, so the ring and the centre mark scale with the view.
 */
package com.evvifen.student.views.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download button: a grey ring with the progress drawn as an arc over it, and a mark in the
 * middle for the mode (1 downloading: pause bars, 2 paused: play triangle, 3 waiting: a dot).
 */
public class CircleProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final android.graphics.Path mark = new android.graphics.Path();
    /**
     * Starts at 1. Any value other than 1 or 2 falls through to the dot branch.
     */
    private int mode = 1;
    private float progress;

    public CircleProgress(Context context) {
        super(context);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * @param progress 0 to 100
     */
    public void setProgress(float progress) {
        // Out-of-range values are clamped, so 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a twelfth of the shorter side but at least 2px. The radius is pulled in by
        // a full stroke, so the ring, centred on its path, stays inside the view.
        float stroke = Math.max(2, size / 12);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = size / 2 - stroke;
        arcBounds.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawOval(arcBounds, paint);
        paint.setColor(0xFF0086FF);
        // The arc starts at -90 degrees, the top, and sweeps clockwise 3.6 degrees per percent, so
        // 25 draws a quarter ring.
        canvas.drawArc(arcBounds, -90, progress * 3.6f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        // m is half the ring radius and sizes the marks. For example, a size of 48 gives stroke 4,
        // r 20 and m 10.
        float m = r / 2;
        if (mode == 1) {
            canvas.drawRect(cx - m * 0.7f, cy - m, cx - m * 0.2f, cy + m, paint);
            canvas.drawRect(cx + m * 0.2f, cy - m, cx + m * 0.7f, cy + m, paint);
        } else if (mode == 2) {
            mark.reset();
            mark.moveTo(cx - m * 0.6f, cy - m);
            mark.lineTo(cx + m, cy);
            mark.lineTo(cx - m * 0.6f, cy + m);
            mark.close();
            canvas.drawPath(mark, paint);
        } else {
            // Only the dot switches to grey. The pause and play marks are filled in the progress
            // colour set above.
            paint.setColor(0xFFA4A4A4);
            canvas.drawCircle(cx, cy, m / 2, paint);
        }
    }
}
