// Small working replacement for xUtils 2's DbUtils (outside library): a small ORM on android.database.sqlite.
package com.lidroid.xutils;

import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for xUtils 2's DbUtils (outside library): a small ORM on android.database.sqlite.
 * Each entity's table is made from its annotations (see db.table.Table) on first use; values are
 * bound as parameters.
 */
public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase database;
    private boolean allowTransaction;

    private DbUtils(Context context, String name, int version, DbUpgradeListener listener) {
        database = context.getApplicationContext().openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        int old = database.getVersion();
        if (old != version) {
            // When the version changes and no listener is given, the version is only set and every
            // table is kept; xUtils 2 drops all tables in that case.
            if (old != 0 && listener != null) {
                listener.onUpgrade(this, old, version);
            }
            database.setVersion(version);
        }
    }

    public static DbUtils create(Context context, String name, int version, DbUpgradeListener listener) {
        // Each call opens a new handle and runs the version check again, whereas xUtils 2 returns
        // one cached instance per database name.
        return new DbUtils(context, name, version, listener);
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public DbUtils configAllowTransaction(boolean allow) {
        allowTransaction = allow;
        return this;
    }

    private Table table(Class<?> c) {
        Table t = Table.get(this, c);
        database.execSQL(t.createSql());
        return t;
    }

    private DbException wrap(Exception e) {
        return new DbException(e);
    }

    private void begin() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void end(boolean ok) {
        if (allowTransaction) {
            if (ok) {
                database.setTransactionSuccessful();
            }
            database.endTransaction();
        }
    }

    private ContentValues values(Table t, Object entity, boolean withId) {
        ContentValues cv = new ContentValues();
        for (Map.Entry<String, Field> e : t.columns.entrySet()) {
            if (e.getValue() == t.id && !withId) {
                continue;
            }
            put(cv, e.getKey(), t.get(entity, e.getValue()));
        }
        return cv;
    }

    private static void put(ContentValues cv, String key, Object v) {
        if (v == null) {
            cv.putNull(key);
        } else if (v instanceof Integer) {
            cv.put(key, (Integer) v);
        } else if (v instanceof Long) {
            cv.put(key, (Long) v);
        } else if (v instanceof Short) {
            cv.put(key, (Short) v);
        } else if (v instanceof Float) {
            cv.put(key, (Float) v);
        } else if (v instanceof Double) {
            cv.put(key, (Double) v);
        } else {
            cv.put(key, String.valueOf(v));
        }
    }

    private void insertOne(Object entity, boolean replace) {
        Table t = table(entity.getClass());
        if (t.id != null && t.autoId && t.hasNoId(entity)) {
            long rowId = database.insertOrThrow(t.tableName, null, values(t, entity, false));
            // The generated row id is written back on save as well as saveOrUpdate, while xUtils
            // 2's save leaves the entity's id unset.
            t.set(entity, t.id, String.valueOf(rowId));
        } else if (replace) {
            database.replaceOrThrow(t.tableName, null, values(t, entity, true));
        } else {
            database.insertOrThrow(t.tableName, null, values(t, entity, true));
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            insertOne(entity, true);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public void save(Object entity) throws DbException {
        try {
            insertOne(entity, false);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private void many(List<?> entities, boolean replace) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        boolean ok = false;
        begin();
        try {
            for (Object o : entities) {
                insertOne(o, replace);
            }
            ok = true;
        } catch (Exception e) {
            throw wrap(e);
        } finally {
            end(ok);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        many(entities, false);
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        many(entities, true);
    }

    private Cursor query(Selector s, String columns) {
        Table t = table(s.type);
        return database.rawQuery("SELECT " + columns + " FROM " + t.tableName + s.tail(), s.getWhere().argsArray());
    }

    private <T> T toEntity(Table t, Cursor c) throws Exception {
        @SuppressWarnings("unchecked")
        T e = (T) newInstance(t.type);
        for (int k = 0; k < c.getColumnCount(); k++) {
            Field f = t.columns.get(c.getColumnName(k));
            if (f != null) {
                t.set(e, f, c.getString(k));
            }
        }
        return e;
    }

    private static Object newInstance(Class<?> c) throws Exception {
        java.lang.reflect.Constructor<?> ctor = c.getDeclaredConstructor();
        ctor.setAccessible(true);
        return ctor.newInstance();
    }

    public <T> List<T> findAll(Selector s) throws DbException {
        Cursor c = null;
        try {
            // query creates the table first, so a missing table gives an empty list here; xUtils
            // 2's findAll returns null then.
            c = query(s, "*");
            Table t = Table.get(this, s.type);
            List<T> list = new ArrayList<>();
            while (c.moveToNext()) {
                list.add(this.<T>toEntity(t, c));
            }
            return list;
        } catch (Exception e) {
            throw wrap(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public <T> T findFirst(Selector s) throws DbException {
        List<T> list = findAll(s.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findById(Class<T> c, Object id) throws DbException {
        Table t = Table.get(this, c);
        return findFirst(Selector.from(c).where(t.idColumn, "=", id));
    }

    public List<DbModel> findDbModelAll(DbModelSelector s) throws DbException {
        Cursor c = null;
        try {
            StringBuilder cols = new StringBuilder();
            if (s.columns == null || s.columns.length == 0) {
                cols.append('*');
            } else {
                for (String col : s.columns) {
                    cols.append(cols.length() == 0 ? "" : ",").append(col);
                }
            }
            // As with findAll, a missing table is created and yields an empty list, where xUtils 2
            // returns null.
            c = query(s.selector, cols.toString());
            List<DbModel> list = new ArrayList<>();
            while (c.moveToNext()) {
                DbModel m = new DbModel();
                for (int k = 0; k < c.getColumnCount(); k++) {
                    m.put(c.getColumnName(k), c.getString(k));
                }
                list.add(m);
            }
            return list;
        } catch (Exception e) {
            throw wrap(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public DbModel findDbModelFirst(DbModelSelector s) throws DbException {
        s.selector.limit(1);
        List<DbModel> list = findDbModelAll(s);
        return list.isEmpty() ? null : list.get(0);
    }

    public long count(Selector s) throws DbException {
        Cursor c = null;
        try {
            c = query(s, "COUNT(*)");
            return c.moveToFirst() ? c.getLong(0) : 0;
        } catch (Exception e) {
            throw wrap(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public long count(Class<?> c) throws DbException {
        return count(Selector.from(c));
    }

    private void updateWhere(Object entity, String where, String[] args, String... columns) {
        Table t = table(entity.getClass());
        ContentValues cv;
        if (columns == null || columns.length == 0) {
            cv = values(t, entity, false);
        } else {
            cv = new ContentValues();
            for (String col : columns) {
                Field f = t.columns.get(col);
                if (f != null) {
                    put(cv, col, t.get(entity, f));
                }
            }
        }
        if (cv.size() > 0) {
            database.update(t.tableName, cv, where, args);
        }
    }

    /** Updates the entity's row, found by its id. */
    public void update(Object entity, String... columns) throws DbException {
        try {
            Table t = Table.get(this, entity.getClass());
            updateWhere(entity, "\"" + t.idColumn + "\" = ?", new String[]{String.valueOf(t.get(entity, t.id))}, columns);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public void update(Object entity, WhereBuilder where, String... columns) throws DbException {
        try {
            updateWhere(entity, where == null || where.isEmpty() ? null : where.toString(),
                    where == null ? null : where.argsArray(), columns);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public void updateAll(List<?> entities, String[] columns) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        boolean ok = false;
        begin();
        try {
            for (Object o : entities) {
                update(o, columns);
            }
            ok = true;
        } finally {
            end(ok);
        }
    }

    public void delete(Class<?> c, WhereBuilder where) throws DbException {
        try {
            Table t = table(c);
            database.delete(t.tableName, where == null || where.isEmpty() ? null : where.toString(),
                    where == null ? null : where.argsArray());
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public void deleteById(Class<?> c, Object id) throws DbException {
        delete(c, WhereBuilder.b(Table.get(this, c).idColumn, "=", id));
    }

    /** Deletes each entity's row, found by its id. */
    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        boolean ok = false;
        begin();
        try {
            for (Object o : entities) {
                Table t = Table.get(this, o.getClass());
                deleteById(o.getClass(), t.get(o, t.id));
            }
            ok = true;
        } finally {
            end(ok);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public void dropTable(Class<?> c) throws DbException {
        try {
            database.execSQL("DROP TABLE IF EXISTS " + Table.get(this, c).tableName);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public boolean tableIsExist(Class<?> c) throws DbException {
        Cursor cur = null;
        try {
            cur = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{Table.get(this, c).tableName});
            return cur.moveToFirst() && cur.getInt(0) > 0;
        } catch (Exception e) {
            throw wrap(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }
}
