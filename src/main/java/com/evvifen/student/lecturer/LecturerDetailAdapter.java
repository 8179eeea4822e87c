/*
 * Renders the lecturer detail list: a header row for the lecturer, then a label row and one row
 * per course when courses exist, then an optional loading footer. getItemCount computes the row
 * count and caches it in itemCount. getItemViewType and setLoadingMore read that cached value to
 * place the footer, so a fresh count must exist before they run. Course rows map to list indexes
 * by subtracting the two leading rows.
 */
package com.evvifen.student.lecturer;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.foundation.FooterLoadingViewHolder;
import com.evvifen.student.foundation.TextLabelViewHolder;

import java.util.ArrayList;

class LecturerDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Expanded state of the header description, keyed by adapter position. It is kept here and
	 * passed into every header bind.
	 */
	private final SparseBooleanArray expandStates;
	private final int TYPE_HEADER = 1;
	private final int TYPE_TEXT_LABEL = 2;
	private final int TYPE_COURSE = 3;
	private final int TYPE_FOOTER = 4;
	private Lecturer lecturer;
	private final ArrayList<Course> courses = new ArrayList<>();
	/**
	 * Row count from the last getItemCount call; the footer position and the insert and remove
	 * notifications depend on it.
	 */
	private int itemCount;
	private final Activity activity;
	/**
	 * Whether the footer row is counted and shown; changed only through setLoadingMore.
	 */
	private boolean hasMore = false;

	LecturerDetailAdapter(Activity activity, Lecturer lecturer) {
		this.activity = activity;
		this.lecturer = lecturer;
		expandStates = new SparseBooleanArray();
	}

	/**
	 * Both setters copy the given courses into the adapter's own list, so later changes to the
	 * caller's list are not shown until it is set again. A null list clears the course rows.
	 */
	void setLecturerAndCourses(Lecturer lecturer, ArrayList<Course> courses) {
		this.lecturer = lecturer;
		this.courses.clear();
		if (courses != null) this.courses.addAll(courses);
		notifyDataSetChanged();
	}

	void setCourses(ArrayList<Course> courses) {
		this.courses.clear();
		if (courses != null) this.courses.addAll(courses);
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if (viewType == TYPE_HEADER) {
			View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.lecturer_detail_header, parent, false);
			holder = new LecturerHeaderViewHolder(header);
		} else if (viewType == TYPE_TEXT_LABEL) {
			View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_label_layout, parent, false);
			holder = new TextLabelViewHolder(header);
		} else if (viewType == TYPE_FOOTER) {
			View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading_view_ll, parent, false);
			holder = new FooterLoadingViewHolder(header);
		} else {  //TYPE_COURSE
			View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_custom_item_view_ll, parent, false);
			holder = new CourseViewHolder(header, activity);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int type = holder.getItemViewType();
		// Footer rows carry no data, so no branch binds TYPE_FOOTER.
		if (type == TYPE_HEADER) {
			bindHeader(holder, position);
		} else if (type == TYPE_TEXT_LABEL) {
			bindTextLabel(holder);
		} else if (type == TYPE_COURSE) {
			bindCourse(holder, position);
		}
	}

	@Override
	public int getItemCount() {
		// Example: a lecturer, 3 courses and hasMore give 1 header + 4 (label plus 3 courses) + 1
		// footer = 6 rows. With no courses the label is not counted either.
		int headCount = lecturer == null ? 0 : 1;
		int emptyCount = courses.size() == 0 ? 0 : courses.size() + 1;//补充label
		int footerCount = hasMore ? 1 : 0;
		itemCount = headCount + emptyCount + footerCount;
		return itemCount;
	}

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_HEADER;
		if (lecturer != null) {
			if (position == 0) {
				type = TYPE_HEADER;
			} else if (position == 1 && courses != null && courses.size() > 0) {
				type = TYPE_TEXT_LABEL;
			} else if (hasMore && itemCount - 1 == position) {
				type = TYPE_FOOTER;
			} else {
				type = TYPE_COURSE;
			}
		} else {
			type = 0;
		}
		return type;
	}

	private void bindHeader(RecyclerView.ViewHolder holder, int position) {
		LecturerHeaderViewHolder headerHolder = (LecturerHeaderViewHolder) holder;
		headerHolder.bind(lecturer, expandStates, position);
	}

	private void bindTextLabel(RecyclerView.ViewHolder holder) {
		TextLabelViewHolder labelViewHolder = (TextLabelViewHolder) holder;
		labelViewHolder.setTextRes(R.string.lecturer_course_text);
		labelViewHolder.setTextClickable(false);
		labelViewHolder.setTopLineMargins(0, 0, 0, 0);
	}

	private void bindCourse(RecyclerView.ViewHolder holder, int position) {
		try {
			CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
			// Subtracting 2 skips the header and label: position 2 is the first course. Exceptions
			// are printed and not rethrown, so a bad index leaves the row unbound.
			Course course = courses.get(position - 2);//刨去头部和label
			courseViewHolder.bindCourse(course);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isLoadingMore() {
		return hasMore;
	}

	/**
	 * The flag is set first, then the notification uses the cached count. When shown, the footer
	 * is inserted at the old count, which is its new last index. When hidden, the row at the old
	 * count minus 1, the footer, is removed. Example: with 5 rows, showing inserts at 5.
	 */
	public void setLoadingMore(boolean isLoadingMore) {
		this.hasMore = isLoadingMore;
		if (isLoadingMore) {
			notifyItemInserted(itemCount);
		} else {
			notifyItemRemoved(itemCount - 1);
		}
	}

}
