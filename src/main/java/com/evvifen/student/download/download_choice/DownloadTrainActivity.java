/*
 * Screen where a student picks lessons of a training course, one tab per module, and hands them to
 * the bound DownloadService as a download queue. Module grid fragments report picks through
 * addLessonToList and removeLessonFromList into selectedLessons, which drives the download
 * button's count and the select-all label. DownloadChoicePresenter supplies lessons, modules,
 * per-lesson states and the course name and image through the onLessonsLoaded, onModulesLoaded,
 * onStatesLoaded and onCourseError callbacks, and onResume and each successful submit ask it to
 * reload. The service is bound in onStart and unbound in onStop, alongside a
 * DownloadBroadcastHelper that takes this activity as its listener. A download passes login,
 * selection, storage, a 50-item queue limit and network checks before the binder is called.
 */
package com.evvifen.student.download.download_choice;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.DownloadService;
import com.evvifen.student.foundation.FragmentStateAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.receiver.DownloadBroadcastHelper;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.file.StorageUtils;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.CommonToolbar;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.DialogUtils;
import com.evvifen.student.views.dialog.LoadingDialog;
import com.evvifen.student.views.tab.CustomTabLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DownloadTrainActivity extends BaseCompatActivity implements View.OnClickListener, DownloadBroadcastHelper.DownloadListener, TrainModuleGridFragment.TrainModuleListener, DownloadContracts.LessonListView, DownloadContracts.DownloadDataView {

    /**
     * Passed out through getModuleId, which returns this filter instead of a module id.
     */
    private final static String STATUS_FILTER_UN_DOWNLOAD = "0";
    TrainPagerAdapter pagerAdapter;
    ViewPager viewPager;
    /**
     * Read by submitDownload, onFullUpdate and onSuccess and cleared in onStop. The connection
     * object is given this activity.
     */
    DownloadService.MyBinder binder;
    boolean bound;
    private String courseId,courseName,courseImgUrl,focusModuleId;
    private TextView choiceButton,selectAllButton;
    private LoadingView loadingView;
    private final DownloadChoicePresenter presenter = new DownloadChoicePresenter(this);

    /**
     * Lessons picked across all tabs. addLessonToList keeps them free of duplicates, and
     * submitDownload removes them once they are queued.
     */
    final ArrayList<TrainLesson>selectedLessons = new ArrayList<>();
    /**
     * Module ids of lessons queued from this screen; cleared when onNewIntent brings a different
     * course.
     */
    final HashSet<String> selectedModuleIds = new HashSet<>();

    /**
     * Shared by loadContent and startDownload, so dismissLoadingDialog closes whichever dialog was
     * shown last.
     */
    LoadingDialog cancelableLoadingDialog;
    private DownloadBroadcastHelper dataLoader;

    private String statusFilter = STATUS_FILTER_UN_DOWNLOAD;
    private final ServiceConnection serviceConnection = new TrainDownloadServiceConnection(this);
    /**
     * Pairs from onStatesLoaded, handed out as the same list object by getFinishedStates.
     */
    private final ArrayList<Pair<String,Boolean>> moduleChecks = new ArrayList<>();
    /**
     * Stays null until onStatesLoaded receives a non-empty state list; an empty result keeps the
     * previous map.
     */
    private HashMap<String,ArrayList<Pair<String,String>>> moduleInfo;
    /**
     * Only the first tab built in onModulesLoaded receives this list.
     */
    private ArrayList<TrainLesson>lessonsCache;
    boolean dirty,isFromDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_train);
        onLoadDataStart();
        final CustomTabLayout tabLayout = (CustomTabLayout) findViewById(R.id.download_train_tab);
        viewPager = (ViewPager) findViewById(R.id.download_train_vp);
        pagerAdapter = new TrainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.addTabSelectedListener(new TrainTabSelectedListener(this, viewPager));
        selectAllButton = (TextView) findViewById(R.id.download_train_all_chapter);selectAllButton.setOnClickListener(this);
        choiceButton = (TextView) findViewById(R.id.download_train_choice);choiceButton.setOnClickListener(this);
        loadingView = (LoadingView) findViewById(R.id.LoadingView);loadingView.setClickListener(new ActivityClickListener(this));
        final Intent intent = getIntent();
        courseId = intent.getStringExtra("course_id_key");
        // An empty module_id extra leaves focusModuleId null, so onModulesLoaded does not switch
        // tabs.
        if (!TextUtils.isEmpty(intent.getStringExtra("module_id"))){
            focusModuleId = intent.getStringExtra("module_id");
        }
        isFromDetail = intent.getBooleanExtra("is_from_detail", false);
        dataLoader = new DownloadBroadcastHelper(this,getApplicationContext());
        loadContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so download states changed elsewhere are fetched
        // again. On first start this follows the reload already made by loadContent.
        reloadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent!=null){
            // The same course keeps the current selection and pages. A different course clears
            // both selection sets before reloading. courseId must already be non-null for this
            // comparison.
            if (!courseId.equals(intent.getStringExtra("course_id_key"))){
                courseId = intent.getStringExtra("course_id_key");
                selectedLessons.clear();
                selectedModuleIds.clear();
                loadContent();
            }
        }
    }

    void updateChoiceCount(int count) {
        // For example, a count of 3 gives 下载（3）. With a count of 0 the select-all label is reset
        // first, and onStateRefreshed then sets it again from the current tab.
        choiceButton.setText(String.format("下载（%d）",count));
        if (count==0){
            selectAllButton.setText(R.string.select_all);
        }
        onStateRefreshed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindDownloadService();
        try {
            // Registration failures are printed and ignored.
            dataLoader.register();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindDownloadService() {
        try {
            bindService(new Intent(this,DownloadService.class), serviceConnection, BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unbinds whether or not the connection has arrived. Clearing binder makes
            // submitDownload report the unbound service until the next bind.
            unbindService(serviceConnection);
            if (bound){
                binder = null;
                bound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dataLoader.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.refresh();
    }

    /**
     * Without a network, this shows the network-state view and a toast and loads nothing.
     * Otherwise it shows a cancelable dialog, which onModulesLoaded, onLoadFailed or onFullUpdate
     * later dismisses.
     */
    final void loadContent(){
        if (CommonUtils.isNetworkAvailable(getApplicationContext())){
            showContentView(loadingView, viewPager);
            cancelableLoadingDialog = DialogUtils.showLoadingDialog(this, getString(R.string.loading_source), true);
            reloadData();
            presenter.hideLoading();
        }else {
            showNetworkState(loadingView, viewPager);showToast(R.string.network_not_connected,null);
        }
    }

    @Override
    protected void onLoadDataStart() {
        super.onLoadDataStart();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_common);
        CommonToolbar commonToolbar = new CommonToolbar(toolbar, new BackPressDialogListener(this));
        commonToolbar.setRightText(R.string.check_download_list);
        commonToolbar.setRightTextVisible(true);
        commonToolbar.setRightTextClickable(true);
        commonToolbar.setTitle(R.string.choice_download_course);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.download_train_all_chapter:
                // Only the current tab is compared. selectedLessons may hold picks from other
                // tabs, so just the sizes are checked. For example, 6 downloadable and 6 selected
                // acts as deselect-all, while 6 and 4 hands over to the fragment's downloadAll.
                TrainModuleGridFragment fragment = (TrainModuleGridFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                if (fragment!=null){
                    if (selectedLessons.size()!=0&&fragment.countDownloadable() == selectedLessons.size()){
                        reloadState();
                        updateChoiceCount(0);
                    }else {
                        fragment.downloadAll();
                    }
                }break;
            case R.id.download_train_choice:downloadSelected();break;
        }
    }

    /**
     * The checks run in order: login, non-empty selection, free space, then the queue limit. An
     * exception in the first or last step shows the empty-selection toast and closes any loading
     * dialog.
     */
    private void downloadSelected() {
        int choiceSize;
        try {
            if (!Constant.isLogin(DownloadTrainActivity.this)) {
                // Returns without a message when Constant.isLogin reports false.
                return;
            }

            choiceSize = selectedLessons.size();
            if (choiceSize <= 0) {
                ToastUtils.showToast(getApplicationContext(), getString(R.string.notice_choice_chapter_null));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(getApplicationContext(), getString(R.string.notice_choice_chapter_null));
            dismissLoadingDialog();
            return;
        }

        // a failing storage check does not stop the download
        try {
            if (!FileUtils.hasEnoughSpace(CtoApplication.getInstance().getNormalPrefs().getStorageLocation())) {
                // Storage location 1 with an external total size of 0 gets the storage-removed
                // message instead of the shortage message.
                if (CtoApplication.getInstance().getNormalPrefs().getStorageLocation() == 1 && StorageUtils.getExternalTotalSize() == 0) {
                    CtoApplication.getInstance().showToast(R.string.notice_download_faile_by_storage_removed);
                    return;
                }
                CtoApplication.getInstance().showToast(R.string.notice_download_faile_by_space_shortage);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            final int downloadCount = presenter.getDownloadCount();
            // Room left under a cap of 50 downloads. For example, 45 already counted leaves 5, so
            // prepareDownload passes on at most the first 5 picks.
            long count = 50 - downloadCount;
            if (count > 0) {
                prepareDownload(count,choiceSize);
            } else {
                if (downloadCount == 0) {
                    prepareDownload(50,choiceSize);
                } else {
                    // Shown once the counted downloads reach 50, with 50 filled into the message.
                    Toast.makeText(this,
                            String.format(getResources().getString(R.string.download_count_over_than_limit_notice), 50), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(getApplicationContext(), getString(R.string.notice_choice_chapter_null));
            dismissLoadingDialog();
        }
    }

    //count:可选课程数
    private void prepareDownload(long count, int choiceSize) {
        // Keys 0, 1, 2 and so on follow the order of selectedLessons, so the ascending TreeMap
        // walk below keeps the earliest picks.
        final TreeMap<Integer, Chapter> selectedChapters = new TreeMap<>();
        int index = 0;

        for (TrainLesson selectedLesson : selectedLessons) {
            final Chapter chapter = new Chapter();
            chapter.setId(selectedLesson.getLessonId());
            chapter.setTitle(selectedLesson.getLessonTitle());
            chapter.setOrigType(selectedLesson.getOrigType());
            chapter.setCourse_id(selectedLesson.getCourseId());
            chapter.setModuleId(selectedLesson.getModuleId());
            chapter.setDuration(selectedLesson.getDuration());
            // courseName and courseImgUrl come from onCourseError and stay null until it has run.
            chapter.setCourseName(courseName);
            chapter.setImg_url(courseImgUrl);
            chapter.setChapterTotalCount("0");
            chapter.setIndexInCoursedetail(selectedLesson.getChapterIndex());
            chapter.setModuleIndex(selectedLesson.getModuleIndex());
            selectedChapters.put(index,chapter);
            index++;
        }

        // When there are more picks than room, only the first count entries are copied. For
        // example, count 5 with 8 picks queues keys 0 to 4, and the other 3 lessons stay in
        // selectedLessons because submitDownload removes only what it submits.
        if (count<choiceSize) {
            final TreeMap<Integer, Chapter> availableChapters = new TreeMap<>();
            int availableCount = 0;
            for (Map.Entry<Integer, Chapter> entry : selectedChapters.entrySet()) {
                if (availableCount<count){
                    availableChapters.put(entry.getKey(), entry.getValue());
                    availableCount++;
                }else {
                    break;
                }
            }
            if (availableChapters.size() <= count) {
                startDownload(availableChapters);
            }
        }else {
            startDownload(selectedChapters);
        }
    }

    /**
     * On Wi-Fi the chapters are queued at once, behind a loading dialog. On mobile data with the
     * download setting off, the confirm dialog only informs the user; with it on, the dialog's
     * AddToQueueDialogListener receives the chapters. With neither network a toast is shown.
     */
    private void startDownload(TreeMap<Integer, Chapter> availableChapters) {
        if (CommonUtils.isWifiNetwork(CtoApplication.getInstance())) {
            cancelableLoadingDialog = DialogUtils.showLoadingDialog(this, getString(R.string.adding_to_download_queue), true);
            submitDownload(availableChapters);
        } else if (CommonUtils.isMobileNetwork(CtoApplication.getInstance())) {
            if (!CtoApplication.getInstance().getConfig().isSettingsDownload()) {
                new ConfirmDialog(this, getString(R.string.confirm), getString(R.string.config_unable_download_in_mobile_network), getString(R.string.sure_text), null,new EmptyDialogListener(this)).show();
            } else {
                new ConfirmDialog(this, getString(R.string.confirm), getString(R.string.download_in_mobile_network), getString(R.string.continue_download), getString(R.string.dismiss_text), new AddToQueueDialogListener(this,availableChapters)).show();
            }
        } else {
            ToastUtils.showToast(getApplicationContext(),getString(R.string.network_not_connected));
        }
    }

    /**
     * Needs a logged-in user and a non-null binder; otherwise it only shows a toast. Exceptions
     * from the binder or the cleanup are printed, and the selection is then left unchanged.
     */
    void submitDownload(TreeMap<Integer, Chapter> selectedChapters) {
        if (Constant.isLogin(this)) {
            if (binder != null) {
                try {
                    binder.multiDownload(selectedChapters);
                    Collection<Chapter> selectedChapterCollections = selectedChapters.values();
                    ArrayList<TrainLesson> removeLessons = new ArrayList<>();
                    for (Chapter selectedChapterCollection : selectedChapterCollections) {
                        TrainLesson lesson = new TrainLesson();
                        // These lessons carry only an id, so removeAll below, which matches with
                        // TrainLesson.equals, removes selected lessons only where equals compares
                        // lesson ids.
                        lesson.setLessonId(selectedChapterCollection.getId());
                        removeLessons.add(lesson);
                        if (!selectedModuleIds.contains(selectedChapterCollection.getModuleId())){
                            selectedModuleIds.add(selectedChapterCollection.getModuleId());
                        }
                    }
                    selectedLessons.removeAll(removeLessons);
                    // Refreshes the count and label before asking the presenter for fresh states.
                    updateChoiceCount(selectedLessons.size());
                    reloadData();
                    ToastUtils.showToast(getApplicationContext(), "已加入下载队列");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showToast(getApplicationContext(), getString(R.string.notice_unbind_filetransfer_service));
            }
        } else {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.dlg_login_content));
        }
    }

    @Override
    public String getCourseId() {
        return courseId;
    }

    @Override
    public String getModuleId() {
        // Returns the status filter, which is always "0" here, not a module id.
        return statusFilter;
    }

    @Override
    public void onLoadFailed(String error, String code) {
        dismissLoadingDialog();
        if (isTokenExpired(code)){
            setResult(272);
            finish();
        }else {
            showNetworkState(loadingView, viewPager);
        }
    }

    @Override
    public void onLessonsLoaded(ArrayList<TrainLesson> lessons) {
        // Only caches the list. onModulesLoaded passes it to the first tab, so it has to arrive
        // before the modules for that tab to get it.
        this.lessonsCache = lessons;
    }

    @Override
    public void onModulesLoaded(ArrayList<TrainModule> modules) {
        dismissLoadingDialog();
        if (modules!=null&&modules.size()!=0){
            showContentView(loadingView,viewPager);
            pagerAdapter.clearAll();
            pagerAdapter.startReloading();
            int index = 0;
            int focusIndex = -1;
            for (TrainModule module : modules) {
                // Module id "-1" gets the live-course title, and others get the train-module title
                // plus their number. The number is also parsed as an int, so a non-numeric value
                // throws from this callback.
                final boolean isLiveModule = String.valueOf(-1).equals(module.getModuleId());
                pagerAdapter.addFragment(TrainModuleGridFragment.newInstance(courseId, module.getModuleId(),index==0?lessonsCache:null,Integer.parseInt(module.getModuleNumber())),isLiveModule?getString(R.string.live_course):getString(R.string.train_module)+module.getModuleNumber());
                // If several modules match, the last one becomes current. focusModuleId is cleared
                // afterwards, so later reloads do not switch to it again.
                focusIndex = (focusModuleId!=null&&module.getModuleId().equals(focusModuleId)) ? index : focusIndex;
                index++;
            }
            pagerAdapter.notifyDataSetChanged();
            if (focusIndex!=-1) viewPager.setCurrentItem(focusIndex,false);
            pagerAdapter.stopReloading();
            focusModuleId = null;
        }else {
            showNetworkState(loadingView, viewPager);
        }
    }

    @Override
    public void onStatesLoaded(Pair<List<Pair<String, Boolean>>,HashMap<String, ArrayList<Pair<String,String>>>> states) {
        if (!moduleChecks.isEmpty())moduleChecks.clear();
        if (states!=null&&!states.first.isEmpty()){
            moduleInfo = states.second;
            moduleChecks.addAll(states.first);
            dirty = true;
        }
        if (pagerAdapter.getItem(viewPager.getCurrentItem())!=null){
            ((TrainModuleGridFragment)pagerAdapter.getItem(viewPager.getCurrentItem())).refreshLessons();
        }
    }

    @Override
    public void onCourseError(String courseName, String imgUrl) {
        this.courseName = courseName;
        this.courseImgUrl = imgUrl;
    }

    @Override
    public void onChapterProgress(String chapterId) {
    }

    @Override
    public void onFullUpdate() {
        try {
            if (bound) reloadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissLoadingDialog();
    }

    private void dismissLoadingDialog(){
        try {
            if (cancelableLoadingDialog!=null&&cancelableLoadingDialog.isShowing()) cancelableLoadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<Pair<String, Boolean>> getFinishedStates() {
        return moduleChecks;
    }

    @Override
    public HashMap<String, ArrayList<Pair<String,String>>> getLessonCourseMap() {
        // Null until the first onStatesLoaded call that receives a non-empty state list.
        return moduleInfo;
    }

    @Override
    public synchronized ArrayList<TrainLesson> getLessonsForDownload() {
        return selectedLessons;
    }

    @Override
    public synchronized void addLessonToList(TrainLesson lesson) {
        // Duplicates are detected with TrainLesson.equals. The count and label are refreshed even
        // when nothing changed.
        if (!selectedLessons.contains(lesson)) {
            selectedLessons.add(lesson);
        }
        updateChoiceCount(selectedLessons.size());
    }

    @Override
    public synchronized void removeLessonFromList(TrainLesson lesson) {
        if (selectedLessons.contains(lesson)) {
            selectedLessons.remove(lesson);
        }
        updateChoiceCount(selectedLessons.size());
    }

    @Override
    public void onSuccess() {
        try {
            // While unbound nothing happens, and dirty is not set either.
            if (bound){
                dirty = true;
                reloadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reloadState() {
        selectedLessons.clear();
        ((TrainModuleGridFragment)pagerAdapter.getItem(viewPager.getCurrentItem())).updateAdapter();
    }

    @Override
    public void onStateRefreshed() {
        // Expects the current tab's fragment to exist. The label switches to deselect-all only
        // when a non-empty selection equals that tab's downloadable count, the same test onClick
        // uses for its toggle.
        TrainModuleGridFragment fragment = (TrainModuleGridFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (selectedLessons.size() != 0 && fragment.countDownloadable() == selectedLessons.size()) {
            selectAllButton.setText(R.string.dismiss_check_all_text);
        } else {
            selectAllButton.setText(R.string.select_all);
        }
    }

    private void reloadData() {
        presenter.showContent();
    }

    /**
     * Holds one module fragment per tab. The reloading flag lets onModulesLoaded force every page
     * to be recreated.
     */
    class TrainPagerAdapter extends FragmentStateAdapter {

        private boolean reloading;
        TrainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the ViewPager treat each existing page as removed, so
            // notifyDataSetChanged builds the new fragments instead of keeping the old ones.
            return reloading?POSITION_NONE:super.getItemPosition(object);
        }

        @Override
        public void clearAll() {
            clearTitles();
            clearFragments();
        }

        void startReloading(){
            reloading = true;
        }

        void stopReloading(){
            reloading = false;
        }
    }
}
