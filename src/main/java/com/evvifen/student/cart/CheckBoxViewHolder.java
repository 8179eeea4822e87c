/*
 * Holds the lecturer header row of the cart list: a checkbox labelled with the lecturer's name
 * that reports toggles, with the row position and lecturer id, to a CheckedListener. The checked
 * state lives in a field set through setChecked and is applied to the box only in bind, so callers
 * must set it before binding. bind detaches the listener while applying the state, so recycling
 * rows or restoring state does not fire onChecked.
 */
package com.evvifen.student.cart;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evvifen.student.R;

public class CheckBoxViewHolder extends RecyclerView.ViewHolder implements
        CompoundButton.OnCheckedChangeListener {
    private final View labelSpace;
    private final CheckBox checkBox;
    private String lecturerId;
    private CheckedListener listener;
    private int position;
    private boolean checked;

    public CheckBoxViewHolder(View itemView) {
        super(itemView);
        labelSpace = itemView.findViewById(R.id.checkbox_label_space);
        itemView.findViewById(R.id.lecturer_label_line_bottom).setVisibility(View.VISIBLE);
        checkBox = (CheckBox) itemView.findViewById(R.id.lecturer_label_cb);
    }

    public void setListener(CheckedListener listener) {
        this.listener = listener;
    }

    public void bind(String lecturerName, String lecturerId, int position) {
        this.lecturerId = lecturerId;
        this.position = position;
        checkBox.setOnCheckedChangeListener(null);
        // Applies the stored state rather than whatever state the recycled checkbox still has from
        // its previous row.
        checkBox.setChecked(checked);
        checkBox.setText(String.format(itemView.getContext().getString(R.string.lecturer_format_text), lecturerName));
        checkBox.setOnCheckedChangeListener(this);
        // The spacer above the header is hidden for the first row only.
        labelSpace.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggles are ignored until a listener is set.
        if (listener != null) {
            listener.onChecked(position, this.lecturerId, isChecked);
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    interface CheckedListener {
        void onChecked(int position, String lecturerId, boolean checked);
    }
}
