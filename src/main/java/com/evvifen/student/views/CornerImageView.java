/*
 * Draws the image's bitmap as a rounded rectangle by filling the padded content area with a
 * BitmapShader. The shader's matrix reproduces CENTER, CENTER_INSIDE or CENTER_CROP placement.
 * Each image setter turns its input into a bitmap and calls updateShader, as do size, radius and
 * scale-type changes; updateShader rebuilds the shader and matrix and then invalidates. Calls made
 * from the superclass constructor are held back by isReady and replayed once init runs.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.evvifen.student.R;

public class CornerImageView extends AppCompatImageView {

    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private final Paint paint = new Paint();
    private final Matrix shaderMatrix = new Matrix();
    private final RectF viewBounds = new RectF();
    private final RectF drawBounds = new RectF();
    /**
     * False while the superclass constructor runs, before this class's fields, the Paint included,
     * are set. During that time updateShader only records isPendingUpdate.
     */
    private boolean isReady;
    private boolean isPendingUpdate;
    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;
    private float radius;

    //用户设置的缩放类型
    private ScaleType scaleType = DEFAULT_SCALE_TYPE;

    public CornerImageView(Context context) {
        super(context);
        init();
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
        init();
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
        init();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CornerImageView, defStyleAttr, 0);
        // The first styleable attribute is the corner radius, 5 px when absent.
        radius = a.getDimensionPixelOffset(0, 5);
        a.recycle();
    }

    private void init() {
        // Runs after field initializers have reset scaleType, so the effective type always starts
        // as CENTER_CROP, whatever the superclass set.
        setScaleType(DEFAULT_SCALE_TYPE);
        isReady = true;
        if (isPendingUpdate) {
            updateShader();
            isPendingUpdate = false;
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        updateShader();
    }

    private void updateShader() {
        if (!isReady) {
            isPendingUpdate = true;
            return;
        }

        // Not measured yet; onSizeChanged calls this again once a size exists.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        // With no bitmap, invalidate alone makes onDraw paint nothing.
        if (bitmap == null) {
            invalidate();
            return;
        }

        // CLAMP repeats edge pixels wherever a scaled bitmap does not reach the bounds, e.g.
        // around a small CENTER_INSIDE image.
        shader = new BitmapShader(bitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();


        // Shader coordinates are relative to the content area; onDraw translates the canvas by the
        // padding to match.
        viewBounds.set(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        updateMatrix();
        invalidate();
    }

    public void setRadius(float radius) {
        // An unchanged radius skips the rebuild; a new one reaches the screen through the
        // invalidate in updateShader.
        if (radius != this.radius) {
            this.radius = radius;
            updateShader();
        }
    }

    //总是返回 DEFAULT_SCALE_TYPE,因为自己维护了缩放类型
    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the shaded rounded rectangle is drawn.
        if (bitmap != null) {
            drawBounds.set(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            canvas.drawRoundRect(drawBounds, radius, radius, paint);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = getBitmapFromDrawable(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        bitmap = getBitmapFromDrawable(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // A null URI clears the bitmap rather than reading whatever drawable the superclass is
        // left with.
        bitmap = uri != null ? getBitmapFromDrawable(getDrawable()) : null;
        updateShader();
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // A BitmapDrawable's own bitmap is used directly.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;

        try {
            // A ColorDrawable is rendered into 2x2 pixels, which the matrix then scales to the
            // view under CENTER_CROP.
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            } else {
                // Drawables reporting an intrinsic size of -1 make createBitmap throw. The catch
                // turns that into a null bitmap, so nothing is drawn.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    private void updateMatrix() {
        float scale;

        float dx = 0;
        float dy = 0;

        float vWidth = viewBounds.width();
        float vHeight = viewBounds.height();
        float scaledWidth = bitmapWidth;
        float scaledHeight = bitmapHeight;


        // Reset to identity, which is what stays for any other scale type: the bitmap is drawn at
        // its own size from the top-left.
        shaderMatrix.set(null);
        if (ScaleType.CENTER == scaleType) {
            // No scaling, only centering. For example, a 200x100 bitmap in a 100x100 area is
            // translated by (-50, 0), showing its middle.
            shaderMatrix.setTranslate(Math.round((vWidth - scaledWidth) * 0.5f), Math.round((vHeight - scaledHeight) * 0.5f));
        } else if (ScaleType.CENTER_INSIDE == scaleType) {
            // Only ever shrinks. A 50x50 bitmap in 100x100 keeps scale 1 at offset (25, 25); a
            // 400x200 one gets min(0.25, 0.5) = 0.25, so it is 100x50 at offset (0, 25).
            if (scaledWidth <= vWidth && scaledHeight <= vHeight) {
                scale = 1.0f;
            } else {
                scale = Math.min(vWidth / scaledWidth, vHeight / scaledHeight);
            }

            dx = Math.round((vWidth - bitmapWidth * scale) * 0.5f);
            dy = Math.round((vHeight - bitmapHeight * scale) * 0.5f);

            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(dx, dy);
        } else if (ScaleType.CENTER_CROP == scaleType) {
            // Compares aspect ratios by cross-multiplying. A relatively wider bitmap is scaled to
            // the height and centered horizontally: 200x100 in 100x100 gives 20000 > 10000, scale
            // 1, dx -50.
            if (scaledWidth * vHeight > vWidth * scaledHeight) {
                scale = vHeight / scaledHeight;
                dx = (vWidth - scaledWidth * scale) * 0.5f;
            } else {
                scale = vWidth / scaledWidth;
                dy = (vHeight - scaledHeight * scale) * 0.5f;
            }
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(Math.round(dx), Math.round(dy));
        }
        shader.setLocalMatrix(shaderMatrix);

    }
}
