/*
 * Shows one forum thread: the article is rendered in a header view above a list of comments, and
 * both are loaded through a presenter that answers through the DetailView callbacks. loadContent
 * fetches the article and showDetail fills the header; comment pages are fetched by pageIndex,
 * with page 1 replacing the list and later pages appending to it. Replies are written in a comment
 * popup, and their HTML is turned into plain text with [img] markers before posting. Picked images
 * are compressed on a pool thread and uploaded by ImageUploader, whose worker-thread callbacks
 * reach the main thread through DetailHandler; uploaded attachments are kept by key and sent with
 * the comment.
 */
package com.evvifen.student.bbs.detail;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.bbs.BBSPatterns;
import com.evvifen.student.bbs.detail.comment.CommentAdapter;
import com.evvifen.student.bbs.editor.Attach;
import com.evvifen.student.bbs.upload.ImageUploader;
import com.evvifen.student.bbs.upload.UploadCallbacks;
import com.evvifen.student.foundation.ThreadPoolHolder;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.popup.CommentPopup;
import com.evvifen.student.views.popup.SelectPopup;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 帖子详情页
 */
public class BBSDetailActivity extends BaseCompatActivity implements View.OnClickListener,
		UploadCallbacks.UploadCallback, BBSDetailView.OnDetailListener, BBSDetailWebView.OnUrlClickListener,
		DetailJSBridge.ImageClickListener, CommentAdapter.CommentActionListener, DetailContract.DetailView,
		CommentPopup.CommentSendCallback
{
	private static final String TAG = "BBSDetailActivity";
	private ListView reviewList;
	private BBSDetailView detailView;
	CommentAdapter commentAdapter;
	private CommentPopup commentDialog;
	/**
	 * Each pattern is compiled on the first link click that needs it and reused after that.
	 */
	private Pattern threadUrlPattern, siteUrlPattern, imagePattern;
	/**
	 * Set by showDetail and null until the article has loaded; the delete and reply actions read
	 * its thread and post ids.
	 */
	private BBSDetail detail;
	private SelectPopup sortPopup;
	private String articleId;
	/**
	 * Returned to the caller as is_delete_detail; set when this thread is deleted here, or when a
	 * page opened with request code 277 reports a deletion.
	 */
	private boolean isDeleted;
	int screenWidth;
	private View commentBar;
	private LoadingView loadingView;
	private long startTime;
	/**
	 * Created in onCreate on the main thread, so messages posted from upload worker threads are
	 * handled on the UI thread.
	 */
	DetailHandler handler;
	private UploadCallbacks.UploadListener uploader;
	private final DetailContract.DetailPresenter presenter = new DetailPresenterImpl(this);

	// state code
	int totalComments;
	/**
	 * Cleared whenever a comment page result arrives, whether it succeeded or failed.
	 */
	boolean isLoading, ascending = true;
	/**
	 * 1-based comment page: page 1 replaces the adapter's list and higher pages append to it.
	 */
	int pageIndex = 1;
	/**
	 * Set when a token-expiry error is handled and returned to the caller as is_auth_error.
	 */
	private boolean hasAuthError = false;

	/**
	 * Uploaded attachments, stored under the key each upload reports on success; onSend looks them
	 * up by an image's content URI, and the whole map is passed to postComment.
	 */
	private HashMap<String, Attach> attachments = new HashMap<>();
	private HashMap<String, String> pendingImages = new HashMap<>();

	@Override
	public void onBusinessSuccess(Object data)
	{
		showDetail((BBSDetail) data);
	}

	@Override
	@SuppressLint("AddJavascriptInterface")
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_detail_activity);
		getWindow().setBackgroundDrawableResource(R.color.black_333333);
		View splitLine = findViewById(R.id.bbs_detail_title_split_line);
		// On Lollipop and later the split line under the title is hidden; on older versions it is
		// shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			if (null != splitLine)
				splitLine.setVisibility(View.GONE);// 分割线不显示
		}
		else if (null != splitLine) splitLine.setVisibility(View.VISIBLE);

		findViewById(R.id.bbs_detail_close).setOnClickListener(this);

		commentBar = findViewById(R.id.bbs_detail_comment);
		commentBar.setOnClickListener(this);

		reviewList = (ListView) findViewById(R.id.bbs_review_list);

		LayoutInflater inflater = LayoutInflater.from(this);
		// dynamic setup webview
		detailView = (BBSDetailView) inflater.inflate(R.layout.bbs_detail_content_item, null);
		detailView.setOnDetailListener(this);
		screenWidth = ToastUtils.getScreenWidth(this);
		detailView.setupWebView(screenWidth, this, this);

		int screenHeight = ToastUtils.getScreenHeight(this);
		commentAdapter = new CommentAdapter(this, screenWidth, screenHeight);
		commentAdapter.setActionListener(this);

		// The header is added before setAdapter, which older ListView versions require.
		reviewList.addHeaderView(detailView);
		reviewList.setAdapter(commentAdapter);
		reviewList.setOnScrollListener(new ScrollListener(this));

		loadingView = (LoadingView) findViewById(R.id.LoadingView);
		loadingView.setClickListener(new ClickListener(this));

		// The thread id for every presenter call; onNewIntent replaces it and reloads.
		articleId = getIntent().getStringExtra("article_id");

		handler = new DetailHandler(this);
		uploader = new ImageUploader(this);

		loadContent();

		// Start of the time spent on the page, which onDestroy reports.
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onPageLoadFinished()
	{

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Header removal and WebView release failures are only logged, so the rest of onDestroy
		// still runs.
		try
		{
			reviewList.removeHeaderView(detailView);
			detailView.release();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (handler != null)
		{
			// Drops every queued upload message, so none is handled after the page is gone.
			handler.removeCallbacksAndMessages(null);
		}

		// Reports time on the page in milliseconds; a page opened 30000 ms earlier reports 30000.
		MobclickAgent.onEventValue(this, new String(Constant.Statistics.BBS_DETAIL), null, (int) (System.currentTimeMillis() - startTime));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back sets the result and closes the page; the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 277 is also the result code this activity returns, carrying is_delete_detail.
		if (requestCode == 277)
		{
			if (data != null) isDeleted = data.getBooleanExtra("is_delete_detail", false);
		}
		else if (requestCode == 817 && data != null)
		{
			// 817 is the image picker started by onInsertImage; the picked URI is compressed and
			// then uploaded.
			compressAndUpload(data.getData());
		}
	}

	private void finishWithResult()
	{
		Intent intent = new Intent();
		intent.putExtra("is_delete_detail", isDeleted);
		intent.putExtra("is_auth_error", hasAuthError);
		// The result code is 277 whether or not anything changed; the extras carry the state.
		setResult(277, intent);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (intent != null)
		{
			articleId = intent.getStringExtra("article_id");
			loadContent();
		}
	}

	final void loadContent()
	{
		// When offline, loadingView shows the network state instead of the list and the comment
		// bar.
		if (isNetworkConnected())
		{
			showLoadingWithMessage(getString(R.string.loading_source));
			presenter.loadDetail(articleId);
		}
		else
			showNetworkState(loadingView, new View[]{reviewList, commentBar});
	}

	final void loadComments()
	{
		presenter.loadPage(articleId, pageIndex);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.bbs_detail_close:
				finishWithResult();
				break;
			case R.id.bbs_detail_comment:
				// The statistics event below is logged even when the user is not logged in.
				if (Constant.isLogin(this))
				{
					if (Constant.isBlockAccount(null))
						CtoApplication.getInstance().showToast(R.string.bbs_block);
					else
						showCommentInput(null, null, null, null, null);
				}
				MobclickAgent.onEvent(CtoApplication.getInstance(),
						EventUtils.concatChars(Constant.Statistics.BBS_DETAIL, Constant.Statistics.COMMENT_CLICK));
				break;
		}
	}

	public void showDetail(BBSDetail detail)
	{
		// A null detail is shown the same way as a network failure.
		if (detail == null)
		{
			showNetworkState(loadingView, new View[]{reviewList, commentBar});
		}
		else
		{
			showContentView(loadingView, reviewList, commentBar);
			dismissDialog(loadingDialog);

			this.detail = detail;

			try
			{
				detailView.setBbsTitle(detail.getTitle());
				detailView.setAuthorHead(detail.getAuthorAvatar());
				detailView.setAuthorName(detail.getAuthorName());
				// Publish time is in seconds, so "1600" becomes 1600000 ms; if parsing fails, the
				// setters after this line are skipped but the content below is still set.
				detailView.setPostTime(EventUtils.formatDateTimeShort(Long.parseLong(detail.getPublishTime()) * 1000));
				detailView.setReadCount(detail.getViews());
				detailView.setReviewCount(detail.getReplies());
				// Deletion is offered only when allowDel equals 1.
				detailView.setDeletable(detail.getAllowDel() == 1 ? true : false);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			String content = detail.getContent();
			if (content != null)
			{
				// Only CRLF pairs become line breaks: "a\r\nb" becomes "a<br>b", while a lone "\n"
				// stays as it is.
				String html = content.replace("\r\n", "<br>");
				detailView.setContent(html);
			}
		}
	}

	@Override
	public void onBusinessFailed(String errMsg, String errCode)
	{
		showNetworkState(loadingView, new View[]{reviewList, commentBar});
		handleBusinessError(errMsg, errCode);
		isLoading = false;
		onPageLoadFinished();
		dismissDialog(loadingDialog);
	}

	private void handleBusinessError(String errMsg, String errCode)
	{
		// An empty or null message falls back to the generic retry text.
		if (TextUtils.isEmpty(errMsg))
			errMsg = getString(R.string.faile_try_again_later);
		if (isTokenExpired(errCode))
		{
			// On token expiry the article is fetched again and the open comment popup is closed
			// instead of showing a toast.
			loadContent();// token失效,需要重新获取帖子详情
			hasAuthError = true;// 记录授权错误
			if (null != commentDialog) commentDialog.dismiss();
		}
		else
			showToast(-1, errMsg);
	}

	@Override
	public void setPageCount(int count)
	{
		totalComments = count;
	}

	@Override
	public void showComments(ArrayList list)
	{
		isLoading = false;
		onPageLoadFinished();

		// Page 1 replaces the comments; any later page appends to them.
		if (pageIndex == 1)
			commentAdapter.setComments(list);
		else
			commentAdapter.appendComments(list);
	}

	@Override
	public void onPageLoadFailed(String errMsg, String errCode)
	{
		// Steps back so the next request asks for the same page again; page 1 stays at 1.
		if (pageIndex > 1)
			pageIndex--;
		isLoading = false;
		onPageLoadFinished();
	}

	@Override
	public boolean isAscending()
	{
		return ascending;
	}

	@Override
	public void onActionFailed(String errMsg, String errCode)
	{
		handleBusinessError(errMsg, errCode);
		dismissDialog(loadingDialog);
	}

	@Override
	public void onThreadDeleted()
	{
		dismissDialog(loadingDialog);
		showToast(-1, getString(R.string.delete_completed));
		isDeleted = true;
		finishWithResult();
	}

	@Override
	public void onPostDeleted()
	{
		dismissDialog(loadingDialog);
		showToast(-1, getString(R.string.delete_completed));
		// After a reply is deleted the list is reloaded from page 1.
		pageIndex = 1;
		loadComments();
	}

	@Override
	public void onCommentPosted()
	{
		dismissDialog(loadingDialog);
		showToast(-1, getString(R.string.comment_success));
		// Reloads from page 1 so the new comment appears in the list.
		pageIndex = 1;
		loadComments();
		if (null != commentDialog)
			commentDialog.dismiss();
		MobclickAgent.onEvent(CtoApplication.getInstance(),
				EventUtils.concatChars(Constant.Statistics.BBS_DETAIL, Constant.Statistics.COMMENT_SUCCESS));
	}

	@Override
	public void onDelete(String replyId)
	{
		if (isNetworkConnected())
		{
			presenter.deletePost(detail.getThreadId(), replyId);
		}
		else
			showToast(-1, getString(R.string.network_not_connected));
	}

	@Override
	public void onReply(String replyId, String floorNum, String author, String postTime)
	{
		if (Constant.isLogin(this))
		{
			if (Constant.isBlockAccount(null))
				CtoApplication.getInstance().showToast(R.string.bbs_block);
			else
				showCommentInput(replyId, floorNum, author, formatPostTime(postTime), null);
		}
	}

	@Override
	public void onUrlClicked(String url)
	{
		if (threadUrlPattern == null)
		{
			threadUrlPattern = Pattern.compile(BBSPatterns.bbsThreadUrlPattern, Pattern.CASE_INSENSITIVE);
		}

		Matcher matcher = threadUrlPattern.matcher (url);

		if (matcher.find() && matcher.groupCount() == 2)
		{
			String articleId = matcher.group(2);
			IntentNavigator.startBbsDetail(this, articleId);
		}
		else
		{
			// Other links on the site open in the in-app WebView.
			if (siteUrlPattern == null)
				siteUrlPattern = Pattern.compile(BBSPatterns.bbsUrlPattern, Pattern.CASE_INSENSITIVE);

			matcher = siteUrlPattern.matcher(url);
			if (matcher.find()) // 属于站内链接
			{
				IntentNavigator.openWebview(this, url, null, false);
			}
			else
			{
				if (imagePattern == null)
					imagePattern = Pattern.compile(BBSPatterns.imageUrlPattern, Pattern.CASE_INSENSITIVE);

				matcher = imagePattern.matcher(url);
				if (matcher.find()) // 属于图片
				{
					// Image links open from the local cache when possible and otherwise go to an
					// external viewer.
					if (!FileUtils.openCachedImage(this, url))
						openUrl(url);
				}
				else
					openUrl(url);
			}
		}
	}

	/**
	 * Hands the URL to any app that can view it; when none exists the error is only logged.
	 */
	private void openUrl(String url)
	{
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onImageClicked(String srcUrl, int width, int height)
	{
		// Images with a width of 50 or less are ignored.
		if (width > 50)
		{
			try
			{
				FileUtils.openCachedImage(this, srcUrl);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				showToast(-1, getString(R.string.not_support_view_image));
			}
		}
	}


	/**
	 * Seconds as text to a date; text that is not a number is shown as it is.
	 */
	private String formatPostTime(String seconds)
	{
		try
		{
			// Example: "1700" is read as 1700 s and formatted from 1700000 ms.
			return EventUtils.formatDateTime(Long.parseLong(seconds) * 1000);
		}
		catch (NumberFormatException e)
		{
			return seconds;
		}
	}

	@Override
	public void onDeleteClick()
	{
		if (checkNetwork(true))
		{
			showLoadingWithMessage(getString(R.string.loading_source));
			// The loading dialog stays up until onThreadDeleted or onActionFailed dismisses it.
			presenter.deleteThread(detail.getThreadId(), detail.getPostId());
		}
	}

	@Override
	public void onReferClick()
	{
		if (detail != null && Constant.isLogin(this))
		{
			if (Constant.isBlockAccount(null))
				CtoApplication.getInstance().showToast(R.string.bbs_block);
			else
				showCommentInput(detail.getPostId(), detail.getTitle(), detail.getAuthorName(),
						formatPostTime(detail.getPublishTime()), null);
		}
	}

	@Override
	public void onDetailOrderClick(View view)
	{
		if (sortPopup == null)
		{
			String[] titles = new String[]{"按时间正序", "按时间倒序"};
			// Created once on the first click and then reused for every later one.
			sortPopup = new OrderPopup(this, this, titles, view);
		}

		sortPopup.show(view);
	}

	@Override
	public void onSend(String replyId, String html)
	{
		if (checkNetwork(true))
		{
			showLoadingWithMessage(getString(R.string.sending_comment));

			// Turns each img tag into an [img] marker, then turns the whole reply into plain text.
			Pattern imgTagPattern = Pattern.compile(BBSPatterns.imgTagPattern, Pattern.CASE_INSENSITIVE);

			Matcher imgMatcher = imgTagPattern.matcher(html);

			Pattern pattern = Pattern.compile(BBSPatterns.srcAttrPattern, Pattern.CASE_INSENSITIVE);
			Matcher matcher;

			Attach attach;
			while (imgMatcher.find())
			{
				// imgMatcher works on the original string, so the replacements made in html do not
				// disturb its search.
				String imgTag = imgMatcher.group();
				matcher = pattern.matcher(imgTag);
				if (matcher.find())
				{
					String src = matcher.group(1);

					Uri uri = Uri.parse(src);

					// A content URI is a locally picked image: it is replaced by the uploaded
					// attachment's name, or dropped if no attachment is stored under that URI.
					if ("content".equals(uri.getScheme()))
					{
						attach = attachments.get(src);
						if (attach == null)
							html = html.replace(imgTag, "");
						else
							html = html.replace(imgTag, "[img]" + attach.getName() + "[/img]");
					}
					else
						html = html.replace(imgTag, "[img]" + src + "[/img]");
				}
			}

			// Html.fromHtml removes the remaining tags and decodes entities, leaving plain text.
			html = Html.fromHtml(html).toString();

			presenter.postComment(detail.getThreadId(), html, replyId, attachments);
		}
	}

	@Override
	public void onInsertImage()
	{
		if (checkNetwork(true))
		{
			Intent innerIntent = new Intent();
			innerIntent.setType("image/*");
			innerIntent.setAction(Intent.ACTION_GET_CONTENT);
			String title = getString(R.string.choice_pic);
			Intent wrapperIntent = Intent.createChooser(innerIntent, title);
			// The result comes back to onActivityResult under request code 817.
			startActivityForResult(wrapperIntent, 817);
		}
	}

	private void compressAndUpload(Uri uri)
	{
		showLoadingWithMessage(getString(R.string.compress_img));
		CaptureUriTask task = new CaptureUriTask(this, uri);
		// Compression runs on the shared pool, off the UI thread.
		ThreadPoolHolder.EXECUTOR.execute(task);
	}

	private void showCommentInput(String replyId, String html, String author, String postTime, Html.ImageGetter imageGetter)
	{
		if (null == commentDialog)
		{
			// The popup is built once and reused for every reply.
			commentDialog = new ActivityPopup(this, this, screenWidth, ToastUtils.getScreenHeight(this));
			commentDialog.setCallback(this);
		}

		Pattern pattern;
		Matcher matcher;

		String referContent = null;

		if (html != null)
		{
			pattern = Pattern.compile(BBSPatterns.imgTagPattern, Pattern.CASE_INSENSITIVE);

			Pattern pPattern = Pattern.compile(BBSPatterns.idAttrPattern, Pattern.CASE_INSENSITIVE);

			matcher = pattern.matcher(html);

			// An img tag with an id attribute becomes "[id]"; one without an id is removed later
			// by the tag stripper.
			while (matcher.find())
			{
				String imgTag = matcher.group(0);
				Matcher pMatcher = pPattern.matcher(imgTag);

				if (pMatcher.find())
				{
					html = html.replace(imgTag, "[" + pMatcher.group(1) + "]");
				}
			}

			pattern = Pattern.compile(BBSPatterns.quotePattern, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

			matcher = pattern.matcher(html);

			// With DOTALL, group 2 is everything after the quoted block, so only the reply's own
			// text is kept.
			if (matcher.find() && matcher.groupCount() == 2)	// 有引用内容
			{
				html = matcher.group(2);	// 只显示回帖内容
			}

			// Removes every remaining tag, matching each one lazily up to its first '>'.
			html = html.replaceAll("<.+?>", "");

			int limit = 100;

			// Example: a 250-character text keeps its first 100 characters.
			if (html.length() > limit)
				html = html.substring(0, limit);

			referContent = html;
		}

		// referContent stays null when no text was given.
		commentDialog.showReference(replyId, reviewList, referContent, author, postTime, imageGetter);
	}

	public void hideKeyboard()
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void dismissLoading()
	{
		dismissDialog(loadingDialog);
	}

	@SuppressLint("DefaultLocale")
	private void showUploadProgress(float progress)
	{
		// Updates the loading dialog when it is showing, and falls back to a toast otherwise.
		String message = String.format(getString(R.string.uploading_img_format), progress);
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.setMessage(message);
		else
			CtoApplication.getInstance().showToastText(message);
	}

	private void startImageUpload(String uriString, int width, int height)
	{
		// The key is the current time in milliseconds.
		String key = String.valueOf(System.currentTimeMillis());

		pendingImages.put(key, uriString);

		if (checkNetwork(true))
		{
			uploader.startUpload(key, uriString);
		}
	}

	private void insertImageTag(String key)
	{
		// Does nothing if the comment popup was never opened.
		if (commentDialog != null)
			commentDialog.insertImage(key);
	}

	@Override
	public void onProgress(String key, float progress)
	{
		// Called on the upload worker thread; the progress is forwarded to the handler as a Float.
		Message msg = handler.obtainMessage(DetailHandler.MSG_UPLOAD_PROGRESS);
		msg.obj = progress;
		handler.sendMessage(msg);
	}

	@Override
	public void onSuccess(String key, Attach result)
	{
		// The attachment is stored before the success message is posted, so it is already in the
		// map when the tag is inserted.
		attachments.put(key, result);
		Message msg = handler.obtainMessage(DetailHandler.MSG_UPLOAD_SUCCESS);
		msg.obj = key;
		handler.sendMessage(msg);
	}

	@Override
	public void onFailure(String key, String errCode, String errMsg)
	{
		Message msg = handler.obtainMessage(DetailHandler.MSG_UPLOAD_FAILED);
		// errCode is sent as the message object; the handler shows it as text, or a default
		// message when it is null.
		msg.obj = errCode;
		handler.sendMessage(msg);
	}

	/**
	 * Runs upload and compression results on the main thread.
	 */
	static class DetailHandler extends Handler
	{
		static final int MSG_INSERT_IMAGE = 1;	// message for insert image
		static final int MSG_COMPRESS_FAILED = 2;	// message for compress image failed
		static final int MSG_UPLOAD_PROGRESS = 3;	// message for showing upload progress
		static final int MSG_UPLOAD_SUCCESS = 4;	// message for image upload succeed.
		static final int MSG_UPLOAD_FAILED = 5;		// message for image upload failed.

		/**
		 * Holds the activity weakly, so queued messages do not keep a finished activity reachable;
		 * every case checks get() for null.
		 */
		private WeakReference<BBSDetailActivity> activityRef;

		public DetailHandler(BBSDetailActivity activity)
		{
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
				case MSG_INSERT_IMAGE:
					if (activityRef.get() != null)
						activityRef.get().startImageUpload((String) msg.obj, msg.arg1, msg.arg2);
					break;
				case MSG_COMPRESS_FAILED:
					if (activityRef.get() != null)
					{
						activityRef.get().dismissLoading();
						CtoApplication.getInstance().showToast(R.string.compress_img_failed);
					}
					break;
				case MSG_UPLOAD_PROGRESS:
					if (activityRef.get() != null)
					{
						activityRef.get().showUploadProgress((Float) msg.obj);
					}
					break;
				case MSG_UPLOAD_SUCCESS:
					if (activityRef.get() != null)
					{
						CtoApplication.getInstance().showToast(R.string.upload_success);
						activityRef.get().dismissLoading();
						// The key is passed to the popup as the image to insert.
						activityRef.get().insertImageTag((String) msg.obj);
					}
					break;
				case MSG_UPLOAD_FAILED:
					if (activityRef.get() != null)
					{
						activityRef.get().dismissLoading();
						String errMsg = (String) msg.obj;
						if (errMsg == null)
						{
							Resources res = CtoApplication.getInstance().getResources();
							// No text came with the failure, so the default upload-failed string
							// is used.
							errMsg = res.getString(R.string.upload_img_failed);
						}
						CtoApplication.getInstance().showToastText(errMsg);
					}
					break;
			}
		}
	}
}
