/*
 * Declares the callback that the activity implements to receive forum data, and the loader that
 * the presenter implements to fetch it.
 */
package com.evvifen.student.bbs.forum;

import com.evvifen.student.BusinessCallback;

public interface ForumContract {

    interface ForumCallback<T> extends BusinessCallback<T> {

    }

    interface ForumLoader {
        /**
         * 加载论坛分类/板块
         *
         * @param level 请求的板块等级
         */
        void load(ForumPresenter.ForumLevel level);
    }

}
