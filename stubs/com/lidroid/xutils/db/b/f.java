/*
 * Stand-in for xUtils 2's Selector (outside library), obfuscated name f (the plain
 * com.lidroid.xutils.db.sqlite.Selector extends it): SELECT * FROM a table with a where clause,
 * order and limit; select(columns) turns it into a DbModelSelector (c_2).
 */
package com.lidroid.xutils.db.b;

import java.util.ArrayList;
import java.util.List;

public class f {
    public final Class<?> type;
    final i where = i.a();
    final List<String> orders = new ArrayList<>();
    int limit = -1;

    protected f(Class<?> type) {
        this.type = type;
    }

    /** from(Class) */
    public static f a(Class<?> type) {
        return new f(type);
    }

    /** where(column, op, value) */
    public f a(String column, String op, Object value) {
        where.addGroup("AND", i.a(column, op, value));
        return this;
    }

    /** and(column, op, value) */
    public f b(String column, String op, Object value) {
        where.addGroup("AND", i.a(column, op, value));
        return this;
    }

    /** or(column, op, value) */
    public f c(String column, String op, Object value) {
        where.addGroup("OR", i.a(column, op, value));
        return this;
    }

    /** where(WhereBuilder) */
    public f a(i w) {
        where.addGroup("AND", w);
        return this;
    }

    /** and(WhereBuilder) */
    public f b(i w) {
        where.addGroup("AND", w);
        return this;
    }

    /** or(WhereBuilder) */
    public f c(i w) {
        where.addGroup("OR", w);
        return this;
    }

    /** orderBy(column) */
    public f c(String column) {
        orders.add("\"" + column + "\"");
        return this;
    }

    /** orderBy(column, desc) */
    public f a(String column, boolean desc) {
        orders.add("\"" + column + "\"" + (desc ? " DESC" : ""));
        return this;
    }

    /** limit(n) */
    public f a(int n) {
        limit = n;
        return this;
    }

    /** select(columns) */
    public c_2 a(String[] columns) {
        return new c_2(this, columns);
    }

    public i getWhere() {
        return where;
    }

    /** The clause after the table name: WHERE, ORDER BY, LIMIT. */
    public String tail() {
        StringBuilder sb = new StringBuilder();
        if (!where.isEmpty()) {
            sb.append(" WHERE ").append(where);
        }
        for (int k = 0; k < orders.size(); k++) {
            sb.append(k == 0 ? " ORDER BY " : ", ").append(orders.get(k));
        }
        if (limit >= 0) {
            sb.append(" LIMIT ").append(limit);
        }
        return sb.toString();
    }
}
