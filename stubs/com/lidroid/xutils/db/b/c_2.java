/* Stand-in for xUtils 2's DbModelSelector (outside library), obfuscated name c_2: chosen columns of a Selector. */
package com.lidroid.xutils.db.b;

public class c_2 {
    public final f selector;
    public String[] columns;

    c_2(f selector, String[] columns) {
        this.selector = selector;
        this.columns = columns;
    }

    /** from(Class) */
    public static c_2 a(Class<?> type) {
        return new c_2(f.a(type), null);
    }

    /** where(column, op, value) */
    public c_2 a(String column, String op, Object value) {
        selector.a(column, op, value);
        return this;
    }

    /** and(column, op, value) */
    public c_2 b(String column, String op, Object value) {
        selector.b(column, op, value);
        return this;
    }

    /** select(columns) */
    public c_2 a(String[] columns) {
        this.columns = columns;
        return this;
    }
}
