/*
 * Lays out the search keyword screen as one flat RecyclerView. It has an optional top block made
 * of a blank title row and a row of keyword buttons, then, when there are keywords, a history
 * title, one text row per keyword and a clear-history row. getItemCount computes headerCount and
 * keywordCount, and getItemViewType and onBindViewHolder map positions using those cached values.
 * Both setters call notifyDataSetChanged so the count is taken again. Row, button and clear clicks
 * all go to the single keywordClickListener.
 */
package com.evvifen.student.course.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.evvifen.student.R;
import com.evvifen.student.foundation.TextLabelViewHolder;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.CellLayout;

class SearchKeywordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;

    /**
     * keywords fills the text rows. historyKeywords, when non-null, turns on the two-row top block
     * and fills its button row.
     */
    private String[] keywords;
    private String[] historyKeywords;

    /**
     * Both counts are refreshed only in getItemCount. headerCount is 0 or 2, and keywordCount is 0
     * or keywords.length plus 2, for the history title and the clear row.
     */
    private int headerCount;
    private int keywordCount;
    SearchCallback keywordClickListener;

    /**
     * These are the view type ids; keyword rows use type 4, which is written as a literal in
     * getItemViewType.
     */
    private final int typeTitle = 1;
    private final int typeHotKeywords = 2;
    private final int typeHistoryTitle = 3;
    private final int typeClearHistory = 5;

    SearchKeywordAdapter(String[] keywords, Context context) {
        this.keywords = keywords;
        this.historyKeywords = null;
        this.context = context;
    }

    void setKeywords(String[] keywords) {
        this.keywords = keywords;
        this.notifyDataSetChanged();
    }

    void setKeywordsWithHistory(String[] keywords, String[] historyKeywords) {
        this.keywords = keywords;
        this.historyKeywords = historyKeywords;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Title, history title and clear rows share the text label layout; the else branch builds
        // the same holder for the type 4 keyword rows.
        if (viewType == typeTitle || viewType == typeHistoryTitle || viewType == typeClearHistory) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.text_label_layout, parent, false);
            viewHolder = new TextLabelViewHolder(view);
        } else if (viewType == typeHotKeywords) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hotkey_cell_layout_root, parent, false);
            viewHolder = new HotKeywordViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.text_label_layout, parent, false);
            viewHolder = new TextLabelViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == typeTitle) {
            bindTitle(holder);
        } else if (type == typeHotKeywords) {
            bindHotKeywords(holder);
        } else if (type == typeHistoryTitle) {
            bindHistoryTitle(holder);
        }else if (type == typeClearHistory) {
            bindClearHistory(holder);
        } else {
            // Keyword rows start after the header rows and the history title, hence the extra
            // minus 1. With history, position 3 maps to keywords[0]; without history, position 1
            // does.
            bindKeyword(holder, position - headerCount - 1);
        }
    }

    @Override
    public int getItemCount() {
        // Example: with history set and 3 keywords there are 2 + 5 = 7 rows: title at 0, buttons
        // at 1, history title at 2, keywords at 3 to 5 and clear at 6. With no history and no
        // keywords there are 0 rows.
        headerCount = historyKeywords == null ? 0 : 2;
        keywordCount = keywords == null || keywords.length == 0 ? 0 : keywords.length + 2;
        return headerCount + keywordCount;
    }

    @Override
    public int getItemViewType(int position) {
        int ret;
        // The fixed positions are checked before the last one, so with history but no keywords
        // only positions 0 and 1 exist and no clear row appears.
        if (headerCount > 0) {
            if (position == 0) {
                ret = typeTitle;
            } else if (position == 1) {
                ret = typeHotKeywords;
            } else if (position == 2) {
                ret = typeHistoryTitle;
            } else if (position == (headerCount + keywordCount - 1)) {
                ret = typeClearHistory;
            } else {
                ret = 4;
            }
        } else {
            if (position == 0) {
                ret = typeHistoryTitle;
            } else if (position == (headerCount + keywordCount - 1)) {
                ret = typeClearHistory;
            } else {
                ret = 4;
            }
        }
        return ret;
    }

    private void bindTitle(RecyclerView.ViewHolder holder) {
        TextLabelViewHolder textLabelkViewHolder = (TextLabelViewHolder) holder;
        // The top title row hides its text and both split lines, so it shows no label.
        textLabelkViewHolder.setSplitLinesVisible(false, false);
        textLabelkViewHolder.setTextClickable(false);
        textLabelkViewHolder.setTextVisible(false);
        textLabelkViewHolder.setLeftAligned();
        textLabelkViewHolder.applyUniformTextPadding();
    }

    private void bindHotKeywords(RecyclerView.ViewHolder holder) {
        HotKeywordViewHolder hotKeywordViewHolder = (HotKeywordViewHolder) holder;
        // The button row shows historyKeywords, which is non-null here because this row type
        // exists only when headerCount is 2.
        hotKeywordViewHolder.bindKeywords(historyKeywords);
        hotKeywordViewHolder.setClickListener(keywordClickListener);
    }

    private void bindHistoryTitle(RecyclerView.ViewHolder holder) {
        TextLabelViewHolder textLabelkViewHolder = (TextLabelViewHolder) holder;
        textLabelkViewHolder.setSplitLinesVisible(false, true);
        textLabelkViewHolder.setSpaceVisible(true);
        textLabelkViewHolder.setTextRes(R.string.history_text);
        textLabelkViewHolder.setTextColorRes(R.color.secondary_text);
        textLabelkViewHolder.setTextClickable(false);
        textLabelkViewHolder.setLeftAligned();
        textLabelkViewHolder.applyUniformTextPadding();
    }

    private void bindClearHistory(RecyclerView.ViewHolder holder) {
        TextLabelViewHolder textLabelkViewHolder = (TextLabelViewHolder) holder;
        textLabelkViewHolder.setSplitLinesVisible(false, true);
        textLabelkViewHolder.setTextRes(R.string.clear_history_text);
        textLabelkViewHolder.setTextClickable(true);
        textLabelkViewHolder.setGravity(Gravity.CENTER);
        textLabelkViewHolder.setTextColorRes(R.color.secondary_text);
        textLabelkViewHolder.applyUniformTextPadding();
        // A new callback is attached on every bind; it reads keywordClickListener at click time.
        textLabelkViewHolder.setClickListener(new ClearHistoryClickCallback(this));
    }

    private void bindKeyword(RecyclerView.ViewHolder holder, int position) {
        TextLabelViewHolder textLabelkViewHolder = (TextLabelViewHolder) holder;

        // Left padding is dip_15 and the other three sides are dip_10; the left value equals the
        // split line margin set below.
        int padding = ToastUtils.getDimensionPixels(context, R.dimen.dip_10);
        int paddingLeft = ToastUtils.getDimensionPixels(context, R.dimen.dip_15);
        textLabelkViewHolder.setTextPadding(paddingLeft, padding, padding, padding);

        textLabelkViewHolder.setTextColorRes(R.color.primary_text);
        textLabelkViewHolder.setTextSizeRes(R.dimen.main_title_size);
        // position here is already the keyword index computed in onBindViewHolder, not the adapter
        // position.
        final String keyword = keywords[position];
        textLabelkViewHolder.setTextValue(keyword);
        textLabelkViewHolder.setLeftAligned();
        textLabelkViewHolder.setSplitLinesVisible(false, true);
        textLabelkViewHolder.setTextClickable(true);
        textLabelkViewHolder.setSplitLineMargin(R.dimen.dip_15);
        textLabelkViewHolder.setClickListener(new KeywordClickCallback(this, keyword));
    }

    public void setKeywordClickListener(SearchCallback keywordClickListener) {
        this.keywordClickListener = keywordClickListener;
    }

    /**
     * Uses the CellLayout that is the row's root view and fills it with one RadioButton per
     * keyword.
     */
    static class HotKeywordViewHolder extends RecyclerView.ViewHolder {
        private final CellLayout cellLayout;
        private String[] hotKeywords;
        SearchCallback clickListener;

        HotKeywordViewHolder(View itemView) {
            super(itemView);
            cellLayout = (CellLayout) itemView;
        }

        void bindKeywords(String[] hotKeywords) {
            // Old buttons are removed first; otherwise a recycled holder would keep the buttons
            // from its previous bind and add more.
            cellLayout.removeAllViews();
            this.hotKeywords = hotKeywords;
            addKeywordButtons();
        }

        private void addKeywordButtons() {
            for (int i = 0; i < hotKeywords.length; i++) {
                View buttonView = LayoutInflater.from(cellLayout.getContext())
                        .inflate(R.layout.search_hot_item, cellLayout, false);
                RadioButton button = (RadioButton) buttonView;
                final String keyword = hotKeywords[i];
                // Each button's id is its index in hotKeywords, so ids run from 0 to length minus
                // 1 within the row.
                button.setId(i);
                button.setText(keyword);
                // The listener reads clickListener from the holder when clicked, so
                // setClickListener may come after bindKeywords, which is the order bindHotKeywords
                // uses.
                button.setOnClickListener(new HotItemClickListener(this, keyword));
                cellLayout.addView(button);
            }
        }

        void setClickListener(SearchCallback clickListener) {
            this.clickListener = clickListener;
        }
    }
}
