/*
 * Screen that lists one course's chapters so the user can pick which to download and hand them to
 * the download service. On resume it shows a loading dialog and gives the adapter the chapters
 * already stored locally. It then asks the presenter for the course's chapters, and the results
 * arrive through onBusinessSuccess or onBusinessFailed, which update the list, the empty view and
 * the loading state. The service binding and the broadcast helper follow onStart and onStop. A
 * download request passes a login check, a free-space check, a cap of 50 stored chapters and a
 * network check, in that order.
 */
package com.evvifen.student.download.download_choice;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.detail.CourseDesc;
import com.evvifen.student.download.DownloadService;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.download.db.DownloadDao;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.receiver.DownloadBroadcastHelper;
import com.evvifen.student.utils.AppLogger;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.file.StorageUtils;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.DialogUtils;
import com.evvifen.student.views.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DownloadChoiceActivity extends BaseCompatActivity implements View.OnClickListener, DownloadBroadcastHelper.DownloadListener, DownloadChoiceAdapter.SelectionListener, DownloadContracts.CourseDescView {

    public static final String COURSE_NAME = "course_name";
    public static final String COURSE_AUTHOR = "course_author";
    public static final String IMG_URL = "img_url";
    public static final String COURSE_ID = "course_id";
    public static final String COURSE_DESC = "course_desc";
    public static final String IS_FROM_DETAIL = "isfrom_detail";
    public static final String IS_FREE = "is_free";
    public static final String IS_BUY = "is_buy";
    public static final String COURSE_TYPE = "course_type";
    public static final int REQUEST_CODE = 149;
    SwipeRefreshLayout swipeRefresh;
    LoadingDialog cancelableLoadingDialog;
    /**
     * Decides two things. In loadChapters it chooses between loading course detail and requesting
     * chapters directly. In onClick it chooses whether the finish label opens the download list or
     * only closes this screen.
     */
    boolean isFromDetail;
    /**
     * Set by onNewIntent when the new intent carries a different course id. While it is true,
     * loadChapters takes the direct request path even for a screen opened from detail.
     */
    boolean isCourseChanged = false;
    DownloadService.MyBinder binder;
    /**
     * The "3" default is overwritten in readIntentData by getStringExtra, which returns null when
     * the extra is absent.
     */
    private String courseName, courseAuthor, imgUrl, courseId, courseType = "3";
    private boolean isFree, isBuy;
    private DownloadChoiceAdapter adapter;
    /**
     * Built once per activity; onStart binds and onStop unbinds this same object, so it has to
     * stay the same instance between them.
     */
    private final ServiceConnection serviceConnection = new DownloadServiceConnection(this);
    private Button allButton, confirmButton;
    private RecyclerView chapterList;
    private View bottomLayout;
    private LinearLayout rootLayout;
    /**
     * Cleared in onStop; onFullUpdate and onSuccess reload stored chapters only while it is true.
     */
    boolean isServiceBound;
    private DownloadDao.Operations dao;
    private View emptyView;
    /**
     * The presenter receives this activity as its view, and it reports back through the contract
     * callbacks below.
     */
    private DownloadContracts.DownloadActions presenter = new DownloadChoicePresenter(this);
    private DownloadBroadcastHelper downloadObserver;
    private LoadingView loadingView;

    @Override
    public void onBusinessSuccess(Object list) {
        onChaptersLoaded((ArrayList<Chapter>) list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_choice_list);
        rootLayout = (LinearLayout) findViewById(R.id.download_choice_root);
        // Must run before initViews and onResume. It creates dao, which refreshLocalChapters
        // needs, and it reads the course id and type that every query uses.
        readIntentData();
        initViews();
        // Built only here; onStart registers it and onStop unregisters it, so it has to exist
        // before the first onStart.
        downloadObserver = new DownloadBroadcastHelper(this, this.getApplicationContext());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the course id is taken from the new intent; the name, author, image and flags keep
        // their earlier values. onResume runs after onNewIntent, so the reload uses the new id.
        String id = intent.getStringExtra(COURSE_ID);
        if (!TextUtils.equals(courseId, id)) {
            courseId = id;
            isCourseChanged = true;
        } else {
            isCourseChanged = false;
        }

    }

    private void initViews() {
        initTitleBar(getString(R.string.title_activity_choice_download_list), true);
        initSwipeRefresh();
        // Creates the adapter that loadChapters, the buttons and the selection callback rely on,
        // so it runs before any of them is used.
        onDataLoaded();
        initBottomButtons();
        onPageResumed();
    }

    @Override
    protected void onPageResumed() {
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        try {
            // If the layout lacks this view, loadingView is null and the resulting exception is
            // printed rather than crashing the screen.
            loadingView.setClickListener(new DownloadChoiceClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBottomButtons() {
        bottomLayout = findViewById(R.id.download_choice_bottom_root);
        allButton = (Button) findViewById(R.id.download_choice_all_btn);
        allButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.download_confirm_btn);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onDataLoaded() {
        chapterList = (RecyclerView) findViewById(R.id.recyclerView_download_choice);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        chapterList.setLayoutManager(manager);

        adapter = new DownloadChoiceAdapter();
        // The activity is the selection listener, which keeps the all and download buttons in step
        // with the adapter.
        adapter.setSelectionListener(this);
        chapterList.setAdapter(adapter);
        chapterList.setItemAnimator(new DefaultItemAnimator());
    }

    private void initSwipeRefresh() {
        try {
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.choice_download_swiperefresh);
            swipeRefresh.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);
            swipeRefresh.setOnRefreshListener(new DownloadRefreshListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readIntentData() {
        try {
            Intent data = getIntent();
            courseName = data.getStringExtra(COURSE_NAME);
            courseAuthor = data.getStringExtra(COURSE_AUTHOR);
            imgUrl = data.getStringExtra(IMG_URL);
            courseId = data.getStringExtra(COURSE_ID);
            isFromDetail = data.getBooleanExtra(IS_FROM_DETAIL, false);
            isBuy = data.getBooleanExtra(IS_BUY, false);
            isFree = data.getBooleanExtra(IS_FREE, false);
            courseType = data.getStringExtra(COURSE_TYPE);
            // dao is created inside this try, so an exception on an earlier line leaves it null.
            dao = new DbPresenter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindDownloadService();
        try {
            downloadObserver.register();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadChapters();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Runs without checking isServiceBound; any exception it throws skips the clearing
            // below.
            unbindService(serviceConnection);
            if (isServiceBound) {
                binder = null;
                isServiceBound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            downloadObserver.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void loadChapters() {
        try {
            // The dialog is kept in cancelableLoadingDialog so that dismissLoading can close it,
            // whether called from the result callbacks or from the catch below.
            cancelableLoadingDialog = DialogUtils.showLoadingDialog(this, getString(R.string.loading_source), true);
            // Stored chapters reach the adapter before the request goes out, so they are in place
            // when onChaptersLoaded sets the new list.
            refreshLocalChapters();
            // Example: opened from detail with the same course gives loadCourseDetail; a new
            // intent with another id gives requestChapters.
            if (isFromDetail && !isCourseChanged) {
                loadCourseDetail();
            } else {
                requestChapters();
            }
        } catch (Exception e) {
            // On failure the pull-to-refresh spinner and the loading dialog are both stopped, so
            // the screen is not left waiting.
            e.printStackTrace();
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            dismissLoading();
        }
    }


    private void bindDownloadService() {
        try {
            bindService(new Intent(this, DownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void requestChapters() {
        presenter.showLoading();
    }


    private void dismissLoading() {
        try {
            if (cancelableLoadingDialog != null && cancelableLoadingDialog.isShowing()) {
                cancelableLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshLocalChapters() {
        // Looks up chapters saved for this course id and type, both of which come from the intent;
        // a null type is passed on unchanged.
        List<Chapter> oldChapters = dao.getChaptersByCourse(courseId, courseType);
        adapter.setOldChapters(oldChapters);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        swipeRefresh = null;
        confirmButton = null;
        allButton = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_choice_all_btn:
                if (adapter != null) {
                    adapter.buildSelection();
                }
                break;
            case R.id.download_confirm_btn:
                downloadSelected();
                break;
            // The finish label is wired in initTitleBar to this same listener.
            case R.id.tv_finish:
                if (isFromDetail) {
                    IntentNavigator.startDownload(this, true, false, null, null);
                } else {
                    finish();
                }
                break;
        }
    }

    private void downloadSelected() {
        TreeMap<Integer, Chapter> tempTreemap;
        int size = 0;
        try {
            // The selection is keyed by Integer in a TreeMap, which iterates in ascending key
            // order; queueLimitedDownload relies on that order to keep the first entries.
            tempTreemap = adapter.getSelectedChapters();
            // A logged-out user returns here without any notice.
            if (!Constant.isLogin(this)) {
                return;
            }
            size = tempTreemap.size();
            if (size <= 0) {
                ToastUtils.show(getApplicationContext(), getString(R.string.notice_choice_chapter_null));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getApplicationContext(), getString(R.string.notice_choice_chapter_null));
            dismissLoading();
            return;
        }
        try {
            // Storage location 1 with an external total size of 0 is reported as removed storage;
            // any other shortage is reported as low space.
            if (!FileUtils.hasEnoughSpace(CtoApplication.getInstance().getNormalPrefs().getStorageLocation())) {
                if (CtoApplication.getInstance().getNormalPrefs().getStorageLocation() == 1 && StorageUtils.getExternalTotalSize() == 0) {
                    CtoApplication.getInstance().showToast(R.string.notice_download_faile_by_storage_removed);
                } else {
                    CtoApplication.getInstance().showToast(R.string.notice_download_faile_by_space_shortage);
                }
                return;
            }
        } catch (Exception e) {
            // A failing space check is only printed, and the download goes ahead.
            e.printStackTrace();
        }
        try {
            // Example: with 45 chapters counted by the store, canAddCount is 5. Picking 8 chapters
            // queues the first 5 by key, and picking 3 queues all of them. With 50 or more
            // counted, the limit notice is shown with 50 filled in.
            final int maxDownloadCount = 50;
            long downloadingCount = dao.getTotalCount();
            long canAddCount = maxDownloadCount - downloadingCount;
            if (canAddCount > 0L) {
                queueLimitedDownload(canAddCount, size, tempTreemap);
            } else if (downloadingCount == 0) {
                queueLimitedDownload(50, size, tempTreemap);
            } else {
                Toast.makeText(this, String.format(getResources().getString(R.string.download_count_over_than_limit_notice), maxDownloadCount), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getApplicationContext(), getString(R.string.notice_choice_chapter_null));
            dismissLoading();
        }


    }

    private void queueLimitedDownload(long canAddCount, int size, TreeMap<Integer, Chapter> tempTreemap) {
        //超过限制数据不缓存到缓存数据
        if (canAddCount < size) {
            // Copies entries in ascending key order until canAddCount of them are taken. For
            // example, keys 2, 4, 7 and 9 with a limit of 3 keep 2, 4 and 7.
            int count = 0;
            TreeMap<Integer, Chapter> tempTreemapSize = new TreeMap<>();
            for (Map.Entry<Integer, Chapter> entry : tempTreemap.entrySet()) {
                if (count >= canAddCount) {
                    break;
                }
                tempTreemapSize.put(entry.getKey(), entry.getValue());
                count++;
            }
            if (tempTreemapSize.size() <= canAddCount) {
                AppLogger.error("tempTreemapSize===" + tempTreemapSize.size());
                queueDownload(tempTreemapSize);
            }
        } else {
            queueDownload(tempTreemap);
        }
    }

    //是否能下载
    private void queueDownload(final TreeMap<Integer, Chapter> tempTreemap) {
        // Wi-Fi queues at once behind a loading dialog, mobile data asks first, and with no
        // network only a notice is shown.
        if (CommonUtils.isWifiNetwork(CtoApplication.getInstance())) {
            cancelableLoadingDialog = DialogUtils.showLoadingDialog(this, getString(R.string.adding_to_download_queue), true);
            startMultiDownload(tempTreemap);
        } else if (CommonUtils.isMobileNetwork(CtoApplication.getInstance())) {
            if (!CtoApplication.getInstance().getConfig().isSettingsDownload()) {
                // When the settings forbid mobile downloads, the dialog has only an OK button and
                // its listener is not given the selection.
                ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.confirm), getString(R.string.config_unable_download_in_mobile_network), getString(R.string.sure_text), null, new DialogNoOpListener(this));
                confirmDialog.show();

            } else {
                // The selection goes to DownloadConfirmListener, so queueing waits for the user's
                // answer.
                ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.confirm), getString(R.string.download_in_mobile_network), getString(R.string.continue_download), getString(R.string.dismiss_text), new DownloadConfirmListener(this, tempTreemap));
                confirmDialog.show();
            }
        } else {
            ToastUtils.show(getApplicationContext(), getString(R.string.network_not_connected));
        }

    }

    void startMultiDownload(TreeMap<Integer, Chapter> tempTreemap) {
        // Needs both a login and a binder. The binder is null until something assigns it and again
        // after onStop clears it, and in that case only a notice is shown.
        if (Constant.isLogin(this)) {
            if (binder != null) {
                try {
                    binder.multiDownload(tempTreemap);
                    ToastUtils.show(getApplicationContext(), "已加入下载队列");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else ToastUtils.show(getApplicationContext(), getString(R.string.notice_unbind_filetransfer_service));
        } else ToastUtils.show(getApplicationContext(), getString(R.string.dlg_login_content));
    }


    public void loadCourseDetail() throws Exception {
        presenter.loadData();
    }

    protected void initTitleBar(String title, boolean leftVisible) {
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        // The layout's own title stays whenever CommonUtils rejects the given string.
        if (CommonUtils.isValidString(title)) {
            titleText.setText(title);
        }
        View btnBack = findViewById(R.id.btn_back);
        if (leftVisible) {
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(new CloseActivityClickListener(this));
        } else {
            btnBack.setVisibility(View.GONE);
        }
        TextView textFinish = (TextView) findViewById(R.id.tv_finish);
        textFinish.setText(R.string.check_download_list);
        textFinish.setVisibility(View.VISIBLE);
        textFinish.setOnClickListener(this);
    }

    @Override
    public void onSelectionChanged(boolean selectAll, TreeMap<Integer, Chapter> list) {
        try {
            if (allButton != null) {
                // The all button switches to the invert label when everything available is
                // selected. With 7 available and 7 selected it shows invert, and with 6 it shows
                // select all. An empty list counts as all only when selectAll is passed.
                if (selectAll || list.size() != 0 && list.size() == adapter.getAvailableCount()) {
                    allButton.setText("反选");
                    adapter.setSelectionBuilt(true);
                } else {
                    adapter.setSelectionBuilt(false);
                    allButton.setText("全选");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list != null) {
            // The count shown is the selection size, so three chosen chapters show 3.
            confirmButton.setText(String.format("下载（%d）", list.size()));
        }
    }

    @Override
    public void setPageTotal(int count) {
    }

    @Override
    public void onCourseDescLoaded(CourseDesc desc) {
        if (desc != null) {
            courseName = desc.getName();
            courseAuthor = desc.getLecturerInfo().getName();
            imgUrl = desc.getImageUrl();
            // Example: a pay flag of "0" on a VIP course with a VIP user still sets isBuy. A gold
            // coin value of "0" on a non-VIP course sets isFree.
            boolean isVipPay = desc.isVip() && desc.isVipUser();
            isBuy = EventUtils.toInt(desc.getIsPay()) != 0 || isVipPay;
            isFree = EventUtils.toInt(desc.getGoldCoin()) == 0 && !desc.isVip();
            try {
                // Loads detail through the presenter again after the fields are set; on failure it
                // stops the spinner and shows a network or response error.
                loadCourseDetail();
            } catch (Exception e) {
                e.printStackTrace();
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                checkNetworkAndShowError();
            }
        }
    }


    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public int getPageCurrent() {
        return 1;
    }

    @Override
    public String getCourseId() {
        return courseId;
    }

    @Override
    public String getPageSize() {
        return "2000";
    }

    @Override
    public String getModuleId() {
        return null;
    }

    @Override
    public String getOrigType() {
        return courseType;
    }

    @Override
    public String getStartTagText() {
        return null;
    }

    private void checkNetworkAndShowError() {
        // Picks the error picture by connectivity: no network shows the not-connected state,
        // otherwise a response failure.
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            showLoadError(LoadingView.ErrorState.RESPONSE_FAILURE);
        } else {
            showLoadError(LoadingView.ErrorState.NOTCONNECTED);
        }
    }

    private void showLoadError(LoadingView.ErrorState errorState) {
        try {
            // Error and content swap visibility between swipeRefresh and loadingView, so only one
            // of them shows at a time.
            swipeRefresh.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setImageOnNetChange(errorState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showContent() {
        try {
            loadingView.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setPendingChapters(ArrayList ret) {

    }

    public void onChaptersLoaded(ArrayList<Chapter> chapters) {
        showContent();
        try {
            if (chapters != null && chapters.size() != 0) {
                if (emptyView != null) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    removeEmptyView(rootLayout, emptyView);
                    // The list is attached again only when it has no parent, because adding a view
                    // that already has a parent throws.
                    if (chapterList.getParent() == null) {
                        swipeRefresh.addView(chapterList);
                    }
                }
                // Each chapter is stamped with this screen's course fields plus its position. For
                // three chapters, each gets a total of "3" and indexes 0, 1 and 2.
                int totalCount = chapters.size();
                for (int i = 0; i < totalCount; i++) {
                    chapters.get(i).setCourseName(courseName);
                    chapters.get(i).setCourseAuthor(courseAuthor);
                    chapters.get(i).setImg_url(imgUrl);
                    chapters.get(i).setChapterTotalCount(String.valueOf(totalCount));
                    chapters.get(i).setIndexInCoursedetail(i);
                }
            } else {
                bottomLayout.setVisibility(View.GONE);
                emptyView = addEmptyView(rootLayout, emptyView, -1);
            }
            // The second argument is true when the course is bought or free. It is passed even for
            // an empty or null list.
            adapter.setChapters(chapters, isBuy || isFree);
        } catch (Exception e) {
            AppLogger.logThrowable(e);
            checkNetworkAndShowError();
        } finally {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            dismissLoading();
        }
    }

    @Override
    public void onBusinessFailed(String message, String error_no) {
        if (emptyView != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            removeEmptyView(rootLayout, emptyView);
        }
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        dismissLoading();
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.faile_try_again_later);
        }
        // An expired token calls logoutSobot and closes the screen instead of showing the message.
        if (isTokenExpired(error_no)) {
            logoutSobot();
            finish();
        } else {
            showSnackbar(swipeRefresh, -1, message, null);

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 33, with a result that isNotPayUser accepts, opens the effect dialog,
        // passing 1000L.
        if (requestCode == 33 && isNotPayUser(data)) {
            showEffectDialog(null, false, 1000L);
        }
    }

    @Override
    public void onChapterProgress(String chapterId) {
    }

    @Override
    public void onFullUpdate() {
        try {
            // When the service is not bound it returns before dismissing the loading dialog.
            // Otherwise it reloads stored chapters into the adapter and then dismisses.
            if (!isServiceBound) {
                return;
            }
            refreshLocalChapters();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissLoading();
    }

    @Override
    public void onSuccess() {
        try {
            // Same refresh as onFullUpdate but leaves the loading dialog alone.
            if (isServiceBound) refreshLocalChapters();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
