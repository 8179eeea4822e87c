/*
 * Groups the view and presenter interfaces of the feedback screens. The list view exposes paging
 * state, the commit view exposes its inputs and its button, and each presenter offers a single
 * action.
 */
package com.evvifen.student.personal.feedback;

import com.evvifen.student.BusinessCallback;

public interface FeedbackContract {

    public interface FeedbackView<T> extends BusinessCallback<T> {
        public int getCurrentPage();

        public int getPageCount();
    }

    public interface CommitView extends BusinessCallback {
        public String getContent();

        public void setCommitEnabled(boolean enabled);

        public String getContact();

        public void clearInputs();
    }

    public interface FeedbackPresenter {
        public void onComplete();
    }

    public interface CommitPresenter {
        public void submit();
    }
}
