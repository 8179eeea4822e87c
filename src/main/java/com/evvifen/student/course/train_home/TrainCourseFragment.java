/*
 * Shows the training course outline, or the live list when a subclass returns true from
 * isLiveMode, in a swipe-to-refresh RecyclerView backed by TrainAdapter. Loading runs from
 * initData through loadData to the presenter, which answers through the TrainView callbacks:
 * setCurrentItem for the highlighted row, onBusinessSuccess with the list, or onBusinessFailed and
 * onLoadFailed with an error. The inherited paging fields mPageCurrent and mLoading decide whether
 * a result ends a footer load or a swipe refresh. Taps reach onItemClick through
 * RecyclerViewItemListener, which maps adapter positions back to items and then opens the player
 * or shows a blocking notice.
 */
package com.evvifen.student.course.train_home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.LoadingView;

import java.util.ArrayList;

public class TrainCourseFragment extends BaseFragment implements RecyclerViewItemListener.OnItemListener, TrainContract.TrainView {
    private String courseId;
    /**
     * Built during field initialization with this fragment as its view, so it exists before any
     * lifecycle callback runs.
     */
    private final TrainContract.TrainPresenter presenter = new TrainPresenterImpl(this);
    private TrainHomeContract.Notifiable host;
    private TrainAdapter adapter;
    private ITrainItem currentItem;
    private View emptyView;
    private LinearLayoutManager layoutManager;
    protected RecyclerView recyclerView;

    @Override
    public void onBusinessSuccess(Object result) {
        // The result is cast without a check, so the presenter must pass an ArrayList of
        // ITrainItem.
        showCourseList((ArrayList<ITrainItem>) result);
    }

    public TrainCourseFragment() {
    }

    public static TrainCourseFragment newInstance(String courseId) {
        Bundle args = new Bundle();
        TrainCourseFragment fragment = new TrainCourseFragment();
        // The key must match the one read in onCreate.
        args.putString("course_id_key", courseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments courseId stays null, and getCourseId then returns null.
        if (args != null)
            courseId = args.getString("course_id_key");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.transparent);
        // Order matters: initData uses swipeRefresh, recyclerView and loadingView, so all three
        // are set up before it runs.
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initData();

    }

    private LoadingView loadingView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // host stays null when the activity does not implement Notifiable, and a refresh then skips
        // notifying it.
        if (context instanceof TrainHomeContract.Notifiable) {
            host = (TrainHomeContract.Notifiable) context;
        }
    }

    @Override
    protected void initData() {
        if (isNetCon()) {
            // Resetting to page 1 makes showCourseList replace the adapter items instead of only
            // notifying the adapter.
            mPageCurrent = 1;
            mLoading = false;
            showSwipeRefresh(true);
            loadData(mPageCurrent, false);
        } else {
            // When offline, no request is sent and the loading view shows the network state
            // instead.
            showNetWorkState(loadingView, recyclerView);
        }
    }

    public void refreshData() {
        // Reloads without showing the spinner; it is skipped when offline or once paging has moved
        // past page 1.
        if (isNetCon() && mPageCurrent == 1)
            loadData(mPageCurrent, false);
    }

    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected void showSwipeRefresh(boolean show) {
        swipeRefresh.setRefreshing(show);
    }

    @Override
    protected void initSwipeView(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        swipeRefresh.setColorSchemeResources(COLOR_SCHEME);
        swipeRefresh.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    public void onSwipeRefresh() {
        // A refresh gesture during a footer load only stops the spinner; it does not start a
        // second request.
        if (mLoading)
            swipeRefresh.setRefreshing(false);
        else {
            if (host != null) {
                // The host's own refresh indicator is hidden before this list reloads.
                host.hideRefresh();
            }
            initData();
        }
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    protected void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
        // The adapter variant is fixed here from isLiveMode, so the mode cannot change once the
        // view is built.
        adapter = new TrainAdapter(getContext(), isLiveMode());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerViewItemListener(this));
        int size = ToastUtils.dpToPx(getContext(), 15.0F);
        // The item spacing is 15dp converted to pixels.
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, size));
    }

    /**
     * 表示直播
     *
     * @return true 表示是直播 false 不是直播
     */
    protected boolean isLiveMode() {
        // The base fragment shows the course outline; subclasses override this to show live
        // sessions.
        return false;
    }

    @Override
    protected void showFooterView() {
        adapter.setFooterVisible(true);
    }

    @Override
    protected void removeFooterView() {
        adapter.setFooterVisible(false);
    }

    @Override
    protected void loadData(int pageCurrent, boolean scrollLoad) {
        // Both arguments are ignored; each call asks for the whole list.
        if (isLiveMode())
            presenter.loadLiveList();
        else
            presenter.loadCourseList();
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        loadingView.setClickListener(new TrainCourseRetryListener(this));
    }

    @Override
    public void onItemClick(int position) {
        int extra = adapter.getExtraCount();
        // An extra count of 3 means a current item plus data: rows 0 and 2 are labels, row 1 is
        // the current item and data starts at row 3, so position 4 opens item 1.
        if (extra == 3) {
            if (position == 1) {
                // The current item must be a TrainVideo here, or the cast fails.
                TrainVideo video = (TrainVideo) currentItem;
                // Lesson types 2 and 3 are not played; they only show a notice.
                if (video.getLessonType() == 2) {
                    CtoApplication.getInstance().showToast(R.string.paper_notice);
                    return;
                }
                if (video.getLessonType() == 3) {
                    CtoApplication.getInstance().showToast(R.string.introductions_notice);
                    return;
                }
                // Builds a playable Chapter from the video and carries its progress over as
                // strings.
                Chapter chapter = new Chapter();
                chapter.setId(video.getLessonId());
                chapter.setDuration(String.valueOf(video.getDuration()));
                chapter.setTitle(video.getName());
                chapter.setCourse_id(courseId);
                chapter.setModuleId(video.getModuleId());

                chapter.setOrigType("1");
                chapter.setType("1");
                chapter.setIsLook("1");
                chapter.setFinishRate(String.valueOf(video.getFinishRate()));
                chapter.setLastTime(String.valueOf(video.getLastTime()));

                Chapter dbChapter = null;
                boolean isLogin = Constant.isLogin();
                if (isLogin)
                    dbChapter = new DbPresenter().getChapter(chapter.getId());
                // A stored chapter with state 3 is used in place of the built one, after its
                // course, module and type fields are overwritten to match this video.
                if (dbChapter != null && dbChapter.getState() == 3) {
                    chapter.setState(3);
                    dbChapter.setCourse_id(courseId);
                    dbChapter.setModuleId(video.getModuleId());
                    dbChapter.setOrigType("1");
                    dbChapter.setType("1");
                    dbChapter.setIsLook("1");
                }
                Chapter startChapter = dbChapter != null && dbChapter.getState() == 3 ? dbChapter : chapter;
                IntentNavigator.startTrainPlay(getActivity(), courseId, chapter.getModuleId(), startChapter, chapter.getImg_url());
            } else if (position >= 3) {
                // Taps on the labels at positions 0 and 2 match no branch and do nothing.
                ITrainItem item = adapter.getItem(position - extra);
                handleItemState(item.getState(), item.getModuleId());
            }
        } else if (position >= 1) {
            // Without the three-row header block, an item is found at the position minus the extra
            // count; with extra 1, position 1 is item 0.
            ITrainItem item = adapter.getItem(position - extra);
            handleItemState(item.getState(), item.getModuleId());
        }
    }

    /**
     * States 30, 40 and 60 block entry with a toast; any other state opens the module's player
     * with no chapter.
     */
    private void handleItemState(int state, String moduleId) {
        int messageId = 0;
        switch (state) {
            case 30://模块已经禁用
                messageId = R.string.train_module_disable;
                break;
            case 40:// 学习模块超时
                messageId = R.string.train_timeout;
                break;
            case 60://尚未开始
                messageId = R.string.train_not_start;
                break;
        }
        // A messageId of 0 means no blocking state matched.
        if (messageId == 0)
            IntentNavigator.startTrainPlay(getActivity(), courseId, moduleId, null, null);
        else
            showToast(-1, getString(messageId));
    }


    @Override
    public void onItemLongClick(int position) {

    }

    @Override
    public void setPageTotal(int pageTotal) {
        mPageTotal = pageTotal;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    public void showCourseList(ArrayList<ITrainItem> list) {
        // A footer load clears its footer and its loading flag; otherwise the result ends a swipe
        // refresh.
        if (isLoading()) {
            removeFooterView();
            mLoading = false;
        } else
            showSwipeRefresh(false);
        if (loadingView.getVisibility() == View.VISIBLE) {
            setWaitGone(loadingView, recyclerView);
        }
        // A current item alone is enough to show the list, even when the list is null or empty.
        if (list != null && list.size() > 0 || currentItem != null) {
            // Page 1 replaces the adapter items; later pages only notify the adapter.
            if (mPageCurrent == 1)
                adapter.setItems(list);
            else
                adapter.notifyDataSetChanged();
            // An empty view left from an earlier load is removed once data shows.
            if (emptyView != null && emptyView.isShown() && getActivity() != null)
                ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(), emptyView);

        } else {
            adapter.notifyDataSetChanged();
            if (getActivity() != null) {
                // The returned view is kept so a later successful load can remove it.
                emptyView = ((BaseCompatActivity) getActivity()).addEmptyView((ViewGroup) getView(), emptyView,
                        isLiveMode() ? R.drawable.ic_train_live_empty_62dp : R.drawable.ic_train_course_empty_53dp,
                        isLiveMode() ? R.string.empty_train_live : R.string.empty_train_course, 0);
            }
        }
    }

    @Override
    public void onBusinessFailed(String errMsg, String errorCode) {
        // A failed page load moves mPageCurrent back one step so the same page is asked for again;
        // a failed first load shows the network state instead.
        if (isLoading()) {
            mLoading = false;
            removeFooterView();
            if (mPageCurrent > 1)
                mPageCurrent--;
        } else
            showNetWorkState(loadingView, recyclerView);
        showSwipeRefresh(false);
        // Auth errors close the activity instead of showing a snackbar; an empty message is
        // replaced by a generic one.
        if (!handleAuthError(errorCode)) {
            errMsg = TextUtils.isEmpty(errMsg) ? getString(R.string.faile_try_again_later) : errMsg;
            showSnackbar(swipeRefresh, -1, errMsg, null);
        }
    }

    private boolean handleAuthError(String errorCode) {
        if (isAuthError(errorCode)) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // The calling activity receives result code 272 when this screen closes on an auth
                // error.
                activity.setResult(272);
                activity.finish();
            }
            return true;
        }
        return false;
    }

    @Override
    public String getCourseId() {
        return courseId;
    }

    @Override
    public int getPageCurrent() {
        return mPageCurrent;
    }

    @Override
    public void setCurrentItem(ITrainItem item) {
        // Stored both here, for onItemClick, and in the adapter, which adds the current block
        // rows. It must be set before showCourseList for an empty list to still show the current
        // item.
        this.currentItem = item;
        adapter.setCurrentItem(item);
    }

    @Override
    public void onLoadFailed(String errMsg, String errorCode) {
        // Dismisses the loading dialog and reports the error as onBusinessFailed does, but does
        // not change the paging state.
        cancelLoadingDialog(mLoadingDialog);
        if (!handleAuthError(errorCode)) {
            errMsg = TextUtils.isEmpty(errMsg) ? getString(R.string.faile_try_again_later) : errMsg;
            showSnackbar(swipeRefresh, -1, errMsg, null);
        }
    }

    @Override
    public void onLoadFinished() {
        cancelLoadingDialog(mLoadingDialog);
    }

    protected TrainContract.TrainPresenter getPresenter() {
        return presenter;
    }

}
