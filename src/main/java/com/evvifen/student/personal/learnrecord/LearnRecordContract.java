/*
 * Pairs a record list view with a data source. The view gets load results through LoadCallback,
 * plus delete outcomes, the page total and a loading flag. The data source loads pages and deletes
 * records.
 */
package com.evvifen.student.personal.learnrecord;

import com.evvifen.student.LoadCallback;

interface LearnRecordContract {

    interface RecordListView<T> extends LoadCallback<T>{
        void onDeleteSuccess();

        void onDeleteFailed();

        void setPageTotal(int pageTotal);

        boolean isLoading();
    }

    interface RecordDataSource{

        void loadPage(int page);

        void deleteRecords(String ids);
    }
}
