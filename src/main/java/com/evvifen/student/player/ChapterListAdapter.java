/*
 * Adapter listing a course's chapters for the player. Each row shows a download-complete icon and
 * highlights the playing chapter. Row clicks pass through ChapterClickListener back into
 * onItemClick. A separate chapterList holds download state, save path and low-quality URL;
 * syncChapterState merges it into items by id whenever chapters, the playing id or that list
 * change. handleItemClick turns away unbought, unpublished, paper and introduction chapters. For a
 * new video chapter it copies course details from currentChapter and reports it through the
 * listener. items is always cast to ArrayList<Chapter>.
 */
package com.evvifen.student.player;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.ui.ToastUtils;

import java.util.ArrayList;
import java.util.List;

class ChapterListAdapter extends AbsRecyclerAdapter {

	/**
	 * Source of download data merged into items by id; while null, syncChapterState does nothing.
	 */
	private List<Chapter> chapterList;
	/**
	 * Compared with each row's chapter id in bind to pick the highlighted row.
	 */
	private String playingId;
	/**
	 * Chapter currently played; click handling reads its duration, id and course details, so it
	 * must be set before clicks arrive.
	 */
	private Chapter currentChapter;
	private OnChapterChangeListener listener;
	/**
	 * Lets a chapter that is not downloaded count as playable in handleItemClick.
	 */
	private boolean purchased;

	interface OnChapterChangeListener {
		void onChapterChange(Chapter chapter);

		void onChapterNeedBuy();
	}

	ChapterListAdapter(Context context, Chapter chapter, boolean purchased,
			OnChapterChangeListener listener) {
		super(context);
		this.currentChapter = chapter;
		this.listener = listener;
		this.purchased = purchased;
	}

	void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void replaceItems(List list) {
		// A list that is not an ArrayList makes this cast throw ClassCastException.
		replaceItemsTyped((ArrayList<Chapter>) list);
	}

	/**
	 * Refills the existing items list in place; a null argument just empties it.
	 */
	void setChapters(ArrayList<Chapter> chapters) {
		((ArrayList<Chapter>) items).clear();
		if (null != chapters) {
			((ArrayList<Chapter>) items).addAll(chapters);
		}
		// Sync runs after the refill so the new items get the current download state.
		syncChapterState();
		notifyDataSetChanged();
	}

	
	void setPlayingId(String playingId) {
		this.playingId = playingId;
		syncChapterState();
		notifyDataSetChanged();
	}

	
	/**
	 * 同步章节的下载状态
	 * @param chapterList
	 */
	void setChapterList(List<Chapter> chapterList) {
		this.chapterList = chapterList;
		syncChapterState();
		notifyDataSetChanged();
	}
	
	public void replaceItemsTyped(ArrayList<Chapter> chapters) {
		super.replaceItems(chapters);
	}

	/**
	 * Nested loop over both lists, so cost is the product of their sizes; each item with a
	 * matching id takes state, save path, low URL and the current user id.
	 */
	private void syncChapterState() {
		if(items == null||chapterList==null)return;
		List<Chapter> list = chapterList;
		for (Chapter c : list) {
			for (Chapter myC : (ArrayList<Chapter>) items) {
				// Ids of items must be non-null, or this call throws.
				if (myC.getId().equals(c.getId())) {
					myC.setState(c.getState());
					myC.setFileSavePath(c.getFileSavePath());
					myC.setUserId(Constant.getUserId());
					myC.setLowUrl(c.getLowUrl());
				}
			}
		}
	}
	
	@Override
	protected int getExtraCount() {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions past dataCount are drawn as the loading footer.
		if (position < dataCount)
			return viewTypeItem;
		return viewTypeLoading;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		if (viewType == viewTypeItem)
			return createItemViewHolder(parent);
		else if (viewType == viewTypeLoading)
			return createFooterViewHolderWithLayout(parent,
					R.layout.footer_loading_view_ll_high_contrast);
		// View types other than item and loading are left to the base class.
		return super.onCreateViewHolder(parent, viewType);
	}

	@Override
	protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
		return new ItemViewHolder(LayoutInflater.from(context).inflate(
				R.layout.play_list_item_text, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder.getItemViewType() == viewTypeItem) {
			((ItemViewHolder) holder).bind(position);
		}
	}

	final class ItemViewHolder extends RecyclerView.ViewHolder {
		private float textSize;

		public ItemViewHolder(View itemView) {
			super(itemView);
			if (ToastUtils.isTablet(itemView.getContext())) {
				textSize = itemView.getResources().getDimension(R.dimen.sp_16);
			} else {
				textSize = itemView.getResources().getDimension(R.dimen.sp_14);
			}
		}

		public void bind(final int position) {
			TextView tv = (TextView) this.itemView;
			final Chapter chapter = ((ArrayList<Chapter>) items).get(position);

			// 状态 3：已下载完成
			if (chapter.getState() == 3) {
				tv.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.download_state_complete, 0, 0, 0);
			} else {
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			// 播放课程背景
			if (playingId != null && playingId.equals(chapter.getId())) {
				// Alpha 0x55 white marks the playing row.
				tv.setBackgroundColor(0x55ffffff);
				tv.setClickable(false);
			} else {
				tv.setBackgroundResource(R.drawable.x_btn_selector_bg_light);
				tv.setClickable(true);
			}

			tv.setText(chapter.getTitle());

			// 播放课程的点击事件
			tv.setOnClickListener(new ChapterClickListener(this, ChapterListAdapter.this, chapter, position));
		}
	}

	private void handleItemClick(int position) {
		Chapter chapter = ((ArrayList<Chapter>) items).get(position);
		chapter.setIndexInCoursedetail(position);
		// Downloaded or purchased chapters can play.
		boolean canPlay = (chapter.getState() == 3) || purchased;
		// Blocked when the chapter is not free (isLook other than "0") and cannot play, or always
		// when isStudyCode is "1". Example: isLook "1", state 0, purchased false gives the buy
		// toast and onChapterNeedBuy; isLook "0" with isStudyCode "0" passes.
		if ((!"0".equals(chapter.getIsLook()) && !canPlay) || "1".equals(chapter.getIsStudyCode())) {
				//未购买不能播放
				CtoApplication.getInstance().showToast(R.string.notice_has_not_buy);
				if (listener!=null) listener.onChapterNeedBuy();
		} else {
			// A null type or any type other than "2" or "3" is treated as a video.
			if (chapter.getType() == null|| !(chapter.getType().equals("2") || chapter.getType().equals("3"))) {
				
				// An empty or "0" duration means the video is not published.
				if(TextUtils.isEmpty(chapter.getDuration())||"0".equals(chapter.getDuration())){
						CtoApplication.getInstance().showToast(R.string.notice_not_publish_video);
				}else{
					// Tapping the chapter already current does nothing. Otherwise the chapter
					// inherits the course details from the old current chapter before replacing
					// it.
					if (!chapter.getId().equals(currentChapter.getId())) {
						chapter.setChapterTotalCount(currentChapter.getChapterTotalCount());
						chapter.setCourseAuthor(currentChapter.getCourseAuthor());
						chapter.setCourseName(currentChapter.getCourseName());
						chapter.setImg_url(currentChapter.getImg_url());
						chapter.setIndexInCoursedetail(position);
						currentChapter = chapter;
						listener.onChapterChange(currentChapter);
					}
				}
				
			} else {
				
				if("2".equals(chapter.getType())){
					CtoApplication.getInstance().showToast(R.string.paper_notice);
				}else if("3".equals(chapter.getType())){
					CtoApplication.getInstance().showToast(R.string.introductions_notice);
				}else{
					CtoApplication.getInstance().showToast(R.string.paper_notice);
				}
			
			}
		}
	

	}

	// 点击播放所选章节
	void onItemClick(int position) {
		// Any exception, such as a null currentChapter or an out-of-range position, is printed and
		// the click is dropped.
		try {
			// Checks the current chapter's duration, not the clicked one's. While the current
			// chapter's duration is "0", every click shows the not-published toast.
			if("0".equals(currentChapter.getDuration())){
				CtoApplication.getInstance().showToast(R.string.notice_not_publish_video);
			}else{
				handleItemClick(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Only swaps the reference; rows are not redrawn.
	 */
	void setCurrentChapter(Chapter currentChapter) {
		this.currentChapter = currentChapter;
	}

	int indexOfChapter(Chapter chapter) {
		if (this.items != null && ((ArrayList<Chapter>) this.items).size() > 0) {
			// Matched by id: a chapter read from the database has no type, so Chapter.equals would
			// not match it. Returns -1 for an empty list.
			for (int i = 0; i < ((ArrayList<Chapter>) this.items).size(); i++) {
				if (chapter.getId().equals(((ArrayList<Chapter>) this.items).get(i).getId())) {
					return i;
				}
			}
		}
		return -1;
	}

	Chapter getChapter(int position) {
		// A position at or past the size returns null; a negative position would throw from get.
		if (this.items != null && ((ArrayList<Chapter>) this.items).size() > position) {
			return ((ArrayList<Chapter>) this.items).get(position);
		}
		return null;
	}

	// 获取播放课程的个数
	public int getChapterCount() {
		if (this.items == null) {
			return 0;
		} else {
			return ((ArrayList<Chapter>) items).size();
		}
	}
	
}
