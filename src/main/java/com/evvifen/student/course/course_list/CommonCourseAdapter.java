/*
 * Adapts one list that holds lecturer rows and course rows. getDataCount counts both lists and
 * stores lecturerCount and dataCount, which getItemViewType and onBindViewHolder use to map an
 * adapter position to a lecturer or course index. Lecturer taps open LecturerDetailActivity with
 * the teacher id; course rows get the package expand listener.
 */
package com.evvifen.student.course.course_list;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.lecturer.Lecturer;
import com.evvifen.student.lecturer.LecturerDetailActivity;
import com.evvifen.student.lecturer.LecturerViewHolder;

import java.util.ArrayList;

/**
 * 课程列表适配器，讲师条目排在课程条目之前，列表末尾为加载更多的footer。
 */
public class CommonCourseAdapter extends AbsRecyclerAdapter<ArrayList<ICourseItem>> implements LecturerViewHolder.OnLecturerClickListener{

    private CourseViewHolder.PackageExpandListener clickListener;
    private ArrayList<Lecturer> lecturers;
    private int lecturerCount;

    public CommonCourseAdapter(Context context) {
        super(context);
    }

    public void setLecturers(ArrayList<Lecturer> lecturers) {
        // Only stores the list; the new count applies from the next getDataCount call.
        this.lecturers = lecturers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type gets its own layout: loading footer, lecturer row, or a course row for
        // any other type.
        if (viewType == viewTypeLoading) {
            RecyclerView.ViewHolder footerViewHolder = createFooterViewHolderWithLayout(parent, R.layout.footer_loading_view_ll);
            return footerViewHolder;
        } else if (viewType == viewTypeTextLabel) {
            return new LecturerViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lecturer_custom_item_view_ll, parent, false));
        } else {
            return createItemViewHolder(parent);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new CourseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.course_custom_item_view_ll, parent, false), context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int viewType = holder.getItemViewType();
        // Course rows use viewTypeFooter here; their course index skips the lecturer rows, e.g.
        // with 2 lecturers position 4 binds items.get(2).
        if (viewType == viewTypeFooter) {
            CourseViewHolder vh = (CourseViewHolder) holder;
            vh.bindItem(items.get(position - lecturerCount));
            vh.setPackageListener(clickListener);
        } else if (viewType == viewTypeTextLabel) {
            LecturerViewHolder VH = (LecturerViewHolder) holder;
            // Lecturer rows occupy positions 0 to lecturerCount - 1, so the position indexes
            // lecturers directly.
            Lecturer lecturer = lecturers.get(position);
            VH.bind(context, lecturer);
            VH.setOnLecturerClickListener(this);
            // Only the first lecturer row shows both spacers.
            if (position == 0) {
                VH.setSpaceVisibility(true, true);
            } else {
                VH.setSpaceVisibility(false, false);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Relies on dataCount and lecturerCount from the latest getDataCount. E.g. 2 lecturers and
        // 5 courses: positions 0-1 are lecturers, 2-6 courses, and 7 and beyond are loading rows.
        if (position < dataCount) {
            if (position < lecturerCount){
                return viewTypeTextLabel;
            }else {
                return viewTypeFooter;
            }
        } else {
            return viewTypeLoading;
        }
    }

    @Override
    protected int getDataCount() {
        // A null list counts as 0, and the sum includes lecturers, so dataCount covers both kinds
        // of rows.
        if (items != null) {
            dataCount = items.size();
        } else {
            dataCount = 0;
        }
        if (lecturers != null) {
            lecturerCount = lecturers.size();
            dataCount = dataCount + lecturerCount;
        } else {
            lecturerCount = 0;
        }
        return dataCount;
    }

    @Override
    protected int getExtraCount() {
        return 0;
    }

    public void setClickListener(CourseViewHolder.PackageExpandListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onLecturerClick(int teacherId) {
        Intent intent = new Intent(context, LecturerDetailActivity.class);
        // The id is passed as a String under the key teacherId.
        intent.putExtra("teacherId", String.valueOf(teacherId));
        context.startActivity(intent);
    }
}
