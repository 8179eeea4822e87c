/*
 * Delivers one fetched feedback page, tagged with the page number requested, to
 * FeedbackListFragment, or passes on the failure.
 */
package com.evvifen.student.personal.feedback.feedlist;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.personal.feedback.FeedBack;

/**
 * Hands one page of the feedback list to the fragment.
 */
class FeedbackListCallback implements ResultCallbacks.Callback<FeedBack> {
    final FeedbackListFragment fragment;
    /**
     * Kept so showPage knows whether to replace or append.
     */
    final int page;

    FeedbackListCallback(FeedbackListFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onResult(FeedBack result) {
        // isAdded drops a reply that arrives after the fragment has left its activity, when its
        // views may no longer be usable.
        if (fragment.isAdded()) {
            fragment.showPage(result, page);
        }
    }

    @Override
    public void onFailure(String message, String code) {
        if (fragment.isAdded()) {
            fragment.onBusinessFailed(message, code);
        }
    }
}
