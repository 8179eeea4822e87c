/*
 * Contract between the thread detail screen and its presenter. The presenter sends network
 * requests and reports through the view: the inherited business callbacks for the thread itself,
 * showComments and setPageCount for comment pages, and dedicated callbacks for deletions, posted
 * comments and failures. The view also answers isAscending, which the presenter reads when it
 * builds page requests.
 */
package com.evvifen.student.bbs.detail;

import com.evvifen.student.BusinessCallback;
import com.evvifen.student.bbs.detail.comment.BBSComment;
import com.evvifen.student.bbs.editor.Attach;

import java.util.ArrayList;
import java.util.Map;

public interface DetailContract {

    interface DetailView<T> extends BusinessCallback<T> {
        void showComments(ArrayList<BBSComment> commentList);

        void onPageLoadFailed(String errorCode, String errorMessage);
        void setPageCount(int totalComments);
        void onThreadDeleted();
        boolean isAscending();

        void onActionFailed(String errorCode, String errorMessage);

        void onPostDeleted();
        void onCommentPosted();

    }

    interface DetailPresenter {
        void loadDetail(String threadId);
        void loadPage(String threadId, int pageIndex);

        void postComment(String threadId, String content, String quoteId, Map<String, Attach> quotas);

        void deletePost(String threadId, String postId);

        void deleteThread(String threadId, String postId);

    }
}
