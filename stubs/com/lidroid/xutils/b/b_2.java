/* Stand-in for xUtils 2's DbException under the obfuscated name the code uses (outside library). */
package com.lidroid.xutils.b;

import com.lidroid.xutils.exception.DbException;

public class b_2 extends DbException {
    public b_2(Throwable cause) {
        super(cause);
    }
}
