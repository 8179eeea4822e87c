/*
 * Shows the cached downloads in one RecyclerView that switches between a course list (viewMode 1)
 * and the chapter list of one course (viewMode 2). onCreate builds the presenter, and the
 * lifecycle methods and button clicks call into it; the presenter calls back through the
 * DownloadView methods to fill the adapters, the fixed "downloading" row, the progress, the
 * storage text and the host badge. The fields viewMode, editMode, courseId, courseType,
 * fromCourseDetail and fromHome are shared by nearly every method and decide which adapter is
 * used, which buttons show and what back does. onCreate must run before onResume or any click,
 * because those use the presenter, and onViewCreated must bind the views before the callbacks
 * touch them.
 */
package com.evvifen.student.download;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.file.StorageUtils;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.DialogUtils;
import com.evvifen.student.views.dialog.LoadingDialog;
import com.evvifen.student.views.viewpager.PageSource;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.TreeMap;

/**
 * 我的缓存页面
 */
public class DownloadFragment extends BaseFragment implements View.OnClickListener, DownloadContract.DownloadView {

  private Button otherButton;
  private Button startStopAllButton;
  private TextView storageText;
  private RecyclerView recyclerView;

  private View emptyView;
  private View editLabel;
  private View topLabel;
  /**
   * Select-all checkbox; onClick clears it each time edit mode is toggled.
   */
  CheckBox editCheck;
  /**
   * Fixed row above the list that shows the downloading count, progress and name; clicking it
   * opens the download page through onDownloadStateChanged(null, -1, null).
   */
  View fixedItemRoot;
  private TextView fixedItemCountText;
  private TextView fixedItemProgressText;
  private ProgressBar fixedItemProgressBar;
  private TextView fixedItemNameText;
  /**
   * Assigned in setupToolbar; its visibility is switched as the view moves between the course list
   * and the chapter list.
   */
  View backButton;


  /**
   * Set by onResume and setActionText, and dismissed by refreshList.
   */
  private LoadingDialog loadingDialog;

  /**
   * Created by initChapterList, either from onViewCreated or lazily from showDeleteDialog;
   * setChapters and updateChapter use it without a null check.
   */
  private DownloadChapterAdapter chapterAdapter;
  /**
   * Created by initCourseList; the adapter that viewMode selects is the one attached to
   * recyclerView.
   */
  private DownloadCourseAdapter courseAdapter;

  /**
   * Host activity when it implements PageSource; onResume uses its page count to decide whether to
   * show the loading dialog.
   */
  private PageSource pagerHost;

  public static final String KEY_FROM_COURSE_DETAIL = "is_from_course_detail";
  public static final String KEY_FROM_HOME = "from_home";
  public static final String TAG = "DownloadFragment";

  /**
   * Comes from the arguments or onCourseDetailEnter; it picks the first list, whether the back
   * button shows, and whether back finishes the activity.
   */
  boolean fromCourseDetail;

  /**
   * When true, clearSelection finishes the activity instead of going back to the course list; it
   * is also passed on when the download page is opened.
   */
  private boolean fromHome;

  /**
   * Course whose chapters are shown; clearSelection sets it to null, and hasWifiOnly only checks
   * whether it is null.
   */
  private String courseId;
  private String courseType;
  /**
   * Set true in onResume and mirrored from setUserVisibleHint; isAllSelected returns it.
   */
  private boolean userVisible;
  DownloadContract.ChapterDownloadOps presenter;

  /**
   * The literal keys "course_id_key" and "course_type_key" must match the ones onCreate reads
   * back, or the course stays null.
   */
  public static DownloadFragment newInstance(final boolean fromCourseDetail, final boolean fromHome,
                                             final String courseId, final String courseType) {
    final DownloadFragment downloadFragment = new DownloadFragment();
    final Bundle arguments = new Bundle();
    arguments.putBoolean(KEY_FROM_COURSE_DETAIL, fromCourseDetail);
    arguments.putBoolean(KEY_FROM_HOME, fromHome);
    arguments.putString("course_id_key", courseId);
    arguments.putString("course_type_key", courseType);
    downloadFragment.setArguments(arguments);
    return downloadFragment;
  }

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle arguments = getArguments();
    if (arguments != null) {
      fromCourseDetail = arguments.getBoolean(KEY_FROM_COURSE_DETAIL, false);
      fromHome = arguments.getBoolean(KEY_FROM_HOME, false);
      this.courseId = arguments.getString("course_id_key");
      this.courseType = arguments.getString("course_type_key");
    }
    // Built here rather than in onViewCreated, so the presenter exists for every later lifecycle
    // call; pauseAll is its first call.
    presenter = new CallbackHelper(getActivity(), this);
    presenter.pauseAll();
  }

  @Nullable
  @Override
  public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                           @Nullable final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_download_root, container, false);
  }

  /**
   * bindEditViews and bindTopViews must run before setupToolbar and initChapterList, which use
   * editLabel, topLabel and otherButton.
   */
  @Override
  public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindEditViews(view);
    bindTopViews(view);
    setupToolbar(view, getString(R.string.title_activity_my_download), true);
    emptyView = view.findViewById(R.id.download_empty_view);
    storageText = (TextView) view.findViewById(R.id.my_download_storage_space);
    storageText.setVisibility(View.VISIBLE);
    recyclerView = (RecyclerView) view.findViewById(R.id.download_recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.addOnScrollListener(new DownloadScrollListener(this));
    // Opening from a course detail goes straight to the chapter list; otherwise the course list is
    // shown.
    if (fromCourseDetail) {
      initChapterList();
      return;
    }
    initCourseList();
  }

  /**
   * hideLoading here only refreshes the storage text. In course-list mode a loading dialog is
   * shown when there is no pager host or when the host has exactly 3 pages, and then everything is
   * reloaded; in chapter mode only the current course is reloaded.
   */
  @Override
  public void onResume() {
    super.onResume();
    userVisible = true;
    MobclickAgent.onPageStart(TAG);
    hideLoading();
    presenter.cancelAll();
    if (viewMode == 1) {
      try {
        if (pagerHost != null) {
          if (pagerHost.getCount() == 3) {
            loadingDialog = DialogUtils.showLoadingDialog(getActivity(), getString(R.string.loading_source), true);
          }
        } else {
          loadingDialog = DialogUtils.showLoadingDialog(getActivity(), getString(R.string.loading_source), true);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      reloadAll();
      return;
    }
    loadCourseChapters();
  }

  @Override
  public void setUserVisibleHint(final boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    userVisible = isVisibleToUser;
  }

  /**
   * Calls the presenter's queueAll, finishAll and retryAll, in that order.
   */
  public void reloadAll() {
    presenter.queueAll();
    presenter.finishAll();
    presenter.retryAll();
  }

  /**
   * courseId and courseType are passed as they are, and may be null after clearSelection.
   */
  private void loadCourseChapters() {
    presenter.resumeCourse(courseId, courseType);
    presenter.unqueueAll();
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(TAG);
    presenter.clearChapterCache();
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    // isLoading returns this flag, so it reports attachment rather than a load in progress.
    attached = true;
    try {
      if (getActivity() != null && getActivity() instanceof PageSource) {
        pagerHost = (PageSource) getActivity();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    attached = false;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // On destroy the presenter gets resumeAll and then startAll.
    presenter.resumeAll();
    presenter.startAll();
  }

  /**
   * Reloads, dismisses any loading dialog, leaves edit mode, and in chapter mode goes back to the
   * course list through clearSelection.
   */
  public void refreshPage() {
    reloadAll();
    refreshList();
    resetView();
  }

  public void resetView() {
    exitEditMode();
    try {
      if (viewMode != 1) {
        clearSelection();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Writes the total and free space of the chosen storage into storageText: location 2 uses
   * internal sizes, 1 uses external sizes, and any other value shows the not-mounted string. The
   * catch covers calls made before storageText is bound.
   */
  @Override
  public void hideLoading() {
    try {
      int selectStoragePath = CtoApplication.getInstance().getNormalPrefs().getStorageLocation();
      if (selectStoragePath == 2) {
        storageText.setText(String.format("总空间：%s/可用空间：%s",
            EventUtils.formatFileSize(StorageUtils.getInternalTotalSize()),
            EventUtils.formatFileSize(StorageUtils.getInternalAvailableSize())));
      } else if (selectStoragePath == 1) {
        storageText.setText(String.format("总空间：%s/可用空间：%s",
            EventUtils.formatFileSize(StorageUtils.getExternalTotalSize()),
            EventUtils.formatFileSize(StorageUtils.getExternalAvailableSize())));
      } else {
        storageText.setText(R.string.storage_not_mounted);
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns editMode.
   */
  @Override
  public boolean isSelectAllChecked() {
    return editMode;
  }

  /**
   * Returns selectable, which starts as true.
   */
  @Override
  public boolean isEditing() {
    return selectable;
  }

  @Override
  public boolean isLoading() {
    return attached;
  }

  /**
   * Returns viewMode, so 1 means the course list and 2 means the chapter list.
   */
  @Override
  public int getSelectedCount() {
    return viewMode;
  }

  /**
   * Returns true when the download must not go ahead: the chapter's save path is parsed as 2
   * (internal) or 1 (external), and a total size of 0 (storage removed) or free space of 0 shows a
   * toast and returns true. For example, path "1" with 0 external total gives the removed toast
   * and true. An unparsable path or any other number returns false.
   */
  boolean checkStorageAvailable(final Chapter chapter) {
    boolean result = true;
    try {
      final int parseInt = Integer.parseInt(chapter.getFileSavePath());
      if (parseInt == 2) {
        if (StorageUtils.getInternalTotalSize() == 0L) {
          CtoApplication.getInstance().showToast(R.string.notice_download_faile_by_storage_removed);
          return result;
        }
        if (StorageUtils.getInternalAvailableSize() == 0L) {
          CtoApplication.getInstance().showToast(R.string.notice_download_faile_by_space_shortage);
          return result;
        }
      } else if (parseInt == 1) {
        if (StorageUtils.getExternalTotalSize() == 0L) {
          CtoApplication.getInstance().showToast(R.string.notice_download_faile_by_storage_removed);
          return result;
        }
        if (StorageUtils.getExternalAvailableSize() == 0L) {
          CtoApplication.getInstance().showToast(R.string.notice_download_faile_by_space_shortage);
          return result;
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return false;
  }

  /**
   * A true flag switches the view to that course's chapter list through showDeleteDialog; a false
   * flag only stores the flag.
   */
  public void onCourseDetailEnter(final boolean fromCourseDetail, final String courseId, final String courseType) {
    this.fromCourseDetail = fromCourseDetail;
    if (fromCourseDetail) {
      showDeleteDialog(courseId, courseType);
    }
  }

  /**
   * The state is only read in chapter mode with a non-null course. There, 3 deletes the chapter
   * files; 0, 1 and 4 toast that the chapter is waiting; 2 and 5 toast that it is finished; -1 and
   * any other value do nothing. In course mode or with a null course the download page opens, so a
   * click on the fixed row (null, -1, null) always navigates.
   */
  public void onDownloadStateChanged(final String courseId, final int state, final String chapterId) {
    if (viewMode != 1 && courseId != null) {
      if (state == 3) {
        presenter.deleteChapterFiles(courseId, chapterId, this.courseId);
        return;
      }
      if (state != -1) {
        switch (state) {
          default: {
            return;
          }
          case 0:
          case 1:
          case 4: {
            ToastUtils.show(getContext(), getString(R.string.waiting_for_download_notice));
            return;
          }
          case 2:
          case 5: {
            ToastUtils.show(getContext(), getString(R.string.to_download_finish_notice));
            return;
          }
        }
      }
      return;
    }
    IntentNavigator.startDownload(getActivity(), true, fromHome, courseId, chapterId);
  }

  // 1: course list, 2: chapter list of one course
  int viewMode = 1;
  /**
   * isEditing returns this.
   */
  boolean selectable = true;
  private boolean attached;

  /**
   * Puts the view into chapter mode with the start/stop button, top label and back button showing.
   * The other button is hidden when coming from a course detail, and the fixed row is hidden until
   * setChapterCount reports a count.
   */
  private void initChapterList() {
    chapterAdapter = new DownloadChapterAdapter();
    chapterAdapter.setViewCallback(adapterListener);
    chapterAdapter.setSortMode(courseType);
    recyclerView.setAdapter(chapterAdapter);
    viewMode = 2;
    updateBottomBar(true);
    backButton.setVisibility(View.VISIBLE);
    topLabel.setVisibility(View.VISIBLE);
    if (fromCourseDetail) {
      otherButton.setVisibility(View.GONE);
    }
    setEmptyState(false);
  }

  /**
   * Puts the view into course mode; startStopAllButton keeps whatever visibility it already has.
   */
  private void initCourseList() {
    courseAdapter = new DownloadCourseAdapter();
    courseAdapter.setViewCallback(adapterListener);
    recyclerView.setAdapter(courseAdapter);
    setOtherButtonVisible(false);
    viewMode = 1;
    topLabel.setVisibility(View.GONE);
  }

  /**
   * One callback object is shared by both adapters and is created with the fragment, so it exists
   * before either adapter.
   */
  private final DownloadPresenter.DownloadViewCallback adapterListener = new DownloadFragmentCallback(this);


  private void bindEditViews(final View view) {
    editLabel = view.findViewById(R.id.my_download_edit_label);
    editCheck = (CheckBox) view.findViewById(R.id.my_download_edit_check);
    view.findViewById(R.id.my_download_edit_delete_btn).setOnClickListener(this);
    editCheck.setOnClickListener(this);
  }

  private void bindTopViews(final View view) {
    topLabel = view.findViewById(R.id.my_download_top_label);
    otherButton = (Button) view.findViewById(R.id.my_download_other_tv);
    otherButton.setVisibility(View.GONE);
    otherButton.setOnClickListener(this);
    startStopAllButton = (Button) view.findViewById(R.id.my_download_start_stop_all);
    startStopAllButton.setVisibility(View.GONE);
    startStopAllButton.setOnClickListener(this);
    fixedItemRoot = view.findViewById(R.id.download_fixed_item_root);
    fixedItemRoot.setOnClickListener(this);
    fixedItemCountText = (TextView) view.findViewById(R.id.download_fixed_item_count_tv);
    fixedItemProgressText = (TextView) view.findViewById(R.id.download_fixed_item_progress_tv);
    fixedItemProgressBar = (ProgressBar) view.findViewById(R.id.download_fixed_item_progress);
    fixedItemNameText = (TextView) view.findViewById(R.id.download_fixed_item_name_tv);
  }

  /**
   * The start/stop button and the top label are always shown or hidden together.
   */
  private void updateBottomBar(final boolean visible) {
    startStopAllButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    topLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setOtherButtonVisible(final boolean show) {
    otherButton.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  /**
   * Both branches of b give the same result: the back button is visible only when fromCourseDetail
   * is set. The edit/finish text starts hidden, and updateChapterProgress shows it once there are
   * finished items.
   */
  protected void setupToolbar(final View view, final String text, final boolean b) {
    final TextView titleView = (TextView) view.findViewById(R.id.tv_title);
    if (CommonUtils.isValidString(text)) {
      titleView.setText(text);
    }
    backButton = view.findViewById(R.id.btn_back);
    if (b) {
      if (!fromCourseDetail) {
        backButton.setVisibility(View.GONE);
      } else {
        backButton.setVisibility(View.VISIBLE);
      }
    } else if (fromCourseDetail) {
      backButton.setVisibility(View.VISIBLE);
    } else {
      backButton.setVisibility(View.GONE);
    }
    bindBackButton();
    finishText = (TextView) view.findViewById(R.id.tv_finish);
    updateEditButtonText();
    finishText.setVisibility(View.GONE);
    finishText.setOnClickListener(this);
  }

  private void bindBackButton() {
    backButton.setOnClickListener(new EditModeClickListener(this));
  }

  /**
   * In the course list, back finishes the activity only when opened from a course detail. In the
   * chapter list, it finishes when opened from a course detail and otherwise returns to the course
   * list.
   */
  final void onBackPressedHandle() {
    if (viewMode == 1) {
      if (!fromCourseDetail) {
        return;
      }
      getActivity().finish();
    } else if (viewMode == 2) {
      if (!fromCourseDetail) {
        clearSelection();
      } else {
        getActivity().finish();
      }
    }
  }

  private boolean editMode;

  private void resetEditMode() {
    editMode = false;
    updateEditButtonText();
  }

  /**
   * The try covers calls made before finishText or editLabel is bound.
   */
  private void updateEditButtonText() {
    try {
      if (!editMode) {
        finishText.setText(R.string.edit_text);
        editLabel.setVisibility(View.GONE);
      } else {
        finishText.setText(R.string.finish_text);
        editLabel.setVisibility(View.VISIBLE);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private TextView finishText;

  /**
   * Type 1 means the course adapter; any other value means the chapter adapter.
   */
  private void setItemsSelected(final int type, final boolean b) {
    if (type == 1) {
      courseAdapter.setEditMode(b);
      return;
    }
    chapterAdapter.setEditMode(b);
  }

  /**
   * Uses the adapter for the current mode; an empty or null selection only shows a toast, and a
   * non-empty one opens a confirm dialog whose listener does the delete. The chapter listener gets
   * the selection as it was when the dialog opened. An exception shows a delete-failed toast.
   */
  private void confirmDelete() {
    if (this.viewMode == 1) {
      try {
        final TreeMap<Integer, Pair<String, String>> selection = courseAdapter.getSelectedChapters();
        if (selection != null && selection.size() > 0) {
          final ConfirmDialog confirmDialog =
              new ConfirmDialog(getActivity(), getString(R.string.confirm),
                  getString(R.string.delete_notice_choice_course), getString(R.string.ok), getString(R.string.not),
                  new DeleteCourseDialogListener(this));
          confirmDialog.show();
          return;
        }
        ToastUtils.show(getContext(), getString(R.string.delete_has_not_choice));
      } catch (Exception ex) {
        ex.printStackTrace();
        ToastUtils.show(getContext(), getString(R.string.delete_course_faile));
      }
      return;
    }
    if (chapterAdapter == null) {
      return;
    }
    try {
      final TreeMap<Integer, Pair<String, String>> selection2 = chapterAdapter.getSelectedChapters();
      if (selection2 != null && selection2.size() > 0) {
        final ConfirmDialog confirmDialog2 =
            new ConfirmDialog(getActivity(), getString(R.string.confirm),
                getString(R.string.delete_notice_choice_chapter), getString(R.string.ok), getString(R.string.not),
                new DeleteChaptersDialogListener(this, selection2));
        confirmDialog2.show();
        return;
      }
      ToastUtils.show(getContext(), "您还未选择要删除的课时");
    } catch (Exception ex2) {
      ex2.printStackTrace();
      ToastUtils.show(getContext(), "删除课程失败");
    }
  }

  /**
   * Calls refresh on the adapter of the current mode; exceptions, such as an adapter that was
   * never created, are only logged.
   */
  private void toggleSelectAll() {
    if (this.viewMode == 1) {
      try {
        courseAdapter.refresh();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      try {
        chapterAdapter.refresh();
      } catch (Exception ex2) {
        ex2.printStackTrace();
      }
    }
  }

  @Override
  public void onClick(final View view) {
    switch (view.getId()) {
      case R.id.my_download_edit_delete_btn: {
        confirmDelete();
        break;
      }
      case R.id.my_download_edit_check: {
        toggleSelectAll();
        break;
      }
      // Toggles edit mode on the current adapter, clears select-all, and hides the storage text
      // while editing.
      case R.id.tv_finish: {
        editMode = !editMode;
        updateEditButtonText();
        setItemsSelected(viewMode, editMode);
        editCheck.setChecked(false);
        storageText.setVisibility(editMode ? View.GONE : View.VISIBLE);
        break;
      }
      case R.id.my_download_other_tv: {
        // Pausing a course needs chapter mode and a known course id and type.
        if (this.viewMode == 2 && this.courseId != null && courseType != null) {
          presenter.pauseCourse(this.courseId, courseType);
        }
        break;
      }
      case R.id.my_download_start_stop_all: {
        if (this.viewMode == 2) {
          presenter.refreshAllState();
        }
        break;
      }
      case R.id.download_fixed_item_root: {
        onDownloadStateChanged(null, -1, null);
        break;
      }
      default: {
        break;
      }
    }
  }

  /**
   * When opened from home, this closes the activity. Otherwise it returns to the course list:
   * setEditable(false) runs while viewMode is still 2, so edit mode is turned off on the chapter
   * adapter before switching. The course adapter is reused or created, the back button becomes
   * INVISIBLE unless opened from a course detail, and everything is reloaded.
   */
  @Override
  public void clearSelection() {
    if (fromHome) {
      getActivity().finish();
    } else {
      hideLoading();
      courseId = null;
      courseType = null;
      setEditable(false);
      if (courseAdapter == null) {
        initCourseList();
      } else {
        recyclerView.setAdapter(courseAdapter);
        setOtherButtonVisible(false);
        viewMode = 1;
      }
      resetEditMode();
      updateBottomBar(false);
      backButton.setVisibility(fromCourseDetail ? View.VISIBLE : View.INVISIBLE);
      reloadAll();
    }
  }

  /**
   * Switches to the chapter list of the given course. setEditable(false) runs on the adapter of
   * the old mode. When the course differs from the current one, the chapter adapter is re-sorted
   * and emptied so the previous course's chapters are not shown. Start/stop all shows only when no
   * course id is given.
   */
  @Override
  public void showDeleteDialog(final String courseId, final String courseType) {
    hideLoading();
    final boolean b = !TextUtils.equals(this.courseId, courseId);
    this.courseId = courseId;
    this.courseType = courseType;
    setEditable(false);
    if (chapterAdapter == null) {
      initChapterList();
    } else {
      if (b) {
        chapterAdapter.setSortMode(this.courseType);
        chapterAdapter.setChapters((List<Chapter>) null);
      }
      recyclerView.setAdapter(chapterAdapter);
      viewMode = 2;
      updateBottomBar(true);
      backButton.setVisibility(View.VISIBLE);
      setEmptyState(false);
    }
    resetEditMode();
    startStopAllButton.setVisibility((courseId != null) ? View.GONE : View.VISIBLE);
    loadCourseChapters();
  }

  @Override
  public void updateChapter(final Chapter chapter) {
    chapterAdapter.updateChapter(chapter);
  }

  @Override
  public void setChapters(final List<Chapter> list) {
    chapterAdapter.setChapters(list);
  }

  @Override
  public void setCourses(final List<DownloadCourse> list) {
    courseAdapter.setCourses(list);
  }

  /**
   * A count above 0 fades the fixed row in, and 0 hides it.
   */
  @Override
  public void setChapterCount(final int size) {
    fixedItemCountText.setText(String.format(getString(R.string.downloading_format_text), size));
    setEmptyState(size > 0);
  }

  /**
   * A progress of -1 shows as 0. The text keeps two decimals and the bar gets the truncated
   * integer, so 42.567 gives "42.57%" and a bar at 42.
   */
  @Override
  public void setDownloadProgress(float progress) {
    if (progress == -1.0f) {
      progress = 0.0f;
    }
    try {
      fixedItemProgressText.setText(String.format("%.2f", progress) + "%");
      fixedItemProgressBar.setProgress((int) progress);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The start/stop-all button can only show in chapter mode with no course id. Its text is stop
   * while something is downloading and start when nothing is; it is hidden once everything has
   * succeeded and in every other case.
   */
  @Override
  public void setDownloadStatus(final DownloadContract.DownloadStatus status) {
    if (viewMode == 1) {
      startStopAllButton.setVisibility(View.GONE);
    } else if (viewMode == 2) {
      if (courseId == null) {
        switch (status) {
          case HAS_DOWNLOADING:
            startStopAllButton.setText(R.string.stop_all_downloading);
            startStopAllButton.setVisibility(View.VISIBLE);
            break;
          case NO_DOWNLOADING:
            startStopAllButton.setText(R.string.start_all_downloading);
            startStopAllButton.setVisibility(View.VISIBLE);
            break;
          case ALL_SUCCESS:
            startStopAllButton.setVisibility(View.GONE);
            break;
          default:
            break;
        }
      } else {
        startStopAllButton.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Like setItemsSelected, this goes by viewMode: 1 means the course adapter, anything else the
   * chapter adapter.
   */
  @Override
  public void setEditable(final boolean b) {
    if (viewMode == 1) {
      courseAdapter.setEditMode(b);
      return;
    }
    chapterAdapter.setEditMode(b);
  }

  @Override
  public void setActionText(@StringRes final int n, final boolean b) {
    // Stores the new dialog in loadingDialog so that refreshList can dismiss it.
    loadingDialog = DialogUtils.showLoadingDialog(getActivity(), getString(n), b);
  }

  @Override
  public TreeMap<Integer, Pair<String, String>> getSelection() {
    return (this.viewMode == 1) ? this.courseAdapter.getSelectedChapters() : this.chapterAdapter.getSelectedChapters();
  }

  /**
   * Dismisses the loading dialog only if it is showing.
   */
  @Override
  public void refreshList() {
    try {
      if (loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * A null text hides the name line; otherwise setText is called only when the text differs from
   * what is already shown.
   */
  @Override
  public void showMessage(final String text) {
    try {
      if (text == null) {
        fixedItemNameText.setVisibility(View.GONE);
      } else {
        fixedItemNameText.setVisibility(View.VISIBLE);
        if (!text.equals(fixedItemNameText.getText())) {
          fixedItemNameText.setText(text);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The count goes to the badge only when the host is MainActivity; -1 is shown as 0.
   */
  @Override
  public void setSelectedCount(final int count) {
    try {
      if (getActivity() == null || !(getActivity() instanceof MainActivity)) {
        return;
      }
      if (count == -1) {
        ((MainActivity) getActivity()).setBadgeCount(0);
        return;
      }
      ((MainActivity) getActivity()).setBadgeCount(count);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns true when the back key was handled here. In the course list, that is only when edit
   * mode is on. In the chapter list, edit mode is left first; from a course detail it returns
   * false so the host handles back; otherwise it returns to the course list.
   */
  public boolean onKeyBack(final int n) {
    if (n != KeyEvent.KEYCODE_BACK) {
      return false;
    }
    if (viewMode == 1) {
      if (editMode) {
        exitEditMode();
        return true;
      }
      return false;
    } else if (viewMode == 2) {
      if (editMode) {
        exitEditMode();
        return true;
      }
      if (fromCourseDetail) {
        return false;
      }
      clearSelection();
      return true;
    }
    return false;
  }

  /**
   * After resetEditMode, editMode is false, so the storage text always ends up visible.
   */
  @Override
  public void exitEditMode() {
    try {
      setEditable(false);
      resetEditMode();
      storageText.setVisibility(this.editMode ? View.GONE : View.VISIBLE);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void setTitleRes(@StringRes final int text) {
    // Sets the text of the start/stop-all button.
    startStopAllButton.setText(text);
  }

  /**
   * Showing fades the fixed row to full alpha over 500 ms with a listener attached. Hiding sets
   * alpha to 0 as well as GONE, so the next fade starts from transparent; it is skipped when the
   * row is already GONE.
   */
  @Override
  public void setEmptyState(final boolean show) {
    if (show) {
      fixedItemRoot.animate().alpha(1.0f).setDuration(500L).setListener(new DownloadAnimatorListener(this));
      return;
    }
    if (fixedItemRoot.getVisibility() != View.GONE) {
      fixedItemRoot.setAlpha(0);
      fixedItemRoot.setVisibility(View.GONE);
    }
  }

  @Override
  public String getStorageInfo() {
    // Returns the course id, and getCourseId below returns the course type.
    return this.courseId;
  }

  @Override
  public String getCourseId() {
    return this.courseType;
  }

  @Override
  public void showToastRes(@StringRes final int n) {
    CtoApplication.getInstance().showToast(n);
  }

  @Override
  public boolean isAllSelected() {
    return userVisible;
  }

  /**
   * true shows the empty view and hides the list; false does the reverse.
   */
  @Override
  public void setSelectAll(final boolean show) {
    try {
      emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
      recyclerView.setVisibility(!show ? View.VISIBLE : View.GONE);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The first count always goes to the badge. In course mode it is also the fixed-row count, and
   * the edit text shows only when finishedCount > 0. With a course selected, the other button
   * shows while not all chapters are finished, for example 3 of 5. Without a course, the other
   * button hides and the edit text always shows.
   */
  @Override
  public void updateChapterProgress(final int selectedCount, final int finishedCount, final int totalCount) {
    setSelectedCount(selectedCount);
    if (viewMode == 1) {
      setChapterCount(selectedCount);
      finishText.setVisibility((finishedCount > 0) ? View.VISIBLE : View.GONE);
    } else if (hasWifiOnly()) {
      setOtherButtonVisible((finishedCount != totalCount));
      finishText.setVisibility(finishedCount > 0 ? View.VISIBLE : View.GONE);
    } else {
      setOtherButtonVisible(false);
      finishText.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Refreshes the adapter of the current mode; errors are only logged.
   */
  @Override
  public void notifyDataChanged() {
    try {
      if (this.viewMode == 1) {
        courseAdapter.notifyDataSetChanged();
      } else {
        chapterAdapter.notifyDataSetChanged();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public boolean hasWifiOnly() {
    // True whenever a course id is set; updateChapterProgress uses this to choose its branch.
    return courseId != null;
  }

}
