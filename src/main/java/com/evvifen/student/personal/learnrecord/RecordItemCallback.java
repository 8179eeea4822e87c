/*
 * Handles clicks on one record row. In edit mode a tap sets the row's check; outside it a tap
 * opens the chapter. A logged-out user whose lastTime is 300 or more gets the login check instead.
 * Long presses reach the adapter's listener only outside edit mode, and check changes update the
 * adapter's selection.
 */
package com.evvifen.student.personal.learnrecord;

import android.app.Activity;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.customitem.RecordItemView;

class RecordItemCallback implements RecordItemView.RecordItemListener {

    final LearnRecordAdapter adapter;
    final RecordViewHolder holder;

    RecordItemCallback(LearnRecordAdapter adapter, RecordViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onRecordClick(LearnRecord learnRecord, boolean openCheck) {
        // An unparsable lastTime stays 0, so such a record opens even when the user is logged out.
        long lastTime = 0;
        try{
            lastTime = Long.parseLong(learnRecord.getLastTime());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        if(adapter.editMode){
            // Sets the row's check to the opposite of the openCheck flag that the view passes in.
            holder.setChecked(!openCheck);
        }else{
            if (Constant.isLogin()){
                adapter.openChapter(learnRecord);
            }else{
                if (lastTime >= 300) {
                    // Needs the adapter's context to be an Activity, or the cast throws
                    // ClassCastException.
                    Activity activity = (Activity) adapter.context;
                    Constant.isLogin(activity);
                }else{
                    adapter.openChapter(learnRecord);
                }
            }
        }
    }

    @Override
    public void onRecordLongClick(String SID, String chapterId, int position) {
        if(adapter.listener != null && !adapter.editMode){
            adapter.listener.onChapterClick(SID, chapterId, position);
        }
    }

    @Override
    public void onRecordCheckChanged(String SID, String chapterId, boolean openCheck) {
        adapter.updateSelection(openCheck, SID);
    }
}
