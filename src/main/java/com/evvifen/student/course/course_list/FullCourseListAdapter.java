/*
 * Adapts courses to a RecyclerView laid out as a blank header at position 0, the courses from
 * position 1, and an optional loading footer last. The header's height is pushed in from outside
 * and applied at bind time, so the first course starts below whatever the header covers.
 * getItemCount caches the total in itemCount, and getItemViewType and setFooterShown read that
 * cached value, so they depend on getItemCount having run since the last change.
 */
package com.evvifen.student.course.course_list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.foundation.FooterLoadingViewHolder;
import com.evvifen.student.foundation.TextLabelViewHolder;

import java.util.ArrayList;

/**
 * 该Adapter用于课程列表，结构示意如下：
 * -------------
 * header view   // 用于占位，覆盖分类筛选区
 * -------------
 * course item
 * -------------
 * course item
 * -------------
 * footer view
 * -------------
 */

class FullCourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes; the footer uses the literal 3 and is also the fallback case in
     * onCreateViewHolder.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_LABEL = 1;
    private final int TYPE_COURSE = 2;

    /**
     * Owned list that setCourses clears and refills rather than replaces, so the field is never
     * null.
     */
    private final ArrayList<Course> courses = new ArrayList<>();

    /**
     * 总课程数目
     */
    private int totalCount;

    /**
     * recyclerview中item数目  = 1(header) + courses count + footer count
     */
    private int itemCount;

    /**
     * header占位View的高度
     */
    private int headerHeight;

    /**
     * 是否显示了footer
     */
    private boolean footerShown = false;
    /**
     * Used to build course holders and to read the label's format string.
     */
    private final Context context;

    FullCourseListAdapter(Context context) {
        this.context = context;
    }

    void setCourses(ArrayList<Course> courses) {
        this.courses.clear();
        if (courses != null) {
            this.courses.addAll(courses);
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the total that bindLabel formats; no change notice is sent.
     */
    void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_header, viewGroup, false));
        } else if (viewType == TYPE_LABEL) {
            return new TextLabelViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.text_label_layout, viewGroup, false));
        } else if (viewType == TYPE_COURSE) {
            return new CourseViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.course_custom_item_view_ll, viewGroup, false), context);
        }
        // Any other type, including the footer code 3, gets a loading footer holder.
        return new FooterLoadingViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_loading_view_ll, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_HEADER) {
            bindHeader(holder);
        } else if (viewType == TYPE_LABEL) {
            bindLabel(holder);
        } else if (viewType == TYPE_COURSE) {
            bindCourseItem(holder, position);
        }
    }

    private void bindHeader(RecyclerView.ViewHolder holder) {
        ((HeaderViewHolder) holder).setHeight(headerHeight);
    }

    /**
     * Position 1 maps to the first course because the header occupies position 0; for example,
     * position 5 binds courses.get(4).
     */
    private void bindCourseItem(RecyclerView.ViewHolder holder, int position) {
        ((CourseViewHolder) holder).bindItem(courses.get(position - 1));
    }

    private void bindLabel(RecyclerView.ViewHolder holder) {
        TextLabelViewHolder labelViewHolder = (TextLabelViewHolder) holder;
        // The format string receives totalCount as its single argument; setSplitLineMargin is
        // given a dimension resource id.
        labelViewHolder.setTextValue(String.format(context.getString(R.string.full_course_list_count_format), totalCount));
        labelViewHolder.setSplitLinesVisible(true, true);
        labelViewHolder.setSplitLineMargin(R.dimen.dip_10);
        labelViewHolder.setTextClickable(false);
    }

    @Override
    public int getItemCount() {
        // Example: 5 courses with the footer shown gives 5 + 1 + 1 = 7, and that value is kept for
        // later type and footer lookups.
        itemCount = getCourseCount() + getFooterCount() + 1/*Header*/;
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With itemCount 7 and the footer shown, position 6 is the footer and 1-5 are courses;
        // with the footer hidden, every position after 0 is a course.
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        }
        // 3: footer
        return (position == itemCount - 1 && footerShown) ? 3 : TYPE_COURSE;
    }

    private int getFooterCount() {
        return footerShown ? 1 : 0;
    }

    private int getCourseCount() {
        return courses.size();
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    private boolean isLabelPosition(int position) {
        return position == 1;
    }

    public void setFooterShown(boolean footerShown) {
        this.footerShown = footerShown;
        // itemCount still holds the count from before the flag changed: with 5 courses, showing
        // inserts at 6 (old count 6) and hiding removes 6 (old count 7, its last index).
        if (footerShown) {
            notifyItemInserted(itemCount);
        } else {
            notifyItemRemoved(itemCount - 1);
        }
    }

    public boolean isFooterShown() {
        return footerShown;
    }

    void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
        // A full change notice rebinds the header so the new height takes effect.
        notifyDataSetChanged();
    }

    /**
     * Placeholder row whose height is set by rewriting its own layout params, which inflating with
     * the parent supplies.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final View headerView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            headerView = itemView;
        }

        void setHeight(int height) {
            ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            layoutParams.height = height;
            headerView.setLayoutParams(layoutParams);
        }
    }
}
