/*
 * A typed key-value preference contract. Each getter takes a default value named def, strings may
 * be null both when read and when written, and remove, contains and clear act on the stored keys.
 */
package com.evvifen.student.utils.file;

import android.support.annotation.Nullable;

public interface PreferenceStore {

    /**
     * 取小数
     */
    public float getFloat(String key, float def);

    /**
     * 取整数
     */
    public int getInt(String key, int def);

    /**
     * 取长整数
     */
    public long getLong(String key, long def);

    /**
     * 取字符串
     */
    @Nullable
    public String getString(String key, @Nullable String def);

    /**
     * 取布尔值
     */
    public boolean getBoolean(String key, boolean def);

    /**
     * 设置浮点值
     */
    public void putFloat(String key, float value);

    /**
     * 设置整数值
     */
    public void putInt(String key, int value);

    /**
     * 设置长整数
     */
    public void putLong(String key, long value);

    /**
     * 设置字符串
     */
    public void putString(String key, @Nullable String value);

    /**
     * 设置布尔值
     */
    public void putBoolean(String key, boolean value);

    /**
     * 删除key值
     */
    public void remove(String key);

    /**
     * 包含的key
     */
    public boolean contains(String key);

    /**
     * 清空key值
     */
    public void clear();
}
