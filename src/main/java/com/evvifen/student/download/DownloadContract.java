/*
 * Groups the download screen's contract. DownloadView is what the screen exposes for chapters,
 * courses, progress, selection and edit mode. DownloadStatus summarizes whether unfinished tasks
 * remain. ChapterDownloadOps lists per-chapter, per-course and bulk download operations, with
 * chapters and courses identified by String ids.
 */
package com.evvifen.student.download;

import android.support.annotation.StringRes;
import android.util.Pair;

import com.evvifen.student.course.chapter.Chapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public interface DownloadContract {

    /**
     * Selection is exposed both as counts and as the id map from getSelection. Edit mode is
     * exposed through isEditing and exitEditMode.
     */
    interface DownloadView {

        /**
         * Receives one of the three DownloadStatus values declared below.
         */
        void setDownloadStatus(DownloadStatus downloadStatus);

        boolean hasWifiOnly();

        /**
         * 设置章节目录
         */
        void setChapters(List<Chapter> chapters);

        /**
         * 更新某个章节内容
         */
        void updateChapter(Chapter chapter);

        // 改变空状态下的显示
        void setEmptyState(boolean show);

        /**
         * 跟新下载的进度
         */
        void updateChapterProgress(int pos, int state, int progress);

        /**
         * 是否在加载状态
         */
        boolean isLoading();

        /**
         * 设置标题
         *
         * @param textId 标题资源ID
         */
        void setTitleRes(@StringRes int textId);

        /**
         * 展示吐司提示
         *
         * @param textId 提示的内容
         */
        void showToastRes(@StringRes int textId);

        /**
         * Course-level counterpart of setChapters.
         */
        void setCourses(List<DownloadCourse> uris);

        /**
         * 刷新列表
         */
        void refreshList();

        boolean isAllSelected();

        void hideLoading();

        /**
         * 设置下载的进度
         */
        void setDownloadProgress(float progress);

        /**
         * 设置课程章节数目
         */
        void setChapterCount(int total);

        /**
         * 设置Action显示的文本
         */
        void setActionText(@StringRes int stringID, boolean isClickable);

        /**
         * 设置是否可以编辑
         */
        void setEditable(boolean canable);

        /**
         * 是否是编辑模式
         */
        boolean isEditing();

        /**
         * 选择视频目录的全选情况
         */
        void setSelectAll(boolean isSelectAll);

        boolean isSelectAllChecked();

        int getSelectedCount();

        /**
         * 清除已经选中
         */
        void clearSelection();

        /**
         * 获取选中的id
         */
        TreeMap<Integer, Pair<String, String>> getSelection();

        /**
         * 设置选中
         */
        void setSelectedCount(int seletecCount);

        /**
         * 屏幕通知刷新
         */
        void notifyDataChanged();

        /**
         * 退出编辑模式
         */
        void exitEditMode();

        /**
         * 获取存储信息
         */
        String getStorageInfo();

        /**
         * 显示提示消息
         */
        void showMessage(String txt);

        /**
         * 显示删除课程
         */
        void showDeleteDialog(String param, String courseId);

        /**
         * Returns the shown course id as a String, like the other ids in this contract.
         */
        String getCourseId();
    }

    enum DownloadStatus {
        HAS_DOWNLOADING, // 存在未完成的下载任务
        NO_DOWNLOADING, // 没有存在未完成的下载任务
        ALL_SUCCESS // 都下载完成没有未完成的下载任务
    }

    // 下载接口
    interface ChapterDownloadOps {

        void pauseChapter(String string);

        void pauseAll();

        void startAll();

        void pauseCourse(String string, String string1);

        void resumeCourse(String string, String string1);

        /**
         * DeleteChaptersDialogListener matches a list from a method of this name against the
         * user's selection before calling deleteChapters.
         */
        List<Chapter> getDownloadingChapters();

        void resumeAll();

        void resumeChapter(String string1);

        void deleteChapterFiles(String courseId, String courseName, String courseChapterId);

        void queueAll();

        void refreshAllState();

        void finishAll();

        void retryAll();

        void cancelChapter(String courseId);

        /**
         * Takes resolved Chapter objects rather than ids.
         */
        void deleteChapters(ArrayList<Chapter> param);

        void cancelCourse(String courseTitle, String courseId);

        void cancelAll();

        void stopAll();

        void unqueueAll();

        /**
         * Clears cached data for one id, unlike clearChapterCache, which takes no id.
         */
        void clearChapterCacheById(String chapterId);

        void clearChapterCache();

    }
}
