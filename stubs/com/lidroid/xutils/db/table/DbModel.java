/* Stand-in for xUtils 2's DbModel (outside library): one row of chosen columns. */
package com.lidroid.xutils.db.table;

import java.util.HashMap;

public class DbModel {
    private final HashMap<String, String> values = new HashMap<>();

    public void put(String column, String value) {
        values.put(column, value);
    }

    public String getString(String column) {
        return values.get(column);
    }

    /**
     * A missing column gives 0 here; xUtils's Integer.valueOf would throw.
     */
    public int getInt(String column) {
        String v = values.get(column);
        return v == null ? 0 : (int) Double.parseDouble(v);
    }

    public long getLong(String column) {
        String v = values.get(column);
        return v == null ? 0L : (long) Double.parseDouble(v);
    }
}
