// Small working replacement for xUtils 2's DbUtils (outside library), under the obfuscated name the code uses: a small ORM on android.database.sqlite.
package com.lidroid.xutils;

import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.b.f;
import com.lidroid.xutils.db.b.i;
import com.lidroid.xutils.db.c.h;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for xUtils 2's DbUtils (outside library) under the obfuscated name b_2 the code uses; the
 * plain com.lidroid.xutils.DbUtils extends it. A small ORM on android.database.sqlite: each entity's
 * table is made from its annotations (see db.c.h) on first use; values are bound as parameters.
 * Obfuscated members: a() getDatabase, a(Object) saveOrUpdate, c(Object) save, a(List) saveAll,
 * c(List) saveOrUpdateAll, a/b(Selector) findFirst/findAll, a/b(DbModelSelector) findDbModelFirst/All,
 * b(Class,id) findById, c(Selector)/d(Class) count, a(Object,String...) update, a(Object,WhereBuilder,
 * String...) update, a(List,String[]) updateAll, a(Class,WhereBuilder) delete, a(Class,id) deleteById,
 * e(List) deleteAll, b(String) execQuery, e(Class) dropTable, f(Class) tableIsExist,
 * b(boolean) configAllowTransaction.
 */
public class b_2 {

    /** DbUpgradeListener */
    public interface b_3 {
        void onUpgrade(b_2 db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase database;
    private boolean allowTransaction;

    protected b_2(Context context, String name, int version, b_3 listener) {
        database = context.getApplicationContext().openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        int old = database.getVersion();
        if (old != version) {
            if (old != 0 && listener != null) {
                listener.onUpgrade(this, old, version);
            }
            database.setVersion(version);
        }
    }

    /** getDatabase */
    public SQLiteDatabase a() {
        return database;
    }

    /** configAllowTransaction */
    public b_2 b(boolean allow) {
        allowTransaction = allow;
        return this;
    }

    private h table(Class<?> c) {
        h t = h.a(this, c);
        database.execSQL(t.createSql());
        return t;
    }

    private com.lidroid.xutils.b.b_2 wrap(Exception e) {
        return new com.lidroid.xutils.b.b_2(e);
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

    private ContentValues values(h t, Object entity, boolean withId) {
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
        h t = table(entity.getClass());
        if (t.id != null && t.autoId && t.hasNoId(entity)) {
            long rowId = database.insertOrThrow(t.b, null, values(t, entity, false));
            t.set(entity, t.id, String.valueOf(rowId));
        } else if (replace) {
            database.replaceOrThrow(t.b, null, values(t, entity, true));
        } else {
            database.insertOrThrow(t.b, null, values(t, entity, true));
        }
    }

    /** saveOrUpdate */
    public void a(Object entity) throws com.lidroid.xutils.b.b_2 {
        try {
            insertOne(entity, true);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    /** save */
    public void c(Object entity) throws com.lidroid.xutils.b.b_2 {
        try {
            insertOne(entity, false);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private void many(List<?> entities, boolean replace) throws com.lidroid.xutils.b.b_2 {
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

    /** saveAll */
    public void a(List<?> entities) throws com.lidroid.xutils.b.b_2 {
        many(entities, false);
    }

    /** saveOrUpdateAll */
    public void c(List<?> entities) throws com.lidroid.xutils.b.b_2 {
        many(entities, true);
    }

    private Cursor query(f s, String columns) {
        h t = table(s.type);
        return database.rawQuery("SELECT " + columns + " FROM " + t.b + s.tail(), s.getWhere().argsArray());
    }

    private <T> T toEntity(h t, Cursor c) throws Exception {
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

    /** findAll(Selector) */
    public <T> List<T> b(f s) throws com.lidroid.xutils.b.b_2 {
        Cursor c = null;
        try {
            c = query(s, "*");
            h t = h.a(this, s.type);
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

    /** findFirst(Selector) */
    public <T> T a(f s) throws com.lidroid.xutils.b.b_2 {
        List<T> list = b(s.a(1));
        return list.isEmpty() ? null : list.get(0);
    }

    /** findById(Class, id) */
    public <T> T b(Class<T> c, Object id) throws com.lidroid.xutils.b.b_2 {
        h t = h.a(this, c);
        return a(f.a(c).a(t.idColumn, "=", id));
    }

    /** findDbModelAll(DbModelSelector) */
    public List<com.lidroid.xutils.db.c.c_2> b(com.lidroid.xutils.db.b.c_2 s) throws com.lidroid.xutils.b.b_2 {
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
            c = query(s.selector, cols.toString());
            List<com.lidroid.xutils.db.c.c_2> list = new ArrayList<>();
            while (c.moveToNext()) {
                com.lidroid.xutils.db.c.c_2 m = new com.lidroid.xutils.db.c.c_2();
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

    /** findDbModelFirst(DbModelSelector) */
    public com.lidroid.xutils.db.c.c_2 a(com.lidroid.xutils.db.b.c_2 s) throws com.lidroid.xutils.b.b_2 {
        s.selector.a(1);
        List<com.lidroid.xutils.db.c.c_2> list = b(s);
        return list.isEmpty() ? null : list.get(0);
    }

    /** count(Selector) */
    public long c(f s) throws com.lidroid.xutils.b.b_2 {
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

    /** count(Class) */
    public long d(Class<?> c) throws com.lidroid.xutils.b.b_2 {
        return c(f.a(c));
    }

    private void updateWhere(Object entity, String where, String[] args, String... columns) {
        h t = table(entity.getClass());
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
            database.update(t.b, cv, where, args);
        }
    }

    /** update(entity, columns...) by its id */
    public void a(Object entity, String... columns) throws com.lidroid.xutils.b.b_2 {
        try {
            h t = h.a(this, entity.getClass());
            updateWhere(entity, "\"" + t.idColumn + "\" = ?", new String[]{String.valueOf(t.get(entity, t.id))}, columns);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    /** update(entity, WhereBuilder, columns...) */
    public void a(Object entity, i where, String... columns) throws com.lidroid.xutils.b.b_2 {
        try {
            updateWhere(entity, where == null || where.isEmpty() ? null : where.toString(),
                    where == null ? null : where.argsArray(), columns);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    /** updateAll(entities, columns) */
    public void a(List<?> entities, String[] columns) throws com.lidroid.xutils.b.b_2 {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        boolean ok = false;
        begin();
        try {
            for (Object o : entities) {
                a(o, columns);
            }
            ok = true;
        } finally {
            end(ok);
        }
    }

    /** delete(Class, WhereBuilder) */
    public void a(Class<?> c, i where) throws com.lidroid.xutils.b.b_2 {
        try {
            h t = table(c);
            database.delete(t.b, where == null || where.isEmpty() ? null : where.toString(),
                    where == null ? null : where.argsArray());
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    /** deleteById(Class, id) */
    public void a(Class<?> c, Object id) throws com.lidroid.xutils.b.b_2 {
        a(c, i.a(h.a(this, c).idColumn, "=", id));
    }

    /** deleteAll(entities), each by its id */
    public void e(List<?> entities) throws com.lidroid.xutils.b.b_2 {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        boolean ok = false;
        begin();
        try {
            for (Object o : entities) {
                h t = h.a(this, o.getClass());
                a(o.getClass(), t.get(o, t.id));
            }
            ok = true;
        } finally {
            end(ok);
        }
    }

    /** execQuery(sql) */
    public Cursor b(String sql) throws com.lidroid.xutils.b.b_2 {
        try {
            return database.rawQuery(sql, null);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    /** dropTable(Class) */
    public void e(Class<?> c) throws com.lidroid.xutils.b.b_2 {
        try {
            database.execSQL("DROP TABLE IF EXISTS " + h.a(this, c).b);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    /** tableIsExist(Class) */
    public boolean f(Class<?> c) throws com.lidroid.xutils.b.b_2 {
        Cursor cur = null;
        try {
            cur = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{h.a(this, c).b});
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
