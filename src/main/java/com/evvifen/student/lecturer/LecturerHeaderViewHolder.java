/*
 * Fills the lecturer detail header: avatar, name, course and student counts, honor text with a
 * matching level icon, good rate, and an expandable description. bind sets every field from one
 * Lecturer. Counts and rate are formatted through string resources. The honor text is matched
 * against five level names from resources to pick an icon.
 */
package com.evvifen.student.lecturer;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.views.CircleImageView;
import com.evvifen.student.views.text.ExpandableTextView;

class LecturerHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	private final CircleImageView avatarView;
	private final TextView nameView;
	private final TextView courseCountView;
	private final TextView studentCountView;
	private final TextView levelView;
	private final ImageView levelIcon;
	private final TextView rateView;
	private final ExpandableTextView descView;
	/**
	 * Level codes used only to choose the icon in setLevelIcon. They run from 1 to 5 in the order
	 * certificated, intermediate, advanced, superfine, gold.
	 */
	private final static int LEVEL_CERTIFICATED = 1;
	private final static int LEVEL_INTERMEDIATE = 2;
	private final static int LEVEL_ADVANCED = 3;
	private final static int LEVEL_SUPERFINE = 4;
	private final static int LEVEL_GOLD = 5;

	LecturerHeaderViewHolder(View itemView) {
		super(itemView);
		avatarView = (CircleImageView) itemView.findViewById(R.id.lecturer_header_iv);
		nameView = (TextView) itemView.findViewById(R.id.lecturer_header_name);
		courseCountView = (TextView) itemView.findViewById(R.id.lecturer_header_course_count);
		studentCountView = (TextView) itemView.findViewById(R.id.lecturer_header_student_count);
		levelView = (TextView) itemView.findViewById(R.id.lecturer_header_level_tv);
		levelIcon = (ImageView) itemView.findViewById(R.id.lecturer_header_level_iv);
		rateView = (TextView) itemView.findViewById(R.id.lecturer_header_rate);
		descView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
		descView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

	}


	/**
	 * position is passed on so the description reads and writes its expanded state in the
	 * adapter's shared array under this row's key.
	 */
	void bind(Lecturer lecturer, SparseBooleanArray expandStates, int position) {
		setName(lecturer.getName());
		loadAvatar(lecturer.getImageUrl());
		setCourseCount(lecturer.getCourseNum());
		setStudentCount(lecturer.getStudentNum());
		setLevel(lecturer.getHonor());
		setRate(lecturer.getGoodRate());
		setDesc(lecturer.getDesc(), expandStates, position);
	}

	/**
	 * Any exception while setting the name is caught and ignored.
	 */
	private void setName(@NonNull String lecturerName) {
		try {
			nameView.setText(lecturerName);
		} catch (Exception e) {
		}
	}

	/**
	 * Glide runs only for a non-empty URL. It fits the image into 120 by 120, shows the default
	 * head drawable as a placeholder, and skips animation. An empty URL leaves the view's current
	 * image untouched.
	 */
	private void loadAvatar(@NonNull String imageUrl) {
		try {
			if (!TextUtils.isEmpty(imageUrl)) {
				RequestOptions options = new RequestOptions()
						.fitCenter()
						.override(120, 120)
						.placeholder(R.drawable.icon_default_head)
						.dontAnimate();
				Glide.with(avatarView.getContext()).load(imageUrl).apply(options).into(avatarView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The resource string is a format pattern that takes one argument. For example, 12 courses
	 * puts 12 in place of its placeholder.
	 */
	private void setCourseCount(int courseNum) {
		Context context = courseCountView.getContext();
		Resources resources = context.getResources();
		String formatText = resources.getString(R.string.lecturer_header_course_count_text);
		String countText = String.format(formatText, courseNum);
		courseCountView.setText(countText);
	}

	/**
	 * Resources come from courseCountView's context. studentNum is a String and fills the format
	 * as given.
	 */
	private void setStudentCount(@NonNull String studentNum) {
		Context context = courseCountView.getContext();
		Resources resources = context.getResources();
		String formatText = resources.getString(R.string.lecturer_header_student_count_text);
		String studentText = String.format(formatText, studentNum);
		studentCountView.setText(studentText);
	}

	/**
	 * The honor text is shown as is. Only an exact match with one of the five level names picks
	 * that level's icon; any other value falls back to the certificated icon. Example: the gold
	 * name gives LEVEL_GOLD, 5.
	 */
	private void setLevel(@NonNull String honor) {
		levelView.setText(honor);
		Resources res = levelIcon.getContext().getResources();
		String certificated = res.getString(R.string.lecturer_level_certificated);
		String intermediate = res.getString(R.string.lecturer_level_intermediate);
		String advanced = res.getString(R.string.lecturer_level_advanced);
		String superfine = res.getString(R.string.lecturer_level_superfine);
		String gold = res.getString(R.string.lecturer_level_gold);
		if (certificated.equals(honor)) {
			setLevelIcon(LEVEL_CERTIFICATED);
		} else if (intermediate.equals(honor)) {
			setLevelIcon(LEVEL_INTERMEDIATE);
		} else if (advanced.equals(honor)) {
			setLevelIcon(LEVEL_ADVANCED);
		} else if (superfine.equals(honor)) {
			setLevelIcon(LEVEL_SUPERFINE);
		} else if (gold.equals(honor)) {
			setLevelIcon(LEVEL_GOLD);
		} else {
			setLevelIcon(LEVEL_CERTIFICATED);
		}
	}

	/**
	 * rate is an int that fills the one placeholder of the rate format.
	 */
	private void setRate(int rate) {
		Context context = courseCountView.getContext();
		Resources resources = context.getResources();
		String formatText = resources.getString(R.string.lecturer_header_rate_text);
		String rateText = String.format(formatText, rate);
		rateView.setText(rateText);
	}

	private void setDesc(@NonNull String desc, SparseBooleanArray expandStates, int position) {
		descView.setText(desc, expandStates, position);
	}

	/**
	 * Codes outside 1 to 5 fall to the default branch, which uses the same icon as
	 * LEVEL_CERTIFICATED.
	 */
	private void setLevelIcon(int level) {
		switch (level) {
			case LEVEL_CERTIFICATED:
				levelIcon.setImageResource(R.drawable.ic_certificated_lecturer_27dp);
				break;
			case LEVEL_INTERMEDIATE:
				levelIcon.setImageResource(R.drawable.ic_intermediate_lecturer_27dp);
				break;
			case LEVEL_ADVANCED:
				levelIcon.setImageResource(R.drawable.ic_advanced_lecturer_27dp);
				break;
			case LEVEL_SUPERFINE:
				levelIcon.setImageResource(R.drawable.ic_superfine_lecturer_27dp);
				break;
			case LEVEL_GOLD:
				levelIcon.setImageResource(R.drawable.ic_gold_lecturer_27dp);
				break;
			default:
				levelIcon.setImageResource(R.drawable.ic_certificated_lecturer_27dp);
				break;
		}
	}
}
