package com.evvifen.student;

/**
 * 加载回调
 */
public interface LoadCallback<T> extends BusinessCallback<T> {

    /**
     * 是否可加载数据
     */
    boolean isLoadable();

    /**
     * 加载失败回调
     */
    void onLoadFailed(int reason);

}
