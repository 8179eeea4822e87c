/*
 * Factory that builds a new SecurePreferences for the given name on each call. StorageException is
 * an unchecked exception that carries only a message.
 */
package com.evvifen.student.utils.file;

import android.content.Context;

/**
 * 创建加密存储: 键和值都以Base64保存的SecurePreferences
 */
public class StorageFactory {

    public static PreferenceStore create(Context context, String name) {
        return new SecurePreferences(context, name);
    }

    public static class StorageException extends RuntimeException {
        public StorageException(String message) {
            super(message);
        }
    }
}
