/*
 * Shows either the saved search history with hot keywords, or paged search results split across
 * four tabs: synthesis, trainings, packages and lecturers. getKeyword, getPage and getType expose
 * the query state through the SearchView contract. The contract's show and onBusiness callbacks
 * deliver results, which get recommended head, middle and tail courses merged around them. Page
 * index, max page and count text are kept per tab, so switching tabs restores paging and reuses
 * cached lists instead of refetching. The loading flag marks an in-flight load-more page and
 * blocks overlapping ones. History is stored as one comma-joined config string, newest first.
 */
package com.evvifen.student.course.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CommonCourseAdapter;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.lecturer.Lecturer;
import com.evvifen.student.lecturer.LecturerAdapter;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFragment extends BaseFragment
        implements TabLayout.OnTabSelectedListener, SwipeRefreshLayout.OnRefreshListener,
        View.OnTouchListener, SearchCallback, SearchContract.SearchView {
    private TabLayout tabLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonCourseAdapter courseAdapter;
    private LecturerAdapter lecturerAdapter;
    private TextView resultCountText;
    /**
     * 1 after a history and hot-keyword request, 2 after a results request; initData repeats
     * whichever kind ran last.
     */
    private int requestMode;
    /**
     * Comma-split history, newest first; an empty array when nothing is saved.
     */
    private String[] searchHistory;
    private SearchKeywordAdapter keywordAdapter;
    private ArrayList<Lecturer> lecturers = new ArrayList<>();
    /**
     * Result caches per tab. The head, mid and tail recommendation lists stay null until
     * showRecommendList sets them, and again after a reset.
     */
    private ArrayList<ICourseItem> courses = new ArrayList<>(),
            trainCourses = new ArrayList<>(),
            coursePackages = new ArrayList<>(),
            tailCourses, headCourses, midCourses;
    private String keyword;
    /**
     * pageIndex is 1-based; maxPage comes from showPageInfo and bounds load-more paging.
     */
    private int pageIndex = 1, maxPage;
    /**
     * Set by showResultStatus. When false, course pages are cut to five items with recommendations
     * merged in, and the no-result banner shows. The lecturer tab then shows recommended courses
     * instead of lecturers.
     */
    private boolean allLoaded = false;
    private View notMatchContainer, notMatchSplit;
    private TextView notMatchText;
    private LinearLayoutManager layoutManager;
    private LoadingView loadingView;
    private SearchHost host;
    /**
     * Last hasMore value reported for each tab, read again when switching to a tab with cached
     * data.
     */
    private final HashMap<SearchTab, Boolean> hasMoreByTab = new HashMap<>();

    /**
     * True while a load-more page is in flight; cleared by every result and failure callback.
     */
    private boolean loading = false;
    /**
     * True while history and hot keywords are on screen rather than results; onRefresh uses it to
     * choose what to reload.
     */
    boolean showingHistory = true;
    private final String historyKey = "keySearchHistory", historySeparator = ",";
    /**
     * Loads the next page when scrolling stops at the end of the list. Any scroll also tells the
     * host to close its search UI.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                loadMoreIfAtEnd();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (host != null) {
                host.onSearchClosed();
            }
        }
    };
    private final SearchContract.SearchPresenter presenter = new SearchPresenterImpl(this);

    private SearchTab currentTab = SearchTab.COURSE, previousTab;
    /**
     * Keyed by tab position 0 to 3; tabPages and tabMaxPages are filled when a tab is left.
     */
    private final SparseIntArray tabCounts = new SparseIntArray(), tabPages = new SparseIntArray(), tabMaxPages = new SparseIntArray();
    /**
     * Recommended lecturers per tab, handed to the course adapter for its lecturer row.
     */
    private final HashMap<SearchTab, ArrayList<Lecturer>> tabResults = new HashMap<>();
    /**
     * Count strings per tab position, used for the result count line.
     */
    private SparseArray<String> tabCountTexts = new SparseArray<>();

    @Override
    public void onBusinessSuccess(Object o) {
        // The contract's success result is treated as a page of course items.
        onCourseListLoaded((ArrayList<ICourseItem>) o);
    }

    public interface SearchHost {
        void onSearchRequested(String keyword);

        void onSearchClosed();
    }

    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_result_new, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindNotMatchViews(view);
        initTabs(view);
        initRefreshLayout(view);
        initRecyclerView(view);
        initLoadingView(view);
        // All views are set up before loadInitialData, whose responses update them.
        loadInitialData();
    }

    private void bindNotMatchViews(View rootView) {
        resultCountText = (TextView) rootView.findViewById(R.id.search_result_count_tv);
        notMatchContainer = rootView.findViewById(R.id.search_not_match_container);
        notMatchText = (TextView) rootView.findViewById(R.id.search_not_match_text);
        notMatchSplit = rootView.findViewById(R.id.search_not_match_split);
    }

    private void setResultCount(String text) {
        // An empty or null count leaves the previous text in place.
        if (!TextUtils.isEmpty(text)) {
            resultCountText.setText(String.format(getString(R.string.search_result_count_format), text));
        }
    }

    private void initTabs(View rootView) {
        tabLayout = (TabLayout) rootView.findViewById(R.id.result_tabs);
        // Only the first tab starts selected; the other three start with an empty count in their
        // labels.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.synthesis_text), true);
        tabLayout.addTab(tabLayout.newTab().setText(String.format(getString(R.string.search_train_count_format), "")));
        tabLayout.addTab(tabLayout.newTab().setText(String.format(getString(R.string.course_package_count_format), "")));
        tabLayout.addTab(tabLayout.newTab().setText(String.format(getString(R.string.lecturer_count_format), "")));
        // The listener is attached after adding the tabs, so selecting the first tab starts no
        // request.
        tabLayout.setOnTabSelectedListener(this);
    }

    private void loadInitialData() {
        loadSearchHistory();
        requestOverview();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchFragment");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host is optional; an activity that is not a SearchHost leaves host null, and
            // every host call is then skipped.
            if (getActivity() != null && getActivity() instanceof SearchHost) {
                host = (SearchHost) getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callbacks reach a detached activity.
        host = null;
    }

    @Override
    public void onRefresh() {
        // The history view reloads history and hot keywords; the results view restarts paging of
        // the current tab.
        if (showingHistory) {
            loadInitialData();
        } else {
            refreshResults();
        }
    }

    private void refreshResults() {
        // A refresh always restarts from the first page of the current tab.
        pageIndex = 1;
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            requestResults();
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
            // Without network the spinner is stopped at once, since no response will come to stop
            // it.
            setRefreshing(false);
        }
    }

    @Override
    protected void initLoadingView(View rootView) {
        loadingView = (LoadingView) rootView.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new SearchFragmentClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // Repeats whichever request kind ran last, for example after an auth error has logged out.
        if (requestMode == 1) {
            loadInitialData();
        } else {
            refreshResults();
        }
    }

    @Override
    protected void initRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.search_fl_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        courseAdapter = new CommonCourseAdapter(getActivity());
        lecturerAdapter = new LecturerAdapter(getActivity());
        keywordAdapter = new SearchKeywordAdapter(searchHistory, getActivity());
        // Picks the history adapter or the course adapter, depending on what the fragment is
        // showing.
        if (showingHistory) {
            try {
                View parent = getView();
                if (parent != null) {
                    parent.setFocusableInTouchMode(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            keywordAdapter.setKeywordClickListener(this);
            recyclerView.setAdapter(keywordAdapter);
        } else {
            recyclerView.setAdapter(courseAdapter);
        }
        recyclerView.addOnScrollListener(scrollListener);
        // Touching the list tells the host to close its search UI; onTouch returns false so
        // scrolling still works.
        recyclerView.setOnTouchListener(this);
    }

    private void initRefreshLayout(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.search_fl_swiperefresh);
        refreshLayout.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2,
                R.color.color_scheme_1_3, R.color.color_scheme_1_4);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnTouchListener(this);
    }

    private void loadMoreResults() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            requestResults();
        } else {
            // Undoes the page increment made by loadMoreIfAtEnd, so the same page is tried on the
            // next scroll.
            pageIndex -= 1;
            loading = false;
            removeFooterView();
        }
    }

    private void requestOverview() {
        // Mode 1 makes initData repeat this request.
        requestMode = 1;
        presenter.loadHotKeywords();
    }

    private void loadSearchHistory() {
        readSearchHistory();
    }

    private void readSearchHistory() {
        String historyString = getConfigString(historyKey);
        if (!TextUtils.isEmpty(historyString)) {
            searchHistory = historyString.split(historySeparator);
        } else {
            searchHistory = new String[0];
        }
    }

    // Puts a new keyword first and keeps at most nine older entries behind it.
    private void saveSearchHistory(CharSequence keyword) {
        // Rereads the stored string so the new entry is built on the latest saved history.
        readSearchHistory();
        StringBuilder historyBuilder = new StringBuilder();
        if (searchHistory != null) {
            for (String item : searchHistory) {
                // A keyword already present returns without reordering; e.g. history "a,b" with
                // keyword "b" stays "a,b".
                if (item.equals(keyword)) {
                    return;
                }
            }
            historyBuilder.append(keyword);
            int maxCount = 9;
            // E.g. with twelve saved entries and keyword "x", the stored string is "x" plus the
            // first nine, ten entries in all; empty entries are skipped.
            for (int i = 0, count = searchHistory.length > maxCount ? maxCount : searchHistory.length; i < count; i++) {
                if (!TextUtils.isEmpty(searchHistory[i])) {
                    historyBuilder.append(historySeparator);
                    historyBuilder.append(searchHistory[i]);
                }
            }
        }
        setConfigString(historyKey, historyBuilder.toString());
    }

    public void search(@NonNull String query) {
        // getKeyword later calls replaceAll on this value, so it must be non-null.
        keyword = query;
        saveSearchHistory(keyword);
        // Clears every tab's cache and paging before the new query, so old results never mix in.
        resetSearchState();
        setRefreshing(true);
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            showingHistory = false;
            // The results adapter replaces the history list only when a request will actually go
            // out.
            recyclerView.setAdapter(courseAdapter);
            requestResults();
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_not_connected),
                    Toast.LENGTH_SHORT).show();
            setRefreshing(false);
        }
    }

    private void resetSearchState() {
        pageIndex = 1;
        currentTab = SearchTab.COURSE;
        try {
            // The listener is removed while tab 0 is reselected, so the programmatic select does
            // not run onTabSelected and start a second request.
            tabLayout.setOnTabSelectedListener(null);
            tabLayout.getTabAt(0).select();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        // Reattached outside the try, so a failed select still leaves tab clicks working.
        tabLayout.setOnTabSelectedListener(this);
        coursePackages.clear();
        courses.clear();
        lecturers.clear();
        trainCourses.clear();
        tabCounts.clear();
        tabPages.clear();
        tabMaxPages.clear();
        // Recommendations from the previous query are dropped; the merge code checks these for
        // null.
        headCourses = tailCourses = midCourses = null;
        tabResults.clear();
        if (courseAdapter != null) {
            courseAdapter.setLecturers((ArrayList<Lecturer>) null);
        }
        setTabsEnabled(true);
    }

    private void setTabsEnabled(boolean enabled) {
        // Disabling each tab view in the strip blocks tab switching while a request runs. This
        // relies on the TabLayout's first child being the LinearLayout strip.
        tabLayout.setFocusable(enabled);
        LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
        int count = strip.getChildCount();
        for (int i = 0; i < count; i++) {
            strip.getChildAt(i).setEnabled(enabled);
        }
    }

    private void requestResults() {
        // Tabs stay locked until a result or failure callback enables them again.
        setTabsEnabled(false);
        // Mode 2 makes initData repeat a results request.
        requestMode = 2;
        presenter.search();
    }

    @Override
    protected void removeFooterView() {
        // The footer belongs to whichever adapter the current tab uses.
        if (currentTab == SearchTab.LECTURER) {
            if (lecturerAdapter.getFooterVisible()) {
                lecturerAdapter.setFooterVisible(false);
            }
        } else {
            if (courseAdapter.getFooterVisible()) {
                courseAdapter.setFooterVisible(false);
            }
        }
    }

    private void showEmptyNetworkState() {
        if (lecturers.size() == 0 || courses.size() == 0 || coursePackages.size() == 0 || trainCourses.size() == 0) {
            showNetWorkState(loadingView, recyclerView);
        }
    }

    final void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    private void notifyHostClosed() {
        if (host != null) {
            host.onSearchClosed();
        }
    }

    @Override
    public void onKeywordSelected(String keyword) {
        // Clears the lecturer row from the previous search before the new one starts.
        courseAdapter.setLecturers((ArrayList<Lecturer>) null);
        search(keyword);
        if (host != null) {
            host.onSearchRequested(keyword);
        }
    }

    @Override
    public void clearHistory() {
        // Stores an empty string, which readSearchHistory turns into an empty array.
        setConfigString(historyKey, "");
        readSearchHistory();
        keywordAdapter.setKeywords(searchHistory);
    }

    public boolean isShowingHistory() {
        return showingHistory;
    }

    public void resetToHistory() {
        resetSearchState();
        ToastUtils.setVisible(resultCountText, false);
        try {
            ToastUtils.setVisible(tabLayout, false);
            tabLayout.setOnTabSelectedListener(null);
            tabLayout.getTabAt(0).select();
            tabLayout.getTabAt(0).setText(String.format(getString(R.string.synthesis_text), ""));
            tabLayout.getTabAt(1).setText(String.format(getString(R.string.search_train_count_format), ""));
            tabLayout.getTabAt(2).setText(String.format(getString(R.string.course_package_count_format), ""));
            tabLayout.getTabAt(3).setText(String.format(getString(R.string.lecturer_count_format), ""));
            tabLayout.setOnTabSelectedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtils.setVisible(notMatchContainer, false);
        recyclerView.setAdapter(keywordAdapter);
        loadSearchHistory();
        keywordAdapter.setKeywords(searchHistory);
        showingHistory = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch closes the host's search UI; returning false lets the view handle the event as
        // usual.
        notifyHostClosed();
        return false;
    }

    final void loadMoreIfAtEnd() {
        int visibleCount = layoutManager.getChildCount(),
                totalCount = layoutManager.getItemCount();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        if (loading) {
            return;
        }
        // E.g. 8 visible children starting at position 12 of 20 items gives 20 >= 20, so the end
        // is reached.
        boolean isAtEnd = visibleCount + firstVisible >= totalCount;
        // Paging stops once pageIndex reaches maxPage. The page number is raised before the
        // request and lowered again on failure.
        if (pageIndex < maxPage && isAtEnd) {
            loading = true;
            try {
                pageIndex += 1;
                if (currentTab == SearchTab.LECTURER) {
                    lecturerAdapter.setFooterVisible(true);
                } else {
                    courseAdapter.setFooterVisible(true);
                }
                loadMoreResults();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getPage() {
        return pageIndex;
    }

    @Override
    public String getKeyword() {
        // Spaces, including the wide space character, and "|" are replaced with "+"; e.g. "java
        // basics" becomes "java+basics".
        return keyword.replaceAll("[　| ]", "+");
    }

    @Override
    public String getType() {
        // The tab code from the SearchTab enum, e.g. "3" for lecturers.
        return currentTab.toString();
    }

    @Override
    public void showHotKeywords(String[] keywords) {
        setRefreshing(false);
        // History entries and hot keywords are shown in one list.
        keywordAdapter.setKeywordsWithHistory(searchHistory, keywords);
    }

    @Override
    public void showPageInfo(int pageIndex, int pageCount, int maxPage) {
        // -1 means the response carried no max page, so the previous value is kept.
        if (maxPage != -1) {
            this.maxPage = maxPage;
        }
    }

    @Override
    public void showResultStatus(boolean hasMore) {
        // Recorded for the tab that is current when the status arrives.
        hasMoreByTab.put(currentTab, hasMore);
        allLoaded = hasMore;
        // The tabs become visible once any result status arrives.
        ToastUtils.setVisible(tabLayout, true);
    }

    @Override
    public void showLecturers(ArrayList lecturers) {
        setTabsEnabled(true);
        setWaitGone(loadingView, recyclerView);
        notifyHostClosed();
        // Replaces the field with the list passed in, which may be null.
        this.lecturers = lecturers;
        if (isLoading()) {
            removeFooterView();
        }
        // When allLoaded is false, the adapter gets recommended courses instead of lecturers.
        if (allLoaded) {
            lecturerAdapter.setLecturers(this.lecturers);
        } else {
            // Builds head, then mid, then tail: e.g. head [h], mid [m] and tail [t] give [h, m,
            // t], since mid and then head are each inserted at index 0.
            ArrayList<ICourseItem> courseItems = new ArrayList<>();
            if (tailCourses != null) {
                courseItems.addAll(tailCourses);
            }
            if (midCourses != null) {
                courseItems.addAll(0, midCourses);
            }
            if (headCourses != null) {
                courseItems.addAll(0, headCourses);
            }
            lecturerAdapter.setCourseItems(courseItems);
        }
        loading = false;
        setRefreshing(false);
        // With no lecturers, the no-result banner shows without its split line.
        if (this.lecturers == null || this.lecturers.size() == 0) {
            showNoResult();
            ToastUtils.setVisible(notMatchSplit, false);
        } else {
            ToastUtils.setVisible(notMatchContainer, false);
        }
    }

    private void showNoResult() {
        // The string resource holds HTML markup, which is parsed into styled text.
        notMatchText.setText(Html.fromHtml(getString(R.string.search_no_result_red)));
        ToastUtils.setVisible(notMatchContainer, true);
    }

    @Override
    public void showSearchCounts(String trainCount, String courseCount, String lecturerCount,
                                 String synthesisCount) {
        try {
            tabLayout.getTabAt(0).setText(String.format(getString(R.string.synthesis_text), synthesisCount));
            tabLayout.getTabAt(1).setText(String.format(getString(R.string.search_train_count_format), trainCount));
            tabLayout.getTabAt(2).setText(String.format(getString(R.string.course_package_count_format), courseCount));
            tabLayout.getTabAt(3).setText(String.format(getString(R.string.lecturer_count_format), lecturerCount));
            // Counts are cached per tab position so onTabSelected can show them without a new
            // request.
            tabCountTexts.put(0, synthesisCount);
            tabCountTexts.put(1, trainCount);
            tabCountTexts.put(2, courseCount);
            tabCountTexts.put(3, lecturerCount);
            // The count line shows only when the synthesis count is non-empty and not "0", and it
            // shows the selected tab's count.
            if (!TextUtils.isEmpty(synthesisCount) && !"0".equals(synthesisCount)) {
                ToastUtils.setVisible(resultCountText, true);
                setResultCount(tabCountTexts.get(tabLayout.getSelectedTabPosition()));
            } else {
                ToastUtils.setVisible(resultCountText, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showRecommendList(ArrayList recommends, ArrayList headCourses, ArrayList midCourses, ArrayList tailCourses) {
        tabResults.put(currentTab, recommends);
        this.headCourses = headCourses;
        this.midCourses = midCourses;
        this.tailCourses = tailCourses;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    public void onCourseListLoaded(ArrayList<ICourseItem> courseItems) {
        setTabsEnabled(true);
        setWaitGone(loadingView, recyclerView);
        notifyHostClosed();
        if (isLoading()) {
            removeFooterView();
        }
        if (!allLoaded) {
            if (courseItems != null) {
                // Keeps only the first five items.
                while (courseItems.size() > 5) {
                    courseItems.remove(5);
                }
            }
        }
        // Recommendations are merged when allLoaded is false, and also into the first page of the
        // synthesis tab.
        if (!allLoaded || (pageIndex == 1 && currentTab == SearchTab.COURSE)) {
            int insertIndex = 0;
            if (courseItems != null) {
                if (courseItems.size() >= 2) {
                    // Mid recommendations go after the first two items, or after the only one.
                    // E.g. results [a, b, c] with mid [m] and head [h] become [h, a, b, m, c].
                    insertIndex = 2;
                } else if (courseItems.size() == 1) {
                    insertIndex = 1;
                }
            } else {
                courseItems = new ArrayList<>();
            }
            // Tail recommendations are used only when the page itself has no items.
            if (courseItems.size() == 0 && tailCourses != null) {
                courseItems.addAll(tailCourses);
            }
            if (midCourses != null) {
                courseItems.addAll(insertIndex, midCourses);
            }
            if (headCourses != null) {
                courseItems.addAll(0, headCourses);
            }
            courseAdapter.setLecturers(tabResults.get(currentTab));
        }
        // The merged list becomes the current tab's cache; any tab other than COURSE and TRAIN
        // stores into coursePackages.
        if (currentTab == SearchTab.COURSE) {
            courses = courseItems;
            courseAdapter.replaceItems(courses);
        } else if (currentTab == SearchTab.TRAIN) {
            trainCourses = courseItems;
            courseAdapter.replaceItems(trainCourses);
        } else {
            coursePackages = courseItems;
            courseAdapter.replaceItems(coursePackages);
        }
        loading = false;
        setRefreshing(false);
        // With allLoaded true, an empty page shows the banner without its split line.
        if (allLoaded) {
            if (courseItems == null || courseItems.size() == 0) {
                showNoResult();
                ToastUtils.setVisible(notMatchSplit, false);
            } else {
                ToastUtils.setVisible(notMatchContainer, false);
            }
        } else {
            // When allLoaded is false, the no-result banner shows even above recommended items.
            showNoResult();
        }
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        setTabsEnabled(true);
        setRefreshing(false);
        // A failed load-more undoes its page increment; a failed first page leaves pageIndex at 1.
        if (loading && pageIndex > 1) {
            pageIndex -= 1;
        }
        loading = false;
        removeFooterView();
        // Authentication errors log out and retry the last request kind through initData.
        if (isAuthError(code)) {
            logout();
            initData();
        } else {
            // Falls back to a generic message when none is given.
            message = TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message;
            showSnackbar(recyclerView, -1, message, null);
            showEmptyNetworkState();
        }
    }

    // Restores the paging state of the chosen tab and shows its cached list, loading it when empty.
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // -1 means the tab was never left before, so paging starts at page 1.
        int pageIndex = tabPages.get(position, -1);
        this.pageIndex = pageIndex > 0 ? pageIndex : 1;
        int maxPageIndex = tabMaxPages.get(position, -1);
        // maxPage defaults to 1, so load-more stays off until a response sets it.
        maxPage = maxPageIndex > 0 ? maxPageIndex : 1;
        // previousTab lets setTabCourses bring back the course adapter when leaving the lecturer
        // tab.
        previousTab = currentTab;
        String countText = tabCountTexts.get(position);
        setResultCount(countText);
        boolean hasCacheData = false;
        switch (position) {
            case 0:
                currentTab = SearchTab.COURSE;
                courseAdapter.setLecturers(tabResults.get(currentTab));
                hasCacheData = setTabCourses(courses);
                break;
            case 1:
                currentTab = SearchTab.TRAIN;
                courseAdapter.setLecturers(tabResults.get(currentTab));
                hasCacheData = setTabCourses(trainCourses);
                break;
            case 2:
                currentTab = SearchTab.COURSE_PACKAGE;
                courseAdapter.setLecturers(tabResults.get(currentTab));
                hasCacheData = setTabCourses(coursePackages);
                break;
            case 3:
                currentTab = SearchTab.LECTURER;
                recyclerView.setAdapter(lecturerAdapter);
                if (lecturers.size() > 0) {
                    lecturerAdapter.setLecturers(lecturers);
                    hasCacheData = true;
                } else {
                    // Without cached lecturers, a header in the lecturer adapter still counts as
                    // content, and no request is sent.
                    hasCacheData = lecturerAdapter.getHeaderCount() > 0;
                }
                break;
        }
        // A tab without cached content sends a fresh request for its own type.
        if (!hasCacheData) {
            setRefreshing(true);
            ToastUtils.setVisible(notMatchContainer, false);
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                showingHistory = false;
                requestResults();
            } else {
                Toast.makeText(getActivity(), getString(R.string.network_not_connected),
                        Toast.LENGTH_SHORT).show();
                setRefreshing(false);
            }
        } else {
            if (currentTab != null) {
                // A cached tab whose last hasMore was false shows the no-result banner again.
                if (!hasMoreByTab.get(currentTab)) {
                    showNoResult();
                } else {
                    ToastUtils.setVisible(notMatchContainer, false);
                }
            }
        }
    }

    private boolean setTabCourses(ArrayList<ICourseItem> data) {
        // Removing the listener before adding it keeps a single registration, since
        // addOnScrollListener accepts duplicates.
        recyclerView.removeOnScrollListener(scrollListener);
        if (SearchTab.LECTURER == previousTab) {
            recyclerView.setAdapter(courseAdapter);
        }
        recyclerView.addOnScrollListener(scrollListener);
        courseAdapter.replaceItems(data);
        // True when the tab already has cached items, so no request is needed.
        return data.size() > 0;
    }

    // Remembers the paging state of the tab being left.
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tabPages.put(tab.getPosition(), pageIndex);
        tabMaxPages.put(tab.getPosition(), maxPage);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public enum SearchTab {
        /**
         * These codes become the search type through toString: course 1, package 2, lecturer 3,
         * train 4.
         */
        COURSE(1), COURSE_PACKAGE(2), LECTURER(3), TRAIN(4);

        private final int code;

        SearchTab(int code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return String.valueOf(code);
        }
    }
}
