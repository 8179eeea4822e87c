/*
 * Shows a paged, searchable list of lecturers. onCreate reads an optional keyword and title from
 * the intent, wires the toolbar, swipe refresh, list and retry view through the overridden base
 * hooks, then loads page 1 or shows the offline view. LecturerListPresenter replies through the
 * LecturerListView callbacks: success shows the list, and failure rolls back paging, then retries
 * or shows an error. currentPage, totalPages and loadingMore together decide when the next page is
 * requested.
 */
package com.evvifen.student.lecturer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.views.LoadingView;

import java.util.ArrayList;

public class LecturerListActivity extends BaseCompatActivity implements View.OnClickListener, LecturerContract.LecturerListView {
	private static final String EXTRA_KEY_WORD = "lecturer_key_word";
	private static final String EXTRA_VIEW_TITLE = "lecturer_view_title";
	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefresh;
	private LinearLayoutManager layoutManager;
	/**
	 * Package-visible so the refresh and retry listeners can reset or reread it; pages start at 1.
	 */
	int currentPage = 1;
	/**
	 * Set by the presenter through setTotalPages. It stays 0 until a response reports a page
	 * total, so checkLoadMore requests nothing before then.
	 */
	private int totalPages;
	private LoadingView loadingView;
	private TextView titleView;
	private View searchView;
	private String keyWord = null;
	private String title;
	/**
	 * True from the moment checkLoadMore requests a page until success or failure clears it. It
	 * blocks a second load-more and tells showLoadingView to step currentPage back.
	 */
	private boolean loadingMore;
	private final RecyclerView.OnScrollListener scrollListener = new ListScrollListener(this);
	private final LecturerContract.LecturerActionListener actionListener = new LecturerListPresenter(this);
	private LecturerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lecturer_excellence_activity);
		Intent intent = getIntent();
		keyWord = intent.getStringExtra(EXTRA_KEY_WORD);
		title = intent.getStringExtra(EXTRA_VIEW_TITLE);
		// These hooks must run before any load, because showLoadingView and the result callbacks
		// use loadingView, recyclerView and adapter. title must be read before onLoadDataStart
		// uses it.
		onLoadDataStart();
		onNetworkRestored();
		onDataLoaded();
		onPageResumed();
		// The first check only decides whether to show the loading dialog; the second chooses
		// between loading page 1 and the offline view.
		if (CommonUtils.isNetworkAvailable(this)) {
			showLoadingDialog();
		}
		if (CommonUtils.isNetworkAvailable(this)) {
			loadLecturers(currentPage);
		} else {
			showLoadingView();
		}
	}

	@Override
	protected void onPageResumed() {
		loadingView = (LoadingView) findViewById(R.id.LoadingView);
		try {
			loadingView.setClickListener(new ListRetryClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNetworkRestored() {
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.common_swiperefresh);
		swipeRefresh.setColorSchemeResources(colorSchemeIds);
		swipeRefresh.setOnRefreshListener(new ListRefreshListener(this));
	}

	@Override
	protected void onDataLoaded() {
		recyclerView = (RecyclerView) findViewById(R.id.common_recyclerview);
		adapter = new LecturerAdapter(this);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.addOnScrollListener(scrollListener);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void onLoadDataStart() {
		Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar_search_has_tv);
		mToolBar.setContentInsetsAbsolute(0, 0);
		View backBtn = findViewById(R.id.toolbar_back_img);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.toolbar_search_text);
		// Without a title from the intent, the default title and the search button show. A given
		// title hides search.
		boolean isTitleNull = title == null;
		titleView.setText(isTitleNull ? getString(R.string.lecturer_activity_title) : title);
		searchView = findViewById(R.id.toolbar_search_img);
		searchView.setOnClickListener(this);
		searchView.setVisibility(isTitleNull ? View.VISIBLE : View.GONE);
		findViewById(R.id.toolbar_arrow_iv).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.toolbar_back_img:
				supportFinishAfterTransition();
				break;
			case R.id.toolbar_search_img:
				IntentNavigator.startSearch(this, 255, new View[]{searchView, titleView});
				break;
			default:
				break;
		}
	}

	final void loadLecturers(int page) {
		actionListener.onLoadRequested(keyWord, String.valueOf(page));
	}

	/**
	 * Returns while a load-more is in flight or once currentPage reaches totalPages. Otherwise it
	 * requests the next page when the last item is visible. Example: first visible 15 plus 5
	 * visible children reaches 20 items, so currentPage goes from 1 to 2 and the footer shows.
	 */
	final void checkLoadMore() {
		if (loadingMore || currentPage >= totalPages) return;
		int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
		int visibleItemCount = layoutManager.getChildCount();
		int totalItemCount = layoutManager.getItemCount();
		if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
			loadingMore = true;
			try {
				// currentPage is raised before the request, so a failure must lower it again.
				// showLoadingView does that while loadingMore is still true.
				currentPage++;
				adapter.setFooterVisible(true);
				loadLecturers(currentPage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * The network state view replaces the list only when the adapter has no rows, so a failed
	 * load-more keeps the shown lecturers. The method also stops the refresh spinner, undoes a
	 * load-more's page step, clears loadingMore and hides the footer.
	 */
	final void showLoadingView() {
		if (adapter == null || adapter.getItemCount() < 1) {
			showNetworkState(loadingView, recyclerView); //初次获取时数据错误
		}
		onSoftInputChanged(false);
		if (loadingMore) {
			currentPage--;
		}
		loadingMore = false;
		onPageLoadFinished();
	}

	@Override
	protected void onSoftInputChanged(boolean visible) {
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(visible);
		}
	}

	@Override
	protected void onPageLoadFinished() {
		// The footer is hidden only if it is visible.
		if (adapter.getFooterVisible()) {
			adapter.setFooterVisible(false);
		}
	}

	@Override
	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	@Override
	public boolean isLoadingMore() {
		return loadingMore;
	}

	@Override
	public void onBusinessSuccess(Object lecturers) {
		showLecturers((ArrayList<Lecturer>) lecturers);
	}

	public void showLecturers(ArrayList<Lecturer> lecturers) {
		showContentView(loadingView, recyclerView);
		dismissDialog(loadingDialog);
		if (loadingMore) {
			onPageLoadFinished();
		}
		adapter.setLecturers(lecturers);
		// loadingMore is cleared after the footer check, so onPageLoadFinished runs only when this
		// result answers a load-more.
		loadingMore = false;
		onSoftInputChanged(false);
	}

	@Override
	public void onBusinessFailed(String message, String errorCode) {
		// loadingMore is saved first because showLoadingView clears it and lowers currentPage. On
		// an expired token the session is logged out and the same page is requested again; for a
		// load-more, currentPage is raised back first. Example: a failed load-more of page 3 drops
		// to 2, then retries 3. Other errors show a snackbar with the message, or a default text
		// when it is empty.
		boolean wasLoadingMore = loadingMore;
		showLoadingView();
		dismissDialog(loadingDialog);
		if (isTokenExpired(errorCode)) {
			logoutSobot();
			if (wasLoadingMore) {
				currentPage++;
			}
			loadLecturers(currentPage);
		} else {
			message = TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message;
			showSnackbar(recyclerView, -1, message, null);
		}
	}
}
