/*
 * View holder for a block of blog links. The constructor builds a fixed number of text rows inside
 * a vertical LinearLayout. setItems fills each row's text and tag from a string pair. A row click
 * logs a MobclickAgent event and opens the row's tag as a URL in a web view, and the holder is the
 * click listener for every row.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BlogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final LinearLayout container;
    private final Context context;


    /**
     * itemView must be a LinearLayout, and maxes sets how many rows are built, only here.
     */
    public BlogViewHolder(View itemView, int maxes, Context context) {
        super(itemView);
        this.context = context;
        container = (LinearLayout) itemView;
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        int parentPadding = itemView.getResources().getDimensionPixelOffset(R.dimen.dip_12);
        int textColor = itemView.getResources().getColor(R.color.primary_text);
        int imagePadding = itemView.getResources().getDimensionPixelOffset(R.dimen.dip_15);
        // The container gets dip_15 padding on the left, top and right, and dip_20 at the bottom.
        container.setPadding(imagePadding, imagePadding, imagePadding,
                itemView.getResources().getDimensionPixelOffset(R.dimen.dip_20));
        for (int i = 0; i < maxes; ++i) {
            TextView tv = new TextView(itemView.getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(textColor);
            // Every row except the last gets dip_12 below it as spacing; with maxes 3, rows 0 and
            // 1 get it and row 2 relies on the container's bottom padding.
            if (i != maxes - 1) {
                tv.setPadding(0, 0, 0, parentPadding);
            }
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.grey_pop_indicator, 0, 0, 0);
            tv.setCompoundDrawablePadding(imagePadding);
            tv.setOnClickListener(this);
            container.addView(tv);
        }
    }

    public void setItems(ArrayList<String[]> defaultBlogs) {
        // A null or empty list returns without touching the rows, so they keep their earlier text
        // and tags.
        if (defaultBlogs == null || defaultBlogs.size() == 0) {
            return;
        }

        // Each array holds the text at index 0 and the URL at index 1. The list must not be longer
        // than maxes, because getChildAt returns null past the last row; rows beyond the list keep
        // their old contents.
        for (int i = 0; i < defaultBlogs.size(); ++i) {
            TextView tv = (TextView) container.getChildAt(i);
            String[] item = defaultBlogs.get(i);
            tv.setText(item[0]);
            tv.setTag(item[1]);
        }
    }


    @Override
    public void onClick(View v) {
        // A row with no tag, or with an empty URL, ignores the click.
        String url = (String) v.getTag();
        if (!TextUtils.isEmpty(url)) {
            MobclickAgent.onEvent(context, EventUtils.concatChars(Constant.PaddingChars.EVENT_BLOG_ITEM,
                    Constant.PaddingChars.SUFFIX_BLOG));
            IntentNavigator.openWebview(context, url, null, false);
        }
    }
}
