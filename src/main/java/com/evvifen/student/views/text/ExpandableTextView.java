/*
 * Shows a text clipped to COLLAPSED_LINES lines, with a toggle line under it that expands or
 * collapses it. setText reads the row's state from the shared SparseBooleanArray, and onClick
 * flips that state and writes it back. Both end in applyState, which sets the line limit, the
 * toggle's label and whether the toggle shows at all.
 */
package com.evvifen.student.views.text;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;

/**
 * A text shown in at most COLLAPSED_LINES lines with a "展开"/"收起" toggle under it. The
 * expanded state of each list position is kept in the caller's SparseBooleanArray, so recycled
 * rows come back as the user left them.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 3;
    private final TextView contentView;
    private final TextView toggleView;
    private SparseBooleanArray states;
    private int position;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        contentView.setTextColor(0xFF666666);
        contentView.setLineSpacing(0, 1.2f);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextColor(0xFF0086FF);
        toggleView.setOnClickListener(this);
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text, SparseBooleanArray states, int position) {
        this.states = states;
        this.position = position;
        // A position not in the array, or a null array, starts collapsed.
        expanded = states != null && states.get(position, false);
        contentView.setText(text);
        // Before layout, getLineCount returns 0 and the toggle stays hidden. The posted rerun
        // calls applyState again once the new text has been laid out, so a long text gets its
        // toggle.
        contentView.post(new ApplyStateRunnable(this));
        applyState();
    }

    void applyState() {
        contentView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        boolean longText = contentView.getLineCount() > COLLAPSED_LINES;
        toggleView.setVisibility(longText ? VISIBLE : GONE);
        toggleView.setText(expanded ? R.string.collapse_text : R.string.expand_text);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        // Without an array the state lives only in this view and is lost when the row is rebound.
        if (states != null) {
            states.put(position, expanded);
        }
        applyState();
    }
}
