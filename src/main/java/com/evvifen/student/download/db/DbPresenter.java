/*
 * Keeps four xUtils-mapped tables in step for the download feature: Chapter rows, per-user
 * DownloadCourse rows, RelationT rows linking a chapter to a course and origType, and DownInfo
 * rows holding per-file urls. Most chapter readers first call queryChapterIds with a user filter
 * on the relation table, then select Chapter rows whose lessonId is in that list, so a user sees a
 * chapter only through a relation row. Writes start in saveChapters, which calls updateStates to
 * create course rows, set finishCount and save relations. updateIntField, getFileNames,
 * deleteCourse and pauseCourse later change finishCount or remove rows. Most methods catch
 * DbException, print it and return null, zero or an empty result, while some declare it to the
 * caller.
 */
package com.evvifen.student.download.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Pair;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.DownInfo;
import com.evvifen.student.download.DownloadCourse;
import com.evvifen.student.download.RelationT;
import com.evvifen.student.foundation.encoding.Base64Utils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.file.DbManagerSingleton;
import com.evvifen.student.utils.file.StorageUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Each query reads the user id from the application prefs or from Constant when it runs, so
 * results follow whichever user is current at call time.
 */
public class DbPresenter implements DownloadDao.Operations {
    /**
     * DbUtils handle taken once from the singleton; every method goes through it, and the raw SQL
     * helpers use its underlying SQLiteDatabase directly.
     */
    private final com.lidroid.xutils.DbUtils dbManager;
    private static final String TAG = "DbPresenter";

    /**
     * Needs CtoApplication to be initialised, since the application instance is passed to the
     * singleton to get the database.
     */
    public DbPresenter() {
        dbManager = DbManagerSingleton.getInstance().getDbManager(CtoApplication.getInstance());
    }

    @Override
    public List<DownloadCourse> getDownloadCourses() {
        List<DownloadCourse> courses = null;
        try {
            courses = dbManager.findAll(
                    Selector.from(DownloadCourse.class).where("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()).and("finishCount", "!=", 0).orderBy("insertDate", true));
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return courses;
    }

    @Override
    public List<Chapter> getAllChapters() {
        List<Chapter> chapterTList = null;
        try {
            ArrayList<String> chapterIds = queryChapterIds(WhereBuilder.b("userId", "=", Constant.getUserId()));
            if (chapterIds != null && !chapterIds.isEmpty()) {
                chapterTList = dbManager.findAll(Selector.from(Chapter.class).where("lessonId", "IN", chapterIds).and(WhereBuilder.b("state", "=", 0)).orderBy("insertDate"));
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return chapterTList;
    }

    @Override
    public List<Chapter> getFinishedChapters() {
        List<Chapter> chapterTList = null;
        try {
            ArrayList<String> chapterIds = queryChapterIds(WhereBuilder.b("userId", "=", Constant.getUserId()));
            if (chapterIds != null && !chapterIds.isEmpty()) {
                chapterTList = dbManager.findAll(Selector.from(Chapter.class).where("lessonId", "IN", chapterIds).and(WhereBuilder.b("state", "=", 4).or("state", "=", 1).or("state", "=", 0)).orderBy("insertDate"));
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return chapterTList;
    }

    @Override
    public Pair<List<Pair<String, Boolean>>, HashMap<String, ArrayList<Pair<String, String>>>> getDownloadStats() {
        Pair<List<Pair<String, Boolean>>, HashMap<String, ArrayList<Pair<String, String>>>> pair = null;
        ArrayList<String> ids = queryChapterIds(WhereBuilder.b("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
        if (ids != null && !ids.isEmpty()) {
            try {
                // The IN list holds the user's chapters, but this relation query has no userId
                // filter, so relation rows of other users for the same chapters are read as well.
                List<com.lidroid.xutils.db.table.DbModel> idList = dbManager.findDbModelAll(Selector.from(RelationT.class).where("chapterId", "IN", ids).select(new String[]{"chapterId", "courseId", "origType"}));
                HashMap<String, ArrayList<Pair<String, String>>> chapterCoursePair = new HashMap<>();
                ArrayList<Pair<String, String>> coursePairs;
                String chapterId;
                Pair<String, String> p;
                for (com.lidroid.xutils.db.table.DbModel id : idList) {
                    chapterId = id.getString("chapterId");
                    p = Pair.create(id.getString("courseId"), id.getString("origType"));
                    // The first row for a chapter creates its list; later rows add a pair only if
                    // no equal pair is there. Pair.equals compares both members, so two rows
                    // linking chapter X to course A with type 1 give a single entry.
                    if (chapterCoursePair.get(chapterId) == null) {
                        coursePairs = new ArrayList<>();
                        coursePairs.add(p);
                        chapterCoursePair.put(chapterId, coursePairs);
                    } else if (!chapterCoursePair.get(chapterId).contains(p)) {
                        chapterCoursePair.get(chapterId).add(p);
                    }
                }
                // States are read in a separate query; its IN list came from relations, so only
                // chapters with at least one relation can appear.
                List<com.lidroid.xutils.db.table.DbModel> stateList = dbManager.findDbModelAll(Selector.from(Chapter.class).where("lessonId", "IN", ids).select(new String[]{"lessonId", "state"}));
                if (stateList != null && !stateList.isEmpty()) {
                    List<Pair<String, Boolean>> states = new ArrayList<>();
                    for (com.lidroid.xutils.db.table.DbModel stat : stateList) {
                        // The flag is true only for state 3: lessonId L1 at state 3 gives (L1,
                        // true), and L1 at state 5 gives (L1, false).
                        states.add(Pair.create(stat.getString("lessonId"), stat.getInt("state") == 3));
                    }
                    pair = Pair.create(states, chapterCoursePair);
                }
            } catch (com.lidroid.xutils.exception.DbException e) {
                e.printStackTrace();
            }
        }
        return pair;
    }

    @Override
    public List<Chapter> getUnfinishedChapters() throws com.lidroid.xutils.exception.DbException {
        List<Chapter> chapterTList = null;
        ArrayList<String> chapterIds = queryChapterIds(WhereBuilder.b("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
        if (chapterIds != null && !chapterIds.isEmpty()) {
            Selector ex = Selector.from(Chapter.class).where("lessonId", "IN", chapterIds).and("state", "!=", 3).orderBy("insertDate");
            chapterTList = dbManager.findAll(ex);
        }
        return chapterTList;
    }

    @Override
    public List<Chapter> getChapters(String courseId, String origType) {
        List<Chapter> list = null;
        try {
            WhereBuilder where = WhereBuilder.b("courseId", "=", courseId).and("origType", "=", origType).and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId());
            ArrayList<String> chapterIds = queryChapterIds(where);
            if (chapterIds != null && !chapterIds.isEmpty()) {
                Selector query = Selector.from(Chapter.class).where("state", "=", 3).and("lessonId", "IN", chapterIds);
                list = dbManager.findAll(query);
                if (list == null) {
                    list = null;
                } else {
                    // Reads chapterId, moduleId, moduleIndex and chapterIndex under the same
                    // filter; when a chapter has several relation rows, the last one read
                    // overwrites the map entry.
                    List<com.lidroid.xutils.db.table.DbModel> relations = getModuleChapterInfo(where);
                    HashMap<String, Pair<Integer, Integer>> ids = new HashMap<>();
                    if (relations != null && !relations.isEmpty()) {
                        for (com.lidroid.xutils.db.table.DbModel relation : relations) {
                            ids.put(relation.getString("chapterId"), Pair.create(relation.getInt("moduleIndex"), relation.getInt("chapterIndex")));
                        }
                    }
                    // A chapter absent from the map makes ids.get return null, and the .first
                    // access throws; the catch ends the loop there, so later chapters keep their
                    // stored indexes while the sort below still runs.
                    try {
                        for (Chapter chapter : list) {
                            chapter.setModuleIndex(ids.get(chapter.getId()).first);
                            chapter.setIndexInCoursedetail(ids.get(chapter.getId()).second);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With no relation indexes the sort is skipped and the database order stays.
                    if (ids.size() > 0) {
                        Collections.sort(list, new ChapterOrderComparator(this, ids));
                    }
                }
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<Chapter> getPausedChapters() {
        List<Chapter> list = null;
        try {
            ArrayList<String> chapterIds = queryChapterIds(WhereBuilder.b("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
            if (chapterIds != null && !chapterIds.isEmpty()) {
                Selector ex = Selector.from(Chapter.class).where("lessonId", "IN", chapterIds).and("state", "!=", 3).and("state", "!=", 6).orderBy("insertDate");
                list = dbManager.findAll(ex);
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public ArrayList<String> queryChapterIds(WhereBuilder where) {
        List<com.lidroid.xutils.db.table.DbModel> ids = queryRelations(where, "DISTINCT chapterId");
        ArrayList<String> chapterIds = new ArrayList<>();
        if (ids != null) {
            for (com.lidroid.xutils.db.table.DbModel id : ids) {
                chapterIds.add(id.getString("chapterId"));
            }
        }
        return chapterIds;
    }

    /**
     * DISTINCT prefixes the first column, so it applies to the whole selected row; one chapter can
     * still appear more than once with a different module or indexes.
     */
    private List<com.lidroid.xutils.db.table.DbModel> getModuleChapterInfo(WhereBuilder where) {
        return queryRelations(where, "DISTINCT chapterId", "moduleId", "moduleIndex", "chapterIndex");
    }

    /**
     * Shared relation-table reader; the column strings form the SELECT list, which is how DISTINCT
     * reaches the SQL. Any Exception is printed and null is returned, which queryChapterIds turns
     * into an empty list.
     */
    private List<com.lidroid.xutils.db.table.DbModel> queryRelations(WhereBuilder where, String... cols) {
        List<com.lidroid.xutils.db.table.DbModel> relations = null;
        try {
            relations = dbManager.findDbModelAll(Selector.from(RelationT.class).where(where).select(cols));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return relations;
    }

    @Override
    public List<Chapter> getCompletedChapters() {
        List<Chapter> list = null;
        try {
            ArrayList<String> chapterIds = queryChapterIds(WhereBuilder.b("userId", "=", Constant.getUserId()));
            if (chapterIds != null && !chapterIds.isEmpty()) {
                WhereBuilder where = WhereBuilder.b("state", "=", 0).or("state", "=", 4).or("state", "=", 1).or("state", "=", 5);
                Selector ex = Selector.from(Chapter.class).where("lessonId", "IN", chapterIds).and(where).orderBy("insertDate");
                list = dbManager.findAll(ex);
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<Chapter> getWaitingChapters() {
        List<Chapter> list = null;
        try {
            ArrayList<String> chapterIds = queryChapterIds(WhereBuilder.b("userId", "=", Constant.getUserId()));
            if (chapterIds != null && !chapterIds.isEmpty()) {
                WhereBuilder where = WhereBuilder.b("state", "=", 0).or("state", "=", 4).or("state", "=", 1);
                Selector ex = Selector.from(Chapter.class).where("lessonId", "IN", chapterIds).and(where);
                list = dbManager.findAll(ex);
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public Pair<ArrayList<String>, HashMap<String, Integer>> getChapterIdsAndSizes(List<String> ids) throws com.lidroid.xutils.exception.DbException {
        List<com.lidroid.xutils.db.table.DbModel> idList = dbManager.findDbModelAll(Selector.from(Chapter.class).where("lessonId", "IN", ids).select(new String[]{"lessonId", "state"}));
        ArrayList<String> lessonIds = null;
        HashMap<String, Integer> stat = null;
        if (idList != null && !idList.isEmpty()) {
            lessonIds = new ArrayList<>();
            stat = new HashMap<>();
            for (com.lidroid.xutils.db.table.DbModel id : idList) {
                String lessonId = id.getString("lessonId");
                lessonIds.add(lessonId);
                stat.put(lessonId, id.getInt("state"));
            }
        }
        return Pair.create(lessonIds, stat);
    }

    @WorkerThread
    @Override
    public boolean insertCourseRecord(String chapterId, String moduleId, String courseId, String origType, String userId) throws com.lidroid.xutils.exception.DbException {
        long count = dbManager.count(Selector.from(RelationT.class).where("chapterId", "=", chapterId).and("moduleId", "=", moduleId).and("courseId", "=", courseId).and("origType", "=", origType).and("userId", "=", userId));
        return 0l == count;
    }

    @Override
    public void updateStates(List<Chapter> list, int state) {
        ArrayList<RelationT> relations = new ArrayList<>();
        ArrayList<DownloadCourse> downloadCourses = new ArrayList<>();
        ArrayList<Long> idsToUpdate = new ArrayList<>();                           // 保存需要更新的ID（有新增章节到已下载课程中）
        HashMap<String, HashSet<String>> courseIdAndTypes = new HashMap<>();    // 存放从list参数的chapter对象中获取到的课程id

        String courseId, origType;
        // Loaded once before the loop, so course rows created earlier in this call are not in it;
        // courseIdAndTypes is what keeps one call from building two course rows for the same pair.
        HashMap<String, Pair<HashSet<String>, HashSet<Long>>> existingCourses = getExistingCourses();   // 已下载的课程(key: courseId, value: origType集合与记录id集合)
        long currentTime = System.currentTimeMillis();
        for (Chapter chapter : list) {
            courseId = chapter.getCourseId();
            origType = chapter.getOrigType();
            // 建立章节与课程的关系
            RelationT relationT = buildRelation(chapter, courseId, origType);
            relations.add(relationT);
            // 本次已处理过相同的课程id和origType
            if (courseIdAndTypes.containsKey(courseId) && courseIdAndTypes.get(courseId).contains(origType)) {
                continue;
            }
            // 如果传入的课程id在表中已经存在
            if (existingCourses.containsKey(courseId)) {
                Pair<HashSet<String>, HashSet<Long>> courseTypeAndIds = existingCourses.get(courseId);

                /** 当前的课程已下载过，但对应的origType不同 **/
                if (!courseTypeAndIds.first.contains(origType)) {
                    downloadCourses.add(buildCourse(currentTime, chapter, courseId, state));
                }
                /** 当前的课程已下载过，且对应的origType一样 **/
                else if (state != 0 && !courseTypeAndIds.second.isEmpty()) {
                    idsToUpdate.addAll(getCourseIds(courseId, origType));
                }
            } else {
                downloadCourses.add(buildCourse(currentTime, chapter, courseId, state));
            }
            // 将当前的课程id和origType添加到map中
            HashSet<String> typesAdded = courseIdAndTypes.get(courseId);
            // Records the pair so later chapters of the same course and type only add relations.
            if (typesAdded == null) {
                typesAdded = new HashSet<>(2);
            }
            if (!typesAdded.contains(origType)) {
                typesAdded.add(origType);
            }
            courseIdAndTypes.put(courseId, typesAdded);
        }
        try {
            dbManager.saveAll(downloadCourses);
            // 如果需要更新已存在课程的finishCount
            if (!idsToUpdate.isEmpty()) {
                // Joins the ids with commas, e.g. ids 4, 9 and 12 with state 5 give UPDATE
                // course_t SET finishCount = 5 WHERE id IN (4,9,12). Every value placed into this
                // SQL is a number.
                StringBuilder idsSelection = new StringBuilder();
                int size = idsToUpdate.size();
                for (int i = 0; i < size; ++i) {
                    idsSelection.append(idsToUpdate.get(i));
                    if (i != size - 1) {
                        idsSelection.append(",");
                    }
                }
                // execSqlInTransaction prints and swallows its own errors, so a failed UPDATE does
                // not stop the relation save below.
                execSqlInTransaction("UPDATE course_t SET finishCount = " + state + " WHERE id IN (" + idsSelection.toString() + ");");
            }
            dbManager.saveAll(relations);
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }

    }

    @Override
    public List<Chapter> saveChapters(List<Chapter> chapters) throws com.lidroid.xutils.exception.DbException {
        List<String> ids = new ArrayList<>();
        // Works on a copy, so iterator.remove below leaves the caller's list unchanged.
        List<Chapter> chaptersCopy = new ArrayList<>();
        chaptersCopy.addAll(chapters);
        for (Chapter chapter : chaptersCopy) {
            ids.add(chapter.getId());
        }
        Pair<ArrayList<String>, HashMap<String, Integer>> pair = getChapterIdsAndSizes(ids);
        // 课程中已完成的章节数
        int finishedCount = countChapters(chapters.get(0).getCourseId(), chapters.get(0).getOrigType());
        ArrayList<Chapter> remainingChapters = null;
        ArrayList<Chapter> updateChapters = null;
        if (pair.first != null) {
            updateChapters = new ArrayList<>();
            remainingChapters = new ArrayList<>();
            ArrayList<String> existingIds = pair.first;
            HashMap<String, Integer> map = pair.second;
            Chapter chapter;
            String id;
            Iterator<Chapter> iterator = chaptersCopy.iterator();
            while (iterator.hasNext()) {
                chapter = iterator.next();
                id = chapter.getId();
                // Example: stored finishCount 2, stored chapters A at state 3 and B at state 5,
                // and a new chapter C give finishedCount 3, B in remainingChapters, A and B in
                // updateChapters, and only C left in chaptersCopy.
                if (existingIds.contains(id)) {
                    // Unboxing is fine here: every id in existingIds has an entry, since both came
                    // from the same rows.
                    int state = map.get(id);    // 章节的下载状态
                    if (state == 3) {
                        finishedCount += 1;     // 已经下载完成的章节数+1
                    } else {
                        remainingChapters.add(chapter);
                    }
                    updateChapters.add(chapter);
                    iterator.remove();
                }
            }
        }
        // Only chapters with no stored row are saved, and their relations and course rows follow
        // in updateStates.
        if (!chaptersCopy.isEmpty()) {
            dbManager.saveOrUpdateAll(chaptersCopy);
            updateStates(chaptersCopy, finishedCount);
        }
        if (updateChapters != null && !updateChapters.isEmpty()) {
            // Stored chapters go through updateStates a second time with the same finishCount,
            // which queues a fresh RelationT for each of them.
            updateStates(updateChapters, finishedCount);
        }
        // The returned list is the new chapters followed by stored chapters not at state 3; stored
        // state-3 chapters are left out.
        if (remainingChapters != null && !remainingChapters.isEmpty()) {
            chaptersCopy.addAll(remainingChapters);
        }
        return chaptersCopy;
    }

    /**
     * Copies chapter id, user, module and both indexes into a relation row; course and type come
     * from the arguments, which updateStates takes from the same chapter.
     */
    public RelationT buildRelation(Chapter chapter, String courseId, String origType) {
        RelationT relationT = new RelationT();
        relationT.setChapterId(chapter.getId());
        relationT.setCourseId(courseId);
        relationT.setOrigType(origType);
        relationT.setUserId(chapter.getUserId());
        relationT.setModuleId(chapter.getModuleId());
        relationT.setChapterIndex(chapter.getIndexInCoursedetail());
        relationT.setModuleIndex(chapter.getModuleIndex());
        return relationT;
    }

    /**
     * All courses from one updateStates call share the same addDate through currentTime.
     * chapterTotalCount must parse as a long, or the NumberFormatException passes out of
     * updateStates, which only catches DbException around its saves. finishCount is set only for a
     * non-zero state, so otherwise the entity default stays.
     */
    private DownloadCourse buildCourse(long currentTime, Chapter chapter, String courseId, int state) {
        DownloadCourse download = new DownloadCourse();
        download.setUserId(chapter.getUserId());
        download.setChapterTotalCount(Long.parseLong(chapter.getChapterTotalCount()));
        download.setAuthor(chapter.getCourseAuthor());
        download.setAddDate(currentTime);
        download.setCourseId(courseId);
        download.setImgUrl(chapter.getImg_url());
        download.setOrigType(chapter.getOrigType());
        download.setTitle(chapter.getCourseName());
        if (state != 0) {
            download.setFinishCount(state);
        }
        return download;
    }

    /**
     * Database ids of this user's course rows for one course and type; an empty set when there are
     * none or on error.
     */
    private HashSet<Long> getCourseIds(String courseId, String origType) {
        HashSet<Long> ids = new HashSet<>();
        try {
            List<com.lidroid.xutils.db.table.DbModel> rows = dbManager.findDbModelAll(Selector.from(DownloadCourse.class).where("userId", "=", Constant.getUserId())
                    .and("courseId", "=", courseId).and("origType", "=", origType).select(new String[]{"id"}));
            if (rows != null) {
                for (com.lidroid.xutils.db.table.DbModel row : rows) {
                    ids.add(row.getLong("id"));
                }
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return ids;
    }

    /**
     * Groups the user's course rows by courseId: the Pair holds the set of origTypes and the set
     * of row ids across all types. Example: rows (C1, type 1, id 4) and (C1, type 2, id 7) give C1
     * -> ({1, 2}, {4, 7}). On error the map is empty, so updateStates then treats every course as
     * new.
     */
    private HashMap<String, Pair<HashSet<String>, HashSet<Long>>> getExistingCourses() {
        HashMap<String, Pair<HashSet<String>, HashSet<Long>>> map = new HashMap<>();
        try {
            List<com.lidroid.xutils.db.table.DbModel> courses = dbManager.findDbModelAll(
                    com.lidroid.xutils.db.sqlite.DbModelSelector.from(DownloadCourse.class).where("userId", "=", Constant.getUserId())
                            .select(new String[]{"courseId", "origType", "id"}));
            if (courses != null && !courses.isEmpty()) {
                for (com.lidroid.xutils.db.table.DbModel course : courses) {
                    String courseId = course.getString("courseId");
                    String origType = course.getString("origType");
                    Long downloadId = course.getLong("id");
                    Pair<HashSet<String>, HashSet<Long>> pair = map.get(courseId);
                    if (pair == null) {
                        // The Pair holds mutable sets, so the adds below change the map entry in
                        // place; the put only matters for a new Pair.
                        pair = Pair.create(new HashSet<String>(), new HashSet<Long>());
                    }
                    if (!pair.first.contains(origType)) {
                        pair.first.add(origType);
                    }
                    if (!pair.second.contains(downloadId)) {
                        pair.second.add(downloadId);
                    }
                    map.put(courseId, pair);
                }
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public List<Chapter> getCurrentChapters() {
        List<Chapter> list = null;
        try {
            ArrayList<String> chapterIds = queryChapterIds(WhereBuilder.b("userId", "=", Constant.getUserId()));
            if (chapterIds != null && !chapterIds.isEmpty()) {
                Selector ex = Selector.from(Chapter.class).where("lessonId", "IN", chapterIds).and("state", "=", 5);
                list = dbManager.findAll(ex);
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<Chapter> getChapterDetailsStub() {
        List<Chapter> list = null;
        try {
            ArrayList<String> ids = queryChapterIds(WhereBuilder.b("userId", "=", Constant.getUserId()));
            WhereBuilder tmpWhere = WhereBuilder.b("state", "=", 4).or("state", "=", 0).or("state", "=", 1).or("state", "=", 2);
            Selector query = Selector.from(Chapter.class).where("lessonId", "IN", ids).and("fileSavePath", "=", String.valueOf(1)).and(tmpWhere);
            list = dbManager.findAll(query);
            if (list != null) {
                for (Chapter chapter : list) {
                    chapter.setState(8);
                }
                dbManager.updateAll(list, new String[]{"state"});
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
            // Null is returned on failure even when the rows were read before updateAll failed.
            list = null;
        }
        return list;
    }

    @Override
    public List<Chapter> getAllChapterRecords() {
        List<Chapter> list = null;
        try {
            Selector ex = Selector.from(Chapter.class).where("state", "=", 8);
            list = dbManager.findAll(ex);
            if (list != null) {
                for (Chapter chapter : list) {
                    chapter.setState(2);
                }
                dbManager.updateAll(list, new String[]{"state"});
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    @Override
    public void updateState(String id, int state) {
        try {
            Chapter chapter = new Chapter();
            chapter.setState(state);
            WhereBuilder ex = WhereBuilder.b("lessonId", "=", id);
            dbManager.update(chapter, ex, "state");
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateChapter(Chapter chapter, String... cols) {
        try {
            dbManager.update(chapter, cols);
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll(List<?> list, String... cols) {
        try {
            dbManager.updateAll(list, cols);
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void save(T object) {
        try {
            dbManager.saveOrUpdate(object);
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteChapters(List<?> list) throws Exception {
        dbManager.saveAll(list);
    }

    @Override
    public Chapter getChapter(String id) {
        Chapter chapterT = null;
        try {
            chapterT = dbManager.findById(Chapter.class, id);
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return chapterT;
    }

    @Override
    public int countByCourse(String courseId) {
        int state = 0;
        try {
            com.lidroid.xutils.db.table.DbModel result = dbManager.findDbModelFirst(Selector.from(Chapter.class)
                    .where("lessonId", "=", courseId).select(new String[]{"state"}));
            if (result != null) {
                state = result.getInt("state");
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public Chapter getCurrentChapter() {
        Chapter chapter = null;
        try {
            ArrayList<String> ids = queryChapterIds(WhereBuilder.b("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
            if (ids != null && !ids.isEmpty()) {
                Selector ex = Selector.from(Chapter.class).where("lessonId", "IN", ids).and("state", "!=", 3).orderBy("insertDate");
                chapter = dbManager.findFirst(ex);
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return chapter;
    }

    @Override
    public List<String> getChapterIds(String chapterId) {
        List<com.lidroid.xutils.db.table.DbModel> list = null;
        ArrayList<String> ids = null;
        try {
            list = dbManager.findDbModelAll(Selector.from(DownInfo.class)
                    .where("chapterId", "=", chapterId).and("done", "!=", 1).select(new String[]{"url"}));
            if (list != null && !list.isEmpty()) {
                ids = new ArrayList<>();
                for (com.lidroid.xutils.db.table.DbModel item : list) {
                    ids.add(item.getString("url"));
                }
                return ids;
            }
        } catch (com.lidroid.xutils.exception.DbException ignored) {
        }
        return ids;
    }

    @Override
    public ArrayList<String> getChapterIdList(String id) {
        List<com.lidroid.xutils.db.table.DbModel> list = null;
        ArrayList<String> urls = null;
        try {
            list = dbManager.findDbModelAll(Selector.from(DownInfo.class)
                    .where("chapterId", "=", id).select(new String[]{"url"}));
            if (list != null && !list.isEmpty()) {
                urls = new ArrayList<>();
                for (com.lidroid.xutils.db.table.DbModel item : list) {
                    urls.add(item.getString("url"));
                }
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return urls;
    }

    @Override
    public int getRemainingCount(String chapterId) {
        int count = 0;
        try {
            Selector ex = Selector.from(DownInfo.class)
                    .where("chapterId", "=", chapterId);
            count = (int) dbManager.count(ex);
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public int getChapterSize(String lessonId) {
        int count = 0;
        try {
            count = (int) dbManager.count(Selector.from(DownInfo.class).where("chapterId", "=", lessonId).and("done", "!=", 1));
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public void removeCourse(String url) {
        try {
            WhereBuilder ex = WhereBuilder.b("url", "=", url);
            dbManager.delete(DownInfo.class, ex);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void countChaptersByState(String chapterId, int state) {
        try {
            WhereBuilder where = WhereBuilder.b("chapterId", "=", chapterId);
            if (state != -1){
                where = where.and("done", "=", state);
            }
            dbManager.delete(DownInfo.class, where);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setFinishCount(String url, int finishCount) {
        SQLiteDatabase database = null;
        try {
            Table table = Table.get(dbManager, DownInfo.class);
            database = dbManager.getDatabase();
            database.beginTransaction();
            database.execSQL("UPDATE " + table.tableName
                    + " SET done = ? WHERE url=?",
                    new String[]{String.valueOf(finishCount), url});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
    }

    /**
     * Runs one statement with bound arguments in its own transaction and swallows errors;
     * getFileNames uses it for its finishCount reset.
     */
    private void execSqlInTransaction(String sql, Object[] bindArgs) {
        SQLiteDatabase database = null;
        try {
            database = dbManager.getDatabase();
            database.beginTransaction();
            database.execSQL(sql, bindArgs);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
    }

    /**
     * Variant without bound arguments, used by updateStates; a null or empty string does nothing.
     */
    private void execSqlInTransaction(String sql) {
        if (sql != null && !TextUtils.isEmpty(sql)) {
            SQLiteDatabase database = null;
            try {
                database = dbManager.getDatabase();
                database.beginTransaction();
                database.execSQL(sql);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.endTransaction();
                }
            }
        }
    }

    @Override
    public void pauseCourse(String url) {
        try {
            List<RelationT> relationTList = dbManager.findAll(Selector.from(RelationT.class).where("chapterId", "=", url));
            LinkedList<RelationT> uniqueRelations = new LinkedList<>();
            if (relationTList != null && relationTList.size() > 0) {
                for (RelationT relationT : relationTList) {
                    if (!uniqueRelations.contains(relationT)) {
                        uniqueRelations.add(relationT);
                    }
                }
            }
            Selector query = Selector.from(DownloadCourse.class);
            // The first pair seeds the WHERE and the loop ORs every pair, the first included, so
            // the first pair appears twice; a repeated alternative does not change which rows
            // match.
            query.where(WhereBuilder.b("courseId", "=", uniqueRelations.get(0).getCourseId()).and("origType", "=", uniqueRelations.get(0).getOrigType()));
            for (RelationT rel : uniqueRelations) {
                query.or(WhereBuilder.b().and("courseId", "=", rel.getCourseId()).and("origType", "=", rel.getOrigType()));
            }

            List<com.lidroid.xutils.db.table.DbModel> list = dbManager.findDbModelAll(query.select(new String[]{"id", "finishCount"}));
            List<DownloadCourse> downloadCourses = new ArrayList<>();
            for (com.lidroid.xutils.db.table.DbModel row : list) {
                DownloadCourse downloadCourse = new DownloadCourse();
                downloadCourse.setId(row.getLong("id"));
                downloadCourse.setFinishCount(row.getLong("finishCount"));
                downloadCourses.add(downloadCourse);
            }
            // Example: rows with finishCount 2 and 0 become 3 and 1; only finishCount is written
            // back, matched by id.
            for (DownloadCourse downloadCourse : downloadCourses) {
                downloadCourse.setFinishCount(downloadCourse.getFinishCount() + 1L);
            }
            dbManager.updateAll(downloadCourses, new String[]{"finishCount"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getProgress(String url) {
        int count = 0;
        try {
            count = (int) dbManager.count(Selector.from(Chapter.class).where("lessonId", "=", url));
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public List<Chapter> getChaptersByCourse(String id, String origType) {
        List<Chapter> list = null;
        try {
            WhereBuilder ex = WhereBuilder.b("courseId", "=", id).and("origType", "=", origType).and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId());
            ArrayList<String> chapterIds = queryChapterIds(ex);
            if (chapterIds != null && !chapterIds.isEmpty()) {
                Selector query = Selector.from(Chapter.class).where("lessonId", "IN", chapterIds);
                list = dbManager.findAll(query);
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public int getTotalCount() {
        int allCount = 0;
        try {
            ArrayList<String> ids = queryChapterIds(WhereBuilder.b("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
            if (ids != null && !ids.isEmpty()) {
                Selector query = Selector.from(Chapter.class).where("lessonId", "IN", ids).and("state", "!=", 3);
                allCount = (int) dbManager.count(query);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allCount;
    }

    @Override
    public int getDownloadingCount() {
        try {
            List<com.lidroid.xutils.db.table.DbModel> countTList = dbManager.findDbModelAll(Selector.from(DownloadCourse.class).where("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()).select(new String[]{"finishCount"}));
            if (countTList != null) {
                long count = 0l;
                for (com.lidroid.xutils.db.table.DbModel p : countTList) {
                    count += p.getLong("finishCount");
                }
                return (int) count;
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int countChapters(String courseId, String origType) {
        int count = 0;
        try {
            com.lidroid.xutils.db.table.DbModel countT = dbManager.findDbModelFirst(Selector.from(DownloadCourse.class).where("courseId", "=", courseId).and("origType", "=", origType).and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()).select(new String[]{"finishCount"}));
            if (countT != null) {
                count = countT.getInt("finishCount");
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public int getFinishedTotal() {
        int allCount = 0;
        try {
            ArrayList<String> ids = queryChapterIds(WhereBuilder.b("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
            if (ids != null && !ids.isEmpty()) {
                WhereBuilder where = WhereBuilder.b("state", "=", 0).or("state", "=", 1).or("state", "=", 4);
                Selector query = Selector.from(Chapter.class).where("lessonId", "IN", ids).and(where);
                allCount = (int) dbManager.count(query);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allCount;
    }

    @Override
    public int getFinishedCountByState(String courseId, String origType) {
        int count = 0;
        try {
            com.lidroid.xutils.db.table.DbModel answer = dbManager.findDbModelFirst(com.lidroid.xutils.db.sqlite.DbModelSelector.from(DownloadCourse.class).where("courseId", "=", courseId).and("origType", "=", origType).select(new String[]{"totalCount"}));
            if (answer != null) {
                count = (int) answer.getLong("totalCount");
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public DownloadCourse getCourse(String courseId, String origType) {
        DownloadCourse downloadCourse = null;
        try {
            downloadCourse = dbManager.findFirst(Selector.from(DownloadCourse.class).where("courseId", "=", courseId).and("origType", "=", origType).and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return downloadCourse;
    }

    @Override
    public ArrayList<String> getFileNames(String courseId, String origType) throws Exception {
        List<com.lidroid.xutils.db.table.DbModel> list = dbManager.findDbModelAll(com.lidroid.xutils.db.sqlite.DbModelSelector.from(RelationT.class).where("courseId", "=", courseId).and("origType", "=", origType).select(new String[]{"chapterId", "userId"}));
        ArrayList<String> chapterIds = new ArrayList<>();
        ArrayList<String> usersChapters = new ArrayList<>();
        String currentUserId = CtoApplication.getInstance().getNormalPrefs().getUserId();
        String chapterId, userId;
        if (list != null) {
            for (com.lidroid.xutils.db.table.DbModel countT : list) {
                chapterId = countT.getString("chapterId");
                userId = countT.getString("userId");

                // Example: chapter X, linked once and by the current user, goes to chapterIds;
                // chapter Y, linked by this user and also through another relation, goes to
                // usersChapters and keeps its row. Rows of other users are skipped.
                if (dbManager.count(Selector.from(RelationT.class).where("chapterId", "=", chapterId)) == 1 && userId.equals(currentUserId)) {
                    chapterIds.add(chapterId);
                } else if (userId.equals(currentUserId)) {
                    usersChapters.add(chapterId);
                }
            }
        }
        // usersChapters now holds all of the user's chapters in this course, shared ones first,
        // for the state check below.
        usersChapters.addAll(chapterIds);

        // Must run before the delete: once the state-3 Chapter rows in chapterIds are gone they
        // would no longer match, and their relations would be kept.
        list = dbManager.findDbModelAll(Selector.from(Chapter.class).where("lessonId", "IN", usersChapters)
                .and("state", "=", 3).select(new String[]{"lessonId"}));

        if (chapterIds.size() > 0) {
            List chapterTList = dbManager.findAll(Selector.from(Chapter.class).where("lessonId", "IN", chapterIds)
                    .and("state", "=", 3));
            // Only state-3 chapters are deleted, so a singly linked chapter in another state keeps
            // its row while its id is still returned.
            dbManager.deleteAll(chapterTList);
        }
        if (list != null && !list.isEmpty()) {
            usersChapters.clear();
            for (com.lidroid.xutils.db.table.DbModel example : list) {
                usersChapters.add(example.getString("lessonId"));
            }
            // Deletes only the user's relations for this course and type that point at state-3
            // chapters; relations to other chapters remain and keep the course row below.
            WhereBuilder ex = WhereBuilder.b("courseId", "=", courseId).and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId())
                    .and("origType", "=", origType)
                    .and("chapterId", "IN", usersChapters);
            deleteRelations(ex);
        }

        if (dbManager.count(Selector.from(RelationT.class).where("userId", "=", currentUserId).and("courseId", "=", courseId).and("origType", "=", origType)) > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("UPDATE course_t SET  ")
                    .append("finishCount")
                    .append("=0 WHERE ")
                    .append("userId").append("=?")
                    .append(" AND ")
                    .append("courseId").append("=?")
                    .append(" AND ")
                    .append("origType").append("=?");
            execSqlInTransaction(builder.toString(), new Object[]{
                    CtoApplication.getInstance().getNormalPrefs().getUserId(), courseId, origType});
        } else {// 如果课程章节对应已经不存在用户课程表中
            WhereBuilder where = WhereBuilder.b("userId", "=", currentUserId)
                    .and("courseId", "=", courseId).and("origType", "=", origType);
            dbManager.delete(DownloadCourse.class, where);
        }
        // Holds the ids of every singly linked chapter of the user, whether or not its Chapter row
        // was deleted.
        return chapterIds;
    }

    /**
     * Subtracts value from the course's finishCount. Example: 3 minus 5 gives -2, which is stored
     * as 0. Only an exact 0 leads to the delete branch. The row is read and written for the
     * current user only.
     */
    @Override
    public void updateIntField(String courseId, String origType, int value) {
        // When the result is exactly 0, getFinishedCount decides: with no non-state-3 chapters
        // linked to the course, the row and the user's relations for the course and type are
        // deleted, otherwise finishCount is stored as 0. getFinishedCount ignores origType, so
        // unfinished chapters under another type of the same course also keep this row.
        try {
            com.lidroid.xutils.db.table.DbModel countT = dbManager.findDbModelFirst(Selector.from(DownloadCourse.class).where("courseId", "=", courseId).and("origType", "=", origType).and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()).select(new String[]{"finishCount", "id"}));
            DownloadCourse downloadCourse;
            long newFinishCount;
            long id;
            if (countT != null) {
                newFinishCount = countT.getLong("finishCount") - value;
                if (newFinishCount == 0l) {
                    if (getFinishedCount(courseId, origType) == 0) {
                        id = countT.getLong("id");
                        dbManager.deleteById(DownloadCourse.class, Long.valueOf(id));
                        deleteCourseRelations(courseId, origType);
                    } else {
                        downloadCourse = new DownloadCourse();
                        downloadCourse.setFinishCount(newFinishCount);
                        dbManager.update(downloadCourse,
                                WhereBuilder.b("courseId", "=", courseId)
                                        .and("origType", "=", origType)
                                        .and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()),
                                "finishCount");
                    }

                } else {
                    DownloadCourse dbCourse = new DownloadCourse();
                    dbCourse.setFinishCount(newFinishCount < 0 ? 0 : newFinishCount);
                    WhereBuilder where = WhereBuilder.b("courseId", "=", courseId).and("origType", "=", origType).and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId());
                    dbManager.update(dbCourse, where, "finishCount");
                }
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Pair<Integer, Integer> getCourseProgress(String courseId) throws com.lidroid.xutils.exception.DbException {
        int userTotal = 0;
        Cursor mCursor = null;
        try {
            String sql = "SELECT count(userId) FROM (SELECT DISTINCT userId FROM relation_t WHERE chapterId = ?)";
            mCursor = dbManager.getDatabase().rawQuery(sql, new String[]{courseId});
            if (mCursor != null && mCursor.moveToFirst()) {
                userTotal = mCursor.getInt(0);
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        int chapterTotal = (int) dbManager.count(Selector.from(RelationT.class).where("chapterId", "=", courseId));
        return Pair.create(chapterTotal, userTotal);
    }

    private void deleteRelations(WhereBuilder ex) throws com.lidroid.xutils.exception.DbException {
        // Deletes relation rows matching the filter; used by getFileNames, with errors passed up.
        dbManager.delete(RelationT.class, ex);
    }

    @Override
    public int getFinishedCount(String courseId, String courseType) throws com.lidroid.xutils.exception.DbException {
        int count = 0;
        Cursor mCursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT count(lessonId) FROM chapter_t WHERE lessonId IN (SELECT chapterId FROM relation_t WHERE courseId = ?")
                    .append(" AND userId = ?")
                    .append(") AND state != 3");
            mCursor = dbManager.getDatabase().rawQuery(new String(sb),
                    new String[]{courseId, CtoApplication.getInstance().getNormalPrefs().getUserId()});
            if (mCursor != null && mCursor.moveToFirst()) {
                count = mCursor.getInt(0);
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return count;
    }

    @Override
    public void deleteCourseRelations(String courseId, String courseType) throws com.lidroid.xutils.exception.DbException {
        WhereBuilder ex = WhereBuilder.b("courseId", "=", courseId)
                .and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()).and("origType", "=", courseType);
        dbManager.delete(RelationT.class, ex);
    }

    @Override
    public void deleteChapterRelations(String chapterId, String courseType) throws com.lidroid.xutils.exception.DbException {
        WhereBuilder where = WhereBuilder.b("chapterId", "=", chapterId).and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId());
        if (courseType != null) {
            where.and("origType", "=", courseType);
        }
        dbManager.delete(RelationT.class, where);
    }

    @Override
    public void deleteChapterCourseRelation(String chapterId, String courseId, String origType) throws com.lidroid.xutils.exception.DbException {
        WhereBuilder where = WhereBuilder.b("chapterId", "=", chapterId).and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()).and("courseId", "=", courseId);
        if (origType != null) {
            where.and("origType", "=", origType);
        }
        dbManager.delete(RelationT.class, where);
    }

    @Override
    public void deleteChapterAndDownInfo(String id) throws Exception {
        Selector manageExl = Selector.from(Chapter.class).where("lessonId", "=", id);
        List<Chapter> chapterT = dbManager.findAll(manageExl);
        dbManager.deleteAll(chapterT);
        Selector manageExl2 = Selector.from(DownInfo.class).where("chapterId", "=", id);
        List<DownInfo> downInfo = dbManager.findAll(manageExl2);
        dbManager.deleteAll(downInfo);
    }

    @Override
    public ArrayList<HashMap<String, String>> getChapterDetails(String id) throws com.lidroid.xutils.exception.DbException {
        ArrayList<HashMap<String, String>> details = null;
        List<com.lidroid.xutils.db.table.DbModel> list = dbManager.findDbModelAll(Selector.from(RelationT.class).where("chapterId", "=", id).and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()).select(new String[]{"courseId", "origType"}));
        if (list != null && list.size() > 0) {
            ArrayList<HashMap<String, String>> publishingIds = new ArrayList<>();
            for (com.lidroid.xutils.db.table.DbModel item : list) {
                HashMap<String, String> detail = new HashMap<String, String>(1);
                detail.put(item.getString("courseId"), item.getString("origType"));
                publishingIds.add(detail);
            }
            details = publishingIds;
        }
        return details;
    }

    @WorkerThread
    @Override
    public void deleteCourse(String id) throws com.lidroid.xutils.exception.DbException {
        ArrayList<HashMap<String, String>> details = getChapterDetails(id);
        if (details != null && !details.isEmpty()) {
            long count;
            String userId = CtoApplication.getInstance().getNormalPrefs().getUserId();
            for (HashMap<String, String> map : details) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String courseId = entry.getKey();
                    String origType = entry.getValue();
                    Selector ex = Selector.from(RelationT.class).where("courseId", "=", courseId).and("userId", "=", userId).and("origType", "=", origType);
                    count = dbManager.count(ex);
                    if (count <= 1) {
                        WhereBuilder where = WhereBuilder.b("userId", "=", userId)
                                .and("courseId", "=", courseId).and("origType", "=", origType);
                        dbManager.delete(DownloadCourse.class, where);
                    }
                }
            }
        }
    }

    @Override
    public void refreshCache() {
        clearCourseTable();

        clearRelationTable();

        clearDownInfoTable();
    }

    private void clearCourseTable() {
        try {
            resetAutoIncrement(DownloadCourse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearRelationTable() {
        try {
            resetAutoIncrement(RelationT.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearDownInfoTable() {
        try {
            resetAutoIncrement(DownInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an empty table has its counter set to 0, in its own transaction with errors printed;
     * e.g. once all DownInfo rows are gone, the next DownInfo insert gets id 1.
     */
    private void resetAutoIncrement(Class clazzes) throws Exception {
        long count = dbManager.count(clazzes);
        if (count == 0) {
            SQLiteDatabase database = null;
            try {
                Table table = Table.get(dbManager, clazzes);
                database = dbManager.getDatabase();
                database.beginTransaction();
                database.execSQL("UPDATE sqlite_sequence SET seq = '0' WHERE name=? ",
                        new String[]{table.tableName});
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.endTransaction();
                }
            }
        }
    }

    /**
     * True only when the calling thread holds the database lock; false when there is no database.
     */
    public boolean isDbLocked() {
        boolean result = false;
        if (dbManager.getDatabase() != null) {
            result = dbManager.getDatabase().isDbLockedByCurrentThread();
        }
        return result;
    }

    @Override
    public void clearAll() {
        try {
            boolean sdCardIsAvailable = (StorageUtils.getAbsoluteStorage() != null);
            ArrayList<String> chapterIds = queryChapterIds(WhereBuilder.b("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
            if (chapterIds == null || chapterIds.isEmpty()){
                return;
            }
            WhereBuilder where = WhereBuilder.b("state", "=", 4).or("state", "=", 1)
                    .or("state", "=", 0).or("state", "=", 8);
            List<Chapter> chapterTList = dbManager.findAll(Selector.from(Chapter.class).where("lessonId", "IN", chapterIds).and(where));
            if (chapterTList != null && chapterTList.size() > 0) {
                for (Chapter chapterT : chapterTList) {
                    if (chapterT.getState() == 8) {
                        if (sdCardIsAvailable) {
                            chapterT.setState(2);
                        }
                    } else {
                        chapterT.setState(2);
                    }
                }
                dbManager.updateAll(chapterTList, new String[]{"state"});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteByState(int state) {
        try {
            Chapter chapter = new Chapter();
            chapter.setFileSavePath(String.valueOf(state));
            WhereBuilder where = WhereBuilder.b("state", "!=", 3).and("state", "!=", 4);
            dbManager.update(chapter, where, "fileSavePath");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isDownloaded(Chapter chapter) {
        boolean download = true;
        try {
            Selector descQuery = Selector.from(RelationT.class).where("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId())
                    .and("courseId", "=", chapter.getCourseId()).and("origType", "=", chapter.getOrigType()).and("chapterId", "=", chapter.getId());
            download = (dbManager.count(descQuery) != 0);
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return download;
    }

    @Override
    public List<Chapter> getChaptersInCourse(String courseId, String origType) {
        List<Chapter> results = null;
        try {
            WhereBuilder where = WhereBuilder.b("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()).and("courseId", "=", courseId).and("origType", "=", origType);
            ArrayList<String> ids = queryChapterIds(where);
            if (ids != null && !ids.isEmpty()) {
                Selector query = Selector.from(Chapter.class).where("lessonId", "IN", ids).and("state", "=", 3);
                results = dbManager.findAll(query);
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return results;
    }

    @Override
    public Chapter findChapter(String chapterId, String origType, String courseId) {
        Chapter chapter;
        try {
            com.lidroid.xutils.db.table.DbModel relation = dbManager.findDbModelFirst(Selector.from(RelationT.class).where("courseId", "=", courseId).and("origType", "=", origType)
                    .and("chapterId", "=", chapterId).and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()).select(new String[]{"moduleId"}));
            com.lidroid.xutils.db.table.DbModel course = dbManager.findDbModelFirst(Selector.from(DownloadCourse.class).where("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()).and("origType", "=", origType)
                    .and("courseId", "=", courseId).select(new String[]{"imgUrl", "courseTitle"}));
            chapter = dbManager.findById(Chapter.class, chapterId);
            if (chapter == null) {
                return null;
            }
            if (course != null) {
                chapter.setImg_url(course.getString("imgUrl"));
                chapter.setCourseName(course.getString("courseTitle"));
            }
            if (relation != null) {
                chapter.setModuleId(relation.getString("moduleId"));
            }
            chapter.setOrigType(origType);
            chapter.setCourse_id(courseId);
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
            chapter = null;
        }
        return chapter;
    }

    @Override
    public void updateStateAndPath(String courseId, int flag, String origType) throws Exception {
        if (courseId != null) {
            Table table = Table.get(dbManager, RelationT.class);
            ContentValues values = new ContentValues();
            values.put("returned", Base64Utils.encode(String.valueOf(flag)));

            updateRelationValues(courseId, origType, table, values);
        }
    }

    @Override
    public void updateSizeAndPath(String courseId, long size, String origType) throws Exception {
        if (courseId != null) {
            Table table = Table.get(dbManager, RelationT.class);
            ContentValues values = new ContentValues();
            values.put("time_out_date", Base64Utils.encode(String.valueOf(size)));
            updateRelationValues(courseId,origType,table, values);
        }
    }

    @Override
    public String getChapterPath(String chapterId, String courseId, String origType) {
        try {
            com.lidroid.xutils.db.table.DbModel answer = dbManager.findDbModelFirst(Selector.from(RelationT.class).where("userId", "=", Constant.getUserId())
                    .and("courseId", "=", courseId).and("origType", "=", origType)
                    .and("chapterId", "=", chapterId).select(new String[]{"time_out_date"}));
            if (answer != null) {
                return answer.getString("time_out_date");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getFilePath(String chapterId, String courseId, String origType) {
        try {
            com.lidroid.xutils.db.table.DbModel answer = dbManager.findDbModelFirst(Selector.from(RelationT.class)
                    .where("courseId", "=", courseId).and("origType", "=", origType)
                    .and("userId", "=", Constant.getUserId())
                    .and("chapterId", "=", chapterId).select(new String[]{"returned"}));
            if (answer != null) {
                return answer.getString("returned");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<String> getCourseChapterIds(String chapterId) {
        List<String> list = null;
        try {
            List<com.lidroid.xutils.db.table.DbModel> ids = dbManager.findDbModelAll(Selector.from(RelationT.class)
                    .where("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId())
                    .and("chapterId", "=", chapterId).and("origType", "=", "1").select(new String[]{"moduleId"}));
            if (ids != null && !ids.isEmpty()) {
                list = new ArrayList<>();
                for (com.lidroid.xutils.db.table.DbModel id : ids) {
                    String moduleId = id.getString("moduleId");
                    list.add(moduleId);
                }
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Synchronized on this DbPresenter, so calls through the same instance do not interleave;
     * other instances and writers are not covered. SQLiteDatabase.update runs with bound
     * arguments, and the row count it returns is discarded.
     */
    private synchronized void updateRelationValues(String courseId, String origType, Table table, ContentValues values) throws Exception {
        dbManager.getDatabase().update(table.tableName, values, "courseId = ? AND userId = ? AND origType = ?",
                new String[]{courseId, CtoApplication.getInstance().getNormalPrefs().getUserId(), origType});
    }

}
