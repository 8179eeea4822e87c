/*
 * Shows one training module's lessons as a checkable grid and passes download choices to the host
 * activity through TrainModuleListener. Lessons come either as a parcelled list in the arguments
 * or, when none were passed, are delivered to onLessonsLoaded after initData runs. When lessons
 * are first shown, loaded or refreshed, their queued and finished flags are reset and rebuilt from
 * the host's finished-state list and lesson-to-course map. downloadAll and countDownloadable apply
 * one rule: not queued or finished, status "1", duration not "0" and type 1. The grid adapter
 * holds the fragment weakly and reads the host's selection on every row bind.
 */
package com.evvifen.student.download.download_choice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.evvifen.student.BaseLazyFragment;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.customitem.DownloadChoiceView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TrainModuleGridFragment extends BaseLazyFragment implements DownloadContracts.LessonListView {

    private String courseId;
    private String moduleId;

    /**
     * Built in the constructor with this fragment as its LessonListView.
     */
    private final DownloadChoicePresenter presenter;
    private GridView gridView;
    private TrainLessonAdapter lessonAdapter;
    /**
     * The same list object the adapter displays; syncLessonState changes its items in place, so
     * the adapter sees the new flags once rebound.
     */
    private ArrayList<TrainLesson> lessons;
    /**
     * Set in onAttach only when the host implements TrainModuleListener, and null after onDetach.
     * Every call through it is null-checked, so without a host no flags are synced and no lesson
     * is added.
     */
    private TrainModuleListener listener;

    /**
     * Reported by isDataLoaded. It is set true on both success and failure, and reset in
     * onDestroyView.
     */
    private boolean dataLoaded;
    /**
     * lessonsMissing drives isLazyLoad, and hasLessons makes loadContent skip initData. Both start
     * in the no-lessons state and are set in onCreate from the arguments.
     */
    private boolean lessonsMissing;
    private boolean hasLessons;
    private LoadingView loadingView;
    private ProgressBar progressBar;
    private View emptyView;
    /**
     * Copied into every lesson's moduleIndex whenever positions are stamped.
     */
    private int moduleIndex;

    public TrainModuleGridFragment() {
        // Defaults assume there are no preloaded lessons until onCreate reads the arguments.
        dataLoaded = false;
        lessonsMissing = true;
        hasLessons = false;
        this.presenter = new DownloadChoicePresenter(this);
    }

    /**
     * Packs the ids, module position and an optional lesson list into fragment arguments. Passing
     * null lessons makes the fragment load lazily.
     */
    public static TrainModuleGridFragment newInstance(String courseId, String moduleId, ArrayList<TrainLesson> tempCourseList, int moduleIndex) {
        Bundle args = new Bundle();
        args.putString("course_id_key", courseId);
        args.putString("moduleId", moduleId);
        args.putInt("module_index", moduleIndex);
        args.putParcelableArrayList("lessons", tempCourseList);

        TrainModuleGridFragment trainModuleGridFragment = new TrainModuleGridFragment();
        trainModuleGridFragment.setArguments(args);
        return trainModuleGridFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            courseId = arguments.getString("course_id_key");
            moduleId = arguments.getString("moduleId");
            lessons = arguments.getParcelableArrayList("lessons");
            moduleIndex = arguments.getInt("module_index");

            // Only a missing list means data must be fetched; an empty non-null list counts as
            // present, so no fetch is made.
            lessonsMissing = lessons == null;
            hasLessons = !lessonsMissing;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            // A host that does not implement TrainModuleListener leaves listener null; the grid
            // still shows lessons but cannot sync states or add downloads.
            if (context instanceof TrainModuleListener) {
                listener = (TrainModuleListener) context;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataLoaded = false;
    }

    @Override
    public boolean isLazyLoad() {
        // Lazy loading is requested only when the arguments carried no lesson list.
        return lessonsMissing;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.train_module_grid_layout, container, false);
    }

    @Override
    public void initContentView(View rootView) {
        gridView = (GridView) rootView.findViewById(R.id.train_grid);
        lessonAdapter = new TrainLessonAdapter(this);
        // Preloaded lessons are synced and shown at once; otherwise the adapter starts empty until
        // onLessonsLoaded.
        if (lessons != null) {
            syncLessonState();
            lessonAdapter.setLessons(lessons);
        }
        gridView.setAdapter(lessonAdapter);
        initLoadingView(rootView);
        bindProgressBar(rootView);
    }

    @Override
    protected void initLoadingView(View rootView) {
        loadingView = (LoadingView) rootView.findViewById(R.id.LoadingView);
        loadingView.setClickListener(new InitDataClickListener(this));
    }

    private void bindProgressBar(View root) {
        progressBar = (ProgressBar) root.findViewById(R.id.content_loading_view);
    }

    private void setProgressVisible(boolean show) {
        // Exceptions here, such as progressBar still being null before bindProgressBar runs, are
        // printed and ignored.
        try {
            if (show) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadContent() {
        // Fetches only when no lessons came from the arguments.
        if (!hasLessons) {
            initData();
        }
    }

    @Override
    protected void initData() {

        // Without a network connection the presenter is not called; a toast is shown and the
        // loading view shows the network state.
        if (CommonUtils.isNetworkAvailable(getContext())) {
            setWaitGone(loadingView, gridView);
            setProgressVisible(true);
            presenter.hideLoading();
        } else {
            showToast(R.string.network_not_connected, null);
            showNetWorkState(loadingView, gridView);
        }
    }


    @Override
    public boolean isDataLoaded() {
        return dataLoaded;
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
    public void onLoadFailed(String errorCode, String errorMessage) {
        // A failure also counts as loaded for isDataLoaded; the progress bar is hidden and the
        // network state view is shown.
        dataLoaded = true;
        setProgressVisible(false);
        showNetWorkState(loadingView, gridView);
    }

    @Override
    public void onLessonsLoaded(ArrayList<TrainLesson> trainLessons) {
        setWaitGone(loadingView, gridView);

        // The received list replaces any earlier one and is synced before it reaches the adapter,
        // so rows bind with current queue flags.
        lessons = trainLessons;
        dataLoaded = true;
        setProgressVisible(false);
        syncLessonState();
        lessonAdapter.setLessons(lessons);

        // A null or empty result adds the empty-data view and keeps the returned view, so a later
        // non-empty result removes that same view. The host must be a BaseCompatActivity for
        // either cast.
        if (lessons == null || lessons.size() == 0) {
            emptyView = ((BaseCompatActivity) getActivity()).addEmptyView((ViewGroup) getView(), emptyView, R.string.empty_data);
        } else {
            ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(), emptyView);
        }
    }


    /**
     * Re-applies the host's states to the current lessons and rebinds; it must only be called
     * after initContentView has created lessonAdapter.
     */
    public void refreshLessons() {
        syncLessonState();

        lessonAdapter.setLessons(lessons);
    }

    /**
     * Rebinds rows without re-syncing flags, and does nothing before initContentView has created
     * the adapter.
     */
    public void updateAdapter() {
        if (lessonAdapter != null)
            lessonAdapter.setLessons(lessons);
    }

    /**
     * Asks the host to reload state, then hands each qualifying lesson to the host through
     * addLesson.
     */
    public void downloadAll() {
        if (listener != null) {
            listener.reloadState();
            if (lessons != null) {
                int chapterIndex = 0;
                for (TrainLesson lesson : lessons) {
                    // The counter advances for every lesson, so chapterIndex is the 1-based list
                    // position: the third lesson gets 3 even if the first two are skipped.
                    chapterIndex++;
                    // 已在下载队列的课程不能被选择下载
                    if (!lesson.isInList() && !lesson.isFinished()) {
                        lesson.setModuleIndex(moduleIndex);
                        lesson.setChapterIndex(chapterIndex);

                        // Example: status "1", duration "120" and type "1" qualify; status "0",
                        // duration "0" or type "2" each exclude the lesson.
                        boolean status = "1".equals(lesson.getStatus());

                        boolean duration = !"0".equals(lesson.getDuration());

                        // 1 音视频, 2 试卷, 3 资料
                        boolean type = true;
                        // A non-numeric type is printed and leaves type true, so only a numeric
                        // type other than 1 excludes the lesson here.
                        try {
                            type &= (Integer.parseInt(lesson.getType()) == 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (status && duration && type)
                            addLesson(lesson);
                    }
                }
            }
        }
    }

    /**
     * Counts by the same rule as downloadAll but adds nothing and does not call the host, so the
     * count reflects the flags from the last sync.
     */
    public int countDownloadable() {

        int downloadCount = 0;

        if (lessons != null) {
            for (TrainLesson lesson : lessons) {
                // 已在下载队列的课程不能被选择下载
                if (!lesson.isInList() && !lesson.isFinished()) {
                    boolean status = "1".equals(lesson.getStatus());

                    boolean duration = !"0".equals(lesson.getDuration());

                    boolean type = true;
                    try {
                        type &= (Integer.parseInt(lesson.getType()) == 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (status && duration && type)
                        downloadCount++;
                }
            }
        }

        return downloadCount;
    }

    /**
     * Stamps positions and clears both flags on every lesson. A lesson is then marked queued only
     * if its lessonId is in the finished-state list, the map entry for that id contains (courseId,
     * origType) and its status is "1"; finished takes that entry's Boolean. Nothing changes
     * without a host.
     */
    private void syncLessonState() {
        if (listener != null) {

            ArrayList<Pair<String, Boolean>> finishedStates = listener.getFinishedStates();
            HashMap<String, ArrayList<Pair<String, String>>> lesson_course = listener.getLessonCourseMap();

            if (finishedStates != null && finishedStates.size() > 0) {
                if (lessons != null && lessons.size() > 0) {

                    int chapterIndex = 0;
                    for (TrainLesson lesson : lessons) {
                        chapterIndex++;
                        lesson.setModuleIndex(moduleIndex);
                        lesson.setChapterIndex(chapterIndex);

                        // Cleared first so a lesson no longer in the host's states loses its
                        // marks.
                        lesson.setInList(false);
                        lesson.setFinished(false);

                        // Example: a lesson with courseId "c1" and origType "1" is marked only if
                        // its id's map entry holds Pair("c1", "1"); Pair equality compares both
                        // members.
                        Pair<String, String> stateKey = Pair.create(lesson.getCourseId(), lesson.getOrigType());

                        for (Pair<String, Boolean> lessonKey : finishedStates) {

                            if (lesson.getLessonId().equals(lessonKey.first)) {

                                // Requires a map entry for every lesson id in the finished-state
                                // list and a non-null lessonId. The loop keeps scanning, so a
                                // later matching entry overwrites finished.
                                ArrayList<Pair<String, String>> courseStates = lesson_course.get(lessonKey.first);
                                if (courseStates.contains(stateKey)) {
                                    // 课程状态为1时才标记为已在下载队列
                                    if ("1".equals(lesson.getStatus())) {
                                        lesson.setInList(true);
                                        lesson.setFinished(lessonKey.second);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // With no finished states, every lesson is only reset and given its positions.
                if (lessons != null && lessons.size() > 0) {

                    int chapterIndex = 0;
                    for (TrainLesson lesson : lessons) {
                        chapterIndex++;

                        lesson.setModuleIndex(moduleIndex);
                        lesson.setChapterIndex(chapterIndex);

                        lesson.setInList(false);
                        lesson.setFinished(false);
                    }
                }
            }
        }
    }

    /**
     * Returns the host's current download list, or null without a host; the adapter calls this for
     * every row it binds.
     */
    private ArrayList<TrainLesson> getSelectedLessons() {

        ArrayList<TrainLesson> trainLessons = null;

        if (listener != null) {
            trainLessons = listener.getLessonsForDownload();
        }

        return trainLessons;
    }

    /**
     * This method and addLesson forward to the host and do nothing without one.
     */
    void removeLesson(TrainLesson lesson) {
        if (listener != null) {
            listener.removeLessonFromList(lesson);
        }
    }

    void addLesson(TrainLesson lesson) {
        if (listener != null) {
            listener.addLessonToList(lesson);
        }
    }

    /**
     * Implemented by the host activity, which owns the download list and state data; the fragment
     * keeps no selection of its own.
     */
    interface TrainModuleListener {
        void addLessonToList(TrainLesson lesson);

        void removeLessonFromList(TrainLesson lesson);

        ArrayList<TrainLesson> getLessonsForDownload();

        void reloadState();

        void onStateRefreshed();

        ArrayList<Pair<String, Boolean>> getFinishedStates();

        HashMap<String, ArrayList<Pair<String, String>>> getLessonCourseMap();
    }

    /**
     * Binds one DownloadChoiceView per lesson. getView dereferences the weak fragment reference,
     * so binding needs the fragment still alive.
     */
    static class TrainLessonAdapter extends BaseAdapter {

        final WeakReference<TrainModuleGridFragment> fragmentRef;
        private ArrayList<TrainLesson> lessons;

        private TrainLessonAdapter(TrainModuleGridFragment f) {

            fragmentRef = new WeakReference<>(f);
        }

        private void setLessons(ArrayList<TrainLesson> lessons) {
            this.lessons = lessons;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // getItem and getItemId below return null and 0, so rows are found by indexing lessons
            // directly.
            return lessons == null ? 0 : lessons.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint({"ClickableViewAccessibility", "DefaultLocale"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final LessonViewHolder holder;
            // A recycled row keeps its holder in the view tag, so only new rows are inflated.
            if (convertView == null) {
                holder = new LessonViewHolder();
                convertView = LayoutInflater.from(fragmentRef.get().getContext()).inflate(R.layout.download_choice_item, null);
                holder.view = (DownloadChoiceView) convertView.findViewById(R.id.choice_download_item);
                convertView.setTag(holder);
            } else {
                holder = (LessonViewHolder) convertView.getTag();
            }

            final TrainLesson lesson = lessons.get(position);

            boolean isSelected = false;
            try {
                // Looked up in the host's list by TrainLesson.equals, that is by lessonId; any
                // error leaves the row unselected.
                isSelected = fragmentRef.get().getSelectedLessons() != null && fragmentRef.get().getSelectedLessons().contains(lesson);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final String duration = lesson.getDuration();

            // Requires status "1" and a duration other than "0"; a null duration still counts as
            // available.
            final int available = "1".equals(lesson.getStatus()) && !"0".equals(duration) ? 1 : 0;

            // 1 音视频, 2 试卷, 3 资料
            int intType = -1;
            try {
                intType = Integer.parseInt(lesson.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            final int type = intType;

            // 只有音视频可下载
            boolean downloadable = (available == 1) && (type == 1);
            // One-element array handed to LessonCheckClickListener. It starts as downloadable and
            // is set false below for queued or finished lessons.
            final boolean[] check = {downloadable};

            holder.view.setCheck(check[0]);
            // A type 1 row gets a numbered title and a length, e.g. position 0 shows "1.<title>";
            // a missing or zero duration disables it. Types 2 and 3 get an icon instead of a
            // length.
            if (type == 1) {
                holder.view.setTitle(String.format("%d.%s", position + 1, lesson.getLessonTitle()));
                if (duration == null || "0".equals(duration)) {
                    updateViewState(false, true, holder.view, -1);
                    holder.view.setLengthVisible(null, true);
                } else {
                    holder.view.setLengthVisible(EventUtils.formatDurationChinese(Long.parseLong(duration)), true);
                    updateViewState(true, false, holder.view, -1);
                }
                holder.view.setTitleDrawableLeft(0);
            } else if (type == 2) {
                updateViewState(true, true, holder.view, -1);
                holder.view.setTitleDrawableLeft(R.drawable.ic_train_papers_gray_18dp);
                holder.view.setLengthVisible(null, false);
                holder.view.setTitle(String.format("%s", lesson.getLessonTitle()));
            } else if (type == 3) {
                updateViewState(true, true, holder.view, -1);
                holder.view.setLengthVisible(null, false);
                holder.view.setTitleDrawableLeft(R.drawable.ic_train_instruction_gray_18dp);
                holder.view.setTitle(String.format("%s", lesson.getLessonTitle()));
            }

            // For available rows the queue flags take over: a finished lesson shows the downloaded
            // label and a queued unfinished one the downloading label, both disabled; otherwise
            // the row is enabled. The check mark follows the host's selection. An unavailable row
            // is never checked.
            if (available == 1) {

                if (lesson.isInList()) {
                    if (lesson.isFinished()) {
                        updateViewState(false, true, holder.view, 3);
                        check[0] = false;
                    } else {
                        updateViewState(false, true, holder.view, 4);
                        check[0] = false;
                    }
                } else {
                    updateViewState(true, false, holder.view, -1);
                }

                holder.view.setCheck(isSelected);
            } else {
                holder.view.setCheck(false);
            }

            holder.view.setOnClickListener(new LessonCheckClickListener(this, check, type, holder, lesson));

            return convertView;
        }

        /**
         * With -1, enabled and stateVisible are applied as given and no label is set. State 3
         * disables the row with the downloaded label ("已下载"). Any other value, such as 4, disables
         * it with the downloading label ("下载中"); the switch matches by value, so the default
         * placed before case -1 does not catch -1.
         */
        private void updateViewState(boolean enabled, boolean stateVisible, DownloadChoiceView view, int downloadState) {
            switch (downloadState) {
                case 3:
                    view.setEnabled(false);
                    view.setStateVisible(true, "已下载");
                    break;
                default:
                    view.setEnabled(false);
                    view.setStateVisible(true, "下载中");
                    break;
                case -1:
                    view.setEnabled(enabled);
                    view.setStateVisible(stateVisible, null);
                    break;
            }

        }

        static class LessonViewHolder {
            DownloadChoiceView view;
        }
    }
}
