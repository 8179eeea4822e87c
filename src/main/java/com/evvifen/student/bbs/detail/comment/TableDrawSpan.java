/*
 * A replacement span that draws its own label text in place of the spanned characters, sized by
 * measuring that label.
 */
package com.evvifen.student.bbs.detail.comment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class TableDrawSpan extends ReplacementSpan {

	private static  final String DEFAULT_TEXT = "";
	private static  float DEFAULT_TEXT_SIZE = 80f;
	private static  int DEFAULT_COLOR = 0xff0000ff;//Color.BLUE;

	protected String text = DEFAULT_TEXT;
	protected float textSize = DEFAULT_TEXT_SIZE;
	protected int color = DEFAULT_COLOR;

	/**
	 * Gives an independent span with the same text, size and color.
	 */
	public TableDrawSpan copy() {
		TableDrawSpan drawSpan = new TableDrawSpan();
		drawSpan.setText(text);
		drawSpan.setTextSize(textSize);
		drawSpan.setColor(color);
		return drawSpan;
	}

	@Override
	public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
		// Width is the label's measured width in the given paint. The paint's text size is also
		// stored, replacing any value from setTextSize, so draw uses the surrounding text's size.
		int textWidth = (int)paint.measureText(text, 0, text.length());
		textSize = paint.getTextSize();
		return textWidth;
	}

	@Override
	public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		// Draws the label with a fresh Paint in the span's color at x on baseline y, and does not
		// draw the spanned characters.
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setColor(color);
		p.setAntiAlias(true);
		p.setTextSize(textSize);
		canvas.drawText(text, x, y, p);
	}

	public void setText(String text){
		this.text = text;
	}

	public void setTextSize(float textSize){
		this.textSize = textSize;
	}

	public void setColor(int color){
		this.color = color;
	}

	public String getText() {
		return text;
	}

	public float getTextSize() {
		return textSize;
	}

	public int getColor() {
		return color;
	}
}
