/* Stand-in for xUtils 2's Selector under its plain name (outside library); the members are in f. */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.b.f;

public class Selector extends f {
    private Selector(Class<?> type) {
        super(type);
    }

    public static Selector from(Class<?> type) {
        return new Selector(type);
    }
}
