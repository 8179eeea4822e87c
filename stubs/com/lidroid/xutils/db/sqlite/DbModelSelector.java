/* Stand-in for xUtils 2's DbModelSelector (outside library): chosen columns of a Selector. */
package com.lidroid.xutils.db.sqlite;

public class DbModelSelector {
    public final Selector selector;
    public String[] columns;

    DbModelSelector(Selector selector, String[] columns) {
        this.selector = selector;
        this.columns = columns;
    }

    public static DbModelSelector from(Class<?> type) {
        return new DbModelSelector(Selector.from(type), null);
    }

    public DbModelSelector where(String column, String op, Object value) {
        selector.where(column, op, value);
        return this;
    }

    public DbModelSelector and(String column, String op, Object value) {
        selector.and(column, op, value);
        return this;
    }

    public DbModelSelector select(String[] columns) {
        this.columns = columns;
        return this;
    }
}
