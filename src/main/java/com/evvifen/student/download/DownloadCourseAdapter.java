/*
 * Shows downloaded courses in a RecyclerView with a cover image, a decoded title, an author or
 * training tag and chapter counts, plus a checkbox edit mode. Selections are kept as a map from
 * row position to the pair of course id and origin type, with allChecked cached beside it. Row
 * taps and long presses are given to listener objects built with this adapter. Selection changes
 * and course choices reach the DownloadViewCallback set through setViewCallback.
 */
package com.evvifen.student.download;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.views.customitem.DownloadCourseView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DownloadCourseAdapter extends RecyclerView.Adapter<DownloadCourseAdapter.ViewHolder>
        implements DownloadPresenter {

    private final List<DownloadCourse> courses = new ArrayList<>();

    DownloadPresenter.DownloadViewCallback selectionListener;

    boolean checkMode = false;
    private boolean allChecked = false;
    /**
     * Row count cached by getItemCount and read in bindItem to find the last row.
     */
    private int itemCount;
    /**
     * Each value holds the course id and origin type, the same two fields DownloadCourse.equals
     * compares.
     */
    private TreeMap<Integer, Pair<String, String>> checkedItems = new TreeMap<>();

    public DownloadCourseAdapter() {
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public void setCourses(List<DownloadCourse> courses) {
        this.courses.clear();

        if (null != courses) {
            this.courses.addAll(courses);
        }

        notifyDataSetChanged();
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.checkMode = editMode;
        allChecked = false;
        if (checkedItems != null) {
            checkedItems.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Select-all toggle, as in the chapter list, but here both branches then report the new
     * selection to the callback.
     */
    @Override
    public void refresh() {
        checkMode = true;
        if (!allChecked) {
            if (courses == null) {
                return;
            }
            int size = courses.size();
            for (int i = 0; i < size; i++) {
                DownloadCourse chapter = courses.get(i);
                String chapterId = chapter.getCourseId();
                checkedItems.put(i, Pair.create(chapterId, chapter.getOrigType()));
            }
            allChecked = true;
            notifyDataSetChanged();
        } else {
            clearSelection();
        }
        notifySelectionChanged();
    }

    @Override
    public void setViewCallback(DownloadViewCallback viewCallback) {
        this.selectionListener = viewCallback;
    }

    @Override
    public TreeMap<Integer, Pair<String, String>> getSelectedChapters() {
        return checkedItems;
    }

    /**
     * Clears the selection, redraws the rows and reports the empty selection.
     */
    @Override
    public void stopDownload() {
        try {
            checkedItems.clear();
            allChecked = false;
            notifyDataSetChanged();
            notifySelectionChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isDownloading() {
        return checkMode;
    }

    @Override
    public int getItemCount() {
        itemCount = courses == null ? 0 : courses.size();
        return itemCount;
    }

    public ViewHolder createItemView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_download_item_custom, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItem(ViewHolder holder, final int position) {
        try {
            final DownloadCourse course = courses.get(position);
            final DownloadCourseView itemView = holder.getItemView();

            // Outside edit mode the checked state is left as the reused view had it, and
            // setCheckVisibility below hides the box.
            if (checkMode) {
                if (allChecked) {
                    itemView.setChecked(true);
                } else {
                    itemView.setChecked(checkedItems.containsKey(position));
                }
            }

            try {
                // Glide loads the cover asynchronously into the image view and shows the default
                // course icon until it arrives; an exception while starting the load is only
                // printed.
                Glide.with(itemView.getImgView().getContext())
                        .load(course.getImgUrl())
                        .apply(new RequestOptions().fitCenter()
                                .placeholder(R.drawable.ico_course_default)
                                .dontAnimate())
                        .into(itemView.getImgView());
            } catch (Exception e) {
                e.printStackTrace();
            }

            itemView.setCheckVisibility(checkMode);

            String title = course.getTitle();
            try {
                // Turns common HTML entities back into characters, so "A &amp; B" becomes "A & B".
                // A null title throws here, and the catch then shows the text "null".
                title = title.replaceAll("&amp;", "&");
                title = title.replaceAll("&lt;", "<");
                title = title.replaceAll("&gt;", ">");
                title = title.replaceAll("&quot;", "\"");
                title = title.replaceAll("&apos;", "'");
                title = title.replaceAll("&nbsp;", " ");
                itemView.setTitle(title);
            } catch (Exception e) {
                e.printStackTrace();
                itemView.setTitle("" + title);
            }
            itemView.setOnClickListener(new CourseItemClickListener(this, itemView, position, course));
            itemView.setOnLongClickListener(new CourseLongClickListener(this, course));

            // Origin type "1" shows the training tag instead of the author and passes null for the
            // chapter total.
            final boolean isVideo = "1".equals(course.getOrigType());
            itemView.setTrainTagVisible(isVideo);
            itemView.setAuthorVisible(!isVideo);
            if (!isVideo) {
                itemView.setAuthor(course.getAuthor());
            }
            itemView.setChapterTotalCount(isVideo ? null : String.valueOf(course.getChapterTotalCount()));
            itemView.setFinishAndTotalCount(String.valueOf(course.getFinishCount()));
            // With 5 rows, position 4 is the last one, so its divider is hidden; every other row
            // shows its divider.
            holder.getDividerView().setVisibility((position + 1 == itemCount) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final DownloadCourseView itemView;
        private final View dividerView;

        public ViewHolder(View v) {
            super(v);
            itemView = (DownloadCourseView) v.findViewById(R.id.my_download_adapter_item_custom);
            dividerView = v.findViewById(R.id.my_downloaded_list_divider);
        }

        public DownloadCourseView getItemView() {
            return itemView;
        }

        private View getDividerView() {
            return dividerView;
        }
    }

    /**
     * Flips the row checkbox and mirrors the change in the map. allChecked becomes true when the
     * map holds as many entries as there are courses, and the change is then reported.
     */
    final void toggleSelection(DownloadCourseView courseView, int position, String courseId, String origType)
            throws Exception {
        courseView.setChecked(!courseView.isChecked());
        if (checkedItems.containsKey(position)) {
            removeSelection(position);
        } else {
            checkedItems.put(position, Pair.create(courseId, origType));
        }

        allChecked = checkedItems.size() == courses.size();
        notifySelectionChanged();
    }

    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(allChecked, checkedItems);
        }
    }

    /**
     * Reports a chosen course with position -1 and the origin type in the third argument, where
     * the chapter list passes its sort mode.
     */
    final void notifyCourseSelected(String course, String origType) {
        if (selectionListener != null) {
            selectionListener.onChapterProgress(course, -1, origType);
        }
    }

    /**
     * Removes the entry for this position; the key is unboxed so equal values match.
     */
    private void removeSelection(int position) {
        try {
            Iterator<Map.Entry<Integer, Pair<String, String>>> iterator = checkedItems.entrySet().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getKey() == position) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the rows but does not notify the callback; refresh does that after calling it.
     */
    private void clearSelection() {
        if (checkedItems != null) {
            checkedItems.clear();
        }
        allChecked = false;
        notifyDataSetChanged();
    }
}
