/*
 * View holder for a section header in the featured list. bind stores a label type and uses it to
 * set the title text and icon, the check-all button's background, icon and text colour, and which
 * of three top dividers shows. onClick uses the same stored type to log a MobclickAgent event and
 * navigate. Types 1 to 4 have their own branches, and any other value takes the final branch. bind
 * must run before a click so that the click matches the header shown.
 */
package com.evvifen.student.course.featured;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.GiftWebNavigator;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.umeng.analytics.MobclickAgent;

public class ComplexLabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final View topLine;
    private final View topBand;
    private final View topSpace;
    private final TextView titleView;
    private final AppCompatTextView checkAllView;
    private final int highlightColor;
    private final int defaultTextColor;
    private final Context context;
    /**
     * Only bind writes this field and onClick reads it; its default of 0 takes the final branch of
     * both.
     */
    private int labelType;
    /**
     * The dip_10 horizontal padding is reapplied on every bind.
     */
    private final int padding;


    public ComplexLabelViewHolder(View itemView, Context context) {
        super(itemView);
        topLine = itemView.findViewById(R.id.complex_top_line);
        topBand = itemView.findViewById(R.id.complex_top_line2);
        topSpace = itemView.findViewById(R.id.complex_top_space);
        titleView = (TextView) itemView.findViewById(R.id.complex_title_tv);
        checkAllView = (AppCompatTextView) itemView.findViewById(R.id.complex_check_all);
        checkAllView.setOnClickListener(this);
        defaultTextColor = context.getResources().getColor(R.color.third_text);
        highlightColor = context.getResources().getColor(R.color.orange_B27701);
        this.context = context;
        padding = context.getResources().getDimensionPixelOffset(R.dimen.dip_10);
    }


    @Override
    public void onClick(View v) {
        if (labelType == 1) {
            MobclickAgent.onEvent(context, EventUtils.concatChars(Constant.PaddingChars.EVENT_BLOG_MORE,
                    Constant.PaddingChars.SUFFIX_BLOG));
            // The URL comes from a new GiftWebNavigator, and the page title is the blog_title
            // string.
            IntentNavigator.openWebview(context, new GiftWebNavigator().getBlogUrl(), context.getString(R.string.blog_title),
                    false);
        } else if (labelType == 2) {
            // For type 2, the event and the navigation are both skipped unless the context is an
            // Activity.
            if (context instanceof Activity) {
                MobclickAgent.onEvent(context, EventUtils.concatChars(Constant.PaddingChars.EVENT_FREE_COURSE_MORE,
                        Constant.PaddingChars.SUFFIX_FREE_COURSE));
                // Type 2 passes 1 as the last argument, while type 4 and the default pass 0; type
                // 4 and the default differ only in the event they log.
                IntentNavigator.startAllCourse(context, 0, null, 0, null, 1);
            }
        } else if (labelType == 3) {
            MobclickAgent.onEvent(context, EventUtils.concatChars(Constant.PaddingChars.EVENT_TRAIN_MORE,
                    Constant.PaddingChars.SUFFIX_TRAIN));
            IntentNavigator.startTrainList(context);
        } else if (labelType == 4) {
            MobclickAgent.onEvent(context, EventUtils.concatChars(Constant.PaddingChars.EVENT_BEST_COURSE_MORE,
                    Constant.PaddingChars.SUFFIX_COURSE));
            IntentNavigator.startAllCourse(context, 0, null, 0, null, 0);
        } else {
            MobclickAgent.onEvent(context, EventUtils.concatChars(Constant.PaddingChars.EVENT_NEW_COURSE_MORE,
                    Constant.PaddingChars.SUFFIX_COURSE));
            IntentNavigator.startAllCourse(context, 0, null, 0, null, 0);
        }
    }


    public void bind(int type) {
        labelType = type;
        int icon;
        int title;
        int topLineVisibility;
        int topBandVisibility;
        int topSpaceVisibility;
        int freeIcon = 0;
        int buttonBg = 0;
        // These defaults apply to every type except 2, which swaps in the highlight colour, the
        // free icon and the yellow circle background.
        int textColor = defaultTextColor;
        // Which divider shows: type 1 shows topBand only, types 2 and 4 show topSpace only, type 3
        // shows topLine only, and any other value shows none.
        if (labelType == 1) {
            icon = R.drawable.ic_blog_label_22dp;
            title = R.string.blog_text;
            topLineVisibility = View.GONE;
            topBandVisibility = View.VISIBLE;
            topSpaceVisibility = View.GONE;
        } else if (labelType == 2) {
            textColor = highlightColor;
            icon = R.drawable.ic_label_free_22dp;
            title = R.string.nav_free_course;
            freeIcon = R.drawable.ic_free_label_12dp;
            buttonBg = R.drawable.circle_yellow_drawable;
            topLineVisibility = View.GONE;
            topBandVisibility = View.GONE;
            topSpaceVisibility = View.VISIBLE;
        } else if (labelType == 3) {
            icon = R.drawable.ic_label_train_22dp;
            title = R.string.train_str;
            topLineVisibility = View.VISIBLE;
            topBandVisibility = View.GONE;
            topSpaceVisibility = View.GONE;
        } else if (labelType == 4) {
            icon = R.drawable.ic_best_label_22dp;
            title = R.string.best_course_text;
            topLineVisibility = View.GONE;
            topBandVisibility = View.GONE;
            topSpaceVisibility = View.VISIBLE;
        } else {
            icon = R.drawable.ic_new_course_label_22dp;
            title = R.string.new_course_text;
            topLineVisibility = View.GONE;
            topBandVisibility = View.GONE;
            topSpaceVisibility = View.GONE;
        }
        titleView.setText(title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        if (buttonBg != 0) {
            checkAllView.setBackgroundResource(buttonBg);
        } else {
            // Clearing the background, and passing freeIcon 0 below, undoes what an earlier type 2
            // bind set, because RecyclerView reuses holders.
            checkAllView.setBackgroundDrawable(null);
        }
        // Padding is set after the background because a new background can replace the view's
        // padding.
        checkAllView.setPadding(padding, 0, padding, 0);
        checkAllView.setCompoundDrawablesWithIntrinsicBounds(freeIcon, 0, 0, 0);
        checkAllView.setTextColor(textColor);
        topLine.setVisibility(topLineVisibility);
        topBand.setVisibility(topBandVisibility);
        topSpace.setVisibility(topSpaceVisibility);
    }
}
