/*
 * Declares the names and operations of a local download store. Nested constant interfaces give the
 * table names chapter_t, relation_t and course_t along with their column names, and Operations
 * lists the queries, updates and deletes over chapters, courses and their relations. Only
 * constants and abstract signatures appear here, so all behaviour comes from whatever class
 * implements Operations. Column names are plain strings, so renaming a column means changing the
 * constant here and every query built from it.
 */
package com.evvifen.student.download.db;

import android.support.annotation.WorkerThread;
import android.util.Pair;

import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.DownloadCourse;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface DownloadDao {

    /**
     * Top-level names not tied to one table; the nested groups add per-table names, and only the
     * relation, chapter and course groups carry a TABLE_NAME.
     */
    interface Columns {

        String CHAPTER_ID = "chapterId";
        String TIME_OUT_DATE = "time_out_date";
        String INSERT_DATE = "insertDate";
        String COURSE_ID = "courseId";
        String USER_ID = "userId";
        String ORIG_TYPE = "origType";


        interface RelationColumns {
            String TABLE_NAME = "relation_t";
            String MODULE_ID = "moduleId";
            String RETURNED = "returned";
            String CHAPTER_INDEX = "chapterIndex";
            String MODULE_INDEX = "moduleIndex";
        }

        interface ChapterColumns {
            String TABLE_NAME = "chapter_t";
            String STATE = "state";
            String FINISH_RATE = "finishRate";
            String SIZE = "size";
            String FILE_SAVE_PATH = "fileSavePath";
            String LESSON_ID = "lessonId";
            String LAST_TIME = "lastTime";
            String FILE_LENGTH = "fileLength";
            String CHAPTER_TOTAL_COUNT = "chapterTotalCount";
            String INDEX_IN_COURSE = "indexInCoursedetail";
        }

        /**
         * This group has no TABLE_NAME, so the table that holds url and done is not named here.
         */
        interface TaskColumns {
            String URL = "url";
            String DONE = "done";
        }

        interface CourseColumns {
            String TABLE_NAME = "course_t";
            String ID = "id";
            String FINISH_COUNT = "finishCount";
            String IMG_URL = "imgUrl";
            String TOTAL_COUNT = "totalCount";
            String COURSE_TITLE = "courseTitle";
            String LECTURER_NAME = "lecName";
        }
    }


    interface Operations {


        /**
         * The WorkerThread annotation marks this for a background thread; Android lint reports
         * calls to it made from the UI thread.
         */
        @WorkerThread
        void refreshCache();

        /**
         * Returns two parts at once: a list of chapter id strings and a map from String keys to
         * Integer values. It declares xUtils' DbException, so callers must handle database
         * failures.
         */
        Pair<ArrayList<String>, HashMap<String, Integer>> getChapterIdsAndSizes(List<String> chapterIds) throws com.lidroid.xutils.exception.DbException;

        List<DownloadCourse> getDownloadCourses();

        List<Chapter> getChapters(String courseId, String origType);

        void deleteByState(int state);

        void updateState(String chapterId, int state);

        List<Chapter> getChaptersInCourse(String courseId, String origType);

        List<Chapter> getAllChapters();

        /**
         * This method, together with updateSizeAndPath, deleteChapterAndDownInfo, deleteChapters
         * and getFileNames, declares the general Exception rather than DbException, so callers
         * need a broad catch.
         */
        void updateStateAndPath(String chapterId, int state, String path) throws Exception;

        Chapter findChapter(String courseId, String chapterId, String origType);

        ArrayList<String> queryChapterIds(WhereBuilder condition);

        int getFinishedTotal();

        void updateChapter(Chapter chapter, String... columns);

        List<Chapter> getChaptersByCourse(String courseId, String origType);

        void updateIntField(String chapterId, String column, int value);

        int getFinishedCount(String courseId, String origType) throws com.lidroid.xutils.exception.DbException;

        Chapter getChapter(String chapterId);

        <T> void save(T entity);

        List<Chapter> getCompletedChapters();

        String getChapterPath(String courseId, String chapterId, String origType);

        int countChapters(String courseId, String origType);

        void pauseCourse(String courseId);

        List<Chapter> getPausedChapters();

        void countChaptersByState(String chapterId, int state);

        /**
         * Gives back a boolean and can throw DbException. Its parameters follow the shared Columns
         * names userId, courseId, origType, chapterId and time_out_date.
         */
        boolean insertCourseRecord(String userId, String courseId, String origType, String chapterId, String time_out_date) throws com.lidroid.xutils.exception.DbException;

        int countByCourse(String courseId);

        void removeCourse(String courseId);

        void updateSizeAndPath(String chapterId, long size, String path) throws Exception;

        void deleteChapterRelations(String chapterId, String courseType) throws com.lidroid.xutils.exception.DbException;

        List<Chapter> saveChapters(List<Chapter> chapters) throws com.lidroid.xutils.exception.DbException;

        Chapter getCurrentChapter();

        void deleteChapterAndDownInfo(String chapterId) throws Exception;

        int getDownloadingCount();

        void updateStates(List<Chapter> chapters, int state);

        void deleteAll(List<?> items, String... columns);

        List<Chapter> getAllChapterRecords();

        boolean isDownloaded(Chapter chapter);

        List<String> getCourseChapterIds(String courseId);

        List<Chapter> getChapterDetailsStub();

        void deleteCourseRelations(String courseId, String courseType) throws com.lidroid.xutils.exception.DbException;

        void deleteChapters(List<?> chapters) throws Exception;

        void setFinishCount(String courseID, int currentFinishCount);

        /**
         * Returns a pair of two Integers for one course id; which value is which is up to the
         * implementation.
         */
        Pair<Integer, Integer> getCourseProgress(String courseId) throws com.lidroid.xutils.exception.DbException;

        int getProgress(String chapterId);

        int getFinishedCountByState(String courseId, String origType);

        List<Chapter> getCurrentChapters();

        /**
         * The result nests pairs: a list of (String, Boolean) entries, together with a map from
         * String to lists of (String, String) pairs.
         */
        Pair<List<Pair<String, Boolean>>, HashMap<String, ArrayList<Pair<String, String>>>> getDownloadStats();

        int getRemainingCount(String courseId);

        String getFilePath(String courseId, String chapterId, String origType);

        int getTotalCount();

        DownloadCourse getCourse(String courseId, String origType);

        void clearAll();

        ArrayList<String> getChapterIdList(String courseId);

        List<Chapter> getWaitingChapters();

        int getChapterSize(String chapterId);

        void deleteChapterCourseRelation(String chapterId, String courseId, String origType) throws com.lidroid.xutils.exception.DbException;

        List<Chapter> getFinishedChapters();

        ArrayList<HashMap<String, String>> getChapterDetails(String courseId) throws com.lidroid.xutils.exception.DbException;

        void deleteCourse(String courseId) throws com.lidroid.xutils.exception.DbException;

        ArrayList<String> getFileNames(String courseId, String chapterId) throws Exception;

        List<Chapter> getUnfinishedChapters() throws com.lidroid.xutils.exception.DbException;

        List<String> getChapterIds(String courseId);

    }

}
