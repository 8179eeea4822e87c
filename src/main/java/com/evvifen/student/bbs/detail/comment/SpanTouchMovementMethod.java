/*
 * Routes taps inside a TextView to the span under the finger: a ClickableSpan is clicked, an
 * ImageSpan reports its source to a listener, and a touch on plain text is handed to Touch and
 * then reported unhandled so the parent view can take it. One shared instance serves all callers,
 * so the listener set on it applies to every TextView that uses getInstance.
 */
package com.evvifen.student.bbs.detail.comment;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanTouchMovementMethod extends LinkMovementMethod {
    private static SpanTouchMovementMethod sInstance;

    private ImageClickListener mImageClickListener;

    public static SpanTouchMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new SpanTouchMovementMethod();
        }
        return sInstance;
    }

    public void setImageClickListener(ImageClickListener listener) {
        mImageClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Removing the padding and adding the scroll turns view coordinates into layout
            // coordinates, so the offset lookup matches what was drawn.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // 没有超链接的地方,允许点击事件穿透
            ClickableSpan[] linkSpans = buffer.getSpans(off, off, ClickableSpan.class);
            ImageSpan[] imageSpans = buffer.getSpans(off, off, ImageSpan.class);

            if (linkSpans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // Only the first span at the offset is used; DOWN just selects it and UP fires
                    // the click.
                    linkSpans[0].onClick(widget);
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(linkSpans[0]),
                            buffer.getSpanEnd(linkSpans[0]));
                }
                return true;

            } else if (imageSpans.length != 0) {
                // Unlike a link, an image tap falls through to Touch.onTouchEvent below, so the
                // return value is whatever Touch reports.
                if (action == MotionEvent.ACTION_UP) {
                    if (mImageClickListener != null) {
                        String url = imageSpans[0].getSource();
                        mImageClickListener.onImageClick(url);
                    }
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(imageSpans[0]),
                            buffer.getSpanEnd(imageSpans[0]));
                }
            } else {
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                // Touch still sees the event, but returning false lets the tap pass through to the
                // parent.
                return false;
            }
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }

    public interface ImageClickListener {
        void onImageClick(String url);
    }
}
