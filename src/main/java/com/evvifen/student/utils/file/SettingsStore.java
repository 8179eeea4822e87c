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

    public PreferenceStore getPreferences() {
        return store;
    }

    public PreferenceStore getPrefs() {
        return store;
    }

    public PreferenceStore getEditor() {
        return store;
    }

    public void putString(String key, String value) {
        store.putString(key, value);
    }

    public String getString(String key) {
        String value = "";
        try {
            value = store.getString(key, "");
        } catch (StorageFactory.StorageException e) {
            e.printStackTrace();
        }
        return value;
    }

    // 章节的视频密钥,以章节id为key
    public void saveKey(String chapterId, String key) {
        putString(chapterId, key);
    }

    public String getKey(String chapterId) {
        return getString(chapterId);
    }

    public void updateChapterField(String chapterId, String value) {
        putString(chapterId, value);
    }
}
