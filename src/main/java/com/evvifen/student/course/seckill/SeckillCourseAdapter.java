/*
 * Adapts a list of course items to rows of CourseViewHolder. Each row is first bound by the base
 * adapter and then by the holder's seckill binding.
 */
package com.evvifen.student.course.seckill;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.foundation.AbsRecyclerAdapter;

import java.util.ArrayList;

class SeckillCourseAdapter extends AbsRecyclerAdapter<ArrayList<ICourseItem>> {

    SeckillCourseAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new CourseViewHolder(LayoutInflater.from(this.context).inflate(R.layout.course_custom_item_view_ll, parent, false), context);
    }

    @Override
    protected int getExtraCount() {
        // This adapter adds no extra rows to the item count.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The base bind runs first, then the course fields are filled in.
        this.bindCourse((CourseViewHolder) holder, position);
    }

    private void bindCourse(CourseViewHolder holder, int position) {
        try {
            // An item that is not a SeckillCourse makes the cast throw; the catch leaves the row
            // as the base bind left it.
            holder.bindSeckill((SeckillCourse) this.items.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
