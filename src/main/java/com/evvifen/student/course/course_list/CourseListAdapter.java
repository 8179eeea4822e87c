/*
 * Adapts a course list to a RecyclerView whose rows are the courses, then an optional bottom
 * label, then an optional loading footer; a click on the label asks the owner for more. The two
 * flags held here decide both the row count and which view type each position past the courses
 * gets. setFooterShown and showBottomLabel send single insert or remove notices, while replacing
 * the data redraws everything. Positions are fixed: courses first, the label at courses.size(),
 * the footer last.
 */
package com.evvifen.student.course.course_list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.foundation.FooterLoadingViewHolder;

import java.util.ArrayList;

class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on when rows are created and bound.
     */
    private final int TYPE_COURSE = 1;
    private final int TYPE_BOTTOM_LABEL = 2;
    private final int TYPE_FOOTER = 3;

    /**
     * 课程数据
     */
    private ArrayList<Course> courses;

    /**
     * 是否显示了footer
     */
    private boolean footerShown = false;

    /**
     * 是否显示了底部标签
     */
    private boolean bottomLabelShown = false;

    /**
     * Owner callback handed to each bound label holder and invoked when the label's button is
     * clicked.
     */
    private final LoadMoreListener loadMoreListener;

    CourseListAdapter(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        courses = null;
    }

    /**
     * 替换数据
     *
     * @param courses ArrayList<Course>
     */
    void setCourses(ArrayList<Course> courses) {
        // The list is created on first use and then reused, so the adapter fills its own list
        // rather than keeping the caller's; a null argument leaves it empty.
        if (this.courses == null) {
            this.courses = new ArrayList<>();
        }
        this.courses.clear();
        if (courses != null) {
            this.courses.addAll(courses);
        }
        notifyDataSetChanged();
    }

    /**
     * Hides the footer without a removal notice, and drops the label only when showFooter is
     * false; the full change notice from setCourses covers both.
     */
    void setCoursesAndResetFooter(ArrayList<Course> courses, boolean showFooter) {
        footerShown = false;
        if (!showFooter) {
            bottomLabelShown = false;
        }
        setCourses(courses);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_BOTTOM_LABEL) {
            return new LoadMoreViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.free_course_adapter_bottom_label, viewGroup, false));
        } else if (viewType == TYPE_FOOTER) {
            return new FooterLoadingViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.footer_loading_view_ll, viewGroup, false));
        }
        // Any type other than label or footer gets a course holder, which also receives the
        // parent's Context.
        return new CourseViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.course_custom_item_view_ll, viewGroup, false), viewGroup.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        // Footer rows need no binding; only labels and courses take data.
        if (viewType == TYPE_BOTTOM_LABEL) {
            bindBottomLabel(holder);
        } else if (viewType == TYPE_COURSE) {
            bindCourseItem(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 courses with label and footer shown gives 12 rows, 0-9 courses, 10 the
        // label, 11 the footer.
        int count = courses == null ? 0 : courses.size();
        count = bottomLabelShown ? count + 1 : count;
        count = footerShown ? count + 1 : count;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The first position past the courses is the label when it is shown; any other is the footer.
        if (position < courses.size()) {
            return TYPE_COURSE;
        }
        return bottomLabelShown && position == courses.size() ? TYPE_BOTTOM_LABEL : TYPE_FOOTER;
    }

    private void bindCourseItem( RecyclerView.ViewHolder holder, int position) {
        Course course = courses.get(position);
        ((CourseViewHolder) holder).bindItem(course);
    }

    private void bindBottomLabel(RecyclerView.ViewHolder holder) {
        ((LoadMoreViewHolder) holder).setListener(loadMoreListener);
    }

    public boolean isFooterShown() {
        return footerShown;
    }

    boolean isBottomLabelShown() {
        return bottomLabelShown;
    }

    /**
     * The footer row comes after the courses and after the bottom label when it is shown.
     */
    public void setFooterShown(boolean footerShown) {
        this.footerShown = footerShown;
        // With 10 courses the footer sits at 11 when the label is shown and at 10 otherwise, and
        // that index is the one inserted or removed.
        int footerPosition = bottomLabelShown ? courses.size() + 1 : courses.size();
        // The notice assumes the row count changes by one, so callers should only pass a value
        // that differs from the current flag.
        if (footerShown) {
            notifyItemInserted(footerPosition);
        } else {
            notifyItemRemoved(footerPosition);
        }
    }

    void showBottomLabel() {
        this.bottomLabelShown = true;
        // The label is inserted at courses.size(), directly after the last course and before any
        // footer.
        notifyItemInserted(courses.size());
    }

    /**
     * Holder for the bottom label; it listens on the label's right-hand text view and forwards
     * clicks to the listener set at bind time, ignoring clicks until one is set.
     */
    private static class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LoadMoreListener listener;

        LoadMoreViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.free_course_bottom_right_tv).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onLoadMore();
            }
        }

        void setListener(LoadMoreListener loadMoreListener) {
            this.listener = loadMoreListener;
        }
    }

    /**
     * Implemented by the list owner to fetch more courses when the label is tapped.
     */
    interface LoadMoreListener {
        void onLoadMore();
    }

}
