/*
 * Shows a paged, filterable course list for one category taken from the intent. onCreate wires the
 * toolbar, refresh layout, list and filter panel, then requests page 1; results arrive through
 * onBusinessSuccess and onBusinessFailed. The cate, sort and filter check boxes open one panel of
 * CourseFilterFragment at a time, and every choice resets to page 1 and reloads. Scrolling to the
 * last row requests the next page while page is below pageCount. page, loadingMore and
 * forceRefresh carry the paging state between requests, results and failures.
 */
package com.evvifen.student.course.course_list;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.recyclerview.HidingScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

public class AllCourseActivity extends BaseCompatActivity implements View.OnClickListener
        ,
        CourseFilterFragment.FilterListener, CourseListContract.CourseFilterView {
    public static final String KEY_ONE_CATEGORY = "oneCategory";
    public final static String KEY_ONE_ID = "oneId";
    public final static String KEY_TWO_ID = "twoId";
    public static final String KEY_ONE_NAME = "oneName";
    public static final String KEY_CONDITION = "condition";
    public static final String KEY_TWO_NAME = "twoName";
    /**
     * Names used for the category button and the header label; twoName wins when set.
     */
    private String oneName;
    private String twoName;
    /**
     * 右侧搜索布局
     */
    private View searchImage;
    private TextView searchText;

    /**
     * 分类筛选按钮，默认为全部
     */
    private CheckBox cateButton;
    private CheckBox sortButton;
    private CheckBox filterButton;

    /**
     * header
     */
    HeaderState headerState;
    TextView filterHeader;
    ViewPropertyAnimator headerAnimator;
    /**
     * Distance in pixels that hideHeader slides the header up; it stays 0 until set, and at 0 the
     * header does not move.
     */
    int headerHeight;
    private FrameLayout filterContainer;
    private CourseFilterFragment filterFragment;

    SwipeRefreshLayout refreshLayout;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private HidingScrollListener scrollListener;
    private LinearLayoutManager layoutManager;
    /**
     * 标题对应condition的值，默认为0
     * 0：全部 1：免费课程 2：会员课程
     */
    private int condition;
    /**
     * 筛选分类输入参数
     */
    private int oneId;
    /**
     * Second-level category id from the intent; falls back to oneId when missing or 0.
     */
    private int twoId;
    /**
     * 1-based page number; incremented before a load-more request and decremented again if that
     * request fails.
     */
    int page = 1;
    /**
     * Value returned by getHard, set by onHardChanged.
     */
    private int sortId;
    /**
     * 排序方式
     */
    private int sortType = 0;
    /**
     * Category id actually sent through getCateId; starts as twoId and changes with category or
     * sort picks.
     */
    private int selectedTwoId;
    /**
     * 课程是否到了头并不能通过数据集判断，需要通过pageCount计算
     */
    private int pageCount;
    ArrayList<Course> courses = new ArrayList<>();
    boolean headerHidden = false;
    /**
     * True while a next-page request is in flight; blocks further load-more requests and makes
     * isAppendMode report that a result belongs to a later page.
     */
    private boolean loadingMore;
    /**
     * Set by resetAndReload and cleared by a load-more request; hasMorePages returns it, so
     * onCoursesLoaded slides the header back in only after a reset reload.
     */
    boolean forceRefresh = false;
    private final CourseListContract.PageLoader presenter = new CourseListPresenter(this);
    Toolbar toolbar;
    /**
     * 课程分类筛选是否可用
     */
    boolean filterEnabled = true;
    private boolean keepRefreshing = false;
    FullCourseListAdapter adapter;
    /**
     * Reset to 0 when a load finishes with the header fully shown (translationY >= 0).
     */
    int headerOffset = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_course_list);
        final Intent intent = getIntent();
        // -1 marks the id as missing; a Category extra must then be present, since its id and name
        // are read without a null check.
        oneId = intent.getIntExtra(KEY_ONE_ID, -1);
        if (oneId != -1) {
            oneName = intent.getStringExtra(KEY_ONE_NAME);
        } else {
            Category category = (Category) intent.getSerializableExtra(KEY_ONE_CATEGORY);
            oneId = EventUtils.toInt(category.getId());
            oneName = category.getName();
        }
        twoName = intent.getStringExtra(KEY_TWO_NAME);
        // A missing or 0 second id means the whole first category; e.g. oneId 12 and no KEY_TWO_ID
        // gives twoId 12.
        twoId = intent.getIntExtra(KEY_TWO_ID, oneId);
        if (twoId == 0) {
            twoId = oneId;
        }
        selectedTwoId = twoId;
        condition = intent.getIntExtra(KEY_CONDITION, 0);
        // Order matters: the scroll listener must exist before onDataLoaded adds it to the list,
        // searchText before updateTitle, and filterHeader and cateButton before they are used
        // below.
        initScrollListener();
        onLoadDataStart();
        onNetworkRestored();
        onDataLoaded();
        onPageResumed();
        initHeader();
        initFilter(savedInstanceState);
        if (twoName != null) {
            cateButton.setText(twoName);
        } else if (oneName != null) {
            cateButton.setText(oneName);
        } else {
            // With neither name given, only oneName gets the default text for the header label;
            // the button keeps its layout text.
            oneName = getString(R.string.all_text);
        }
        updateTitle(condition);
        loadCourses();
    }

    @Override
    public void onBusinessSuccess(ArrayList<Course> data) {
        onCoursesLoaded(data);
    }

    /**
     * After a restart the fragment saved in onSaveInstanceState is reused; otherwise a new one is
     * built from the intent's ids and condition. The listener is set in both cases so picks reach
     * this activity.
     */
    private void initFilter(Bundle savedInstanceState) {
        filterContainer = (FrameLayout) findViewById(R.id.filter_container);
        filterContainer.setOnClickListener(this);
        cateButton = (CheckBox) findViewById(R.id.course_list_cate_btn);
        sortButton = (CheckBox) findViewById(R.id.course_list_sort_btn);
        filterButton = (CheckBox) findViewById(R.id.course_list_filter_btn);
        cateButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);


        if (savedInstanceState != null) {
            filterFragment = (CourseFilterFragment) getSupportFragmentManager().getFragment(savedInstanceState, CourseFilterFragment.class.getSimpleName());
        }
        if (filterFragment == null) {
            filterFragment = CourseFilterFragment.newInstance(oneId, twoId, oneName, condition);
        }
        filterFragment.setFilterListener(this);
        // replace with the same tag keeps a single filter fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.filter_container, filterFragment, CourseFilterFragment.class.getSimpleName()).commit();
    }

    private void hideFilter() {
        filterContainer.setVisibility(View.GONE);
    }

    private void showFilter(boolean matchParent) {
        if (matchParent) {
            // The category panel is half the screen height in pixels, e.g. 960 on a 1920-pixel
            // display; the other panels wrap their content.
            filterFragment.setPageHeight(Resources.getSystem().getDisplayMetrics().heightPixels / 2);
        } else {
            filterFragment.setPageHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        filterContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        final FragmentManager fragmentManager = this
                .getSupportFragmentManager();
        // Saved only while added, since putFragment needs a fragment attached to this manager.
        if (fragmentManager != null && filterFragment != null && filterFragment.isAdded()) {
            fragmentManager.putFragment(outState, CourseFilterFragment.class.getSimpleName(), filterFragment);
        }
    }

    final void loadCourses() {
        try {
            // Without a network no request is made; the loading view shows the network state over
            // the refresh layout.
            if (CommonUtils.isNetworkAvailable(this)) {
                showLoadingDialog();
                requestPage(page);
            } else {
                showNetworkState(loadingView, new View[]{refreshLayout});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPageResumed() {
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new ReloadClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDataLoaded() {
        recyclerView = (RecyclerView) findViewById(R.id.full_course_list_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        // A vertical LinearLayoutManager, which onEnterAnimationEnd also reads to find the last
        // visible row.
        adapter = new FullCourseListAdapter(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onNetworkRestored() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.full_course_list_swiperefresh);
        refreshLayout.setColorSchemeResources(colorSchemeIds);
        refreshLayout.setOnRefreshListener(new AllCourseRefreshListener(this));
    }

    @Override
    protected void onLoadDataStart() {
        toolbar = (Toolbar) findViewById(R.id.full_list_include_toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        final View backImage = (View) findViewById(R.id.toolbar_back_img);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        searchText = (TextView) findViewById(R.id.toolbar_search_text);
        searchImage = findViewById(R.id.toolbar_search_img);
        searchImage.setOnClickListener(this);
    }


    @Override
    protected void onPageLoadFinished() {
        // Hides the loading footer that onEnterAnimationEnd turned on for a next page.
        if (adapter.isFooterShown()) {
            adapter.setFooterShown(false);
        }
    }

    @Override
    protected void onSoftInputChanged(boolean refreshing) {
        // Null until onNetworkRestored has found the layout.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    private void initHeader() {
        filterHeader = (TextView) findViewById(R.id.filter_header);
    }

    void requestPage(int page) {
        presenter.loadPage(page);
    }

    private void onLoadFinished() {
        // Runs after a failed load: an empty course list brings back the network state, the
        // refresh spinner stops, and loadingMore is cleared so the next scroll can request again.
        if (courses == null || courses.size() < 1) {
            showNetworkState(loadingView, new View[]{refreshLayout});
        }
        if (!keepRefreshing) {
            onSoftInputChanged(false);
        }
        loadingMore = false;
        onPageLoadFinished();
    }


    private void showEmpty() {
        // Only an empty first page clears the list; an empty later page leaves the loaded courses
        // on screen.
        if (page == 1) {
            courses.clear();
            showSnackbar(recyclerView, R.string.filter_empty_result, null, null);
            adapter.setCourses(courses);
        }
    }

    private void observeHeaderLayout() {
        filterHeader.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderHeightListener(this));
    }

    private void resetAndReload() {
        // Every filter change comes here: back to page 1 with forceRefresh set, so hasMorePages
        // lets the finished load show the header again, and the refresh spinner runs until the
        // load ends.
        page = 1;
        forceRefresh = true;
        requestPage(page);
        onSoftInputChanged(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_img:
                //回退键
                finish();
                break;
            case R.id.toolbar_search_img:
                IntentNavigator.startSearch(this, 255, new View[]{searchImage, searchText});
                break;
            // The three check boxes act as one group: opening one unchecks the others, a checked
            // box shows its panel and an unchecked one hides the container.
            case R.id.course_list_cate_btn:
                sortButton.setChecked(false);
                filterButton.setChecked(false);
                if (cateButton.isChecked()) {
                    showFilter(true);
                    filterFragment.showCate();
                } else {
                    hideFilter();
                }
                break;
            case R.id.course_list_sort_btn:
                cateButton.setChecked(false);
                filterButton.setChecked(false);
                if (sortButton.isChecked()) {
                    showFilter(false);
                    filterFragment.showSort();
                } else {
                    hideFilter();
                }
                break;
            case R.id.course_list_filter_btn:
                sortButton.setChecked(false);
                cateButton.setChecked(false);
                if (filterButton.isChecked()) {
                    showFilter(false);
                    filterFragment.showFinal();
                } else {
                    hideFilter();
                }
                break;
            // A tap on the container itself closes the panel and unchecks all three boxes.
            case R.id.filter_container:
                hideAllFilters();
                break;
        }
    }

    private void hideAllFilters() {
        hideFilter();
        cateButton.setChecked(false);
        sortButton.setChecked(false);
        filterButton.setChecked(false);
    }

    void setHeaderHidden(boolean headerHidden) {
        this.headerHidden = headerHidden;
    }

    @Override
    protected void onEnterAnimationEnd() {
        // Load-more check: when no page is in flight, page is below pageCount and the last row is
        // visible, the next page is requested. E.g. pageCount 3, page 1, 20 items, first visible
        // 12 and 8 visible gives 20 >= 20, so page 2 is requested with the footer shown.
        final int visibleItemCount = layoutManager.getChildCount();
        final int totalItemCount = layoutManager.getItemCount();
        final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        if (!loadingMore && page < pageCount && (visibleItemCount + firstVisibleItem >= totalItemCount)) {
            loadingMore = true;
            try {
                page++;
                adapter.setFooterShown(true);
                // Cleared so the next-page result does not count as a reset reload in
                // hasMorePages.
                forceRefresh = false;
                requestPage(page);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initScrollListener() {
        scrollListener = new HeaderHidingScrollListener(this);
    }

    final void hideHeader() {
        // Slides the header up by headerHeight over 400 ms.
        headerAnimator = filterHeader.animate();
        headerAnimator.setListener(new HeaderHideAnimatorListener(this));
        headerAnimator.setDuration(400).translationY(-headerHeight).start();
    }

    final void showHeader() {
        headerAnimator = filterHeader.animate();
        headerAnimator.setListener(new HeaderShowAnimatorListener(this));
        // Slides the header back to its resting position (translationY 0).
        headerAnimator.setDuration(400).translationY(0).start();
    }

    @Override
    public void showItemTotal(int total) {
        // Colors part of the header label: the span runs from index 1 to 3 plus the name's length,
        // e.g. a 4-character name colors characters 1 up to 7 (end exclusive).
        final int color = getResources().getColor(R.color.blue_0086ff);
        String selectedName;
        if (twoName == null) {
            selectedName = oneName;
        } else {
            selectedName = twoName;
        }
        final ForegroundColorSpan span = new ForegroundColorSpan(color);
        final SpannableString s = new SpannableString(String.format(getString(R.string.course_filter_label), selectedName, total));
        s.setSpan(span, 1, 3 + selectedName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        filterHeader.setText(s);
    }


    @Override
    public void showCategories(ArrayList<Category> baseList) {
        observeHeaderLayout();
        if (filterFragment != null && baseList != null && baseList.size() != 0) {
            // Maps each first-level category id to its child list; categories with no children get
            // no entry.
            final HashMap<String, ArrayList<Category>> map = new HashMap<>();
            for (Category category : baseList) {
                final ArrayList<Category> child = category.getChildList();
                if (child != null && child.size() > 0) {
                    map.put(category.getId(), child);
                }
            }
            filterFragment.setCateOneData(baseList);
            filterFragment.setCateTwoData(map);
            // Any delivered filter data turns filterEnabled off, which isFilterEnabled then
            // reports.
            filterEnabled = false;
        }
    }

    @Override
    public void showSortList(ArrayList<Category> choiceList) {
        if (filterFragment != null) {
            filterFragment.setSortData(choiceList);
            filterEnabled = false;
        }
    }

    @Override
    public void showHardFilter(ArrayList<Category> sortList) {
        if (filterFragment != null) {
            filterFragment.setHardData(sortList);
            filterEnabled = false;
        }
    }

    @Override
    public void showChoiceFilter(ArrayList<Category> filterList) {
        if (filterFragment != null) {
            filterFragment.setConditionData(filterList);
            filterEnabled = false;
        }
    }

    @Override
    public void hideLoading() {
        showHeader();
    }

    @Override
    public boolean hasMorePages() {
        return forceRefresh;
    }

    @Override
    public boolean isFilterEnabled() {
        return filterEnabled;
    }


    @Override
    public void setPageTotal(int pageTotal) {
        // pageCount from the response bounds load-more in onEnterAnimationEnd.
        this.pageCount = pageTotal;
    }

    @Override
    public String getCateId() {
        // Uses selectedTwoId, not twoId, so later picks take effect.
        return String.valueOf(selectedTwoId);
    }

    @Override
    public String getHard() {
        return String.valueOf(sortId);
    }

    @Override
    public String getSort() {
        return String.valueOf(sortType);
    }

    @Override
    public String getChoice() {
        return String.valueOf(condition);
    }

    @Override
    public boolean isAppendMode() {
        return loadingMore;
    }

    public void onCoursesLoaded(ArrayList<Course> objectCourses) {
        filterHeader.setVisibility(View.VISIBLE);
        showContentView(loadingView, refreshLayout);
        dismissDialog(loadingDialog);
        // courses holds the last delivered list (empty when none was delivered), which
        // onLoadFinished checks for emptiness.
        courses = objectCourses != null ? objectCourses : new ArrayList<Course>();
        // A next-page result hides the loading footer.
        if (isAppendMode()) {
            onPageLoadFinished();
        }
        // An empty result only clears the list on page 1 (see showEmpty); otherwise the adapter
        // gets the delivered list.
        if (objectCourses == null || objectCourses.size() == 0) {
            showEmpty();
        } else {
            adapter.setCourses(objectCourses);
        }
        // True only after a reset reload, when the header is slid back into view.
        if (hasMorePages()) {
            hideLoading();
        }
        if (filterHeader.getTranslationY() >= 0) {
            headerOffset = 0;
        }
        // Cleared so scrolling can request the following page.
        loadingMore = false;
        if (!keepRefreshing) {
            onSoftInputChanged(false);
        }
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        dismissDialog(loadingDialog);
        // An expired token calls logoutSobot, returns to page 1 and loads again.
        if (isTokenExpired(code)) {
            logoutSobot();
            page = 1;
            loadCourses();
        } else {
            final String tips;
            if (TextUtils.isEmpty(message)) {
                tips = getString(R.string.faile_try_again_later);
            } else {
                tips = message;
            }
            // Undoes the increment made before the failed next-page request; e.g. page 3 goes back
            // to 2, so the next scroll asks for 3 again.
            if (isAppendMode()) {
                page--;
            }
            onLoadFinished();
            showSnackbar(recyclerView, -1, tips, null);
        }
    }

    @Override
    public void onCateTwoSelected(String id, String name) {
        cateButton.setText(name);
        oneName = name;
        twoName = null;
        // The picked name replaces oneName and twoName is cleared, so the header label shows it;
        // Integer.parseInt throws NumberFormatException for a non-numeric id.
        selectedTwoId = Integer.parseInt(id);
        resetAndReload();
    }

    @Override
    public void onSortSelected(String sortId, String name) {
        hideAllFilters();
        // Sets twoName and selectedTwoId from the picked entry, so the header label and getCateId
        // use it.
        twoName = name;
        cateButton.setText(name);
        selectedTwoId = Integer.parseInt(sortId);
        resetAndReload();
    }

    @Override
    public void onCateOneSelected(int hardId, String name) {
        hideAllFilters();
        sortButton.setText(name);
        // hardId becomes sortType, which getSort returns.
        this.sortType = hardId;
        hideAllFilters();
        resetAndReload();
    }

    @Override
    public void onHardChanged(int sortId) {
        // 筛选
        this.sortId = sortId;
        resetAndReload();
    }

    @Override
    public void onConditionChanged(int condition) {
        //选择
        this.condition = condition;
        updateTitle(condition);
        resetAndReload();
    }

    private void updateTitle(int condition) {
        // 0, 1 and 2 pick the toolbar title; any other value leaves the current title.
        if (condition == 0) {
            searchText.setText(R.string.course_list);
        } else if (condition == 1) {
            searchText.setText(R.string.free_course_text);
        } else if (condition == 2) {
            searchText.setText(R.string.vip_course_text);
        }
    }

    @Override
    public void onConfirm() {
        hideAllFilters();
    }

    enum HeaderState {
        HEADER_ALL_SHOW, HEADER_ALL_HIDE
    }
}
