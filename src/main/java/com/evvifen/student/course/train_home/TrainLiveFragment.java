/*
 * Lists a training course's live lessons, building on TrainCourseFragment's list and loading with
 * live mode on. Item clicks turn adapter positions into item indexes by subtracting the adapter's
 * extra row count. Depending on a video's state, a click shows a notice, plays the lesson (a
 * stored download when one is complete), or offers a leave dialog. The clicked position is kept so
 * onLoadFinished can redraw just that row. CardItemDecoration spaces the item rows and paints them
 * as one white card with top and bottom corner drawables and dividers.
 */
package com.evvifen.student.course.train_home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.player.ChapterPlayHelper;
import com.evvifen.student.player.PlayerActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.ui.ToastUtils;

/**
 * 培训首页直播课程列表
 */
public class TrainLiveFragment extends TrainCourseFragment {

    private static final String TAG = TrainLiveFragment.class.getSimpleName();
    /**
     * Adapter position of the last clicked video; it is 0 until a video is clicked, so
     * onLoadFinished refreshes row 0 before then.
     */
    private int selectedPosition; // 选择的视频位置

    /**
     * Factory that stores the course id under "course_id_key" in the fragment arguments.
     */
    public static TrainLiveFragment handleAuthError(String courseId) {
        Bundle args = new Bundle();
        TrainLiveFragment instance = new TrainLiveFragment();
        args.putString("course_id_key", courseId);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected void initRecyclerView(View rootView) {
        super.initRecyclerView(rootView);
        recyclerView.addItemDecoration(new CardItemDecoration(getContext()));
        View header = LayoutInflater.from(getContext()).inflate(R.layout.train_live_list_notice_bar, null);
        // measure(0, 0) passes UNSPECIFIED for both axes, giving the bar's natural height before
        // it is attached; the decoration receives both the view and that height.
        header.measure(0, 0);
        int headerHeight = header.getMeasuredHeight();
        recyclerView.addItemDecoration(new NoticeBarDecoration(TrainLiveFragment.this, header, headerHeight));
    }

    @Override
    public void onItemClick(int clickPosition) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // View type 0 shows the living notice and type 2 is a video; other types are ignored.
        int itemViewType = adapter.getItemViewType(clickPosition);
        TrainAdapter trainAdapter = (TrainAdapter) recyclerView.getAdapter();
        int headerCount = trainAdapter.getExtraCount();
        switch (itemViewType) {
            case 0:
                showToast(R.string.train_live_click_living_notice, null);
                break;
            case 2: // 视频
                selectedPosition = clickPosition;
                // The item index is the adapter position minus the extra rows: with 3 extras, a
                // click at position 5 opens item 2.
                onVideoClick((TrainVideo) trainAdapter.getItem(clickPosition - headerCount), clickPosition - headerCount);
                break;
        }
    }

    private void onVideoClick(TrainVideo clickItem, final int clickPosition) {
        if (clickItem == null)
            return;
        // States 2 and 3 show the living notice, 4, 5 and 40 play the lesson, and 10 may offer the
        // leave dialog; any other state does nothing.
        switch (clickItem.getState()) {
            case 2:
            case 3:
                showToast(R.string.train_live_click_living_notice, null);
                break;
            case 4:
            case 5:
            case 40:
                // The chapter is built from the list item, with module id "-1" and fixed type and
                // look fields.
                Chapter chapter = new Chapter();
                chapter.setId(clickItem.getLessonId());
                chapter.setDuration(String.valueOf(clickItem.getDuration()));
                chapter.setTitle(clickItem.getName());
                chapter.setCourse_id(getCourseId());
                chapter.setModuleId("-1");
                chapter.setOrigType("1");
                chapter.setType("1");
                chapter.setIsLook("1");
                chapter.setFinishRate(String.valueOf(clickItem.getFinishRate()));
                chapter.setLastTime(String.valueOf(clickItem.getLastTime()));
                // 先查看是否已经有下载好的视频
                Chapter savedChapter = null;
                // Downloads are looked up only for a logged-in user. A stored chapter counts only
                // when its state is 3, and it then gets the same course, module and type fields as
                // the built one.
                if (Constant.isLogin())
                    savedChapter = new DbPresenter().getChapter(chapter.getId());
                if (savedChapter != null && savedChapter.getState() == 3) { // 有的话播放本地
                    savedChapter.setCourse_id(chapter.getCourseId());
                    savedChapter.setModuleId("-1");
                    savedChapter.setOrigType("1");
                    savedChapter.setType("1");
                    savedChapter.setIsLook("1");
                } else {
                    savedChapter = null;
                }
                // 播放
                Intent intent = new Intent(getActivity(), PlayerActivity.class)
                        .putExtra("content_local", false)
                        .putExtra("CHAPTER_PLAY_ENABLE", true)
                        .putExtra("CHAPTER_KEY", chapter);
                if (EventUtils.toFloat(chapter.getFinishRate()) != 100f) {
                    intent.putExtra("LAST_POSTION", EventUtils.toInt(chapter.getLastTime()));
                } else {
                    intent.putExtra("LAST_POSTION", 0);
                }
                ChapterPlayHelper helper = new ChapterPlayHelper(getActivity());
                // The helper gets the downloaded chapter when one qualified, otherwise the chapter
                // built from the list item.
                helper.onChapterUpdated(savedChapter == null ? chapter : savedChapter, true);
                break;
            case 10:
                // Nothing happens for state 10 unless the item allows leave; the dialog's ok
                // listener gets the item index, not the adapter position.
                if (clickItem.isLeaveEnable()) {
                    Dialog dialog = new Dialog(getContext(), R.style.dialog);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.train_live_leave_dialog);
                    TextView messageView = (TextView) dialog.findViewById(R.id.train_live_dialog_msg);
                    dialog.findViewById(R.id.train_live_dialog_cancel).setOnClickListener(new TrainLiveCancelListener(TrainLiveFragment.this, dialog));
                    dialog.findViewById(R.id.train_live_dialog_ok).setOnClickListener(new TrainLiveJoinListener(TrainLiveFragment.this, dialog, clickItem, clickPosition));
                    messageView.setText(String.format(getString(R.string.train_live_leave_notice_format), clickItem.getName()));
                    dialog.show();
                }
                break;
        }
    }

    @Override
    protected boolean isLiveMode() {
        // Makes the parent fragment run in live mode.
        return true;
    }

    @Override
    protected void loadData(int page, boolean currentTab) {
        super.loadData(page, currentTab);
    }

    @Override
    public void setPageTotal(int pageTotal) {
        super.setPageTotal(pageTotal);
    }

    @Override
    public void onLoadFinished() {
        // 刷新点击的那一项
        super.onLoadFinished();
        // Redraws only the clicked row once the parent finishes loading, using the adapter
        // position stored in onItemClick.
        recyclerView.getAdapter().notifyItemChanged(selectedPosition);
    }

    /**
     * Draws the rows after the extra rows as one white card. getItemOffsets leaves gaps below
     * rows; onDraw paints a top corner above the first card row, a white band with a centred
     * divider in each middle gap, and a bottom corner below the last row. margin is 15 dp in
     * pixels.
     */
    private class CardItemDecoration extends RecyclerView.ItemDecoration {

        private final int margin;
        private final Drawable topDrawable;
        private final Drawable bottomDrawable;
        private final int dividerColor;
        private final Paint paint = new Paint();
        private final RectF bounds = new RectF();

        public CardItemDecoration(Context pContext) {
            this.margin = ToastUtils.dp2px(pContext, 15f);
            topDrawable = pContext.getResources().getDrawable(R.drawable.corner_drawable_top_white);
            bottomDrawable = pContext.getResources().getDrawable(R.drawable.corner_drawable_bottom_white);
            dividerColor = pContext.getResources().getColor(R.color.white_eeeeee);
        }

        @Override
        public void onDraw(Canvas pC, RecyclerView pParent, RecyclerView.State pState) {
            super.onDraw(pC, pParent, pState);
            paint.setAntiAlias(true);
            LinearLayoutManager manager = (LinearLayoutManager) pParent.getLayoutManager();
            int firstPosition = manager.findFirstVisibleItemPosition();
            int lastPosition = manager.findLastVisibleItemPosition();
            int totalCount = pParent.getAdapter().getItemCount();
            // 获取adapter头
            int extraCount = ((TrainAdapter) recyclerView.getAdapter()).getExtraCount();
            boolean hasCurrent = ((TrainAdapter) recyclerView.getAdapter()).hasCurrent();
            // visibleCount is one less than the number of visible rows, hence the inclusive loop;
            // getChildAt takes child indexes, and a missing child ends the loop.
            int visibleCount = lastPosition - firstPosition;
            for (int i = 0; i <= visibleCount; i++) { // 包含最后一个
                View child = pParent.getChildAt(i);
                if (child == null)
                    break;
                int position = pParent.getChildAdapterPosition(child);
                if (extraCount == 3) {
                    drawItemDecor(pC, paint, bounds, totalCount, child, position, 3);
                } else if (!hasCurrent) {
                    drawItemDecor(pC, paint, bounds, totalCount, child, position, 1);
                }
            }
        }

        /**
         * i is the first card position. That row gets a top corner, plus a bottom corner if it is
         * also the last row, or else a band and a divider. Rows between get a band and a divider,
         * the last row gets a bottom corner, and rows before i get nothing.
         */
        private void drawItemDecor(Canvas pC, Paint paint, RectF bounds, int totalCount, View child, int position, int i) {
            if (position == i) {
                drawTopCorner(pC, child);
                if (position == totalCount - 1) {
                    drawBottomCorner(pC, child);
                } else {
                    drawCardBackground(pC, paint, bounds, child);
                    drawDivider(pC, paint, bounds);
                }
            } else if (position > i && position < totalCount - 1) {
                drawCardBackground(pC, paint, bounds, child);
                drawDivider(pC, paint, bounds);
            } else if (position == totalCount - 1) {
                drawBottomCorner(pC, child);
            }
        }

        private void drawBottomCorner(Canvas pC, View child) {
            bottomDrawable.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + margin);
            bottomDrawable.draw(pC);
        }

        private void drawTopCorner(Canvas pC, View child) {
            topDrawable.setBounds(child.getLeft(), child.getTop() - margin, child.getRight(), child.getTop());
            topDrawable.draw(pC);
        }

        private void drawCardBackground(Canvas pC, Paint paint, RectF bounds, View child) {
            paint.setColor(0XFFFFFFFF);
            // The band spans two margins below the child, matching the 2 * margin offset of middle
            // rows: a child bottom of 400 with margin 30 gives a band from 400 to 460.
            bounds.set(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + margin * 2);
            pC.drawRect(bounds, paint);
        }

        private void drawDivider(Canvas pC, Paint paint, RectF bounds) {
            paint.setColor(dividerColor);
            // The divider sits at the band's middle, inset one margin on each side: for the band
            // above, y is 430 and the line runs from left + 30 to right - 30.
            float y = bounds.top + (bounds.bottom - bounds.top) / 2;
            float startX = bounds.left;
            pC.drawLine(startX + margin, y, bounds.right - margin, y, paint);
        }

        @Override
        public void getItemOffsets(Rect pOutRect, View pView, RecyclerView pParent, RecyclerView.State pState) {
            super.getItemOffsets(pOutRect, pView, pParent, pState);
            int position = pParent.getChildAdapterPosition(pView);
            int totalCount = pParent.getAdapter().getItemCount();
            int extraCount = ((TrainAdapter) recyclerView.getAdapter()).getExtraCount();
            boolean hasCurrent = ((TrainAdapter) recyclerView.getAdapter()).hasCurrent();
            // The first spaced row is 2 when there are 3 extra rows, 1 when there are at most 2
            // rows and a current item, and 0 otherwise.
            if (extraCount == 3) {
                setItemOffsets(pOutRect, position, totalCount, 2);
            } else if (totalCount <= 2 && hasCurrent) {
                setItemOffsets(pOutRect, position, totalCount, 1);
            } else {
                setItemOffsets(pOutRect, position, totalCount, 0);
            }
        }

        /**
         * Rows before i get no offset; row i and the last row get one margin below, and other rows
         * get twice the margin, the room the band in onDraw fills.
         */
        private void setItemOffsets(Rect pOutRect, int position, int totalCount, int i) {
            if (position == i) {
                pOutRect.top = 0;
                pOutRect.bottom = margin;
            } else if (position > i) {
                if (position == totalCount - 1) {
                    pOutRect.top = 0;
                    pOutRect.bottom = margin;
                } else {
                    pOutRect.top = 0;
                    pOutRect.bottom = 2 * margin;
                }
            }
        }
    }
}
