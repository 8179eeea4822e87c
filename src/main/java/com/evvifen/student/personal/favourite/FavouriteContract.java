/*
 * Links the fragment and the presenter. The fragment calls loadPage and deleteCourses, and the
 * presenter answers through LoadCallback and the methods below.
 */
package com.evvifen.student.personal.favourite;

import com.evvifen.student.LoadCallback;

/**
 * 收藏课程接口
 */

interface FavouriteContract {

    interface FavouritePresenter {
        /**
         * 加载某页数据
         *
         * @param page 页数
         */
        void loadPage(int page);

        /**
         * 删除特定课程
         *
         * @param ids 课程id
         */
        void deleteCourses(String ids);
    }

    interface FavouriteView<T> extends LoadCallback<T> {
        /**
         * 删除成功
         */
        void onDeleteSuccess();

        /**
         * 删除失败
         */
        void onDeleteFailed();

        void setTotalPages(int pageTotal);

        /**
         * The presenter uses this to decide whether a page is appended to its cached list or
         * replaces it.
         */
        boolean isLoading();

    }
}
