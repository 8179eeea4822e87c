package com.evvifen.student;

/**
 * MVP视图基础接口
 */
public interface BaseView<T> extends BusinessCallback<T> {
}
