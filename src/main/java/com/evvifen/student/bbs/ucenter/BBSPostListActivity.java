/*
 * Shows two tabbed post lists in a ViewPager: type 1 on page 0 and type 2 on page 1. Each list is
 * built by an inner PostListLoader that owns its swipe-refresh list, paging state and notice-read
 * marking. Loading goes through PostListPresenter, which reports back through the loader's success
 * and failure methods. The activity loads notice ids through one NoticeRepository to show a dot
 * per tab. It always closes with result code 276 and one boolean extra, has_read_msg or
 * auth_error, which BBSUcenterActivity reads.
 */
package com.evvifen.student.bbs.ucenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.bbs.BBSThread;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.views.LoadingView;

import java.util.ArrayList;

/**
 * 论坛个人中心模块的我的帖子跟被回复的贴子列表
 */
public class BBSPostListActivity extends BaseCompatActivity implements View.OnClickListener,
        NoticeRepository.NoticeCountCallback {
    /**
     * Set to true once any row in either list is marked read, and returned to the caller under
     * has_read_msg.
     */
    private boolean hasUnreadMsg;
    private CheckedTextView tabPost;
    private CheckedTextView tabReview;
    private ViewPager viewPager;
    /**
     * postPage shows type 1 at pager index 0 and reviewPage shows type 2 at index 1; the index
     * checks in onActivityResult rely on this order.
     */
    private PostListLoader postPage;
    private PostListLoader reviewPage;
    private View popLeft;
    private View popRight;
    /**
     * 负责消息提醒的加载与标记已读
     */
    private final NoticeRepository dataLoader = new NoticeRepository();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_post_list_activity_layout);
        findViewById(R.id.bbs_post_list_back).setOnClickListener(this);
        tabPost = (CheckedTextView) findViewById(R.id.bbs_post_list_post);
        tabReview = (CheckedTextView) findViewById(R.id.bbs_post_list_review);
        viewPager = (ViewPager) findViewById(R.id.bbs_post_list_vp);
        popLeft = findViewById(R.id.bbs_post_list_pop_left);
        popRight = findViewById(R.id.bbs_post_list_pop_right);
        tabPost.setOnClickListener(this);
        tabReview.setOnClickListener(this);
        final PostPagerAdapter pagerAdapter = new PostPagerAdapter();
        // Constructing a loader already starts its first-page request, so both lists load at once.
        postPage = new PostListLoader(this, 1);
        reviewPage = new PostListLoader(this, 2);
        // The adding order fixes the page indexes: the post list is at 0 and the review list at 1.
        pagerAdapter.addView(postPage.getView());
        pagerAdapter.addView(reviewPage.getView());
        viewPager.setAdapter(pagerAdapter);
        // Any type other than 1, including an unexpected value, opens the second tab.
        final int type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            selectTab(1);
        } else {
            selectTab(2);
        }
        // Clearing first leaves exactly one page listener, and adding it after selectTab means the
        // initial selection does not reach it.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notice ids are reloaded each time the screen comes to the front, so the tab dots are
        // refreshed whenever the user returns here.
        dataLoader.loadNotices(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports has_read_msg and closes the screen; the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult("has_read_msg", hasUnreadMsg);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 277 that carry data are handled.
        if (requestCode == 277 && data != null) {
            final boolean isAuthError = data.getBooleanExtra("is_auth_error", false);
            // An auth error closes this screen too, passing auth_error on to the caller.
            if (isAuthError) {
                finishWithResult("auth_error", true);
            } else {
                final boolean isDeleteSuccess
                        = data.getBooleanExtra("is_delete_detail", false);
                if (isDeleteSuccess) {
                    // A deletion refreshes only the visible list: index 0 is the post page and 1
                    // is the review page.
                    final int currentItem = viewPager.getCurrentItem();
                    if (currentItem == 0 && postPage != null) {
                        postPage.refresh();
                    } else if (currentItem == 1 && reviewPage != null) {
                        reviewPage.refresh();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bbs_post_list_back:
                finishWithResult("has_read_msg", hasUnreadMsg);
                break;
            case R.id.bbs_post_list_post:
                selectTab(1);
                break;
            case R.id.bbs_post_list_review:
                selectTab(2);
                break;
            default:
                break;
        }
    }

    /**
     * Position 1 selects the first tab and page 0, and any other value selects the second tab and
     * page 1. Pages change without the scroll animation.
     */
    void selectTab(int position) {
        if (position == 1) {
            tabPost.setChecked(true);
            tabReview.setChecked(false);
            viewPager.setCurrentItem(0, false);
        } else {
            tabPost.setChecked(false);
            tabReview.setChecked(true);
            viewPager.setCurrentItem(1, false);
        }
    }

    /**
     * Only the two notice ids matter here, and the first count is ignored. Each dot shows when
     * NoticeRepository accepts its id.
     */
    @Override
    public void onCount(String studyCouponCount, String postNoticeId, String replyUserNoticeId) {
        final boolean hasPostNewNotice = dataLoader.isValidId(postNoticeId);
        popLeft.setVisibility(hasPostNewNotice ? View.VISIBLE : View.GONE);
        final boolean hasReviewNotice = dataLoader.isValidId(replyUserNoticeId);
        popRight.setVisibility(hasReviewNotice ? View.VISIBLE : View.GONE);
    }

    /**
     * Always uses result code 276, the code BBSUcenterActivity checks, with a single boolean extra
     * under the given key.
     */
    private void finishWithResult(String key, boolean data) {
        final Intent intent = new Intent();
        intent.putExtra(key, data);
        setResult(276, intent);
        finish();
    }

    /**
     * 帖子列表加载器
     */
    class PostListLoader extends RecyclerView.OnScrollListener implements
            SwipeRefreshLayout.OnRefreshListener, PostListAdapter.PostItemListener,
            NoticeRepository.ReadCallback, UcenterContract.PagedView {
        /**
         * The one-based page most recently requested; refresh resets it to 1, and it is rolled
         * back when a later page fails.
         */
        private int currentPage = 1;
        /**
         * Stays 0 until setTotalPages is called, which blocks loadMore until then.
         */
        private int totalPages;
        /**
         * True while a next-page request is pending; it also drives the adapter's footer.
         */
        private boolean loading;
        private final SwipeRefreshLayout refreshLayout;
        private final RecyclerView recyclerView;
        private final PostListAdapter adapter;
        private final LinearLayoutManager layoutManager;
        private final LoadingView loadingView;
        private final ContentLoadingProgressBar progressBar;
        private final int type;
        /**
         * Field initializers run before the constructor body, so the presenter exists when the
         * constructor calls refresh.
         */
        private final UcenterContract.PageSelectListener presenter
                = new PostListPresenter(this);
        private int childCount;
        private int itemCount;
        private int firstVisiblePosition;
        /**
         * Maps each adapter position to the notice id sent for marking, so onRead can find the row
         * again; it is created on first use.
         */
        private SparseArray<String> pageTokens;
        /**
         * Created by addEmptyView on an empty first page and reused afterwards.
         */
        private View emptyView;
        private FrameLayout container;

        public PostListLoader(@NonNull Context context, @IntRange(from = 1, to = 2)
                int type) {
            this.type = type;
            // Inflated with no parent; PostPagerAdapter attaches it to the pager later.
            this.container = (FrameLayout) LayoutInflater.from(context)
                    .inflate(R.layout.common_swiprefresh_recycler, null);
            refreshLayout = (SwipeRefreshLayout) container.findViewById(R.id.common_swiperefresh);
            refreshLayout.setColorSchemeResources(colorSchemeIds);
            recyclerView = (RecyclerView) container.findViewById(R.id.common_recyclerview);
            loadingView = (LoadingView) container.findViewById(R.id.LoadingView);
            // 过度布局，设置监听
            loadingView.setClickListener(new RetryClickListener(this, BBSPostListActivity.this));
            progressBar = (ContentLoadingProgressBar) container.findViewById(R.id
                    .content_loading_view);
            progressBar.setVisibility(View.VISIBLE);
            refreshLayout.setOnRefreshListener(this);
            layoutManager = new LinearLayoutManager(context);
            final DividerItemDecoration itemDecoration = new DividerItemDecoration(context,
                    DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new ScrollListener(this, BBSPostListActivity.this));
            adapter = new PostListAdapter(context, this);
            recyclerView.setAdapter(adapter);
            // Starts the first-page request and a notice reload as soon as the page is built.
            refresh();
        }

        View getView() {
            return container;
        }

        /**
         * When offline, the spinner is stopped, the network state is shown, and the page counter
         * is left as it was.
         */
        void refresh() {
            if (isNetworkConnected()) {
                currentPage = 1;
                // a refresh replaces the rows, also when it interrupts a next page
                loading = false;
                showProgress(true);
                // Notices are reloaded with each refresh, so the tab dots are updated along with
                // the list.
                presenter.onPageSelected(currentPage);
                dataLoader.loadNotices(BBSPostListActivity.this);
            } else {
                refreshLayout.setRefreshing(false);
                showNetworkState(loadingView, refreshLayout);
            }
        }

        void showProgress(boolean loading) {
            if (loading) {
                if (!progressBar.isShown()) {
                    progressBar.show();
                }
            } else {
                progressBar.hide();
            }
        }

        /**
         * Requests the next page when no request is pending, more pages remain, and the last
         * loaded row is visible. For example, 8 visible rows starting at position 12 with 20 items
         * gives 8 + 12 >= 20, so currentPage + 1 is requested.
         */
        void loadMore() {
            if (layoutManager != null) {
                childCount = layoutManager.getChildCount();
                itemCount = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (!loading && currentPage < totalPages &&
                        childCount + firstVisiblePosition >= itemCount) {
                    // 加载下一页之前还要保证是一个可用的网络
                    if (isNetworkConnected()) {
                        loading = true;
                        try {
                            // The counter moves ahead before the request, and onBusinessFailed
                            // moves it back if that page fails.
                            currentPage++;
                            // With loading now true, this shows the footer while the page loads.
                            notifyAdapter();
                            requestPage(currentPage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        private void requestPage(int currentPage) {
            presenter.onPageSelected(currentPage);
        }

        private void notifyAdapter() {
            // Keeps the footer visible exactly while loading is true, and touches the adapter only
            // when the two differ.
            if (adapter.getFooterVisible() != loading) {
                adapter.setFooterVisible(loading);
            }
        }

        /**
         * Sets the bound that loadMore compares currentPage against; with 3 pages, requests stop
         * after page 3.
         */
        @Override
        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        @Override
        public boolean isLoading() {
            return loading;
        }

        @Override
        public void onBusinessSuccess(Object o) {
            onPostsLoaded((ArrayList<BBSThread>) o);
        }

        public void onPostsLoaded(ArrayList<BBSThread> results) {
            // Any success shows the list, stops both spinners and, below, hides the footer.
            showContentView(loadingView, refreshLayout);
            refreshLayout.setRefreshing(false);
            showProgress(false);
            // On page 1, an empty or null result shows a message chosen by tab type; any other
            // result removes that message.
            if (currentPage == 1) {
                if (results == null || results.isEmpty()) {
                    emptyView = addEmptyView(container, emptyView,
                            type == 1 ? R.string.bbs_my_post_empty
                                    : R.string.bbs_my_review_empty);
                } else {
                    removeEmptyView(container, emptyView);
                }
            } else {
                removeEmptyView(container, emptyView);
            }
            loading = false;
            notifyAdapter();
            adapter.loadItems(results);
        }

        @Override
        public void onBusinessFailed(String msg, String code) {
            showProgress(false);
            refreshLayout.setRefreshing(false);
            // An expired token logs out and closes the screen with auth_error, skipping the steps
            // below.
            if (isTokenExpired(code)) {
                logoutSobot();
                finishWithResult("auth_error", true);
                return;
            }
            // A failed next page moves currentPage back, so 3 becomes 2 and scrolling retries page
            // 3. A first-page failure keeps page 1.
            if (loading) {
                if (currentPage > 1) {
                    currentPage--;
                }
                loading = false;
                notifyAdapter();
            }
            CtoApplication.getInstance().showToastText(TextUtils.isEmpty(msg) ?
                    getString(R.string.faile_try_again_later) : msg);
            showNetworkState(loadingView, refreshLayout);
            removeEmptyView(container, emptyView);
        }

        @Override
        public int getTabType() {
            return type;
        }

        @Override
        public void onRefresh() {
            refresh();
        }

        @Override
        public void onNoticeRead(String id, int position) {
            // Set before the network check, so the caller is told of a read even when offline and
            // nothing is sent.
            hasUnreadMsg = true;
            // 仅在联网时标记消息已读
            if (isNetworkConnected()) {
                if (pageTokens == null) {
                    pageTokens = new SparseArray<>();
                }
                // If the same position is stored again with a new id, only the latest id is kept.
                pageTokens.put(position, id);
                dataLoader.markNoticeRead(id, this);
            }
        }

        @Override
        public void onRead(String data) {
            // Looks up which position was stored for this id. An id with no entry changes nothing,
            // and duplicate ids resolve to the first match.
            final int pos = pageTokens.indexOfValue(data);
            if (pos != -1) {
                final int adapterPosition = pageTokens.keyAt(pos);
                adapter.markNoticeRead(adapterPosition, data);
            }
        }
    }

    /**
     * 分页适配器
     */
    class PostPagerAdapter extends PagerAdapter {
        /**
         * Pages are built once and kept here, so each list keeps its state when the pager detaches
         * it.
         */
        private final ArrayList<View> views = new ArrayList<>();

        public void addView(View view) {
            views.add(view);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object target) {
            container.removeView((View) target);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
