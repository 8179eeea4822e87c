/*
 * Rewrites comment HTML before Html.fromHtml parses it, then turns the rewritten tags into spans
 * during that parse. prepare and handleTag share the tables list: prepare stores each table's HTML
 * in document order, and handleTag hands them out one per closing c_table. The per-parse state
 * (tableIndex, tableStart, itemStart, number) lives in fields, and HtmlTextView builds a new
 * handler for each setHtml.
 */
package com.evvifen.student.bbs.detail.comment;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;

import org.xml.sax.XMLReader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles the tags that prepare puts into comment HTML: c_table stands for a whole table (its HTML
 * is kept aside in order), c_ol and c_li for an ordered list and its items.
 */
public class CommentTagHandler implements Html.TagHandler {
	private static final String TABLE = "c_table";
	private static final String LIST = "c_ol";
	private static final String ITEM = "c_li";
	private static final Pattern TABLE_PATTERN = Pattern.compile("<table.*?</table>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern LIST_PATTERN = Pattern.compile("<ol\\b.*?</ol>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private final TextPaint paint;
	private final TableDrawSpan drawSpan;
	private final TextLinkSpan linkSpan;
	private final List<String> tables;
	/**
	 * Index into tables for the next closing c_table; closing tags arrive in the same order
	 * prepare stored the tables.
	 */
	private int tableIndex;
	private int tableStart;
	private int itemStart;
	/**
	 * Items closed so far in the current list; reset on both the opening and the closing c_ol.
	 */
	private int number;

	public CommentTagHandler(TextPaint paint, TableDrawSpan drawSpan, TextLinkSpan linkSpan,
			List<String> tables) {
		this.paint = paint;
		this.drawSpan = drawSpan;
		this.linkSpan = linkSpan;
		this.tables = tables;
	}

	/**
	 * Moves every table into tables and puts a c_table label in its place; renames the tags of
	 * ordered lists, whose li the framework would otherwise draw as bullets.
	 */
	static String prepare(String html, List<String> tables) {
		Matcher matcher = TABLE_PATTERN.matcher(html);
		StringBuffer buffer = new StringBuffer();
		while (matcher.find()) {
			tables.add(matcher.group());
			matcher.appendReplacement(buffer, "<" + TABLE + ">表格</" + TABLE + ">");
		}
		matcher.appendTail(buffer);

		matcher = LIST_PATTERN.matcher(buffer.toString());
		buffer = new StringBuffer();
		while (matcher.find()) {
			// For example, <ol type="1"><li>a</li></ol> becomes <c_ol><c_li>a</c_li></c_ol>, and
			// the attributes are dropped.
			String list = matcher.group()
					.replaceAll("(?i)<(/?)ol\\b[^>]*>", "<$1" + LIST + ">")
					.replaceAll("(?i)<(/?)li\\b[^>]*>", "<$1" + ITEM + ">");
			// The list text may contain $ or \, which appendReplacement would otherwise read as
			// group references.
			matcher.appendReplacement(buffer, Matcher.quoteReplacement(list));
		}
		matcher.appendTail(buffer);
		return buffer.toString();
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (TABLE.equalsIgnoreCase(tag)) {
			if (opening) {
				tableStart = output.length();
			} else {
				// Surplus closing tags get a null url instead of an IndexOutOfBoundsException.
				String table = tableIndex < tables.size() ? tables.get(tableIndex) : null;
				tableIndex++;
				if (drawSpan != null) {
					output.setSpan(drawSpan.copy(), tableStart, output.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (linkSpan != null) {
					TextLinkSpan link = linkSpan.copy();
					link.setUrl(table);
					output.setSpan(link, tableStart, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} else if (LIST.equalsIgnoreCase(tag)) {
			number = 0;
			newLine(output);
		} else if (ITEM.equalsIgnoreCase(tag)) {
			// The line break comes before itemStart is taken, so each item's span begins at the
			// start of a line.
			newLine(output);
			if (opening) {
				itemStart = output.length();
			} else {
				// Counts from 1: the first closed item gets 1.
				number++;
				output.setSpan(new OrderedListMarginSpan(paint, number), itemStart, output.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private static void newLine(Editable output) {
		// Empty output gets no leading break, and a text already ending in \n gets no blank line.
		if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
			output.append('\n');
		}
	}
}
