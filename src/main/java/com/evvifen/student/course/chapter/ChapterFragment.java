/*
 * Shows a course's chapter list in a RecyclerView with swipe-to-refresh, paging and group headers,
 * and reports a chapter choice to the host activity. Arguments read in onCreate set courseId,
 * moduleId, origType and startTag, and trigger presenter.queryChapters. onViewCreated builds the
 * swipe, list and loading views and, when init_data is true, calls initData, which reaches
 * presenter.loadChapters through loadData. Results arrive in onBusinessSuccess as a ChapterBox and
 * pass to onChaptersLoaded, while failures go through onBusinessFailed to handleLoadError. The
 * BaseFragment paging fields mPageCurrent, mPageTotal and mLoading are exposed through
 * getPageCurrent and isLoading, and currentChapter, showCache, resetChapter and silentSelect
 * decide which chapter is marked and reported.
 */
package com.evvifen.student.course.chapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.recyclerview.stikyrecycler.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChapterFragment extends BaseFragment implements ChapterContract.ChapterView {

    public static final String KEY_COURSE_ID = "course_id";
    public static final String KEY_START_TAG = "start_tag";
    /**
     * Used when the start_tag argument is missing and whenever the course changes; the presenter
     * receives it as text through getStartTagText.
     */
    public static final int DEFAULT_START_TAG = 2;
    public static final String KEY_INIT_DATA = "init_data";
    public static final String KEY_NEED_DECORATION = "need_decoration";
    /**
     * Created together with the fragment and given this view. onDestroy calls releaseHandler on
     * it.
     */
    private final ChapterContract.ChapterPresenter presenter = new ChapterListPresenter(this);
    RecyclerView recyclerView;
    private ChapterAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LoadingView loadingView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private OnChapterSelectedListener chapterListener;
    private String courseId;
    private String moduleId;
    private String origType;
    private int startTag;
    /**
     * Holds chapters that arrive through setPendingChapters. initRecyclerView applies them once
     * the adapter exists.
     */
    private List<Chapter> pendingChapters;
    /**
     * The chapter treated as selected. While it is null, onChaptersLoaded picks the first chapter
     * of page 1.
     */
    private Chapter currentChapter;
    private boolean resetChapter;
    /**
     * When true, scrollToCurrentChapter and updateCurrentChapterState skip marking the chapter as
     * playing.
     */
    private boolean silentSelect;
    private View footerView;
    private boolean showCache;
    private boolean shouldInitData;
    private boolean needDecoration;
    private RecyclerView.AdapterDataObserver adapterDataObserver;

    /**
     * Builds the fragment with origType "1", start tag 2, data loading on and sticky headers on,
     * then adds module_id to that same argument bundle.
     */
    public static ChapterFragment newInstanceWithModule(String courseId, String moduleId) {
        ChapterFragment fragment = newInstance(courseId, "1", 2, true, true);
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            arguments.putString("module_id", moduleId);
            fragment.setArguments(arguments);
        }

        return fragment;
    }

    public static ChapterFragment newInstance(String courseId, String origType, int startTag, boolean initData,
                                              boolean stickyHeader) {
        ChapterFragment fragment = new ChapterFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_COURSE_ID, courseId);
        bundle.putString("orig_type", origType);
        bundle.putInt(KEY_START_TAG, startTag);
        bundle.putBoolean(KEY_INIT_DATA, initData);
        bundle.putBoolean(KEY_NEED_DECORATION, stickyHeader);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getTitle() {
        return CtoApplication.getInstance().getString(R.string.directory);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.courseId = arguments.getString(KEY_COURSE_ID, null);
            this.moduleId = arguments.getString("module_id", null);
            // A missing orig_type falls back to "3", which matches Chapter's own default.
            this.origType = arguments.getString("orig_type", "3");
            this.startTag = arguments.getInt(KEY_START_TAG, DEFAULT_START_TAG);
            this.shouldInitData = arguments.getBoolean(KEY_INIT_DATA, true);
            this.needDecoration = arguments.getBoolean(KEY_NEED_DECORATION, false);
            // The query starts here, before any view exists. Chapters delivered too early wait in
            // pendingChapters until the adapter is built.
            this.requestChapters();
        }
    }

    /**
     * Switches to another course with the default start tag and origType "3". It drops the current
     * chapter and the adapter's group headers before querying again.
     */
    public void resetForCourse(String courseId) {
        this.courseId = courseId;
        this.startTag = DEFAULT_START_TAG;
        this.origType = "3";
        this.currentChapter = null;
        if (adapter != null) {
            adapter.clearGroupHeaders();
        }
        this.requestChapters();
    }

    @Override
    public void onBusinessSuccess(Object result) {
        ChapterBox box = (ChapterBox) result;
        onChaptersLoaded(box);
    }

    public void updateSelection(String courseId, String moduleId, Chapter chapter, boolean silentSelect) {
        this.silentSelect = silentSelect;
        // Both the courseId and moduleId arguments must be non-null, because equals is called on
        // them.
        boolean isSameCourse = courseId.equals(this.courseId) && moduleId.equals(this.moduleId);
        if (isSameCourse) {
            // Both branches scroll. The only difference is whether currentChapter is replaced,
            // using Chapter.equals on lessonId and type.
            if (chapter != null && !chapter.equals(currentChapter)) {
                currentChapter = chapter;
                scrollToCurrentChapter();
            } else {
                scrollToCurrentChapter();
            }
        } else {
            this.courseId = courseId;
            this.moduleId = moduleId;
            // A different course or module is loaded with origType "1", the same value
            // newInstanceWithModule uses.
            this.origType = "1";
            this.currentChapter = chapter;
            this.startTag = DEFAULT_START_TAG;
            initData();
        }
    }

    /**
     * Does nothing until both the adapter and a current chapter exist. When the adapter returns -1
     * for indexOfChapter, the list is not scrolled; otherwise ScrollToPositionTask is posted on
     * the list with a 200 ms delay.
     */
    private void scrollToCurrentChapter() {
        if (adapter != null && currentChapter != null) {
            if (!silentSelect) {
                adapter.setPlayingChapterId(currentChapter.getId());
            }
            int position = adapter.indexOfChapter(currentChapter);
            if (position != -1) {
                recyclerView.postDelayed(new ScrollToPositionTask(this, position), 200);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are built before initData runs, because initData and the error paths use
        // loadingView and recyclerView.
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        if (shouldInitData) {
            initData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The listener is taken only from a host that implements OnChapterSelectedListener;
            // otherwise it stays null, and onChaptersLoaded reports no selection.
            if (context instanceof OnChapterSelectedListener) {
                chapterListener = (OnChapterSelectedListener) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initSwipeView(View v) {
        super.initSwipeView(v);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void initRecyclerView(View v) {
        super.initRecyclerView(v);
        recyclerView = (RecyclerView) v.findViewById(R.id.common_recyclerview);
        recyclerView.setVerticalScrollBarEnabled(false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // onAttach runs before onViewCreated, so the adapter receives the host's listener, or null
        // if the host does not implement it.
        adapter = new ChapterAdapter(getActivity(), chapterListener);
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter, needDecoration);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
        // The observer passes adapter data changes to the sticky header decoration; onDestroy
        // unregisters it.
        adapterDataObserver = new StickyHeaderObserver(this, decoration);
        adapter.registerAdapterDataObserver(adapterDataObserver);

        // Applies any chapters that arrived before the list existed.
        if (pendingChapters != null && pendingChapters.size() > 0) {
            if (adapter != null) {
                adapter.setRemoteChapters(pendingChapters);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (adapterDataObserver != null && adapter != null) {
                adapter.unregisterAdapterDataObserver(adapterDataObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.chapterListener = null;
        // Lets the presenter release its handler once the fragment is gone.
        presenter.releaseHandler();
    }

    @Override
    public void onSwipeRefresh() {
        initData();
    }

    @Override
    protected void showSwipeRefresh(boolean refresh) {
        super.showSwipeRefresh(refresh);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refresh);
        }
    }

    @Override
    protected void initLoadingView(View v) {
        super.initLoadingView(v);
        loadingView = (LoadingView) v.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new RetryClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        try {
            // With a network, the list shows the refresh spinner and reloads from page 1; without
            // one, the network state view is shown and nothing is requested.
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                showSwipeRefresh(true);
                mPageCurrent = 1;
                loadData(mPageCurrent, false);
            } else {
                showNetWorkState(loadingView, recyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onScrollLoading(int dx, int dy) {
        super.onScrollLoading(dx, dy);
        // Loads the next page when the last item is visible, no load is running and pages remain.
        // For example, 10 visible children starting at position 15 against 25 items gives 25 >=
        // 25, so page 2 becomes page 3 and the footer is shown.
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!mLoading && mPageCurrent < mPageTotal) {
            if ((mChildCount + mFirstVisibleItemPosition) >= mItemCount) {
                mLoading = true;
                try {
                    mPageCurrent = mPageCurrent + 1;
                    adapter.setFooterVisible(true);
                    loadData(mPageCurrent, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void loadData(int pageCurrent, boolean scrollLoad) {
        // Both arguments are ignored; the presenter reads the page and the other parameters
        // through this view's getters.
        presenter.loadChapters();
    }

    /**
     * A failed scroll load undoes the page step, so page 3 failing returns mPageCurrent to 2 and
     * the next scroll asks for 3 again. An error code that isAuthError accepts restarts from page
     * 1. Otherwise the network state view appears only when the adapter is missing or empty.
     */
    private void handleLoadError(String errorCode) {
        if (mLoading) {
            removeFooterView();
            mPageCurrent = mPageCurrent - 1;
            mLoading = false;
        }

        showSwipeRefresh(false);

        if (isAuthError(errorCode)) {
            initData();
        } else if (adapter == null || adapter.getItemCount() < 1) {
            showNetWorkState(this.loadingView, this.recyclerView);
        }
    }

    @Override
    protected void removeFooterView() {
        super.removeFooterView();
        if (adapter.getFooterVisible()) {
            adapter.setFooterVisible(false);
        }
    }

    public void reload() {
        // With resetChapter set, the first chapter of the reloaded list becomes current again.
        if (resetChapter) {
            currentChapter = null;
        }
        initData();
    }

    private void requestChapters() {
        presenter.queryChapters(courseId, origType);
    }

    @Override
    public void setPendingChapters(ArrayList chapters) {
        this.pendingChapters = chapters;
        if (pendingChapters != null && pendingChapters.size() > 0) {
            if (adapter != null) {
                adapter.setRemoteChapters(pendingChapters);
            }
        }
    }

    @Override
    public int getPageCurrent() {
        return mPageCurrent;
    }

    @Override
    public String getCourseId() {
        return courseId;
    }

    @Override
    public String getModuleId() {
        return moduleId;
    }

    @Override
    public String getOrigType() {
        return origType;
    }

    @Override
    public String getStartTagText() {
        return String.valueOf(startTag);
    }

    @Override
    public String getPageSize() {
        // The page size sent with each request is fixed at 20.
        return "20";
    }

    @Override
    public void setPageTotal(int pageTotal) {
        this.mPageTotal = pageTotal;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    public String getEmptyText() {
        return null;
    }

    /**
     * A null chapter leaves currentChapter as it is and only sets the adapter's playing id to
     * "-1".
     */
    public void setCurrentChapter(Chapter chapter) {
        if (chapter != null) {
            this.currentChapter = chapter;
            if (adapter != null) {
                adapter.setPlayingChapterId(currentChapter.getId());
            }
        } else {
            if (adapter != null) {
                adapter.setPlayingChapterId("-1");
            }
        }
    }

    /**
     * The second setPurchaseState argument is true here and false once chapters have loaded.
     */
    public void setLoadingFlags(boolean showCache, boolean resetChapter, boolean isTrial) {
        this.showCache = showCache;
        // resetChapter also makes reload clear currentChapter and changes how
        // updateCurrentChapterState and onChaptersLoaded pick a chapter.
        this.resetChapter = resetChapter;
        if (adapter != null) {
            adapter.setPurchaseState(showCache, true, resetChapter);
        }
    }

    public void onChaptersLoaded(ChapterBox box) {
        setWaitGone(loadingView, recyclerView);
        if (adapter != null) {
            adapter.setPurchaseState(showCache, false, resetChapter);
        }

        ArrayList<Chapter> baseChapter = box.getBaseChapter();
        ArrayList<ChapterGroup> groupChapter = box.getGroupChapter();

        // isLoading is true only for a scroll-loaded page, which skips the empty-view handling.
        // Both branches fill the group headers only when groups are present and then set the
        // chapters.
        if (isLoading()) {
            removeFooterView();

            if (groupChapter != null) {
                adapter.fillGroupHeaders(groupChapter);
            }
            adapter.setChapters(baseChapter);
        } else {
            if (groupChapter != null) {
                adapter.fillGroupHeaders(groupChapter);
            }
            adapter.setChapters(baseChapter);
            if (getActivity() instanceof BaseCompatActivity) {
                // An empty or null chapter list adds the activity's empty view over this
                // fragment's root; a non-empty list removes it.
                if (baseChapter == null || baseChapter.size() == 0) {
                    footerView = ((BaseCompatActivity) getActivity()).addEmptyView((FrameLayout) getView(),
                            footerView, -1);
                } else {
                    ((BaseCompatActivity) getActivity()).removeEmptyView((FrameLayout) getView(), footerView);
                }
            }
        }

        // On the first page with no chapter chosen yet, the first chapter is offered for playing if allowed
        boolean isPageDirty = currentChapter == null;
        if (isPageDirty && baseChapter != null && baseChapter.size() > 0
                && chapterListener != null && mPageCurrent == 1) {
            currentChapter = baseChapter.get(0);
            // A duration of "0" reports no chapter. For example, with isLook "0", a logged-in
            // user, resetChapter true, origType "3" and showCache false, null is reported; if
            // showCache is true, the first chapter is reported. With isLook "1" and no cache, null
            // is reported.
            if ("0".equals(currentChapter.getDuration())) {
                chapterListener.onChapterSelected(null, true);
            } else if ("0".equals(currentChapter.getIsLook()) || showCache) {
                updateCurrentChapterState();
                if ("0".equals(currentChapter.getIsLook()) && Constant.isLogin()
                        && resetChapter && "3".equals(origType)
                        && !showCache) {
                    chapterListener.onChapterSelected(null, true);
                } else {
                    chapterListener.onChapterSelected(currentChapter, true);
                }
            } else {
                chapterListener.onChapterSelected(null, true);
            }
        } else if (chapterListener != null) {
            if (currentChapter != null) {
                updateCurrentChapterState();
            }

            if (moduleId != null && !isLoading()) {
                scrollToCurrentChapter();
            }
            chapterListener.onChapterSelected(null, true);
        }

        // Cleared last, because the code above reads isLoading to tell a page load from a full
        // load.
        mLoading = false;
        showSwipeRefresh(false);
    }

    /**
     * Does nothing in silent mode; otherwise it resets indexInCoursedetail to 0. With showCache
     * the chapter is marked as playing. Without it, isLook must be integer text, and the chapter
     * is marked only when it parses to 0, the user is logged in and resetChapter is false.
     */
    private void updateCurrentChapterState() {
        if (!silentSelect) {
            currentChapter.setIndexInCoursedetail(0);
            if (showCache) {
                adapter.setPlayingChapterId(currentChapter.getId());
            } else {
                boolean isTrial = Integer.parseInt(currentChapter.getIsLook()) == 0;
                if (!isTrial || !Constant.isLogin() || resetChapter) {
                    // do nothing
                } else {
                    adapter.setPlayingChapterId(currentChapter.getId());
                }
            }
        }
    }

    @Override
    public void onBusinessFailed(String error, String errorCode) {
        // The empty view is removed before the error state is handled, so the two do not show
        // together.
        if (getActivity() instanceof BaseCompatActivity) {
            ((BaseCompatActivity) getActivity()).removeEmptyView((FrameLayout) getView(), footerView);
        }
        handleLoadError(errorCode);
    }

    /**
     * Resets paging to the first page with no load running before the presenter reads chapters
     * from the given JSON.
     */
    public void loadFromJson(JSONObject json) {
        mPageCurrent = 1;
        mLoading = false;
        presenter.loadFromJson(json);
    }

    /**
     * The chapter may be null, meaning no chapter is chosen; every call in this fragment passes
     * true for autoselect.
     */
    public interface OnChapterSelectedListener {
        void onChapterSelected(Chapter chapter, boolean autoselect);
    }

}
