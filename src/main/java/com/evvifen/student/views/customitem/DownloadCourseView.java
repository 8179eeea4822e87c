/*
 * A row for a downloaded course: it inflates a layout with a checkbox, a cover image, a title, an
 * author, total and downloaded lesson counts and a training tag. init binds these views, then
 * passes the DownloadCourseView styleable attributes through the same public setters that callers
 * use later. getImgView gives out the cover ImageView so callers can set its image. Most setters
 * catch and print their exceptions. setFinishAndTotalCount, isChecked and the tag and author
 * visibility setters use their views directly and can throw.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;

/**
 * 自定义下载课程的View
 */

public class DownloadCourseView extends LinearLayout {

    private TextView titleText;
    private TextView authorText;
    private TextView totalCountText;
    private TextView finishCountText;
    private CustomCheckBox checkBox;
    private ImageView coverImage;
    private View trainTag;

    public DownloadCourseView(Context context) {
        super(context);
        init(null, 0);
    }

    public DownloadCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DownloadCourseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.download_item_custom_view_layout,
                    this, true);
            checkBox = (CustomCheckBox) findViewById(R.id.download_item_custom_view_checkbox);
            coverImage = (ImageView) findViewById(R.id.download_item_custom_view_img);
            titleText = (TextView) findViewById(R.id.download_item_custom_view_title);
            authorText = (TextView) findViewById(R.id.download_item_custom_view_author);
            totalCountText = (TextView) findViewById(R.id.download_item_custom_view_totalcount);
            finishCountText = (TextView) findViewById(R.id.download_item_custom_view_finishcount);
            trainTag = findViewById(R.id.download_item_custom_view_train);

        } catch (Exception e) {
            e.printStackTrace();
        }
        TypedArray array = null;

        try {
            // Load attributes
            array = getContext().obtainStyledAttributes(
                    attrs, R.styleable.DownloadCourseView, defStyle, 0);

            // Indexes follow the styleable's declared order: 4 is the title, 2 is checked, 1 is
            // checkbox visibility and 0 is the author.
            setTitle(array.getString(4));

            setChecked(array.getBoolean(2, false));

            // The checkbox is GONE unless attribute 1 is true.
            setCheckVisibility(array.getBoolean(1, false));

            setAuthor(array.getString(0));

            String finishCount = array.getString(6);
            String finishCountChapter = array.getString(7);

            // A null count gives "已下载课时" with no number in it.
            setFinishAndTotalCount(finishCount);

            // A null value hides the total label.
            setChapterTotalCount(array.getString(5));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (array != null) {
                array.recycle();
            }
        }

    }

    /**
     * "12" gives "共12课时" and the label is shown. null clears the text and sets GONE. An empty
     * string is still shown, as "共课时".
     */
    public void setChapterTotalCount(String chapterCount) {
        try {
            if (chapterCount != null) {
                totalCountText.setText(String.format("共%s课时", chapterCount));
                totalCountText.setVisibility(VISIBLE);
            } else {
                totalCountText.setText("");
                totalCountText.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not change visibility, and throws if the view is unbound.
     */
    public void setFinishAndTotalCount(String finishCount) {
        finishCountText.setText(String.format("已下载%s课时", finishCount == null ? "" : finishCount));
    }

    public void setAuthor(String author) {
        try {
            authorText.setText(author);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GONE removes the checkbox from layout, so the views beside it take its space.
     */
    public void setCheckVisibility(boolean checkBoxVisiable) {
        try {
            checkBox.setVisibility(checkBoxVisiable ? VISIBLE : GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setChecked(boolean isCheck) {
        try {

            checkBox.setChecked(isCheck);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String title) {
        try {
            titleText.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * Null if inflation failed.
     */
    public ImageView getImgView() {
        return coverImage;
    }

    /**
     * INVISIBLE keeps the tag's space, so the other views do not move.
     */
    public void setTrainTagVisible(boolean visible) {
        trainTag.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setAuthorVisible(boolean visible) {
        authorText.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

}
