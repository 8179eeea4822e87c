/*
 * Row holder for the lecturer list. It binds the avatar, name, description and a level from 1 to 5
 * into a LecturerItemView, and reports clicks on the whole row by lecturer id. The id is stored at
 * bind time, so a click reports the lecturer the row last showed. When no listener is set, a click
 * does nothing.
 */
package com.evvifen.student.lecturer;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.views.customitem.LecturerItemView;

public class LecturerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	private final LecturerItemView lecturerItem;
	private final View topSpace, bottomSpace;
	/**
	 * Saved by bind so onClick can report it.
	 */
	private int lecturerId;
	private OnLecturerClickListener listener;

	public LecturerViewHolder(View view) {
		super(view);
		view.setOnClickListener(this);
		lecturerItem = (LecturerItemView) view.findViewById(R.id.lecturer_custom_item);
		topSpace = view.findViewById(R.id.lecturer_custom_item_top_space);
		bottomSpace = view.findViewById(R.id.lecturer_custom_item_bottom_space);
	}

	public void bind(@NonNull Context context, Lecturer lecturer) {
		lecturerId = lecturer.getId();
		lecturerItem.loadAvatar(context, lecturer.getImageUrl());
		lecturerItem.setLecturerName(lecturer.getName());
		lecturerItem.setLecturerDesc(lecturer.getDesc());
		String honor = lecturer.getHonor();
		setLevelFromHonor(honor);//讲师等级
	}

	/**
	 * honor is compared with the five level names from resources. An exact match gives 1 to 5 in
	 * order from certificated to gold, and any other value falls back to 1. This mirrors the icon
	 * choice in LecturerHeaderViewHolder.setLevel.
	 */
	private void setLevelFromHonor(@NonNull String honor) {
		Resources res = lecturerItem.getContext().getResources();
		String certificated = res.getString(R.string.lecturer_level_certificated);
		String intermediate = res.getString(R.string.lecturer_level_intermediate);
		String advanced = res.getString(R.string.lecturer_level_advanced);
		String superfine = res.getString(R.string.lecturer_level_superfine);
		String gold = res.getString(R.string.lecturer_level_gold);
		if (certificated.equals(honor)) {
			lecturerItem.setLecturerLevel(1);
		} else if (intermediate.equals(honor)) {
			lecturerItem.setLecturerLevel(2);
		} else if (advanced.equals(honor)) {
			lecturerItem.setLecturerLevel(3);
		} else if (superfine.equals(honor)) {
			lecturerItem.setLecturerLevel(4);
		} else if (gold.equals(honor)) {
			lecturerItem.setLecturerLevel(5);
		} else {
			lecturerItem.setLecturerLevel(1);
		}
	}

	/**
	 * Each spacer is either VISIBLE or GONE; GONE also frees its layout space.
	 */
	public void setSpaceVisibility(boolean isVisibleForTop,boolean isVisibleForBottom){
		topSpace.setVisibility(isVisibleForTop?View.VISIBLE:View.GONE);
		bottomSpace.setVisibility(isVisibleForBottom?View.VISIBLE:View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onLecturerClick(lecturerId);
		}
	}

	/**
	 * onClick reads the listener when the click happens, so it can be set or replaced after bind.
	 */
	public void setOnLecturerClickListener(OnLecturerClickListener listener) {
		this.listener = listener;
	}

	public interface OnLecturerClickListener {
		void onLecturerClick(int id);
	}
}
