/*
 * Groups the view contracts of the train screens. There are single-method hooks to close, hide a
 * refresh indicator or refresh, a loading and error view, and result views for the notice list,
 * train state and train list. The last three extend BusinessCallback or LoadCallback, so
 * presenters deliver results through those shared callbacks.
 */
package com.evvifen.student.course.train_home;

import com.evvifen.student.BusinessCallback;
import com.evvifen.student.LoadCallback;

import java.util.ArrayList;

public interface TrainHomeContract {
    public interface Dismissable {
        abstract void close();
    }

    public interface Notifiable {
        abstract void hideRefresh();
    }

    public interface Refreshable {
        abstract void refresh();
    }

    public interface NoticeView {
        public abstract void showError(String first, String second, int value);

        public abstract void hideLoading();

        public abstract void showLoading();
    }

    public interface NoticeListView extends BusinessCallback {
        /**
         * The page to request. NoticeListCallback treats 1 as a fresh load. It then overwrites the
         * total and clears the notice list.
         */
        abstract int getPageCurrent();

        abstract String getTrainId();

        /**
         * NoticeListCallback calls this only for page 1, passing the response's pageTotal, or 0
         * when that key is absent.
         */
        abstract void setPageTotal(int pageTotal);

        abstract boolean isLoadingMore();
    }

    public interface TrainStateView extends BusinessCallback {
        abstract String getStateKey();
    }

    public interface TrainListView extends LoadCallback<ArrayList<ITrainItem>> {
        abstract String getKeyword();

        abstract void addItem(ITrainItem item);

        abstract void showDialog(String first, String second);

        abstract int getPosition();

        abstract void clear();
    }

}
