/*
 * Feeds a list of BBSComment objects into list rows, each showing floor and user, a formatted post
 * time, a delete control, a reply control and the comment body as HTML. Each row's HTML view is
 * set up once with an image getter that shares one adapter-wide cache of weakly held images, and
 * with spans that draw tables as a tap-to-view label. Tapping that label opens a separate web
 * view. Delete and reply taps go through small listener objects that hold the adapter and the
 * comment and forward to actionListener, which stays null until setActionListener is called.
 */
package com.evvifen.student.bbs.detail.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.file.FileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class CommentAdapter extends BaseAdapter implements SpanTouchMovementMethod.ImageClickListener {

	/**
	 * Holds the caller's list itself, and appendComments adds to that same object.
	 */
	private ArrayList<BBSComment> comments;
	private Context context;
	private final int maxImageWidth;
	private final int maxImageHeight;
	private final int textSize;
	private final HashMap<String, WeakReference<CommentImageGetter.CachedImage>> imageCache = new HashMap<>();
	private String timeFormat;
	private int tableTextSize;

	public CommentAdapter(Context context, int maxImageWidth, int paddingRight){
		this.context = context;
		// Both image limits are a third of the values passed in: maxImageWidth from the width
		// argument and maxImageHeight from paddingRight, so 900 and 600 give 300 and 200.
		this.maxImageWidth = maxImageWidth / 3;
		this.maxImageHeight = paddingRight / 3;
		textSize = context.getResources().getDimensionPixelSize(R.dimen.sp_14);
		timeFormat = context.getResources().getString(R.string.post_time_format);
		tableTextSize = CtoApplication.getInstance().getResources().getDimensionPixelSize(
				R.dimen.sp_14);
	}

	public void setComments(ArrayList<BBSComment> comments){
		this.comments = comments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero until setComments supplies a list.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated without a parent and cache their child views in a ViewHolder tag,
		// and recycled rows reuse that holder.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.bbs_comment_item_layout, null);
			holder = new ViewHolder();
			holder.user = (TextView)convertView.findViewById(R.id.bbs_comment_item_user);
			holder.time = (TextView)convertView.findViewById(R.id.bbs_comment_item_time);
			holder.delete = convertView.findViewById(R.id.bbs_comment_item_delete);
			holder.refer = convertView.findViewById(R.id.bbs_comment_item_refer);
			holder.html = (HtmlTextView)convertView.findViewById(R.id.bbs_comment_item_html);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		bindView(holder, comments.get(position));
		return convertView;
	}

	/**
	 * Package-visible so DeleteClickListener and ReplyClickListener can read it at click time;
	 * while it is null, taps do nothing.
	 */
	CommentActionListener actionListener;
	private void bindView(ViewHolder holder, BBSComment comment){
		holder.user.setText(comment.getFloor() + ":" + comment.getUserName());
		try{
			// The comment time is parsed as seconds and scaled to milliseconds, so "1500" becomes
			// 1500000. Any parse or format failure shows "unknown" instead.
			holder.time.setText(String.format(timeFormat, EventUtils.formatDateTimeShort(Long.parseLong(comment.getCommentTime()) * 1000L)));
		} catch (Exception e){
			e.printStackTrace();
			holder.time.setText(String.format(timeFormat, "unknown"));
		}
		// Only the exact string "1" allows deletion. INVISIBLE keeps the control's space, so the
		// row layout does not shift.
		boolean canDelet = "1".equals(comment.getAllowDel());
		holder.delete.setVisibility(canDelet ? View.VISIBLE : View.INVISIBLE);
		if(canDelet){
			holder.delete.setOnClickListener(new DeleteClickListener(this, comment));
		} else {
			// Clearing the listener stops a recycled row from deleting the comment it showed
			// before.
			holder.delete.setOnClickListener(null);
		}
		holder.refer.setOnClickListener(new ReplyClickListener(this, comment));
		// The image getter and table spans are set up only the first time a row view is bound.
		// Recycled views keep theirs, with the same cache and sizes.
		if(holder.html.getImageGetter() == null){
			CommentImageGetter commentImageGetter = new CommentImageGetter(
					holder.html,
					maxImageWidth,
					maxImageHeight,
					textSize,
					imageCache);
			holder.html.setImageGetter(commentImageGetter);
			TableDrawSpan span = new TableDrawSpan();
			span.setText(context.getString(R.string.click_to_view_table));
			span.setTextSize(tableTextSize);
			holder.html.setClickableTableSpan(new TableLinkSpan());
			holder.html.setDrawTableLinkSpan(span);
		}
		holder.html.setOnImageClickListener(this);
		holder.html.setHtml(comment.getContent());
	}

	public void setActionListener(CommentActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void appendComments(ArrayList<BBSComment> append){
		// Does nothing before setComments has supplied a list or when append is null.
		if(comments != null && append != null){
			comments.addAll(append);
			notifyDataSetChanged();
		}
	}

	public void setVisibleRange(int first, int last){
	}

	static class ViewHolder {
		private TextView user;
		private TextView time;
		private View delete;
		private View refer;
		private HtmlTextView html;
	}

	public interface CommentActionListener{
		void onReply(String pid, String content, String userName, String time);
		void onDelete(String pid);
	}

	@Override
	public void onImageClick(String url) {
		// Opens the tapped image from the local cache, and shows an image_unload toast when
		// FileUtils reports failure.
		if(!FileUtils.openCachedImage(context, url)){
			CtoApplication.getInstance().showToast(R.string.image_unload);
		}
	}

	/**
	 * Inner class so its click can use the adapter's context. copy returns a span with no url set,
	 * and onClick hands whatever url setUrl stored to IntentNavigator.openBlankWebView.
	 */
	class TableLinkSpan extends TextLinkSpan{

		@Override
		public TextLinkSpan copy() {
			return new TableLinkSpan();
		}

		@Override
		public void onClick(View widget) {
			IntentNavigator.openBlankWebView(context, getUrl());
		}
	}
}
