/*
 * RecyclerView adapter that shows course rows first, then lecturer rows, then a loading footer.
 * setCourseItems clears the lecturers and setLecturers drops the courses, so the rows come from
 * whichever setter ran last. headerCount, the number of course rows, is refreshed only inside
 * getDataCount, and both getItemViewType and lecturer binding offset positions by the value that
 * call left. Tapping a lecturer row opens LecturerDetailActivity for that lecturer's id.
 */
package com.evvifen.student.lecturer;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.foundation.FooterLoadingViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LecturerAdapter extends AbsRecyclerAdapter<List<Lecturer>> implements LecturerViewHolder.OnLecturerClickListener {

    private final int courseViewType = 5;

    private ArrayList<ICourseItem> courseItems;
    private int headerCount;
    private final Context context2;

    @Override
    public void replaceItems(List list) {
        // Raw cast: a list that is not an ArrayList throws ClassCastException.
        setLecturers((ArrayList) list);
    }

    public LecturerAdapter(Context context) {
        super(context);
        this.context2 = context;
    }

    public void setLecturers(ArrayList<Lecturer> items) {
        // With courseItems null, the next getDataCount sets headerCount back to 0.
        courseItems = null;
        super.replaceItems(items);
    }

    public void setCourseItems(ArrayList<ICourseItem> courseItems) {
        this.courseItems = courseItems;
        // Lecturer rows are cleared before the redraw, so only the courses and the footer remain.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeTextLabel) {
            return createItemViewHolder(parent);
        } else if (viewType == courseViewType) {
            return new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.course_custom_item_view_ll, parent, false),
                    context2);
        } else {
            // Any other view type gets the loading footer holder.
            return new FooterLoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading_view_ll, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = holder.getItemViewType();
        if (itemViewType == viewTypeTextLabel) {
            // Lecturer rows follow the course rows, so with 3 course rows, position 5 binds
            // lecturer index 2.
            bindLecturer((LecturerViewHolder) holder, position - headerCount);
        } else if(itemViewType == courseViewType){
            CourseViewHolder courseHolder = (CourseViewHolder) holder;
            // Course rows come first, so the adapter position is also their list index.
            courseHolder.bindItem(courseItems.get(position));
            courseHolder.setContext(context2);
        }
    }

    @Override
    protected int getDataCount() {
        // Reset first so that a null courseItems leaves no stale header count.
        headerCount = 0;
        if (courseItems != null) {
            headerCount = courseItems.size();
        }
        // Example: 3 course items and a base count of 10 give 13 data rows.
        return super.getDataCount() + headerCount;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new LecturerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lecturer_custom_item_view_ll, parent, false));
    }

    @Override
    protected int getExtraCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // course items come first, then lecturers, then the loading footer
        return position < (dataCount + headerCount) ?
                (position < headerCount ? courseViewType : viewTypeTextLabel) :
                viewTypeLoading;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    private void bindLecturer(LecturerViewHolder holder, int position) {
        holder.bind(context2, items.get(position));
        // The adapter itself handles lecturer clicks.
        holder.setOnLecturerClickListener(this);
    }

    @Override
    public void onLecturerClick(int lecturerId) {
        Intent i = new Intent(context2, LecturerDetailActivity.class);
        // Sent as a String because LecturerDetailActivity reads it with getStringExtra.
        i.putExtra(LecturerDetailActivity.EXTRA_TEACHER_ID, String.valueOf(lecturerId));
        context2.startActivity(i);
    }

}
