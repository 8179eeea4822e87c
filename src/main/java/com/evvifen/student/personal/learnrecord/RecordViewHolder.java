/*
 * Wraps one RecordItemView and copies a LearnRecord's fields into it, along with the callback that
 * receives the row's clicks. Times arrive as strings and are parsed to numbers before formatting.
 * Edit mode, check state, date label and divider are set separately by the adapter after bind.
 */
package com.evvifen.student.personal.learnrecord;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.views.customitem.RecordItemView;

class RecordViewHolder extends RecyclerView.ViewHolder {

    private final RecordItemView recordItemView;

    RecordViewHolder(View itemView) {
        super(itemView);
        // The inflated layout must contain a RecordItemView under this id.
        recordItemView = (RecordItemView) itemView.findViewById(R.id.record_favourite_item_view);
    }

    void bind(LearnRecord learnRecord, int position, RecordItemView.RecordItemListener callback) {
        recordItemView.setIndex(position);
        recordItemView.setRecordViewCallback(callback);
        recordItemView.setRecordData(learnRecord);
        recordItemView.setChapterId(learnRecord.getChapterId());
        recordItemView.setSID(learnRecord.getSID());
        recordItemView.setCourseType(learnRecord.getOrigType());
        recordItemView.setCourseImageUrl(learnRecord.getImgUrl());
        recordItemView.setChapterTitle(learnRecord.getChapterName());
        recordItemView.setCourseTitle(learnRecord.getCourseTitle());
        // A failure while setting the device text is printed and skipped, so the rest of the row
        // still binds.
        try{
            recordItemView.setPlatformStr(learnRecord.getStudyDevice());
        }catch (Exception e){
            e.printStackTrace();
        }
        // A missing or unparsable time falls back to 0, so the progress text still shows formatted
        // zero durations.
        long lastTime = 0;
        long totalTime = 0;
        try{
            lastTime = Long.parseLong(learnRecord.getLastTime());
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            totalTime = Long.parseLong(learnRecord.getTotalTime());
        }catch (Exception e){
            e.printStackTrace();
        }
        // Shows the last and total durations side by side, each formatted by
        // EventUtils.formatDurationCompact.
        recordItemView.setProgressText(EventUtils.formatDurationCompact(lastTime),
                EventUtils.formatDurationCompact(totalTime));
        // The train tag shows for origin types "1" and "4", the same two types that openChapter
        // sends to the train-check screen.
        recordItemView.setTrainTagVisible("1".equals(learnRecord.getOrigType()) ||
                "4".equals(learnRecord.getOrigType()));
    }

    void setEditMode(boolean openCheck){
        recordItemView.setOpenCheckMode(openCheck);
    }

    public void setChecked(boolean checked) {
        recordItemView.setChecked(checked);
    }

    void setDateLabel(boolean timerTitleVisibility,String date) {
        recordItemView.setTimeLabelVisibility(timerTitleVisibility);
        // The label text changes only when the label is visible, so a hidden label keeps its old
        // text.
        if (timerTitleVisibility) {
            recordItemView.setTimeLabelText(date);
        }
    }

    void setDividerVisible(boolean dividerVisible){
        recordItemView.setDividerVisibility(dividerVisible);
    }
}
