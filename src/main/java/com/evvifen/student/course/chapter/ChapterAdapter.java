/*
 * Shows a course's chapters as a list with optional sticky group headers and a loading footer.
 * setChapters and setRemoteChapters both copy download state from the remote list onto the shown
 * items and redraw everything. fillGroupHeaders must run before group headers are bound, because
 * onBindHeaderViewHolder looks up each chapter's numeric group id in groupHeaders. Each item row
 * is bound with the shared playing id and purchase flags, and a row's click can call
 * setPlayingChapterId back on this adapter.
 */
package com.evvifen.student.course.chapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.recyclerview.stikyrecycler.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class ChapterAdapter extends AbsRecyclerAdapter implements StickyHeaderAdapter {
    /**
     * Keyed by the numeric group id; entries are only added, never replaced, until
     * clearGroupHeaders runs.
     */
    private final HashMap<Long, GroupHeaderInfo> groupHeaders = new HashMap();
    private final ChapterFragment.OnChapterSelectedListener chapterSelectedListener;
    /**
     * Shared by every row at bind time; changing it redraws only when setPurchaseState is asked to
     * refresh.
     */
    private boolean purchased;
    private boolean clearSelectionOnDenied;
    /**
     * Id of the chapter shown as playing; a row whose chapter id equals it is drawn as playing and
     * made unclickable.
     */
    private String playingChapterId;
    /**
     * Source of per-chapter download state that is reapplied whenever the item list is replaced.
     */
    private List<Chapter> remoteChapters;

    /**
     * Display data for one group header; index is the 1-based order in which fillGroupHeaders
     * first saw the group.
     */
    private static class GroupHeaderInfo {
        private final String duration;
        private final String lessonNum;
        private final int index;
        private final String title;

        private GroupHeaderInfo(int index, String title, String lessonNum, String duration) {
            this.index = index;
            this.title = title;
            this.lessonNum = lessonNum;
            this.duration = duration;
        }

        public static GroupHeaderInfo create(int index, String title, String lessonNum, String duration) {
            return new GroupHeaderInfo(index, title, lessonNum, duration);
        }
    }

    @Override
    public void replaceItems(List list) {
        // The list must be an ArrayList or null, otherwise the cast throws ClassCastException.
        setChapters((ArrayList) list);
    }

    ChapterAdapter(Context context, ChapterFragment.OnChapterSelectedListener chapterSelectedListener) {
        super(context);
        this.chapterSelectedListener = chapterSelectedListener;
    }

    public void clearGroupHeaders() {
        this.groupHeaders.clear();
    }

    public void setChapters(ArrayList<Chapter> chapters) {
        ((ArrayList) this.items).clear();
        if (chapters != null) {
            ((ArrayList) this.items).addAll(chapters);
        }
        // Sync runs before the redraw so rows never show the remote state of the previous list.
        syncChapterStates();
        notifyDataSetChanged();
    }

    public int getCount() {
        return getItemCount();
    }

    public boolean hasFooter() {
        return this.footerVisible;
    }

    public boolean hasGroupHeaders() {
        return this.groupHeaders.size() > 0;
    }

    /**
     * Returns -1 when there are no group headers, the position is past the items, or the chapter
     * has no group id. A non-numeric group id throws NumberFormatException. The footer comes after
     * the items, so a position maps to the item at the same index.
     */
    @Override
    public long getHeaderId(int i) {
        long headerId = -1;
        if (this.groupHeaders.size() > 0 && i >= 0) {
            Chapter chapter;
            if (i < ((ArrayList) this.items).size()) {
                chapter = (Chapter) ((ArrayList) this.items).get(i);
                if (chapter != null) {
                    headerId = TextUtils.isEmpty(chapter.getChapterGroupId()) ? -1 : Long.parseLong(chapter.getChapterGroupId());
                }
            }
        }
        return headerId;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup viewGroup) {
        return new GroupHeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_header, viewGroup, false));
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup viewGroup) {
        return new FooterViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_loading_view_ll, viewGroup, false));
    }

    /**
     * Maps the position as getHeaderId does. The chapter's group id must be numeric and already
     * present in groupHeaders.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder != null) {
            GroupHeaderViewHolder headerViewHolder = (GroupHeaderViewHolder) viewHolder;
            if (i < ((ArrayList) this.items).size()) {
                // Unboxing a missing entry would fail, so every group id used by the items must
                // already have been added by fillGroupHeaders.
                GroupHeaderInfo groupHeaderInfo = (GroupHeaderInfo) this.groupHeaders.get(Long.valueOf(Long.parseLong(((Chapter) ((ArrayList) this.items).get(i)).getChapterGroupId())));
                headerViewHolder.setTitle(groupHeaderInfo.title);
                headerViewHolder.setIndex(String.format(this.context.getString(R.string.chapter_group_index_format_text), new Object[]{Integer.valueOf(groupHeaderInfo.index)}));
                headerViewHolder.setDuration(groupHeaderInfo.lessonNum, groupHeaderInfo.duration);
            }
        }
    }

    @Override
    protected int getExtraCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int i) {
        // Any position at or past the last item, such as the footer slot, gets the loading view
        // type.
        return i < ((ArrayList) this.items).size() ? this.viewTypeItem : this.viewTypeLoading;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == this.viewTypeItem) {
            return createItemViewHolder(viewGroup);
        }
        if (i == this.viewTypeLoading) {
            return createFooterViewHolder(viewGroup);
        }
        // View types other than item and loading get no holder.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup) {
        return new ChapterItemViewHolder(LayoutInflater.from(this.context).inflate(R.layout.chapter_dir_item_ll, viewGroup, false), this.chapterSelectedListener, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == this.viewTypeItem) {
            ((ChapterItemViewHolder) viewHolder).bind((Chapter) ((ArrayList) this.items).get(position), this.playingChapterId, position, this.purchased, this.clearSelectionOnDenied);
        }
    }

    /**
     * A group id that is not numeric throws inside the loop; groups read before it keep their
     * headers and the rest are skipped.
     */
    void fillGroupHeaders(ArrayList<ChapterGroup> groups) {
        if (groups != null) {
            try {
                Iterator it = groups.iterator();
                while (it.hasNext()) {
                    ChapterGroup chapterGroup = (ChapterGroup) it.next();
                    long parseLong = Long.parseLong(chapterGroup.getChapterId());
                    if (!this.groupHeaders.containsKey(Long.valueOf(parseLong))) {
                        // The index is the map size plus one, so for groups "7", "9", "7" the
                        // headers get indexes 1 and 2 and the second "7" is ignored.
                        this.groupHeaders.put(Long.valueOf(parseLong), GroupHeaderInfo.create(this.groupHeaders.size() + 1, chapterGroup.getName(), chapterGroup.getLessonNum(), chapterGroup.getVideoDuration()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void setPlayingChapterId(String playingChapterId) {
        this.playingChapterId = playingChapterId;
        notifyDataSetChanged();
    }

    @Override
    public void setFooterVisible(boolean visible) {
        this.footerVisible = visible;
        if (visible) {
            // The footer sits right after the items, so itemCount is its position.
            notifyItemInserted(this.itemCount);
        } else {
            notifyItemRemoved(this.itemCount);
        }
    }

    /**
     * Passing refresh as false stores the flags for the next bind without redrawing the visible
     * rows.
     */
    void setPurchaseState(boolean purchased, boolean refresh, boolean clearSelectionOnDenied) {
        this.purchased = purchased;
        this.clearSelectionOnDenied = clearSelectionOnDenied;
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    void setRemoteChapters(List<Chapter> remoteChapters) {
        this.remoteChapters = remoteChapters;
        syncChapterStates();
        notifyDataSetChanged();
    }

    // Copies state, save path and low-quality url from the remote chapters onto the matching list items.
    private void syncChapterStates() {
        // Does nothing until both the item list and the remote list exist; setRemoteChapters
        // called later applies the state then.
        if (this.items != null && this.remoteChapters != null) {
            for (Chapter chapter : this.remoteChapters) {
                // Each remote chapter is matched against every item, so the cost is the product of
                // both list sizes, and with duplicate remote ids the last one wins.
                for (Chapter listChapter : (ArrayList<Chapter>) (ArrayList) this.items) {
                    if (listChapter.getId().equals(chapter.getId())) {
                        listChapter.setState(chapter.getState());
                        listChapter.setFileSavePath(chapter.getFileSavePath());
                        // The user id comes from the current login, not from the remote chapter.
                        listChapter.setUserId(Constant.getUserId());
                        listChapter.setLowUrl(chapter.getLowUrl());
                    }
                }
            }
        }
    }

    public int indexOfChapter(Chapter chapter) {
        // Matching uses Chapter.equals through ArrayList.indexOf and gives -1 when the chapter is
        // absent or the list is empty.
        return (this.items == null || ((ArrayList) this.items).size() <= 0) ? -1 : ((ArrayList) this.items).indexOf(chapter);
    }
}
