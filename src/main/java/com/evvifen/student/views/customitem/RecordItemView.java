/*
 * Renders one study record row and reports its actions to a RecordItemListener. The host fills the
 * row through setters, including the record, sid, course type and index that the callbacks send
 * back, plus an optional time label with split lines that heads a group of rows. A tap on the main
 * area reports the stored record and the checkbox state. A long press reports sid, course type and
 * index, and a checkbox change reports sid, course type and the new state. The checkbox shows only
 * after setOpenCheckMode(true).
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.personal.learnrecord.LearnRecord;

public class RecordItemView extends LinearLayout implements View.OnClickListener,
        View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

    // View Cache
    private TextView timeLabelText;
    private View divider;
    private View timeLabelTopSplit;
    private View timeLabelBottomSplit;
    private CheckBox checkBox;
    private ImageView courseIcon;
    private TextView chapterTitle;
    private TextView courseTitle;
    private TextView progressText;
    private ImageView platformIcon;

    private RecordItemListener listener;

    private LearnRecord learnRecord;
    private String chapterId;
    private String sid;
    private View trainTag;
    /**
     * Position set by the host through setIndex and returned in the long-press callback.
     */
    private int index;
    private int counter;
    /**
     * Defaults to "3" until setCourseType replaces it; it is only passed back through the
     * callbacks.
     */
    private String courseType = "3";

    public RecordItemView(Context context) {
        super(context);
        initView(null, 0);
    }

    public RecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public RecordItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    /**
     * Inflates the row into this view and caches its children. Only the main container gets tap
     * and long-press listeners, so taps elsewhere in the row report nothing; the checkbox reports
     * through onCheckedChanged.
     */
    private void initView(AttributeSet attrs, int defStyle) {

        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).
                inflate(R.layout.list_item_course_study_record, this, true);
        timeLabelText = (TextView) layout.findViewById(R.id.record_course_time_label_tv);
        timeLabelBottomSplit = layout.findViewById(R.id.record_course_time_label_split_bottom);
        timeLabelTopSplit = layout.findViewById(R.id.record_course_time_label_split_top);

        View clickContainer = layout.findViewById(R.id.record_course_main_container);
        clickContainer.setOnClickListener(this);
        clickContainer.setOnLongClickListener(this);
        checkBox = (CheckBox) layout.findViewById(R.id.record_course_check_box);
        checkBox.setOnCheckedChangeListener(this);
        courseIcon = (ImageView) layout.findViewById(R.id.record_course_icon_iv);
        chapterTitle = (TextView) layout.findViewById(R.id.record_chapter_title_tv);
        courseTitle = (TextView) layout.findViewById(R.id.record_course_title_tv);
        progressText = (TextView) layout.findViewById(R.id.record_course_time_progress_tv);

        platformIcon = (ImageView) layout.findViewById(R.id.record_platform_iv);
        divider = findViewById(R.id.record_course_divider);
        trainTag = layout.findViewById(R.id.record_course_train_tag);
    }

    public void setTimeLabelText(@NonNull String text) {
        timeLabelText.setText(text);
    }

    /**
     * The label and both split lines switch together.
     */
    public void setTimeLabelVisibility(boolean visibility) {
        timeLabelText.setVisibility(visibility ? View.VISIBLE : View.GONE);
        timeLabelBottomSplit.setVisibility(visibility ? View.VISIBLE : View.GONE);
        timeLabelTopSplit.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setDividerVisibility(boolean visibility) {
        divider.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setRecordViewCallback(RecordItemListener recordViewCallback) {
        this.listener = recordViewCallback;
    }

    public void setOpenCheckMode(boolean open) {
        checkBox.setVisibility(open ? VISIBLE : GONE);
    }

    /**
     * Loads the image with the default course drawable as placeholder and no fade.
     */
    public void setCourseImageUrl(@NonNull String imageUrl) {
        Glide.with(getContext()).load(imageUrl)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ico_course_default)
                        .dontAnimate()).into(courseIcon);
    }

    public void setChapterTitle(@NonNull String title) {
        chapterTitle.setText(title);
    }

    public void setCourseTitle(@NonNull String title) {
        courseTitle.setText(title);
    }

    /**
     * Android calls onCheckedChanged when setChecked changes the state, so setting the check from
     * code also notifies the listener.
     */
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }


    /**
     * Each of the three known platform labels gets its own icon, and any other non-empty label
     * gets the PC icon. Null or empty skips the switch, so a reused row keeps its previous icon.
     */
    public void setPlatformStr(@NonNull String platforms) {
        if (!TextUtils.isEmpty(platforms)) {
            switch (platforms) {
                case "安卓":
                    platformIcon.setImageResource(R.drawable.ic_record_android_16dp);
                    break;
                case "iPhone":
                    platformIcon.setImageResource(R.drawable.ic_record_iphone_16dp);
                    break;
                case "iPad":
                    platformIcon.setImageResource(R.drawable.ic_record_pad_14dp);
                    break;
                default:
                    platformIcon.setImageResource(R.drawable.ic_record_pc_14dp);
                    break;
            }
        }
    }

    /**
     * Both times are inserted as given into the progress format, watched time first.
     */
    public void setProgressText(String watchedTime, String totalTime) {
        progressText.setText(String.format(getResources().
                getString(R.string.record_time_progress_format), watchedTime, totalTime));
    }

    public void setChapterId(@NonNull String chapterId) {
        this.chapterId = chapterId;
    }

    public void setSID(String sid) {
        this.sid = sid;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the tag keeps its space in the layout while hidden.
     */
    public void setTrainTagVisible(boolean visibility) {
        trainTag.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * checkMode is the checkbox's current state; the record is null until setRecordData is called.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_course_main_container: {
                if (listener != null) {
                    listener.onRecordClick(learnRecord, checkBox.isChecked());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Returns true even with no listener, so the long press is consumed and no plain tap follows
     * it.
     */
    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onRecordLongClick(this.sid, this.courseType, this.index);
        }
        return true;
    }

    /**
     * Reports the sid rather than the record, so the row is identified only after setSID has been
     * called.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            listener.onRecordCheckChanged(this.sid, this.courseType, isChecked);
        }
    }

    public void setRecordData(LearnRecord record) {
        this.learnRecord = record;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * onRecordClick gets the whole record, while the long-press and check callbacks get the sid
     * and course type.
     */
    public interface RecordItemListener {
        void onRecordClick(LearnRecord record, boolean checkMode);

        void onRecordLongClick(String sid, String courseType, int index);

        void onRecordCheckChanged(String sid, String courseType, boolean checked);
    }
}
