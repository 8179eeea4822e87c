package com.evvifen.student.callback;

import org.json.JSONObject;

/**
 * 回调接口集合
 */
public interface Callbacks {

    /**
     * 页面加载数据的响应回调
     */
    interface ResponseListener {

        /**
         * 开始加载的回调
         */
        void onLoadStart();

        /**
         * 数据加载回调，且页面切换到加载数据成功
         */
        void onDataLoaded(JSONObject result);

        /**
         * 内部页面刷新指示器显示隐藏状态控制接口
         */
        void setLoading(boolean visible);

        /**
         * 完成加载的回调
         */
        void onComplete();

        /**
         * 数据为空回调
         */
        void onEmpty();

        /**
         * 加载失败，且展示加载失败提示
         */
        void onRetry();

    }

    /**
     * 消息回调接口
     */
    interface MessageListener {

        /**
         * 错误消息回调
         */
        void onError(String msg);

    }

}
