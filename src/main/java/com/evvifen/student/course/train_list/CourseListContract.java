package com.evvifen.student.course.train_list;

import com.evvifen.student.BusinessCallback;

interface CourseListContract {
    public abstract interface CourseListView<T> extends BusinessCallback<T> {
        void setPageTotal(int pageTotal);

        /**
         * True while a next page is being loaded, so the result is appended.
         */
        boolean isLoading();
    }

    public interface CourseListPresenter {
        /**
         * pageNum is 1-based. Both screens pass 1 for a fresh load.
         */
        abstract void requestPage(int pageNum);
    }

}
