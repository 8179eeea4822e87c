/* Stand-in for xUtils 2's DbUtils under its plain name (outside library); the members are in b_2. */
package com.lidroid.xutils;

import android.content.Context;

public class DbUtils extends b_2 {
    private DbUtils(Context context, String name, int version, b_3 listener) {
        super(context, name, version, listener);
    }

    public static DbUtils create(Context context, String name, int version, b_3 listener) {
        return new DbUtils(context, name, version, listener);
    }
}
