/*
 * Shows one paged, pull-to-refresh list of packages or courses for a filter key. Arguments set the
 * filter, type and flags. refreshData resets to page 1 and asks PackageListRequester for it, and
 * scrolling near the end requests the next page while mPageCurrent is below mPageTotal. Results
 * return through onBusinessSuccess, setPageTotal and onBusinessFailed, which update the adapter,
 * footer, progress bar and refresh spinner and notify the finish listener. With needDecoration,
 * two item decorations are added and the refresh spinner is moved down by progressViewOffset.
 */
package com.evvifen.student.course_package;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.evvifen.student.BaseLazyFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CommonCourseAdapter;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.recyclerview.HidingScrollListener;

import java.util.ArrayList;

public class PackageListFragment extends BaseLazyFragment implements PackageContract.PackageListView {

    /**
     * The two filterType values for which PackageListRequester builds a request.
     */
    public static final int TYPE_COURSE = 1;
    public static final int TYPE_PACKAGE = 3;

    public static final String TAG = PackageListFragment.class.getSimpleName();

	/**
	 * Bounds of the first row, overwritten on each draw by StickyHeaderDecoration.
	 */
	final Rect headerBounds = new Rect();
	/**
	 * Shift of the sticky divider, so it moves with a toolbar above the list.
	 */
	int toolbarOffset;
	/**
	 * Receives the list's scroll direction and show/hide events; null drops them.
	 */
	HidingScrollListener scrollCallback;
	/**
	 * Stays -1 until the arguments or setFilterKey supply a key.
	 */
	private String filterKey = "-1";
	/**
	 * The requester keeps the items accumulated across pages, so one instance serves the fragment
	 * for its whole life.
	 */
	private final PackageContract.PackageListLoader loader = new PackageListRequester(this);
	private boolean initDataInstant = false;
	/**
	 * Set by scrollToTopAndRefresh so that refreshData shows neither the progress bar nor the
	 * swipe spinner.
	 */
	private boolean forceRefresh = false;
	/**
	 * Reported by isDataLoaded. It is set after any result, including a failure, and reset when
	 * the view is destroyed.
	 */
	private boolean dataLoaded = false;
	

    private View emptyView;
    private int emptyIconRes = R.drawable.ic_empty_bear_120dp;

    private int emptyStrId = R.string.empty_data;
    public interface PackageListStateListener {
        void onRefreshStart();
        void onRangeChanged(int first, int last);
        void onRefreshEnd();
        void onRangeSelected(int first, int last);
    }

    /**
     * Called through notifyFinish after each result or failure, and when a refresh is skipped for
     * lack of network.
     */
    public interface PackageListFinishListener {
        void onFinish();
    }

    private boolean pullDownEnabled;

    private int filterType;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Set by setProgressOffset before the view exists; initSwipeView then moves the spinner down
     * by this many pixels.
     */
    int progressViewOffset;
    private LinearLayoutManager layoutManager;
    private CommonCourseAdapter adapter;
    private LoadingView loadingView;
    private ProgressBar loadingProgress;
	private String lecturerId;

    private PackageListFinishListener finishListener;

    private boolean needDecoration;
    PackageListStateListener stateListener;

    /**
     * Always builds a package-type fragment with pull-down and instant loading turned on and no
     * lecturer id.
     */
    public static PackageListFragment newInstance(String filterKey, boolean needDecoration) {
        Bundle args = new Bundle();
        PackageListFragment fragment = new PackageListFragment();
        args.putString("package_filter_key", filterKey);
        args.putString("lecturer_id", null);
        args.putInt("package_filter_type", TYPE_PACKAGE);
        args.putBoolean("enable_pull_down", true);
		args.putBoolean("init_data_instant", true);
        args.putBoolean("need_decoration", needDecoration);
        fragment.setArguments(args);
        return fragment;
    }

	@Override
    public void onBusinessSuccess(Object result) {
        showCourseList((ArrayList<ICourseItem>) result);
    }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			filterKey = arguments.getString("package_filter_key", "-1");
			lecturerId = arguments.getString("lecturer_id", null);
			filterType = arguments.getInt("package_filter_type");
			pullDownEnabled = arguments.getBoolean("enable_pull_down", true);
			initDataInstant = arguments.getBoolean("init_data_instant", true);
            needDecoration = arguments.getBoolean("need_decoration", false);
		}
        mFirstDelay = 60;
        mSecondDelay = 100;
	}

	@Override
	public boolean isLazyLoad() {
		return initDataInstant;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
	}

	@Override
	public void initContentView(View rootView) {
		initSwipeView(rootView);
		initRecyclerView(rootView);
		initLoadingView(rootView);
		initProgressBar(rootView);
	}

	@Override
	public void loadContent() {
		// The arguments can turn off the automatic first load, which leaves refreshData to be
		// called from outside.
		if (initDataInstant) {
			refreshData(true);
		}
	}

	@Override
	public boolean isDataLoaded() {
		return dataLoaded;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A recreated view starts empty, so its data must be loaded again.
		dataLoaded = false;
	}

	private void initProgressBar(View rootView) {
		loadingProgress = rootView.findViewById(R.id.content_loading_view);
	}

	private void showProgress(boolean show) {
		try {
			if (show) {
				loadingProgress.setVisibility(View.VISIBLE);
			} else {
				loadingProgress.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initLoadingView(View rootView) {
		loadingView = (LoadingView) rootView.findViewById(R.id.LoadingView);
		try {
			loadingView.setClickListener(new ReloadClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void initRecyclerView(View rootView) {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.common_recyclerview);
		if (needDecoration) {
            recyclerView.setClipToPadding(false);
            // The indices 0 and 1 fix the order of the decorations: the list offset comes before
            // the sticky divider.
            recyclerView.addItemDecoration(new ListOffsetDecoration(this), 0);
            Drawable divider = getResources().getDrawable(R.drawable.divider_grey_10dp);
            recyclerView.addItemDecoration(new StickyHeaderDecoration(this, divider, divider), 1);
        }

		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		adapter = new CommonCourseAdapter(getActivity());
		recyclerView.setAdapter(adapter);
		final PackageListScrollListener scrollListener = new PackageListScrollListener(this);
		recyclerView.addOnScrollListener(scrollListener);

	}

	@Override
	protected void initSwipeView(View rootView) {
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.common_swiperefresh);
        if (needDecoration) {
            // Shifts both the start and the end of the spinner by the same offset. For example, an
            // offset of 120 with an end of 64 gives a range of 120 to 184.
            int offset = progressViewOffset;
            swipeRefreshLayout.setProgressViewOffset(true, offset, offset + swipeRefreshLayout.getProgressViewEndOffset());
        }
		swipeRefreshLayout.setEnabled(pullDownEnabled);
		swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
		swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
	}

	@Override
	protected void showSwipeRefresh(boolean refresh) {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(refresh);
		}
	}

	@Override
	public void onSwipeRefresh() {
		// Pull-to-refresh always restarts at page 1, so the requester drops earlier pages.
		mPageCurrent = 1;
		loader.requestPage(mPageCurrent, filterType, filterKey, lecturerId);
	}

	public void refreshData(boolean showState) {
		try {
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				mPageCurrent = 1;
				// The progress bar shows only for a refresh that asks for visible state and is not
				// forced.
				showProgress(showState && !forceRefresh);

				// While the progress bar is visible, pull-to-refresh is disabled so a second
				// refresh cannot start. Otherwise the swipe spinner shows, unless the refresh is
				// forced.
				if (!loadingProgress.isShown()) {
					showSwipeRefresh(!forceRefresh);
					swipeRefreshLayout.setEnabled(true);
				} else {
					swipeRefreshLayout.setEnabled(false);
				}

				loadData(mPageCurrent, false);
			} else {
				// When offline, no request is sent, but the finish listener is still notified.
				showNetWorkState(loadingView, recyclerView);
				notifyFinish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			showProgress(false);
			notifyFinish();
		}
	}

	@Override
	protected void loadData(int currentPage, final boolean isLoadMore) {
		// The requester decides whether to append or replace from currentPage alone.
		loader.requestPage(currentPage, filterType, filterKey, lecturerId);
	}

	@Override
	protected void onScrollLoading() {
		mChildCount = layoutManager.getChildCount();
		mItemCount = layoutManager.getItemCount();
		mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

		// For example, 5 visible rows starting at position 15 of 20 give 5 + 15 >= 20, so the next
		// page is requested while mPageCurrent is below mPageTotal.
		if (!mLoading && (mPageCurrent < mPageTotal)) {
			if ((mChildCount + mFirstVisibleItemPosition) >= mItemCount) {
				// Set before the request so later scroll events skip loading until a result or a
				// failure clears it.
				mLoading = true;
				try {
					mPageCurrent++;
					adapter.setFooterVisible(true);
					loadData(mPageCurrent, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void removeFooterView() {
		if (adapter.getFooterVisible()) {
			adapter.setFooterVisible(false);
		}
	}

	@Override
	public boolean isLoading() {
		return mLoading;
	}

	@Override
	public void setPageTotal(int pageTotal) {
		mPageTotal = pageTotal;
	}

	public void showCourseList(ArrayList<ICourseItem> courseList) {
		setWaitGone(loadingView, recyclerView);
		showProgress(false);
		// A next-page result carries the whole accumulated list, so it replaces the items rather
		// than adding to them.
		if (isLoading()) {
			removeFooterView();
			adapter.replaceItems(courseList);
		} else {
			adapter.loadItems(courseList);
		}
		mLoading = false;
		showSwipeRefresh(false);
        notifyFinish();
        dataLoaded = true;
		swipeRefreshLayout.setEnabled(true);
        // The empty-state view is handled only under a BaseCompatActivity. An empty or null list
        // adds it, and a non-empty list removes one added earlier.
        if (getActivity() instanceof BaseCompatActivity) {
            if (courseList == null || courseList.size() == 0) {
                emptyView = ((BaseCompatActivity) getActivity()).addEmptyView((ViewGroup) getView(), emptyView, emptyIconRes, emptyStrId, 0);
            } else if (emptyView != null) {
                ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(), emptyView);
            }
        }

    }

    private void notifyFinish() {
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    @Override
	public void onBusinessFailed(String msg, String errorCode) {
        notifyFinish();
		showProgress(false);
		showSwipeRefresh(false);
		// A failed next page rolls mPageCurrent back. For example, if page 3 fails the counter
		// returns to 2, so the next scroll asks for page 3 again.
		if (mLoading) {
			removeFooterView();
			mPageCurrent--;
			mLoading = false;
		}
		dataLoaded = true;
		swipeRefreshLayout.setEnabled(true);
		boolean authError = isAuthError(errorCode);
		// An auth error logs out and reloads page 1 without the progress bar. Any other error
		// shows the network state view and, if the list is visible, a snackbar.
		if (authError) {
			logout();
			refreshData(false);
		} else {
			showNetWorkState(loadingView, recyclerView);
			// A null message, such as the one sent after a parse failure, is replaced with a
			// default text.
			if (TextUtils.isEmpty(msg)) {
				msg = getString(R.string.faile_try_again_later);
			}
			if (isUserVisible()) {
				showSnackbar(recyclerView, -1, msg, null);
			}
            if (emptyView != null && getActivity() instanceof BaseCompatActivity) {
                ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(), emptyView);
            }


		}
	}

	public void setFilterKey(String filterKey) {
		this.filterKey = filterKey;
	}

	public void setLecturerId(String lecturerId) {
		this.lecturerId = lecturerId;
	}


	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public void setPullDownEnabled(boolean pullDownEnabled) {
		this.pullDownEnabled = pullDownEnabled;
	}

	public void scrollToTopAndRefresh() {
		forceRefresh = true;
		// Needs recyclerView, so this must be called only after initContentView has run.
		recyclerView.scrollToPosition(0);
		refreshData(false);
	}

    public void setClickListener(CourseViewHolder.PackageExpandListener clickListener) {
        // Needs the adapter, so this must be called only after initRecyclerView has run.
        adapter.setClickListener(clickListener);
    }

    public void setFinishListener(PackageListFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setStateListener(PackageListStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setEmptyResources(@DrawableRes int emptyIconRes, @StringRes int emptyStrRes) {
        this.emptyIconRes = emptyIconRes;
        this.emptyStrId = emptyStrRes;
    }

    /**
     * Sums only the rows currently attached to the RecyclerView, not every adapter item. For
     * example, three attached 200px rows give 600.
     */
    public int getChildrenHeight() {
		int count = recyclerView.getChildCount();
		int sum = 0;
		for (int i = 0; i < count; i++) {
			final View childAt = recyclerView.getChildAt(i);
			sum += childAt.getHeight();
		}
		return sum;
	}

    public void setProgressOffset(int progressViewOffset) {
        this.progressViewOffset = progressViewOffset;
    }
}
