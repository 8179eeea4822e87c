/*
 * Stand-in for xUtils 2's WhereBuilder (outside library): a WHERE clause whose values are bound as
 * parameters. Operators "=", "!=", "<", ">", "LIKE", "IN" (value a collection).
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    final List<Object> args = new ArrayList<>();

    /** An empty clause. */
    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().add(null, column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return add("AND", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return add("OR", column, op, value);
    }

    WhereBuilder addGroup(String join, WhereBuilder other) {
        if (other == null || other.isEmpty()) {
            return this;
        }
        if (sql.length() > 0) {
            sql.append(' ').append(join).append(' ');
        }
        sql.append('(').append(other.sql).append(')');
        args.addAll(other.args);
        return this;
    }

    private WhereBuilder add(String join, String column, String op, Object value) {
        if (sql.length() > 0 && join != null) {
            sql.append(' ').append(join).append(' ');
        }
        sql.append('"').append(column).append("\" ");
        String o = op.trim().toUpperCase();
        if (value == null) {
            sql.append("=".equals(o) ? "IS NULL" : "IS NOT NULL");
        } else if ("IN".equals(o) || "NOT IN".equals(o)) {
            sql.append(o).append(" (");
            // A value that is neither a collection nor an array becomes a one-item list here, so
            // "IN" with a single value still builds "IN (?)"; xUtils 2 instead throws
            // IllegalArgumentException when an IN value is not an array or an iterable.
            Collection<?> values = value instanceof Collection ? (Collection<?>) value
                    : value instanceof Object[] ? java.util.Arrays.asList((Object[]) value)
                    : java.util.Collections.singletonList(value);
            boolean first = true;
            for (Object v : values) {
                sql.append(first ? "?" : ",?");
                first = false;
                args.add(v);
            }
            sql.append(')');
        } else {
            sql.append(o).append(" ?");
            args.add(value);
        }
        return this;
    }

    public boolean isEmpty() {
        return sql.length() == 0;
    }

    @Override
    public String toString() {
        return sql.toString();
    }

    public String[] argsArray() {
        String[] a = new String[args.size()];
        for (int k = 0; k < a.length; k++) {
            Object v = args.get(k);
            a[k] = v instanceof Boolean ? (((Boolean) v) ? "1" : "0") : String.valueOf(v);
        }
        return a;
    }
}
