/*
 * Draws a short tag in place of the spanned characters, as colored text inside a rounded outline.
 * getSize measures the tag with the line's paint and stores its width and bounds for draw to
 * reuse, so getSize must run before draw.
 */
package com.evvifen.student.bbs.home;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Keep;
import android.text.style.ReplacementSpan;

@Keep
public class FrameSpan extends ReplacementSpan {
    /**
     * One rectangle is shared by all instances and refilled on each draw.
     */
    private static final RectF ROUND_RECT = new RectF();
    private final Paint mPaint;
    @ColorInt
    private final int color;
    private final float textSize;
    private final String tag;
    private int mWidth;
    private final Rect bounds = new Rect();


    public FrameSpan(int color, float textSize, String tag) {
        this.color = color;
        this.textSize = textSize;
        this.tag = tag;
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        mWidth = (int) paint.measureText(tag);
        paint.getTextBounds(tag, 0, tag.length(), bounds);
        // The returned width makes the layout reserve exactly the tag's width, whatever the
        // spanned text was.
        return mWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        mPaint.setStyle(Paint.Style.STROKE);
        float ascent = Math.abs(paint.ascent());
        float descent = Math.abs(paint.descent());
        // Example: ascent 30, bounds.top -24 and descent 8 give a frame from y 6 to y 46.
        ROUND_RECT.set(x, Math.abs(Math.abs(bounds.top) - ascent),
                x + mWidth, ascent + descent + descent);
        canvas.drawRoundRect(ROUND_RECT, 5, 5, mPaint);
        // The paint is reset after the outline pass and rebuilt for filled, centered text at
        // textSize.
        mPaint.reset();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(textSize);
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(tag, mWidth / 2, y, mPaint);
    }
}
