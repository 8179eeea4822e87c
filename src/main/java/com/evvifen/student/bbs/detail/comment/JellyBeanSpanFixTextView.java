/*
 * A TextView whose measuring survives an IndexOutOfBoundsException thrown by the platform measure
 * for some spanned text. On that exception it copies the text into a SpannableStringBuilder and
 * inserts spaces before and after spans, one span at a time, until a measure succeeds. It then
 * tries to delete each inserted space again, keeping only those whose removal makes measuring
 * throw. Plain text, or spanned text that still fails after every span is spaced, is measured as
 * an unstyled string. Each retry replaces the view's text, so the text left after measuring may
 * differ from what was set.
 */
package com.evvifen.student.bbs.detail.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class JellyBeanSpanFixTextView extends TextView {
	public JellyBeanSpanFixTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public JellyBeanSpanFixTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JellyBeanSpanFixTextView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (IndexOutOfBoundsException e) {
			fallbackMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private void fallbackMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CharSequence newText = getText();
		if (newText instanceof Spanned){
			SpannableStringBuilder builder = new SpannableStringBuilder(newText);
			measureSpans(builder, widthMeasureSpec, heightMeasureSpec);
		}else{
			measurePlain(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private void measureSpans(SpannableStringBuilder builder, int widthMeasureSpec, int heightMeasureSpec) {
		long now = System.currentTimeMillis();
		// first we insert a space wherever necessary so we know for sure we
		// won't have spans that split a wide-character
		final SpanResult spanResult = findSpanSpacing(builder, widthMeasureSpec, heightMeasureSpec);

		// On failure spanResult holds null lists, so restoreSpaces must not run.
		if (spanResult.success) {
			restoreSpaces(widthMeasureSpec, heightMeasureSpec, builder, spanResult);
		} else {
			measurePlain(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Spans are handled in the order getSpans returns them, and the loop stops at the first span
	 * after which a measure succeeds, so later spans get no spaces. For one span covering the
	 * whole text, a space goes in at index 0 and another at the end.
	 */
	private SpanResult findSpanSpacing(SpannableStringBuilder builder, int widthMeasureSpec, int heightMeasureSpec) {
		Object[] spans = builder.getSpans(0, builder.length(), Object.class);
		List<Object> insertedAfter = new ArrayList<Object>(spans.length);
		List<Object> insertedBefore = new ArrayList<Object>(spans.length);
		for (Object span : spans) {
			int start = builder.getSpanStart(span);
			// The index before the span start is checked, so a span at position 0 gives -1, which
			// needsSpacer treats as needing a space.
			if (needsSpacer(builder, start - 1)) {
				builder.insert(start, " ");
				insertedBefore.add(span);
			}

			// The end is read after the possible insert before the span, so it is taken from the
			// current text.
			int end = builder.getSpanEnd(span);
			if (needsSpacer(builder, end)) {
				builder.insert(end, " ");
				insertedAfter.add(span);
			}

			// try measuring if we got a successful measurement, it means spans are not
			// being cut so we can exit the loop and do the necessary corrections after
			// it
			try {
				setTextAndMeasure(builder, widthMeasureSpec, heightMeasureSpec);
				return SpanResult.of(insertedBefore, insertedAfter);
			}catch (IndexOutOfBoundsException e){
				// still failing, go on with the next span
			}
		}
		return SpanResult.failure();
	}

	/**
	 * True when the index is outside the text or the character there is not a space, so text edges
	 * always count as needing a spacer.
	 */
	private boolean needsSpacer(CharSequence builder, int before) {
		return before < 0 || before >= builder.length()
				|| builder.charAt(before) != ' ';
	}

	/**
	 * Sets the text and calls the superclass measure directly, bypassing the catch in onMeasure so
	 * a failure reaches the caller.
	 */
	@SuppressLint("WrongCall")
	private void setTextAndMeasure(CharSequence text, int widthMeasureSpec, int heightMeasureSpec) {
		setText(text);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@SuppressLint("WrongCall")
	private void restoreSpaces(int widthMeasureSpec, int heightMeasureSpec, SpannableStringBuilder builder, SpanResult spanResult) {
		boolean successfulRetries = false;
		// Trailing spaces are removed first, one at a time. A removal that makes measuring throw
		// is undone by inserting the space again.
		for (Object span : spanResult.insertedAfter) {
			int end = builder.getSpanEnd(span);
			builder.delete(end, end + 1);
			try {
				setTextAndMeasure(builder, widthMeasureSpec, heightMeasureSpec);
			} catch (IndexOutOfBoundsException e) {
				builder.insert(end, " ");
			}
		}

		// Leading spaces sit just before each span's start, so start - 1 is deleted.
		// successfulRetries records only whether the last of these attempts measured.
		for (Object span : spanResult.insertedBefore) {
			int start = builder.getSpanStart(span);
			builder.delete(start - 1, start);
			try {
				setTextAndMeasure(builder, widthMeasureSpec, heightMeasureSpec);
				successfulRetries = true;
			} catch (IndexOutOfBoundsException e) {
				builder.insert(start - 1, " ");
				successfulRetries = false;
			}
		}

		// If the last retry failed or no leading spaces were inserted, the builder is set and
		// measured once more.
		if (!successfulRetries) {
			setText(builder);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private void measurePlain(int widthMeasureSpec, int heightMeasureSpec) {
		// Drops all spans by measuring the string form of the current text.
		setTextAndMeasure(getText().toString(), widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Carries which spans got a space before or after them, and failure() leaves both lists null.
	 */
	private static class SpanResult {
		public final List<Object> insertedBefore;
		public final List<Object> insertedAfter;
		public final boolean success;

		public static SpanResult of(List<Object> insertedBefore, List<Object> insertedAfter) {
			return new SpanResult(true, insertedBefore, insertedAfter);
		}

		public static SpanResult failure() {
			return new SpanResult(false, null, null);
		}

		private SpanResult(boolean success, List<Object> insertedBefore, List<Object> insertedAfter) {
			this.success = success;
			this.insertedBefore = insertedBefore;
			this.insertedAfter = insertedAfter;
		}
	}

}
