package com.evvifen.student.course.train_list;

import com.evvifen.student.LoadCallback;

interface CourseListContract {
    public abstract interface CourseListView<T> extends LoadCallback<T> {

    }

    public interface CourseListPresenter {
        /**
         * pageNum is 1-based. Both screens pass 1 for a fresh load.
         */
        abstract void requestPage(int pageNum);
    }

}
