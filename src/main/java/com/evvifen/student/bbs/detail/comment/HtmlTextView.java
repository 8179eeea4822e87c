package com.evvifen.student.bbs.detail.comment;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * Shows a comment's HTML: images through the image getter, each table as a "view table" label that
 * opens the table HTML, ordered list items with their numbers. Taps on links and images go through
 * the shared SpanTouchMovementMethod.
 */
public class HtmlTextView extends JellyBeanSpanFixTextView {
	private Html.ImageGetter imageGetter;
	private TextLinkSpan clickableTableSpan;
	private TableDrawSpan drawTableLinkSpan;

	public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HtmlTextView(Context context) {
		super(context);
	}

	public Html.ImageGetter getImageGetter() {
		return imageGetter;
	}

	public void setImageGetter(Html.ImageGetter imageGetter) {
		this.imageGetter = imageGetter;
	}

	/**
	 * Each table gets a copy of this span, carrying the table HTML as its url.
	 */
	public void setClickableTableSpan(TextLinkSpan clickableTableSpan) {
		this.clickableTableSpan = clickableTableSpan;
	}

	/**
	 * Each table gets a copy of this span, which draws the label in place of the table.
	 */
	public void setDrawTableLinkSpan(TableDrawSpan drawTableLinkSpan) {
		this.drawTableLinkSpan = drawTableLinkSpan;
	}

	/**
	 * The movement method is shared, so the last listener set serves every view.
	 */
	public void setOnImageClickListener(SpanTouchMovementMethod.ImageClickListener listener) {
		SpanTouchMovementMethod.getInstance().setImageClickListener(listener);
	}

	public void setHtml(String html) {
		ArrayList<String> tables = new ArrayList<>();
		String text = CommentTagHandler.prepare(html == null ? "" : html, tables);
		CommentTagHandler tagHandler = new CommentTagHandler(getPaint(), drawTableLinkSpan,
				clickableTableSpan, tables);
		setText(Html.fromHtml(text, imageGetter, tagHandler));
		setMovementMethod(SpanTouchMovementMethod.getInstance());
	}
}
