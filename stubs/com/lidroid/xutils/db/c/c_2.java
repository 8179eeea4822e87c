/* Stand-in for xUtils 2's DbModel (outside library), obfuscated name c_2: one row of chosen columns. */
package com.lidroid.xutils.db.c;

import java.util.HashMap;

public class c_2 {
    private final HashMap<String, String> values = new HashMap<>();

    public void put(String column, String value) {
        values.put(column, value);
    }

    /** getString */
    public String a(String column) {
        return values.get(column);
    }

    /** getInt */
    public int b(String column) {
        String v = values.get(column);
        return v == null ? 0 : (int) Double.parseDouble(v);
    }

    /** getLong */
    public long f(String column) {
        String v = values.get(column);
        return v == null ? 0L : (long) Double.parseDouble(v);
    }
}
