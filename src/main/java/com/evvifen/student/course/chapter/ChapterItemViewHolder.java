/*
 * Binds one chapter row and handles its clicks. bind works out whether the chapter is a video,
 * then sets the title, the duration or watch-progress text, and a locked, unlocked or playing look
 * from the chapter's isLook, study-code, type and orig-type values. Free chapters with orig type
 * "3" get a colored tag after the title, shortened to fit the screen width. A click on a video
 * checks download state, network and settings, then selectChapter decides from purchase and login
 * whether to mark the chapter as playing on the adapter and tells the listener in every case where
 * that listener is set.
 */
package com.evvifen.student.course.chapter;

import android.content.res.Resources;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;

class ChapterItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final View rootView;
    private final ImageView stateIcon;
    private final TextView nameText;
    private final TextView timeText;
    private final ChapterFragment.OnChapterSelectedListener chapterSelectedListener;
    private final ChapterAdapter adapter;
    private Chapter chapter;
    private boolean purchased;
    private boolean origTypeThree;
    private String titleText;
    private boolean clearSelectionOnDenied;
    /**
     * Empty or "1" chapter type means video; "2" and "3" are drawn and clicked as non-video
     * entries with their own icons and notices.
     */
    private boolean isVideo;

    ChapterItemViewHolder(View itemView, ChapterFragment.OnChapterSelectedListener chapterSelectedListener, ChapterAdapter chapterAdapter) {
        super(itemView);
        this.rootView = itemView;
        itemView.setOnClickListener(this);
        this.stateIcon = (ImageView) itemView.findViewById(R.id.chapter_dir_item_state_iv);
        this.nameText = (TextView) itemView.findViewById(R.id.chapter_dir_item_name_tv);
        this.timeText = (TextView) itemView.findViewById(R.id.chapter_dir_item_time_tv);
        this.chapterSelectedListener = chapterSelectedListener;
        this.adapter = chapterAdapter;
        this.nameText.setTextColor(itemView.getResources().getColor(R.color.third_text));
    }

    void bind(Chapter chapter, String playingId, int position, boolean purchased, boolean clearSelectionOnDenied) {
        this.chapter = chapter;
        this.origTypeThree = "3".equals(chapter.getOrigType());
        this.purchased = purchased;
        this.clearSelectionOnDenied = clearSelectionOnDenied;
        this.isVideo = TextUtils.isEmpty(chapter.getType()) || "1".equals(chapter.getType());
        // Stores the row position on the chapter so callers can find where it sits in the list.
        this.chapter.setIndexInCoursedetail(position);
        this.rootView.setClickable(true);
        // Numbering is 1-based, so position 0 is shown as chapter 1.
        this.titleText = String.format(this.rootView.getContext().getString(R.string.chapter_child_index_format_text), new Object[]{Integer.valueOf(position + 1), this.chapter.getTitle()});
        this.nameText.setText(this.titleText);
        // bindLookState runs here for every row; for videos showPlayingState then either overrides
        // it with the playing look or runs it again.
        bindDuration();
        bindLookState();
        if (this.isVideo) {
            showPlayingState(playingId);
        } else {
            applyUnlockedColors();
        }
    }

    private void showPlayingState(String playingId) {
        try {
            // Any failure here, such as an isLook value that is not a number in isFreeChapter, is
            // caught and printed, leaving the row as bound so far.
            if (this.chapter.getId().equals(playingId)) {
                this.stateIcon.setImageResource(R.drawable.ic_chapter_state_playing_20dp);
                // The playing row is not clickable, so tapping the current chapter does nothing.
                this.rootView.setClickable(false);
                this.nameText.setTextColor(-16742657);
                this.timeText.setTextColor(-16742657);
                if (isFreeChapter() && this.origTypeThree) {
                    appendFreeTag(-16742657);
                    return;
                }
                return;
            }
            bindLookState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindDuration() {
        String duration = this.chapter.getDuration();
        if (!TextUtils.isEmpty(duration)) {
            // A duration of "0" is treated the same as a missing one.
            if ("0".equals(duration)) {
                showEmptyDuration();
                return;
            }
            // 0 is View.VISIBLE.
            this.timeText.setVisibility(0);
            String lastTime = this.chapter.getLastTime();
            // With no last position, or a position of "0", only the total duration is shown; a
            // finish rate of exactly 100 shows the same.
            if (TextUtils.isEmpty(lastTime) || "0".equals(lastTime)) {
                this.timeText.setText(EventUtils.formatDurationCompact(Long.parseLong(duration)));
            } else if (100.0f == EventUtils.toFloat(this.chapter.getFinishRate())) {
                this.timeText.setText(EventUtils.formatDurationCompact(Long.parseLong(duration)));
            } else {
                // Otherwise a progress string built from the last position and the total is shown,
                // for example a last time of "120" and a duration of "600" seconds fed through
                // formatDurationCompact.
                lastTime = String.format(CtoApplication.getInstance().getString(R.string.record_time_progress_format),
                        new Object[]{EventUtils.formatDurationCompact(Long.parseLong(lastTime)), EventUtils.formatDurationCompact(Long.parseLong(duration))});
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(lastTime);
                // Only the text before the first "/" of the formatted progress gets the highlight
                // color.
                String[] split = lastTime.split("/");
                if (split.length > 0) {
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(-16742657), 0, split[0].length(), 18);
                }
                this.timeText.setText(spannableStringBuilder);
            }
        } else {
            showEmptyDuration();
        }
    }

    private void showEmptyDuration() {
        // Videos show a placeholder text for the missing duration, while other types hide the time
        // view with View.GONE (8).
        if (this.isVideo) {
            this.timeText.setVisibility(0);
            this.timeText.setText(R.string.period_empty);
            return;
        }
        this.timeText.setVisibility(8);
    }

    private boolean isFreeChapter() {
        boolean free = true;
        // Free means isLook parses to 0 and the study-code is not "1"; a null or non-numeric
        // isLook throws NumberFormatException.
        boolean lookable = Integer.parseInt(this.chapter.getIsLook()) == 0;
        boolean equals = "1".equals(this.chapter.getIsStudyCode());
        if (!(lookable && !equals)) {
            free = false;
        }
        return free;
    }

    private void bindLookState() {
        if (!TextUtils.isEmpty(this.chapter.getIsLook())) {
            boolean lookable;
            // An isLook of 0 marks a chapter that can be watched without buying it.
            if (Integer.parseInt(this.chapter.getIsLook()) == 0) {
                lookable = true;
            } else {
                lookable = false;
            }
            boolean equals = "1".equals(this.chapter.getIsStudyCode());
            if (lookable) {
                // A study-code of "1" locks the chapter even when isLook is 0.
                if (equals) {
                    showLockedState();
                    return;
                }
                showUnlockedState();
                // Only free chapters with orig type "3" get the tag.
                if (this.origTypeThree) {
                    appendFreeTag(-238496);
                }
            } else if (!this.purchased || equals) {
                showLockedState();
            } else {
                showUnlockedState();
            }
        } else if (!this.isVideo) {
            if ("2".equals(this.chapter.getType())) {
                this.stateIcon.setImageResource(R.drawable.ic_train_papers_gray_18dp);
            } else if ("3".equals(this.chapter.getType())) {
                this.stateIcon.setImageResource(R.drawable.ic_train_instruction_gray_18dp);
            }
        }
    }

    // Appends the free tag after the title, shortening the title when it does not fit.
    private void appendFreeTag(@ColorInt int color) {
        String string = this.rootView.getResources().getString(R.string.free_chapter_tag);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.stateIcon.getLayoutParams();
        // Measuring with zero specs, which is MeasureSpec UNSPECIFIED, gives the children their
        // natural widths used below.
        this.itemView.measure(0, 0);
        // Room for the title: screen width minus the row padding, the time text width and left
        // margin, and the state icon width and both margins.
        int availableWidth = (((((((Resources.getSystem().getDisplayMetrics().widthPixels - this.itemView.getPaddingLeft()) - this.itemView.getPaddingRight()) - this.timeText.getMeasuredWidth()) - ((ViewGroup.MarginLayoutParams) this.timeText.getLayoutParams()).leftMargin) - this.stateIcon.getMeasuredWidth()) - layoutParams.rightMargin) - layoutParams.leftMargin);
        TextPaint paint = this.nameText.getPaint();
        float measureText = paint.measureText(string + " ");
        if (paint.measureText(this.titleText) > ((float) availableWidth)) {
            // A title wider than that room is cut with an ellipsis to twice the room minus twice
            // the tag width, for example a room of 300 px and a tag of 40 px gives 520 px.
            this.titleText = TextUtils.ellipsize(this.titleText, paint, ((float) (availableWidth * 2)) - (measureText * 2.0f), TextUtils.TruncateAt.END).toString();
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(this.titleText);
        spannableStringBuilder.append(" ");
        spannableStringBuilder.append(string);
        // The colored span starts at the title end, so it covers the space and the tag.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), this.titleText.length(), spannableStringBuilder.length(), 34);
        this.nameText.setText(spannableStringBuilder);
    }

    private void showLockedState() {
        applyLockedColors();
        if ("2".equals(this.chapter.getType())) {
            this.stateIcon.setImageResource(R.drawable.ic_train_papers_gray_18dp);
        } else if ("3".equals(this.chapter.getType())) {
            this.stateIcon.setImageResource(R.drawable.ic_train_instruction_gray_18dp);
        } else if (this.isVideo) {
            this.stateIcon.setImageResource(R.drawable.ic_chapter_state_played_20dp);
        }
    }

    private void showUnlockedState() {
        applyUnlockedColors();
        if ("2".equals(this.chapter.getType())) {
            this.stateIcon.setImageResource(R.drawable.ic_train_papers_gray_18dp);
        } else if ("3".equals(this.chapter.getType())) {
            this.stateIcon.setImageResource(R.drawable.ic_train_instruction_gray_18dp);
        } else if (this.isVideo) {
            this.stateIcon.setImageResource(R.drawable.ic_chapter_state_played_20dp);
        }
    }

    private void applyLockedColors() {
        this.nameText.setTextColor(-10066330);
        this.timeText.setTextColor(-6710887);
    }

    private void applyUnlockedColors() {
        this.nameText.setTextColor(-10066330);
        this.timeText.setTextColor(-6710887);
    }

    @Override
    public void onClick(View view) {
        // Non-video chapters only show a notice and are never selected.
        if (!this.isVideo) {
            if ("2".equals(this.chapter.getType())) {
                CtoApplication.getInstance().showToast(R.string.paper_notice);
            } else if ("3".equals(this.chapter.getType())) {
                CtoApplication.getInstance().showToast(R.string.introductions_notice);
            } else {
                CtoApplication.getInstance().showToast(R.string.paper_notice);
            }
        } else if (3 == this.chapter.getState()) {
            selectChapter();
        } else if (!CommonUtils.isNetworkAvailable(CtoApplication.getInstance())) {
            CtoApplication.getInstance().showToast(R.string.connection_state_change_notice_disconnected);
        } else if (CommonUtils.isWifiNetwork(CtoApplication.getInstance())) {
            if ("0".equals(this.chapter.getDuration()) || TextUtils.isEmpty(this.chapter.getDuration())) {
                CtoApplication.getInstance().showToast(R.string.notice_not_publish_video);
            } else {
                selectChapter();
            }
        } else if (CtoApplication.getInstance().getConfig().isSettingLook()) {
            if ("0".equals(this.chapter.getDuration()) || TextUtils.isEmpty(this.chapter.getDuration())) {
                CtoApplication.getInstance().showToast(R.string.notice_not_publish_video);
            } else {
                selectChapter();
            }
        } else {
            // On a non-Wi-Fi network with the setting off, a notice is shown instead.
            CtoApplication.getInstance().showToast(R.string.player_limit_notice_and_guide);
        }
    }

    private void selectChapter() {
        // When purchased, the chapter becomes the playing one only if a listener is set.
        if (this.purchased) {
            if (this.chapterSelectedListener != null) {
                this.adapter.setPlayingChapterId(this.chapter.getId());
                this.chapterSelectedListener.onChapterSelected(this.chapter, false);
            }
        } else if (!"0".equals(this.chapter.getIsLook()) || "1".equals(this.chapter.getIsStudyCode()) || !Constant.isLogin()) {
            // Replacing the playing id with "-1" makes the adapter redraw without the previous
            // playing row when this flag is set.
            if (this.clearSelectionOnDenied) {
                this.adapter.setPlayingChapterId("-1");
            }
            if (Constant.isLogin()) {
                CtoApplication.getInstance().showToast(R.string.notice_has_not_buy);
            } else {
                CtoApplication.getInstance().showToast(R.string.dlg_login_content);
            }
            // The listener hears about denied selections too.
            if (this.chapterSelectedListener != null) {
                this.chapterSelectedListener.onChapterSelected(this.chapter, false);
            }
        } else if (Constant.isLogin()) {
            this.adapter.setPlayingChapterId(this.chapter.getId());
            if (this.chapterSelectedListener != null) {
                this.chapterSelectedListener.onChapterSelected(this.chapter, false);
            }
        } else {
            this.adapter.setPlayingChapterId("-1");
            CtoApplication.getInstance().showToast(R.string.dlg_login_content);
            if (this.chapterSelectedListener != null) {
                this.chapterSelectedListener.onChapterSelected(this.chapter, false);
            }
        }
    }
}
