/*
 * Splits the forum screen into views and presenters. BBSHomeFragment implements HomeView and calls
 * ForumActions, and BBSListFragment implements ThreadListView and calls PageLoader. The list
 * fragment receives first pages through onListLoaded and later pages through onMoreLoaded.
 */
package com.evvifen.student.bbs.home;

import com.evvifen.student.bbs.BBSThread;
import com.evvifen.student.bbs.forum.Forum;

import java.util.ArrayList;

public interface BBSContract {
    interface PageLoader {
        void loadPage(String forumId, int pageCurrent);
    }

    interface ForumActions {
        void loadForums();

        void saveForums(ArrayList<Forum> forums);

        void loadUserForums();
    }

    interface ThreadListView {
        void onLoadError(String errorInfo, String errorCode);

        void onMoreLoaded(ArrayList<BBSThread> newData);

        void onListLoaded(ArrayList<BBSThread> threadList, int pageTotal);

        void onMoreError(String errorInfo, String errorCode);
    }

    interface HomeView {
        void onForumsError(String errorInfo, String errorCode);

        void onForumsLoaded(ArrayList<Forum> forums);

        void setMenuVisible(boolean visible);
    }
}
