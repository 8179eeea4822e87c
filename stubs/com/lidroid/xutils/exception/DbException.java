/* Stand-in for xUtils 2's DbException (outside library); com.lidroid.xutils.b.b_2 is its obfuscated twin. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
