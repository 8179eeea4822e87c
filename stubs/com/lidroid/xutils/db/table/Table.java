// Small working replacement for xUtils 2's table model (outside library).
package com.lidroid.xutils.db.table;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for xUtils 2's table.Table (outside library): what an entity class maps to, read from
 * its annotations. Stored fields: every non-static, non-transient field of a simple type (String,
 * numbers, boolean); @Column names it, @Id (or a field named id/_id) is the key, an int/long key is
 * autoincrement.
 */
public class Table {
    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<>();

    public final String tableName;
    public final Class<?> type;
    public final Field id;
    public final String idColumn;
    public final boolean autoId;
    /** column name -> field, key included */
    public final LinkedHashMap<String, Field> columns = new LinkedHashMap<>();

    private Table(Class<?> c) {
        type = c;
        com.lidroid.xutils.db.annotation.Table t = c.getAnnotation(com.lidroid.xutils.db.annotation.Table.class);
        tableName = t != null && t.name().length() > 0 ? t.name() : c.getName().replace('.', '_');
        Field idField = null;
        String idName = null;
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Transient.class)
                        || !isSimple(f.getType()) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                String name = f.getName();
                Column col = f.getAnnotation(Column.class);
                Id idAnn = f.getAnnotation(Id.class);
                if (col != null && col.column().length() > 0) {
                    name = col.column();
                } else if (idAnn != null && idAnn.column().length() > 0) {
                    name = idAnn.column();
                }
                if (columns.containsKey(name)) {
                    continue;
                }
                columns.put(name, f);
                if (idAnn != null || (idField == null && ("id".equals(name) || "_id".equals(name)))) {
                    idField = f;
                    idName = name;
                }
            }
        }
        id = idField;
        idColumn = idName;
        autoId = id != null && (id.getType() == int.class || id.getType() == long.class
                || id.getType() == Integer.class || id.getType() == Long.class);
    }

    static boolean isSimple(Class<?> t) {
        return t == String.class || t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class;
    }

    /**
     * The db argument is ignored, so every database shares one Table per class; xUtils keys its
     * cache by database name and class.
     */
    public static Table get(DbUtils db, Class<?> c) {
        Table t = TABLES.get(c);
        if (t == null) {
            t = new Table(c);
            TABLES.put(c, t);
        }
        return t;
    }

    public String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        boolean first = true;
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            Field f = e.getValue();
            sb.append('"').append(e.getKey()).append("\" ");
            if (f == id) {
                sb.append(autoId ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()) + " PRIMARY KEY");
            } else {
                sb.append(sqlType(f.getType()));
                if (f.isAnnotationPresent(NotNull.class)) {
                    sb.append(" NOT NULL");
                }
            }
        }
        return sb.append(")").toString();
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    /** The stored value of a field: booleans as 1/0, the rest as they are. */
    public Object get(Object entity, Field f) {
        try {
            Object v = f.get(entity);
            if (v instanceof Boolean) {
                return ((Boolean) v) ? 1 : 0;
            }
            return v;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean hasNoId(Object entity) {
        Object v = get(entity, id);
        return v == null || (autoId && ((Number) v).longValue() == 0);
    }

    public void set(Object entity, Field f, String value) {
        try {
            Class<?> t = f.getType();
            if (t == String.class) {
                f.set(entity, value);
            } else if (value == null) {
                if (!t.isPrimitive()) {
                    f.set(entity, null);
                }
            } else if (t == int.class || t == Integer.class) {
                f.set(entity, (int) Double.parseDouble(value));
            } else if (t == long.class || t == Long.class) {
                f.set(entity, (long) Double.parseDouble(value));
            } else if (t == short.class || t == Short.class) {
                f.set(entity, (short) Double.parseDouble(value));
            } else if (t == float.class || t == Float.class) {
                f.set(entity, Float.parseFloat(value));
            } else if (t == double.class || t == Double.class) {
                f.set(entity, Double.parseDouble(value));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(entity, "1".equals(value) || "true".equalsIgnoreCase(value));
            }
        } catch (IllegalAccessException | NumberFormatException e) {
            // a value that does not fit leaves the field as it is
        }
    }
}
