/*
 * Draws an ordered-list number such as "3. " in a span's leading margin, indenting every line by
 * the prefix's measured width.
 */
package com.evvifen.student.bbs.detail.comment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;

public class OrderedListMarginSpan implements LeadingMarginSpan {
    private final int prefixWidth;
    private final String prefix;

    public OrderedListMarginSpan(TextPaint textPaint, int number) {
        String sb = Integer.toString(number) +
                ". ";
        prefix = sb;
        prefixWidth = (int) textPaint.measureText(sb);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return prefixWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end, boolean first, Layout l) {
        // Each wrapped line of the span calls this too; drawing only where the line start equals
        // the span start puts the number on the first line alone.
        if (text instanceof Spanned && ((Spanned) text).getSpanStart(this) == start) {
            c.drawText(prefix, x, baseline, p);
        }
    }
}
