/*
 * Binds the seckill block of the featured list: a title, a countdown to a target time and a
 * horizontal strip of courses. The owner calls the setters after construction. setStatus must come
 * before setCourses, because the status is copied into the inner adapter only when courses are
 * set, and every course row is styled from that one shared value. Tapping the block or its more
 * button logs an analytics event and opens the seckill page with no course, while tapping a course
 * opens it with that course's id. Setter failures are printed and swallowed, leaving the previous
 * display.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.views.CountdownView;
import com.evvifen.student.views.VCourseView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

class SeckillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final Context context;
    private final CountdownView countdownView;
    private final TextView titleView;
    private final CourseItemAdapter adapter;
    private final RecyclerView recyclerView;
    /**
     * Defaults to 0, which matches neither styled status in CourseItemViewHolder.bind, until
     * setStatus receives a digit string.
     */
    private int status;

    SeckillViewHolder(View itemView,
                      Context context,
                      CountdownView.TimerFinishListener listener) {
        super(itemView);
        this.context = context;
        // The whole row and the more button share this listener, so both open the same unfiltered
        // seckill page.
        itemView.setOnClickListener(this);
        // 标题
        titleView = (TextView) itemView.findViewById(R.id.nav_seckill_text);
        // 倒计时
        countdownView = (CountdownView) itemView.findViewById(R.id.nav_seckill_countdown);
        // The caller's listener is told when the countdown reaches its target.
        countdownView.setOnTimerFinishListener(listener);
        // 更多按钮
        itemView.findViewById(R.id.more_seckill_btn).setOnClickListener(this);
        // 课程列表
        recyclerView = (RecyclerView) itemView.findViewById(R.id.common_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new CourseItemAdapter();
        recyclerView.setAdapter(adapter);
    }

    void setTitle(String title) {
        try {
            titleView.setText(title);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The string is parsed as epoch-style milliseconds, for example "60000" becomes 60000L; null
     * or non-numeric text makes Long.parseLong throw, which is caught and logged, so the countdown
     * keeps its old target.
     */
    void setCountdownMillis(String millis) {
        try {
            countdownView.setTargetMillis(Long.parseLong(millis));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Uses whatever status was last stored by setStatus, so later status changes do not restyle
     * rows until courses are set again.
     */
    void setCourses(ArrayList<? extends ICourseItem> courses) {
        try {
            adapter.setItems(courses, status);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Accepts only non-empty strings of digits: "2" becomes 2, while "", null and "-1" are ignored
     * and keep the previous status; a digit string beyond int range makes Integer.parseInt throw
     * NumberFormatException, which is not caught here.
     */
    void setStatus(String status) {
        if (!TextUtils.isEmpty(status) && TextUtils.isDigitsOnly(status)){
            this.status = Integer.parseInt(status);
        }
    }

    // Seckill点击
    @Override public void onClick(View v) {
        // The event id joins two constant character groups through EventUtils before the page
        // opens with a null course id.
        MobclickAgent.onEvent(itemView.getContext(), EventUtils.concatChars(Constant.PaddingChars.SECKILL_MORE, Constant.PaddingChars.SECKILL_MODULE));
        // 页面跳转
        IntentNavigator.startSeckill(context, null);
    }

    static class CourseItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final VCourseView courseView;
        private String courseId;

        CourseItemViewHolder(View itemView) {
            super(itemView);
            // 初始化
            courseView = (VCourseView) itemView.findViewById(R.id.sec_course_item);
            courseView.setOnClickListener(this);
        }

        /**
         * Both prices use the same format string; status 1 gives a red badge with the seckill-now
         * text, status 2 a blue badge with the waiting notice, and any other value leaves the
         * badge views as they were last bound.
         */
        void bind(ICourseItem course, int status) {
            courseId = course.getId();
            courseView.setCourseImg(course.getImgUrl());
            courseView.setCourseName(course.getTitle());
            // 现价
            String priceFormat = courseView.getResources().getString(R.string.course_cur_price_format_text);
            courseView.setCoursePrice(String.format(priceFormat, course.getGold_coin()));
            // 原价
            courseView.setOldPrice(String.format(priceFormat, course.getOld_price()));
            // status
            if (status == 1) {
                courseView.setStatusColor(R.color.white);
                courseView.setStatusBg(R.drawable.circle_red_drawable);
                courseView.setStatusText(R.string.seckill_now);
            } else if (status == 2) {
                courseView.setStatusColor(R.color.white);
                courseView.setStatusBg(R.drawable.circle_blue_drawable);
                courseView.setStatusText(R.string.seckill_waiting_notice);
            }
        }

        @Override public void onClick(View v) {
            // courseId is null until bind has run, so a click on a never-bound row does nothing.
            if (courseId != null) {
                MobclickAgent.onEvent(itemView.getContext(), EventUtils.concatChars(Constant.PaddingChars.SECKILL_COURSE, Constant.PaddingChars.SECKILL_MODULE));
                IntentNavigator.startSeckill(courseView.getContext(), courseId);
            }
        }

    }

    /**
     * Keeps its own copy of the course list and one status shared by all rows, both replaced
     * together by setItems.
     */
    private static class CourseItemAdapter extends RecyclerView.Adapter<CourseItemViewHolder> {
        private final ArrayList<ICourseItem> items;
        private int status;

        private CourseItemAdapter() {
            items = new ArrayList<>();
        }

        @Override public void onBindViewHolder(CourseItemViewHolder holder, int position) {
            bindCourseHolder(holder, position);
        }

        @Override public CourseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCourseHolder(parent, viewType);
        }

        /**
         * Copies the given items into the internal list, so later changes to the caller's list are
         * not seen; a null argument leaves the strip empty, and every row is rebound because the
         * whole set changed.
         */
        void setItems(ArrayList<? extends ICourseItem> items, int status) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            this.status = status;
            notifyDataSetChanged();
        }

        public CourseItemViewHolder createCourseHolder(ViewGroup parent, int viewType) {
            return new CourseItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R
                    .layout.vertical_course_item, parent, false));
        }

        public void bindCourseHolder(CourseItemViewHolder holder, int position) {
            // Passes the adapter-wide status, not a per-course value, to each row.
            holder.bind(items.get(position), status);
        }

        @Override public int getItemCount() {
            return items.size();
        }
    }
}
