/*
 * Draws a text pair, a top line and a bottom line with their own size and color, and cycles
 * through the pairs given to setScrollText with a slide-and-fade transition. A posted runnable
 * drives the cycle. While animating, onDraw takes the alpha of an AlphaAnimation going from 1 to 0
 * as a factor that fades and lifts the pair being replaced and lifts the new pair into place. The
 * content box is captured on the first draw, and the resting top text is ellipsized once per pair.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.evvifen.student.R;

import java.util.ArrayList;

/**
 * A textView that scrolling display multiple strings.<br />
 * Call {@link #setScrollText(java.util.ArrayList)} to set strings.<br />
 * You can use <code>attr:autoScroll</code> to set it auto scroll or not.<br />
 * Call {@link #restartScrolling()} to auto scroll templately, {@link #stopScrolling()} to stop templately.<br />
 * Example:
 * <p/>
 * <pre>
 * &lt;com.evvifen.student.views.ScrollTextView
 * android:id="@+id/tv"
 * android:layout_width="match_parent"
 * android:layout_height="26dp"
 * android:layout_marginRight="6dp"
 * &nbsp;
 * app:top_text_color="@color/text_primary_color"
 * app:top_text_size="13sp"
 * app:bottom_text_color="@color/text_hint_color"
 * app:bottom_text_size="11sp"
 * app:autoScroll="true" /&gt;
 * </pre>
 */
public class ScrollTextView extends View {

    /**
     * The text color of top text view.
     */
    private int topTextColor = Color.BLACK;
    /**
     * The text size(sp) of top text view.
     */
    private float topTextSize = 0;
    /**
     * The text color of bottom text view.
     */
    private int bottomTextColor = 0xffcccccc;
    /**
     * The text size(sp) of bottom text view.
     */
    private float bottomTextSize = 0;
    /**
     * Auto scrolling or not.
     */
    private boolean autoScroll;
    /**
     * All strings.
     */
    private final ArrayList<String[]> scrollTexts = new ArrayList<>();
    /**
     * Total text count
     */
    private int textCount = 0;
    /**
     * The index of current text
     */
    private int currentIndex;
    /**
     * Text paint for top text.
     */
    TextPaint textPaint;
    /**
     * Text paint for bottom text.
     */
    private TextPaint bottomTextPaint;
    /**
     * Current top text.
     */
    String currentTopText;
    /**
     * Current bottom text.
     */
    String currentBottomText;
    /**
     * The pair drawn at the resting position: fully opaque when not animating and fading out
     * during a transition; stopAnimation copies the current pair into it.
     */
    String nextTopText, nextBottomText;
    /**
     * Padding of content view, obtained from getPaddingLeft() etc. on first draw.
     */
    private int contentLeft = -1;
    private int contentTop = -1;
    private int contentRight = -1;
    private int contentBottom = -1;
    /**
     * -1 until the first draw sets it to the width inside the padding, the limit for ellipsizing.
     */
    int textWidth = -1;
    private int textHeight = -1;
    private float lineSpacing;
    private float topDescent, bottomDescent;
    /**
     * True once nextTopText has been shortened for the present pair; cleared when the pair changes
     * or the view detaches.
     */
    private boolean ellipsized;
    private AlphaAnimation fadeAnimation;
    private Transformation transformation;
    boolean animating;
    /**
     * The scroll tick body lives in ScrollTextTicker, which is given this view.
     */
    private final Runnable scrollRunnable = new ScrollTextTicker(this);

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public ScrollTextView(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // Indices are positions in the ScrollTextView styleable array; missing texts become empty
        // strings and missing sizes stay 0.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ScrollTextView, defStyle, 0);
        currentTopText = a.getString(4);
        if (currentTopText == null) {
            currentTopText = "";
        }
        topTextColor = a.getColor(5, topTextColor);
        topTextSize = a.getDimension(6, topTextSize);

        currentBottomText = a.getString(1);
        if (currentBottomText == null) {
            currentBottomText = "";
        }
        bottomTextColor = a.getColor(2, bottomTextColor);
        bottomTextSize = a.getDimension(3, bottomTextSize);
        autoScroll = a.getBoolean(0, false);
        a.recycle();
        textPaint = new TextPaint();
        textPaint.setFlags(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        bottomTextPaint = new TextPaint();
        bottomTextPaint.setFlags(TextPaint.ANTI_ALIAS_FLAG);
        bottomTextPaint.setTextAlign(Paint.Align.LEFT);
        updatePaint();
    }

    private void updatePaint() {
        textPaint.setTextSize(topTextSize);
        textPaint.setColor(topTextColor);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        topDescent = metrics.descent;
        // lineSpacing is the top baseline's offset below the content top: the font bottom plus
        // half the font spacing plus the descent.
        lineSpacing = metrics.bottom + textPaint.getFontSpacing() / 2 + topDescent;
        bottomTextPaint.setTextSize(bottomTextSize);
        bottomTextPaint.setColor(bottomTextColor);
        bottomDescent = bottomTextPaint.getFontMetrics().descent;
    }

    /**
     * Set text to scroll, data like: new String[]{topText, bottomText}.
     *
     * @param strs texts
     */
    public void setScrollText(ArrayList<String[]> strs) {
        // strs must hold at least one pair of two strings, since get(0) and texts[1] are read; the
        // current and next pairs both start at the first pair.
        scrollTexts.clear();
        scrollTexts.addAll(strs);
        textCount = scrollTexts.size();
        currentIndex = 0;
        String[] texts = scrollTexts.get(currentIndex);
        nextTopText = texts[0];
        nextBottomText = texts[1];
        currentTopText = texts[0];
        currentBottomText = texts[1];
        updatePaint();
    }

    final void getNextString() {
        // Steps the index cyclically, e.g. 0, 1, 2, 0 with 3 pairs; only the current pair changes,
        // so the replaced pair stays in next.
        if (textCount == 0) {
            return;
        }
        if (textCount > currentIndex + 1) {
            currentIndex++;
        } else {
            currentIndex = 0;
        }
        String[] texts = scrollTexts.get(currentIndex);
        currentTopText = texts[0];
        currentBottomText = texts[1];
    }

    final void startFadeAnimation() {
        animating = true;
        if (fadeAnimation == null) {
            fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        } else {
            fadeAnimation.reset();
        }
        if (transformation == null) {
            transformation = new Transformation();
        } else {
            transformation.clear();
        }
        // START_ON_FIRST_FRAME starts the 1.5 s clock at the first getTransformation call in
        // onDraw, which postInvalidate schedules from any thread.
        fadeAnimation.setDuration(1500); // 1.5 second
        fadeAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
        postInvalidate();
    }

    private void stopAnimation() {
        animating = false;
        // The copy happens only once a next pair exists, after setScrollText; the copied top text
        // is ellipsized again on the next draw.
        if (nextTopText != null) {
            nextTopText = currentTopText;
            nextBottomText = currentBottomText;
            ellipsized = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Padding and size are read once, on the first draw, and kept afterwards.
        if (contentLeft == -1) {
            contentLeft = getPaddingLeft();
        }
        if (contentTop == -1) {
            contentTop = getPaddingTop();
        }
        if (contentRight == -1) {
            contentRight = getPaddingRight();
        }
        if (contentBottom == -1) {
            contentBottom = getPaddingBottom();
        }
        if (textWidth == -1) {
            textWidth = getWidth() - contentLeft - contentRight;
        }
        if (textHeight == -1) {
            textHeight = getHeight() - contentTop - contentBottom;
        }
        // Only the resting top text is ellipsized, once per pair; the other texts are drawn as
        // given.
        if (!ellipsized && nextTopText != null) {
            nextTopText = TextUtils.ellipsize(nextTopText, textPaint, textWidth, TextUtils.TruncateAt.END).toString();
            ellipsized = true;
        }
        float factor = 1.0f;
        // factor runs from 1 to 0 over the animation, and each animating frame asks for the next
        // one.
        if (animating) {
            long currentTimeMillis = getDrawingTime();
            fadeAnimation.getTransformation(currentTimeMillis, transformation);
            factor = transformation.getAlpha();
            postInvalidateOnAnimation();
        }
        textPaint.setAlpha(255);
        bottomTextPaint.setAlpha(255);
        // The new top baseline starts textHeight + topDescent below its place and rises as factor
        // drops: contentTop 0, lineSpacing 20, topDescent 4 and textHeight 40 give 60 at factor 1,
        // 38 at 0.5 and 16 at 0.
        canvas.drawText(currentTopText, contentLeft, contentTop + lineSpacing + (topDescent + textHeight) * factor - topDescent, textPaint);
        canvas.drawText(currentBottomText, contentLeft, contentBottom + textHeight + textHeight * factor - bottomDescent,
                bottomTextPaint);
        // The replaced pair fades with factor while rising: in the same example its top baseline
        // goes from 16 at factor 1 to -4, above the view, at 0.
        if (nextTopText != null && nextBottomText != null) {
            textPaint.setAlpha((int) (255 * factor));
            bottomTextPaint.setAlpha((int) (255 * factor));
            canvas.drawText(nextTopText, contentLeft, (contentTop + lineSpacing) * factor - topDescent, textPaint);
            canvas.drawText(nextBottomText, contentLeft, factor * (textHeight + contentBottom) - bottomDescent, bottomTextPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With autoScroll the first tick is posted 5 s after attach; a single pair stops scrolling
        // instead.
        if (autoScroll) {
            if (scrollTexts.size() == 1) {
                stopScrolling();
            } else {
                postDelayed(scrollRunnable, 5000);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching ends any transition and cancels the pending tick; the next draw ellipsizes
        // again.
        ellipsized = false;
        stopAnimation();
        removeCallbacks(scrollRunnable);
    }

    /**
     * Auto scrolling templately.
     */
    public void restartScrolling() {
        if (scrollTexts.size() == 1) {
            stopScrolling();
        } else {
            ellipsized = false;
            // Removing before posting keeps repeated calls from queuing more than one tick from
            // here.
            removeCallbacks(scrollRunnable);
            postDelayed(scrollRunnable, 5000);
        }
    }

    /**
     * Stop scrolling templately.
     */
    public void stopScrolling() {
        // After this the resting position shows the current pair.
        stopAnimation();
        removeCallbacks(scrollRunnable);
    }
}
