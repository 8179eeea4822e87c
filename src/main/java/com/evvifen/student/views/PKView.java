/*
 * Draws a versus bar: a horizontal bar split at the center, with left progress growing leftward
 * and right progress growing rightward from a rounded hexagon marked VS, and a formatted value
 * above each end. readAttributes loads the style attributes and builds the paints. onMeasure fixes
 * the height from the hexagon radius and derives the geometry and label size, and onDraw builds
 * the bar rectangles and hexagon from that geometry. Progress lives in 0..100: every setter clamps
 * it, reformats the label and requests a redraw.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.evvifen.student.R;

public class PKView extends View {

    private static final String VS_TEXT = "VS";
    private static final int DEFAULT_SIZE = 10;
    /**
     * Hexagon radius in pixels; it only seeds the textSize default and is overwritten with
     * textSize in onMeasure.
     */
    public int radius = 100;
    /**
     * 数值格式
     */
    private String leftTextFormat, rightTextFormat;
    /**
     * 六边形大小、数值字体大小、数值字体margin
     */
    private int textSize, labelTextSize, labelMargin;
    /**
     * 左右进度条颜色、进度条背景色
     */
    private int leftProgressColor, rightProgressColor, backgroundColor, rightBgColor;
    /**
     * 六边形颜色、进度条高度
     */
    private int hexColor, barHeight;
    /**
     * 进度条圆角
     */
    private int cornerRadius;
    /**
     * 画笔、六边形、圆角的路径
     */
    private Paint paint;
    private Path hexPath;
    private CornerPathEffect cornerEffect;
    private TextPaint textPaint, labelPaint;
    /**
     * hexOffset is the hexagon's half-width; leftEdge is the bar length left of the hexagon, and
     * leftUnit and rightUnit are the pixels per progress point on each side.
     */
    private float hexOffset, centerX, centerY, leftEdge, barTop, barBottom, leftUnit, rightUnit;
    private String leftLabel, rightLabel;
    /**
     * View宽度、高度
     */
    private int viewWidth, viewHeight;
    /**
     * VS文字宽度、高度
     */
    private float vsTextWidth;
    private int vsTextHeight;
    /**
     * 左右进度值
     */
    private float leftProgress, rightProgress;
    /**
     * Refreshed with each label; onDraw uses rightTextWidth to end the right label at the right
     * padding.
     */
    private float leftTextWidth, leftTextHeight, rightTextWidth, rightTextHeight;
    /**
     * Reset on every draw; textBounds is scratch space shared by the VS and label measurements.
     */
    final RectF leftBgRect = new RectF();
    final RectF leftProgressRect = new RectF();
    final RectF rightBgRect = new RectF();
    final RectF rightProgressRect = new RectF();
    final Rect textBounds = new Rect();

    public PKView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }


    public PKView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = null;
        int cornerEffectRadius;
        int vsTextColor;
        try {
            // Indices are positions in the PKView styleable array; textSize, the hexagon radius,
            // defaults to the radius field.
            array = context.obtainStyledAttributes(attrs, R.styleable.PKView);
            // 六边形大小
            textSize = array.getDimensionPixelSize(4, radius);
            // 圆角
            cornerEffectRadius = array.getDimensionPixelSize(3, DEFAULT_SIZE);
            // 六边形颜色
            hexColor = array.getColor(2, Color.LTGRAY);
            // VS前景色
            vsTextColor = array.getColor(15, Color.WHITE);
            // 背景颜色
            backgroundColor = array.getColor(5, Color.WHITE);
            rightBgColor = array.getColor(11, Color.LTGRAY);
            // 左右进度条颜色
            leftProgressColor = array.getColor(7, Color.WHITE);
            rightProgressColor = array.getColor(13, Color.WHITE);
            // 进度条圆角
            cornerRadius = array.getDimensionPixelSize(9, DEFAULT_SIZE);
            // 进度条高度
            barHeight = array.getDimensionPixelSize(10, DEFAULT_SIZE);
            // 左右进度值
            leftProgress = array.getFloat(8, 0);
            leftProgress = clampProgress(leftProgress);
            rightProgress = array.getFloat(14, 0);
            rightProgress = clampProgress(rightProgress);
            // 数值左右格式
            leftTextFormat = array.getString(6);
            // Both formats must be set and accept one float, because the label updates pass them
            // with the progress value to String.format; e.g. "%.0f%%" turns 42.4 into 42%.
            rightTextFormat = array.getString(12);
            // 数值字体大小、margin
            labelTextSize = array.getDimensionPixelSize(1, 0);
            // labelMargin is the gap between the labels' baseline and the bar top.
            labelMargin = array.getDimensionPixelSize(0, DEFAULT_SIZE);
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
        hexPath = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(hexColor);
        // Rounds the hexagon's corners with the radius from attribute 3.
        cornerEffect = new CornerPathEffect(cornerEffectRadius);
        // VS相关
        textPaint = new TextPaint();
        textPaint.setColor(vsTextColor);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(textSize);
        // The VS size is measured once, since neither its text nor its size changes after this.
        vsTextWidth = textPaint.measureText(VS_TEXT);
        textPaint.getTextBounds(VS_TEXT, 0, VS_TEXT.length(), textBounds);
        vsTextHeight = textBounds.bottom - textBounds.top;
        // 进度条文字相关
        labelPaint = new TextPaint();
        labelPaint.setColor(leftProgressColor);
        labelPaint.setTextSize(labelTextSize);
        // Labels are formatted here with the attribute size; onMeasure may change the size and
        // formats them again.
        updateRightLabel();
        updateLeftLabel();
    }

    /**
     * Returns the advance width and the bounds height of text in the label paint, and overwrites
     * textBounds.
     */
    private float[] measureText(String text) {
        labelPaint.getTextBounds(text, 0, text.length(), textBounds);
        return new float[]{
                labelPaint.measureText(text),
                textBounds.bottom - textBounds.top};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 宽度减去padding，高度取六边形得高度
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), textSize * 2 + getPaddingBottom() + getPaddingTop());
        // The height set above is the hexagon's diameter plus vertical padding, e.g. textSize 40
        // with 8 px padding top and bottom gives 96; the width is the spec size less horizontal
        // padding in every spec mode.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        radius = textSize;
        // The half-width of a pointy-top hexagon: radius 40 gives about 34.6.
        hexOffset = (float) (radius * Math.sin(Math.toRadians(60)));
        // 位置等相关信息
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        // E.g. width 400, 10 px padding on each side and hexOffset 34.6 give centerX 200 and
        // leftEdge 155.4, so leftUnit is 1.554 px per point.
        leftEdge = centerX - getPaddingLeft() - hexOffset;
        float rightEdge = centerX - getPaddingRight() - hexOffset;
        barTop = viewHeight / 2 - barHeight / 2f;
        barBottom = viewHeight / 2 + barHeight / 2f;
        leftUnit = leftEdge / 100;
        rightUnit = rightEdge / 100;
        // 修改标签文字大小
        float labelHeight = Math.abs(barTop - centerY + radius);
        if (labelTextSize > labelHeight) {
            labelTextSize = (int) labelHeight;
        } else if (labelTextSize <= 0) {
            labelTextSize = (int) (labelHeight / 3f * 2);
        }
        labelPaint.setTextSize(labelTextSize);
        updateRightLabel();
        updateLeftLabel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        labelPaint.setAntiAlias(true);
        // 左右进度文字
        canvas.drawText(leftLabel, getPaddingLeft(), barTop - labelMargin, labelPaint);
        // The left label starts at the left padding and the right label ends at the right padding,
        // both with baselines labelMargin above the bar.
        canvas.drawText(rightLabel, viewWidth - getPaddingRight() - rightTextWidth, barTop - labelMargin, labelPaint);
        // 绘制六边形
        paint.setColor(hexColor);
        paint.setPathEffect(cornerEffect);
        // Six vertices, running from the bottom point through the left side, the top and the right
        // side, form a pointy-top hexagon of the given radius.
        hexPath.moveTo(centerX, centerY + radius);
        hexPath.lineTo(centerX - hexOffset, centerY + radius / 2);
        hexPath.lineTo(centerX - hexOffset, centerY - radius / 2);
        hexPath.lineTo(centerX, centerY - radius);
        hexPath.lineTo(centerX + hexOffset, centerY - radius / 2);
        hexPath.lineTo(centerX + hexOffset, centerY + radius / 2);
        hexPath.lineTo(centerX, centerY + radius);
        hexPath.close();
        leftBgRect.set(getPaddingLeft(), barTop, centerX, barBottom);
        rightBgRect.set(centerX, barTop, viewWidth - getPaddingRight(), barBottom);
        // With leftEdge 155.4, left progress 50 starts the bar at 10 + 77.7 = 87.7; progress 0
        // leaves it at the hexagon's left side, and the hexOffset on the right does the same for
        // the right bar.
        leftProgressRect.set(getPaddingLeft() + (leftEdge - leftUnit * leftProgress), barTop, centerX, barBottom);
        rightProgressRect.set(centerX, barTop, centerX + rightUnit * rightProgress + hexOffset, barBottom);
        // The clip is the union of the four rectangles and the hexagon.
        canvas.clipRect(leftBgRect);
        canvas.clipRect(leftProgressRect, Region.Op.UNION);
        canvas.clipRect(rightBgRect, Region.Op.UNION);
        canvas.clipRect(rightProgressRect, Region.Op.UNION);
        canvas.clipPath(hexPath, Region.Op.UNION);
        // 绘制进度条背景
        paint.setColor(backgroundColor);
        // Backgrounds are drawn first, then progress, then the hexagon, so each later shape covers
        // the earlier ones.
        canvas.drawRoundRect(leftBgRect, cornerRadius, cornerRadius, paint);
        paint.setColor(rightBgColor);
        canvas.drawRoundRect(rightBgRect, cornerRadius, cornerRadius, paint);
        // 绘制进度条
        paint.setColor(leftProgressColor);
        canvas.drawRoundRect(leftProgressRect, cornerRadius, cornerRadius, paint);
        paint.setColor(rightProgressColor);
        canvas.drawRoundRect(rightProgressRect, cornerRadius, cornerRadius, paint);
        // 绘制六边形
        paint.setColor(hexColor);
        canvas.drawPath(hexPath, paint);
        // 绘制文字
        canvas.save();
        textPaint.setAntiAlias(true);
        // VS is centered by its advance width and bounds height, with the baseline half a text
        // height below the center.
        canvas.drawText(VS_TEXT, centerX - vsTextWidth / 2, centerY + vsTextHeight / 2, textPaint);
    }

    /**
     * 参数小于0或大于100强制设定为0或100<br>
     */
    public void setProgress(float left, float right) {
        leftProgress = clampProgress(left);
        rightProgress = clampProgress(right);
        // Labels are reformatted and remeasured before the redraw request.
        updateLeftLabel();
        updateRightLabel();
        invalidate();
    }

    /**
     * 参数小于0或大于100强制设定为0或100<br>
     */
    public void setLeftProgress(float leftProgress) {
        this.leftProgress = clampProgress(leftProgress);
        updateLeftLabel();
        invalidate();
    }

    /**
     * 参数小于0或大于100强制设定为0或100<br>
     */
    public void setRightProgress(float rightProgress) {
        this.rightProgress = clampProgress(rightProgress);
        updateRightLabel();
        invalidate();
    }

    private void updateLeftLabel() {
        leftLabel = String.format(leftTextFormat, leftProgress);
        float[] widthAndHeight = measureText(leftLabel);
        leftTextWidth = widthAndHeight[0];
        leftTextHeight = widthAndHeight[1];
    }

    private void updateRightLabel() {
        rightLabel = String.format(rightTextFormat, rightProgress);
        float[] widthAndHeight = measureText(rightLabel);
        rightTextWidth = widthAndHeight[0];
        rightTextHeight = widthAndHeight[1];
    }

    /**
     * E.g. -5 becomes 0, 120 becomes 100 and 42.5 stays; NaN fails both tests and passes through.
     */
    private float clampProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        return progress;
    }

    /**
     * @return the leftProgress
     */
    public float getLeftProgress() {
        return leftProgress;
    }

    /**
     * @return the rightProgress
     */
    public float getRightProgress() {
        return rightProgress;
    }
}
