/*
 * Stand-in for xUtils 2's Selector (outside library): SELECT * FROM a table with a where clause,
 * order and limit; select(columns) turns it into a DbModelSelector.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    public final Class<?> type;
    final WhereBuilder where = WhereBuilder.b();
    final List<String> orders = new ArrayList<>();
    int limit = -1;

    private Selector(Class<?> type) {
        this.type = type;
    }

    public static Selector from(Class<?> type) {
        return new Selector(type);
    }

    /**
     * Unlike xUtils, where() does not replace an earlier clause; like and(), it joins it with AND,
     * and each condition is put in parentheses.
     */
    public Selector where(String column, String op, Object value) {
        where.addGroup("AND", WhereBuilder.b(column, op, value));
        return this;
    }

    public Selector and(String column, String op, Object value) {
        where.addGroup("AND", WhereBuilder.b(column, op, value));
        return this;
    }

    public Selector or(String column, String op, Object value) {
        where.addGroup("OR", WhereBuilder.b(column, op, value));
        return this;
    }

    public Selector where(WhereBuilder w) {
        where.addGroup("AND", w);
        return this;
    }

    public Selector and(WhereBuilder w) {
        where.addGroup("AND", w);
        return this;
    }

    public Selector or(WhereBuilder w) {
        where.addGroup("OR", w);
        return this;
    }

    public Selector orderBy(String column) {
        orders.add("\"" + column + "\"");
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        orders.add("\"" + column + "\"" + (desc ? " DESC" : ""));
        return this;
    }

    public Selector limit(int n) {
        limit = n;
        return this;
    }

    public DbModelSelector select(String[] columns) {
        return new DbModelSelector(this, columns);
    }

    public WhereBuilder getWhere() {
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
