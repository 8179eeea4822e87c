/*
 * Draws a two-label switch made of a rounded outline, both labels in the outline color, and a
 * half-width filled highlight whose horizontal position comes from setOffset. Under the highlight,
 * the labels are redrawn in white. onLayout computes the label positions, the outline path and the
 * tab rectangle that onDraw and onTouchEvent use. After setupWithViewPager, a tap inside the tab
 * selects page 0 on the left half and page 1 on the right. A TabPageListener built with this view
 * is registered on the pager. Every touch is intercepted, so children receive none.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evvifen.student.R;

public class CornerTabView extends ViewGroup {
    /**
     * Defaults are raw pixels, used when the attributes are absent.
     */
    private static final int DEFAULT_CORNER_RADIUS = 100;
    private static final int DEFAULT_STROKE_WIDTH = 5;
    private static final int DEFAULT_TEXT_SIZE = 50;
    private static final int DEFAULT_COLOR = 0xff0086ff;
    private int cornerRadius = DEFAULT_CORNER_RADIUS;
    private int color = DEFAULT_COLOR;
    private int strokeWidth = DEFAULT_STROKE_WIDTH;
    private Paint strokePaint = new Paint();
    private Path path = new Path();
    private TextPaint textPaint = new TextPaint();
    private Rect textBounds = new Rect();
    private String text1;
    private String text2;
    private float text1X;
    private int text1Height;
    private int text1Y;
    private int text2Height;
    private int text2X;
    private int text2Y;
    private int offset;
    private int halfWidth;
    private ViewPager viewPager;
    private float touchX;
    private float touchY;
    private int rectTop;
    private int rectBottom;
    float widthRatio;

    public CornerTabView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CornerTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CornerTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private static final String TAG = "CornerTabView";

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = null;
        int textSize = DEFAULT_TEXT_SIZE;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerTabView);
            // Styleable indexes: 0 color, 1 stroke width, 2 and 3 the labels, 4 corner radius, 5
            // text size.
            cornerRadius = typedArray.getDimensionPixelSize(4, DEFAULT_CORNER_RADIUS);
            color = typedArray.getColor(0, DEFAULT_COLOR);
            strokeWidth = typedArray.getDimensionPixelSize(1, DEFAULT_STROKE_WIDTH);
            textSize = typedArray.getDimensionPixelSize(5, DEFAULT_TEXT_SIZE);
            text1 = typedArray.getString(2);
            text2 = typedArray.getString(3);
            if (text1 == null) {
                text1 = "";
            }
            if (text2 == null) {
                text2 = "";
            }
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        textPaint.setTextSize(textSize);
        textPaint.setSubpixelText(true);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Missing labels fall back to empty strings; length() is called on them here.
        textPaint.getTextBounds(text1, 0, text1.length(), textBounds);
        // Label heights are measured once here; onLayout uses them to center each label
        // vertically.
        text1Height = textBounds.bottom - textBounds.top;
        textPaint.getTextBounds(text2, 0, text2.length(), textBounds);
        text2Height = textBounds.bottom - textBounds.top;
        // A ViewGroup without a background skips onDraw unless told otherwise.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        //高度未知的情况下,根据strokeWidth,cornerRadius自动计算高度;高度已知,使用MATCH_PARENT,EXACTLY的情况下,直接使用父容器计算结果
        if (heightMode != MeasureSpec.EXACTLY) {
            // With the defaults this is 100 + 2 * 5 = 110 px plus vertical padding. The width is
            // the spec size as given.
            int height = cornerRadius + getPaddingTop() + getPaddingBottom() + strokeWidth * 2;
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, height);
        }
    }

    RectF tabRect = new RectF();
    RectF clipRect = new RectF();

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int centerY = getHeight() / 2;

        int width = getWidth();
        halfWidth = width / 2;
        int halfWidth1 = halfWidth / 2;

        //计算左右文字显示坐标,居中上移两倍strokeWidth显示
        text1X = halfWidth1 + getPaddingLeft() / 2;
        text1Y = centerY + text1Height / 2 - strokeWidth * 2;
        // Labels sit at the quarter and three-quarter points, each pulled inward by half the left
        // padding. For example, width 400 with paddingLeft 20 gives x 110 and 290 (integer
        // division).
        text2X = halfWidth1 + halfWidth - getPaddingLeft() / 2;
        text2Y = centerY + text2Height / 2 - strokeWidth * 2;

        // The tab is cornerRadius tall, centered vertically.
        int tabTop = centerY - cornerRadius / 2;
        int tabBottom = centerY + cornerRadius / 2;


        // Inset by the stroke width so the stroke, which is centered on the path, stays inside the
        // view horizontally.
        tabRect.set(strokeWidth + getPaddingLeft(), //left
                tabTop, //top
                width - strokeWidth - getPaddingRight(),//right
                tabBottom); //bottom

        path.reset();
        path.addRoundRect(tabRect, cornerRadius, cornerRadius, Path.Direction.CCW);
        rectTop = tabTop;
        rectBottom = tabBottom;
        // Tab width over view width, e.g. 390 / 400 = 0.975 for width 400, stroke 5 and no
        // padding. This class does not read it.
        widthRatio = tabRect.width() / width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //先绘制文字
        textPaint.setColor(color);
        // The first pass paints both labels in the outline color.
        drawTexts(canvas);
        canvas.save();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin((Paint.Join.ROUND));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(color);
        canvas.drawPath(path, strokePaint);

        canvas.save();
        // The highlight is clipped to the rounded path, so its ends follow the rounded corners.
        canvas.clipPath(path);

        // The highlight spans from the left padding to half the width, shifted right by offset
        // pixels; offset 0 covers the left label.
        clipRect.set(getPaddingLeft() + offset, rectTop, halfWidth + offset, rectBottom);

        canvas.clipRect(clipRect, Region.Op.INTERSECT);
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(clipRect, strokePaint);
        textPaint.setColor(0xffffffff);
        // The white second pass shows only inside the clip, so just the part of a label under the
        // highlight turns white.
        drawTexts(canvas);
        canvas.restore();
        // The two restores pair with the two saves above.
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewPager == null) {
            return super.onTouchEvent(event);
        } else {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = event.getX();
                    touchY = event.getY();
                    // Returning true on down is what makes the matching up arrive here.
                    return true;
                case MotionEvent.ACTION_UP:
                    //down和up在同一区域
                    if (tabRect.intersects(touchX, touchY, touchX, touchY)
                            && tabRect.intersects(event.getX(), event.getY(), event.getX(), event.getY())) {
                        if (event.getX() < halfWidth) {
                            viewPager.setCurrentItem(0);
                        } else {
                            viewPager.setCurrentItem(1);
                        }
                    }
                    break;
            }
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //交由自己onTouchEvent来监听手势
        return true;
    }

    //绘制左右两侧的文字
    private void drawTexts(Canvas canvas) {
        canvas.drawText(text1, text1X, text1Y, textPaint);
        canvas.drawText(text2, text2X, text2Y, textPaint);
    }

    public void setOffset(int offset) {
        this.offset = offset;
        // The new offset shows on the next draw.
        invalidate();
    }


    public void setupWithViewPager(ViewPager vp) throws Exception {
        // Stored before the null check, so passing null detaches the pager and restores default
        // touch handling.
        this.viewPager = vp;
        if (vp == null) {
            return;
        }
        PagerAdapter adapter;
        if ((adapter = vp.getAdapter()) != null) {
            // More than two pages is rejected. A pager with no adapter yet is kept for taps but
            // gets no listener.
            if (adapter.getCount() > 2) {
                throw new RuntimeException("page size must not large than 2");
            }
            // Removing first stops repeated setup calls from registering the listener twice.
            vp.removeOnPageChangeListener(pageListener);
            vp.addOnPageChangeListener(pageListener);
        }
    }

    /**
     * Created with this view during construction, before any constructor body runs.
     */
    final ViewPager.SimpleOnPageChangeListener pageListener = new TabPageListener(this);
}
