/*
 * Upgrades the xUtils download database ("xUtils.db") from any older schema version to the current
 * one, one version at a time. onUpgrade picks a starting method by the old version, and each
 * updateXToNow method applies its own changes and then calls the next one. A database at version 1
 * therefore runs every step up to and including the version-9 step. A step either adds missing
 * columns, renames tables, or rebuilds a table: rename it to a temporary name, create the new
 * table, copy the mapped columns across, then drop the temporary one. The version-9 step also
 * saves per-lesson purchase fields before the chapter table loses them, then builds DownloadCourse
 * and RelationT rows from the remaining chapter rows. Each step prints and swallows its own
 * exceptions, so a failed step does not stop the ones after it.
 */
package com.evvifen.student.foundation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.DownInfo;
import com.evvifen.student.download.DownloadCourse;
import com.evvifen.student.download.RelationT;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于在版本升级时进行数据库升级操作
 * <p>
 * 由于低版本迁移到高版本执行的是 依次升级方式.
 * 即: VERSION_1---->VERSION_2,VERSION_2---->VERSION_3,.....VERSION_9--->VERSION_CURRENT
 */
@Keep
public class DownloadDbUpgradeListener implements DbUtils.DbUpgradeListener {
    private static final String TAG = "UPDATE_DB";

    /**
     * Only the old version is used. Versions 1 to 9 enter the chain at their own step, and any
     * other value, such as 0 or 10, changes nothing. For example, oldVersion 7 runs the table
     * renames, then the version-8 columns, then the version-9 rebuild.
     */
    @Override
    public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
                updateDBfrom1ToNowVersion(dbUtils);
                break;
            case 2:
                updateDBfrom2ToNowVersion(dbUtils);
                break;
            case 3:
                updateDBfrom3ToNowVersion(dbUtils);
                break;
            case 4:
                updateDBfrom4ToNowVersion(dbUtils);
                break;
            case 5:
                updateDBfrom5ToNowVersion(dbUtils);
                break;
            case 6:
                updateDBfrom6ToNowVersion(dbUtils);
                break;
            case 7:
                updateDbFrom7ToNowVersion(dbUtils);
                break;
            case 8:
                updateDbFrom8ToNowVersion(dbUtils);
                break;
            case 9:
                System.currentTimeMillis();
                updateDbFrom9ToNowVersion(dbUtils);
                break;
            default:
                break;
        }
    }

    /**
     * Last step of every chain. Each earlier step ends up calling this method, so it runs exactly
     * once per upgrade from version 1 to 9.
     */
    private void updateDbFrom9ToNowVersion(DbUtils dbUtils) {
        final HashMap<String, Pair<String, String>> tmp = new HashMap<>();
        // Runs after down_info_t has been rebuilt, so every copied row starts with done = 0.
        String sql1 = "UPDATE down_info_t SET done = 0";
        // SQLite adds the two values as numbers. For example, courseId '120' and
        // indexInCoursedetail 3 give insertDate 123. moduleIndex is reset to 0 on every row.
        String sql2 = "UPDATE chapter_t SET insertDate=courseId+indexInCoursedetail,moduleIndex=0";
        //注意, 不能颠倒顺序
        getBuyStateBeforeVersion_9(dbUtils, tmp); //1
        shrinkDownInfoTable(dbUtils); //2
        execSQL(dbUtils, sql1);  //3
        shrinkChapterTable(dbUtils); //4
        execSQL(dbUtils, sql2); //5

        //Chapter升级完成之后进行 添加DownloadCourse和relationT表,lessonId是关联,需要收集购买状态; indexInCoursedetail
        createCourseRelationT(dbUtils, tmp); //6

        tmp.clear();
    }


    /**
     * Fills tmp with lessonId -> (time_out_date, application_for_drawback), one entry per chapter
     * row. If two rows share a lessonId, the later row overwrites the earlier one. If tmp is null,
     * the cursor is opened but nothing is read. If the query fails, the map stays empty.
     */
    private void getBuyStateBeforeVersion_9(DbUtils dbUtils, HashMap<String, Pair<String, String>> tmp) {
        Cursor cursor = null;
        int timeIndex = -1, dackIndex = -1, lessonIdIndex = -1;
        try {
            cursor = dbUtils.execQuery("SELECT application_for_drawback,time_out_date,lessonId from chapter_t");
            if (cursor != null && tmp != null) {
                while (cursor.moveToNext()) {
                    // Column indexes are looked up on the first row and then reused for the rest
                    // of the rows.
                    if (lessonIdIndex == -1) {
                        lessonIdIndex = cursor.getColumnIndex("lessonId");
                    }
                    if (timeIndex == -1) {
                        timeIndex = cursor.getColumnIndex("time_out_date");
                    }
                    if (dackIndex == -1) {
                        dackIndex = cursor.getColumnIndex("application_for_drawback");
                    }
                    tmp.put(cursor.getString(lessonIdIndex), Pair.create(cursor.getString(timeIndex), cursor.getString(dackIndex)));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Turns every chapter row into one RelationT and every distinct courseId into one
     * DownloadCourse. Each course is built from the first row seen with its courseId. Any
     * exception aborts the whole method before either list is saved.
     */
    private void createCourseRelationT(DbUtils dbUtils, HashMap<String, Pair<String, String>> tmp) {
        try {
            String cols = "lessonId,courseId,origType,userId,state,chapterTotalCount,indexInCoursedetail,img_url,courseAuthor,courseName";

            List<DbModel> list = dbUtils.findDbModelAll(Selector.from(Chapter.class).select(cols.split(",")));
            if (list != null && list.size() > 0) {
                ArrayList<RelationT> tList = new ArrayList<>();
                ArrayList<DownloadCourse> courseList = new ArrayList<>();
                LinkedList<String> collectedCourses = new LinkedList<>();
                HashMap<String, Integer> states = new HashMap<>();
                // Course order by first appearance. For rows from courses A, B, A, course A gets
                // addDate 0 and course B gets 1.
                int date = 0;
                for (DbModel t : list) {
                    RelationT relationT = new RelationT();
                    String courseId = t.getString("courseId");
                    String origType = t.getString("origType");
                    String userId = t.getString("userId");
                    String lessonId = t.getString("lessonId");
                    relationT.setChapterId(lessonId);
                    relationT.setCourseId(courseId);
                    relationT.setOrigType(origType);
                    relationT.setUserId(userId);

                    // Expects tmp to hold an entry for every lessonId. Step 1 filled it from the
                    // same table before the rebuild. Null fields are stored as empty strings.
                    String time = tmp.get(lessonId).first;
                    relationT.setTimeOutDate(time == null ? "" : time);
                    String dask = tmp.get(lessonId).second;
                    relationT.setReturned(dask == null ? "" : dask);

                    relationT.setModuleIndex(0);
                    relationT.setChapterIndex(t.getInt("indexInCoursedetail"));
                    tList.add(relationT);

                    int chapterState = t.getInt("state");
                    //state为3的章节计入课程的完成数
                    if (chapterState == 3) {
                        int prev;
                        if (states.get(courseId) == null) {
                            prev = 0;
                        } else {
                            prev = states.get(courseId);
                        }
                        prev++;
                        states.put(courseId, prev);
                    }

                    // The first row of each course decides that course's metadata, such as author,
                    // title, image and total count.
                    if (!collectedCourses.contains(courseId)) {
                        collectedCourses.add(courseId);
                        DownloadCourse course = new DownloadCourse();
                        course.setUserId(userId);
                        String totalCount = t.getString("chapterTotalCount");
                        // An empty value gives 0. A non-numeric value throws and ends the method
                        // through the catch below.
                        course.setChapterTotalCount(TextUtils.isEmpty(totalCount) ? 0 : Long.parseLong(totalCount));
                        course.setAuthor(t.getString("courseAuthor"));
                        course.setAddDate(date++);
                        course.setCourseId(courseId);
                        course.setImgUrl(t.getString("img_url"));
                        course.setOrigType(origType);
                        course.setTitle(t.getString("courseName"));
                        courseList.add(course);
                    }
                }

                if (courseList.size() > 0) {
                    //get finished count for courses
                    for (DownloadCourse course : courseList) {
                        if (states.containsKey(course.getCourseId())) {
                            course.setFinishCount(states.get(course.getCourseId()));
                        } else {
                            course.setFinishCount(0);
                        }
                    }
                }

                // Courses are saved before relations. Both saves are skipped if anything earlier
                // threw.
                dbUtils.saveAll(courseList);
                dbUtils.saveAll(tList);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Rebuilds chapter_t so it keeps only the listed columns. Each key is the old column name and
     * each value is the new one, so user_id is copied into userId. Columns not listed, including
     * the purchase fields read in step 1, are dropped.
     */
    private void shrinkChapterTable(DbUtils dbUtils) {
        ConcurrentHashMap<String, String> columnValues = new ConcurrentHashMap<>();
        columnValues.put("lessonId", "lessonId");
        columnValues.put("courseName", "courseName");
        columnValues.put("courseAuthor", "courseAuthor");
        columnValues.put("img_url", "img_url");
        columnValues.put("lessonTitle", "lessonTitle");
        columnValues.put("duration", "duration");
        columnValues.put("courseId", "courseId");
        columnValues.put("isLook", "isLook");
        columnValues.put("download_url", "download_url");
        columnValues.put("finishRate", "finishRate");
        columnValues.put("lastTime", "lastTime");
        columnValues.put("size", "size");
        columnValues.put("totalsize", "totalsize");
        columnValues.put("state", "state");
        columnValues.put("fileLength", "fileLength");
        columnValues.put("user_id", "userId");
        columnValues.put("mChapterGroupId", "mChapterGroupId");
        columnValues.put("fileSavePath", "fileSavePath");
        columnValues.put("chapterTotalCount", "chapterTotalCount");
        columnValues.put("download_url_high_quality", "download_url_high_quality");
        columnValues.put("indexInCoursedetail", "indexInCoursedetail");
        columnValues.put("origType", "origType");
        columnValues.put("isStudyCode", "isStudyCode");

        // The creator decides how the new table is defined between the rename and the copy.
        updateColumnName(dbUtils,
                Chapter.class,
                "chapter_t",
                "tmp_chapter_table",
                columnValues,
                new DropTableUpgradeA(this));
    }

    /**
     * Rebuilds down_info_t with three columns: id stays id, downloadUrl becomes url, and
     * course_small_id becomes chapterId.
     */
    private void shrinkDownInfoTable(DbUtils dbUtils) {
        ConcurrentHashMap<String, String> columnValues = new ConcurrentHashMap<>();
        columnValues.put("id", "id");
        columnValues.put("downloadUrl", "url");
        columnValues.put("course_small_id", "chapterId");
        updateColumnName(dbUtils,
                DownInfo.class,
                "down_info_t",
                "tmp_down_info_table",
                columnValues,
                new DropTableUpgradeB(this));
    }

    /**
     * Adds the type and moduleId columns to Chapter's table as TEXT, then continues to the
     * version-9 step.
     */
    private void updateDbFrom8ToNowVersion(DbUtils dbUtils) {
        updateTableAddColumn(dbUtils, Chapter.class, "type");
        updateTableAddColumn(dbUtils, Chapter.class, "moduleId");

        updateDbFrom9ToNowVersion(dbUtils);
    }

    private void updateDbFrom7ToNowVersion(DbUtils dbUtils) {
        // Gives the tables their short names before later steps run. The version-9 step then works
        // on chapter_t and down_info_t by those names.
        updateTableName("com_evvifen_student_beans_Chapter", "chapter_t");
        updateTableName("com_evvifen_student_beans_DownInfo", "down_info_t");
        updateDbFrom8ToNowVersion(dbUtils);
    }

    /**
     * Adds error columns to Chapter's table, then moves on to the renames.
     */
    private void updateDBfrom6ToNowVersion(DbUtils dbUtils) {
        updateTableAddColumn(dbUtils, Chapter.class, "errorCode");
        updateTableAddColumn(dbUtils, Chapter.class, "errorMsg");
        updateDbFrom7ToNowVersion(dbUtils);
    }

    /**
     * Adds localVersion first so the copy can read it from the old table. The table is rebuilt
     * under its old long name because the rename to chapter_t only happens in the version-7 step,
     * which runs afterwards.
     */
    private void updateDBfrom5ToNowVersion(DbUtils dbUtils) {
        updateTableAddColumn(dbUtils, Chapter.class, "localVersion");
        ConcurrentHashMap<String, String> columnValues = new ConcurrentHashMap<>();
        columnValues.put("id", "lessonId");
        columnValues.put("course_name", "courseName");
        columnValues.put("course_author", "courseAuthor");
        columnValues.put("img_url", "img_url");
        columnValues.put("title", "lessonTitle");
        columnValues.put("isFree", "isFree");
        columnValues.put("period", "duration");
        columnValues.put("isRead", "isRead");
        columnValues.put("course_id", "courseId");
        columnValues.put("isFree", "isLook");
        columnValues.put("download_url", "download_url");
        columnValues.put("finishRate", "finishRate");
        columnValues.put("lastTime", "lastTime");
        columnValues.put("size", "size");
        columnValues.put("totalsize", "totalsize");
        columnValues.put("state", "state");
        columnValues.put("progress", "progress");
        columnValues.put("fileLength", "fileLength");
        columnValues.put("user_id", "user_id");
        columnValues.put("mChapterGroupId", "mChapterGroupId");
        columnValues.put("time_out_date", "time_out_date");
        columnValues.put("application_for_drawback", "application_for_drawback");
        columnValues.put("fileSavePath", "fileSavePath");
        columnValues.put("chapterTotalCount", "chapterTotalCount");
        columnValues.put("download_url_high_quality", "download_url_high_quality");
        columnValues.put("currentLength", "currentLength");
        columnValues.put("hasAddToDownloadList", "hasAddToDownloadList");
        columnValues.put("indexInCoursedetail", "indexInCoursedetail");
        columnValues.put("video_status", "videoStatus");
        columnValues.put("end_time", "endTime");
        columnValues.put("start_time", "startTime");
        columnValues.put("orig_type", "origType");
        columnValues.put("is_studyCode", "isStudyCode");
        columnValues.put("localVersion", "localVersion");

        // The rebuild maps old snake_case names to new camelCase names, for example period becomes
        // duration and course_id becomes courseId.
        updateColumnName(dbUtils, Chapter.class, "com_evvifen_student_beans_Chapter",
                "tmp_chapter_table", columnValues, new CreateTableUpgrade(this));

        updateDBfrom6ToNowVersion(dbUtils);
    }

    /**
     * Adds is_studyCode to Chapter's table. The version-5 rebuild then copies it into isStudyCode.
     */
    private void updateDBfrom4ToNowVersion(DbUtils dbUtils) {
        updateTableAddColumn(dbUtils, Chapter.class, "is_studyCode");
        updateDBfrom5ToNowVersion(dbUtils);
    }

    /**
     * Adds the columns that the version-5 rebuild later renames: video_status, start_time,
     * end_time and orig_type.
     */
    private void updateDBfrom3ToNowVersion(DbUtils dbUtils) {
        updateTableAddColumn(dbUtils, Chapter.class, "video_status");
        updateTableAddColumn(dbUtils, Chapter.class, "start_time");
        updateTableAddColumn(dbUtils, Chapter.class, "end_time");
        updateTableAddColumn(dbUtils, Chapter.class, "orig_type");
        updateDBfrom4ToNowVersion(dbUtils);
    }

    private void updateDBfrom2ToNowVersion(DbUtils dbUtils) {
        updateTableAddColumn(dbUtils, Chapter.class, "mChapterGroupId");
        updateDBfrom3ToNowVersion(dbUtils);
    }


    /**
     * Version 1 needs columns added to both the chapter and download tables before the shared
     * chain continues.
     */
    private void updateDBfrom1ToNowVersion(DbUtils dbUtils) {
        updateChapterTable(dbUtils);
        updateDownInfoTable(dbUtils);
        updateDBfrom2ToNowVersion(dbUtils);
    }

    /**
     * Both columns are added as TEXT, and only when the table exists and the column is missing.
     */
    private void updateDownInfoTable(DbUtils dbUtils) {
        updateTableAddColumn(dbUtils, DownInfo.class, "time_out_date");
        updateTableAddColumn(dbUtils, DownInfo.class, "application_for_drawback");
    }

    private void updateChapterTable(DbUtils dbUtils) {
        updateTableAddColumn(dbUtils, Chapter.class, "time_out_date");
        updateTableAddColumn(dbUtils, Chapter.class, "application_for_drawback");
        updateTableAddColumn(dbUtils, Chapter.class, "fileSavePath");
        //加课程总章节个数
        updateTableAddColumn(dbUtils, Chapter.class, "chapterTotalCount");
        //加课程是否在下载列表
        updateTableAddColumn(dbUtils, Chapter.class, "hasAddToDownloadList");
        //加课程高清下载地址
        updateTableAddColumn(dbUtils, Chapter.class, "download_url_high_quality");
        //加下载文件的当期大小变量
        updateTableAddColumn(dbUtils, Chapter.class, "currentLength");
        //加课程章节在课程目录中的位置
        updateTableAddColumn(dbUtils, Chapter.class, "indexInCoursedetail", "INTEGER");

    }


    /**
     * 通过复制重命名表来更改列名称, 直接使用复制表数据到新表的方法.
     *
     * @param dbUtils           dbUtils
     * @param newTableEntity    此方法要重建新的 表 的实体对象
     * @param oldTableName      待升级的旧表名称
     * @param tmpTableName      临时表名称,可随意
     * @param renameColumns     需要改变列名的map, <key =older name, value = new name>
     * @param createTableAction 创建新表的实现
     */
    private void updateColumnName(DbUtils dbUtils, Class<?> newTableEntity,
                                  String oldTableName, String tmpTableName,
                                  ConcurrentHashMap<String, String> renameColumns,
                                  TableCreator createTableAction) {
        // The copy SQL is built first because it needs the table name that dbUtils resolves for
        // the entity. The work then runs on a separate connection to the same file. The order is
        // rename, create, copy, drop. If any statement throws, the ones after it are skipped, so
        // the temporary table can be left behind. The connection is always closed.
        SQLiteDatabase database = null;
        try {
            StringBuilder sqlOfCopy = buildCopySql(dbUtils, newTableEntity, tmpTableName, renameColumns);
            database = SQLiteDatabase.openOrCreateDatabase(CtoApplication.getInstance().getDatabasePath("xUtils.db"), null);
            database.setVersion(10);
            String sql1 = "ALTER TABLE " + oldTableName + " RENAME TO " + tmpTableName;
            database.execSQL(sql1);
            createTableAction.createTable(dbUtils, database, newTableEntity);

            database.execSQL(sqlOfCopy.toString());
            String sql2 = "DROP TABLE " + tmpTableName;
            database.execSQL(sql2);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Callback that runs after the old table has been renamed away and before the copy, so the new
     * table exists when rows are inserted.
     */
    interface TableCreator {
        void createTable(DbUtils dbUtils, SQLiteDatabase database, Class<?> newTableEntity);
    }

    /**
     * Creates the new table under the name resolved for the entity, with lessonId as the primary
     * key. It includes every target column of the version-5 rename map. Rows that share a lessonId
     * will make the copy insert fail.
     */
    final void createNewTable(DbUtils dbUtils, SQLiteDatabase database, Class<?> newTableEntity)
            throws com.lidroid.xutils.exception.DbException {
        String strSQL = "CREATE TABLE " + Table.get(dbUtils, newTableEntity).tableName +
                " ( " +
                "'lessonId'  TEXT PRIMARY KEY," +
                "'endTime'  TEXT," +
                "'size'  INTEGER," +
                "'progress'  INTEGER," +
                "'mChapterGroupId'  TEXT," +
                "'startTime'  TEXT," +
                "'isLook'  TEXT," +
                "'application_for_drawback'  TEXT," +
                "'totalsize'  INTEGER," +
                "'indexInCoursedetail'  INTEGER," +
                "'download_url_high_quality'  TEXT," +
                "'courseName'  TEXT," +
                "'videoStatus'  TEXT," +
                "'courseAuthor'  TEXT," +
                "'img_url'  TEXT," +
                "'lastTime'  TEXT," +
                "'time_out_date'  TEXT," +
                "'isRead'  TEXT," +
                "'isFree'  TEXT," +
                "'fileSavePath'  TEXT," +
                "'finishRate'  TEXT," +
                "'courseId'  TEXT," +
                "'state'  INTEGER," +
                "'download_url'  TEXT," +
                "'chapterTotalCount'  TEXT," +
                "'lessonTitle'  TEXT," +
                "'hasAddToDownloadList'  TEXT," +
                "'currentLength'  TEXT," +
                "'duration'  TEXT," +
                "'origType'  TEXT," +
                "'user_id'  TEXT," +
                "'fileLength'  INTEGER " +
                ",'isStudyCode' TEXT" +
                ",'localVersion' TEXT" +
                ")";
        database.execSQL(strSQL);
    }

    /**
     * Produces INSERT INTO <new table> ( new names ) SELECT old names FROM <tmp table>. For
     * example, {id -> lessonId, title -> lessonTitle} gives INSERT INTO t ( lessonId,lessonTitle )
     * SELECT id,title FROM tmp.
     */
    @NonNull
    private StringBuilder buildCopySql(DbUtils dbUtils,
                                       Class<?> newTableEntity,
                                       String tmpTableName,
                                       ConcurrentHashMap<String, String> renameColumns) {
        StringBuilder sqlOfCopy = new StringBuilder();
        StringBuilder cols = new StringBuilder();
        StringBuilder valueCols = new StringBuilder();
        buildColNames(renameColumns, cols, valueCols);

        sqlOfCopy.append("INSERT INTO ")
                .append(Table.get(dbUtils, newTableEntity).tableName)
                .append(" ( ").append(cols.toString()).append(" ) ")
                .append("SELECT ")
                .append(valueCols.toString())
                .append(" FROM ").append(tmpTableName);
        return sqlOfCopy;
    }

    /**
     * Builds both lists in one pass over the keys, so each old name lines up with its new name
     * whatever order the map iterates in. Entries are comma-separated with no trailing comma. An
     * empty map leaves both builders empty.
     */
    private void buildColNames(ConcurrentHashMap<String, String> renameColumns, StringBuilder cols, StringBuilder values) {
        Iterator<String> iterator = renameColumns.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = renameColumns.get(key);
            if (iterator.hasNext()) {
                values.append(key).append(",");
                cols.append(value).append(",");
            } else {
                values.append(key);
                cols.append(value);
            }
        }
    }

    /**
     * 添加字段
     *
     * @param dbUtils      dbUtils
     * @param entity       表实体类
     * @param newColumName 新加的要操作的表的字段名
     */
    private void updateTableAddColumn(DbUtils dbUtils,
                                      Class<?> entity,
                                      String newColumName) {
        // Does nothing if the table is missing or already has the column, so running it again is
        // harmless. New columns are TEXT.
        try {
            Table tableInfo = Table.get(dbUtils, entity);
            String tableName = tableInfo.tableName;
            if (dbUtils.tableIsExist(entity) && !checkColumnExist(dbUtils, tableName, newColumName)) {
                String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + newColumName + " TEXT";
                dbUtils.getDatabase().execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same check as the three-argument form, but the caller supplies the SQL column type.
     */
    private void updateTableAddColumn(DbUtils dbUtils,
                                      Class<?> entity,
                                      String newColumName,
                                      String columnType) {
        try {
            Table tableInfo = Table.get(dbUtils, entity);
            String tableName = tableInfo.tableName;
            if (dbUtils.tableIsExist(entity) && !checkColumnExist(dbUtils, tableName, newColumName)) {
                String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + newColumName + " " + columnType;
                dbUtils.getDatabase().execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LIMIT 0 returns no rows, but the cursor still carries the column names. Returns false if the
     * table is missing or the query fails.
     */
    public static boolean checkColumnExist(DbUtils dbUtils, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            //不取数据, 只查询列信息
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = dbUtils.execQuery(sql);
            result = (cursor != null && cursor.getColumnIndex(columnName) != -1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Uses its own connection to the database file. If the old table does not exist, the exception
     * is caught and nothing changes.
     */
    private void updateTableName(String old, String newName) {
        SQLiteDatabase database = null;
        try {
            String sql1 = "ALTER TABLE " + old + " RENAME TO " + newName;
            database = SQLiteDatabase.openOrCreateDatabase(CtoApplication.getInstance().getDatabasePath("xUtils.db"), null);
            database.setVersion(10);
            database.execSQL(sql1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Runs the statement in a transaction. If execSQL throws, setTransactionSuccessful is skipped
     * and endTransaction rolls the change back. Null or empty SQL is ignored.
     */
    private void execSQL(DbUtils dbUtils, String sql) {
        if (sql != null && !TextUtils.isEmpty(sql)) {
            SQLiteDatabase database = null;
            try {
                database = dbUtils.getDatabase();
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
}
