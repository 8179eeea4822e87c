package com.evvifen.student;

/**
 * 业务结果回调
 */
public interface BusinessCallback<T> {

    /**
     * 业务加载失败回调
     */
    void onBusinessFailed(String errno, String errmsg);

    /**
     * 业务加载成功回调
     */
    void onBusinessSuccess(T object);

}
