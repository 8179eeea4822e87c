/*
 * Wraps a PreferenceStore for string settings, built by StorageFactory, or a SecurePreferences
 * store if creation throws.
 */
package com.evvifen.student.utils.file;

import android.content.Context;

public class SettingsStore {

    private PreferenceStore store;

    public SettingsStore(Context context, String name) {
        try {
            store = StorageFactory.create(context, name);
        } catch (Exception e) {
            store = new SecurePreferences(context, name);
            e.printStackTrace();
        }
    }

    public PreferenceStore getStore() {
        return store;
    }

    public void putString(String key, String value) {
        store.putString(key, value);
    }

    public String getString(String key) {
        String value = "";
        try {
            // Passes "" as the default, and "" is also returned when a StorageException is thrown;
            // putString catches nothing.
            value = store.getString(key, "");
        } catch (StorageFactory.StorageException e) {
            e.printStackTrace();
        }
        return value;
    }
}
