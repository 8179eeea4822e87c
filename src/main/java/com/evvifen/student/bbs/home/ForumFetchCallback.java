/*
 * Passes forum loading results to the home view: a success reports the forum list stored under key
 * "1", and a failure reports its message and code.
 */
package com.evvifen.student.bbs.home;

import android.util.Pair;

import com.evvifen.student.bbs.forum.Forum;
import com.evvifen.student.bbs.forum.ForumContract;

import java.util.ArrayList;
import java.util.HashMap;

class ForumFetchCallback implements ForumContract.ForumCallback {
    final ForumPresenter presenter;

    ForumFetchCallback(ForumPresenter forumPresenter) {
        this.presenter = forumPresenter;
    }

    @Override
    public void onBusinessSuccess(Object o) {
        onForumsResult((Pair<ArrayList<Pair<String, String>>, HashMap<String,
                ArrayList<Forum>>>) o);
    }

    public void onForumsResult(Pair<ArrayList<Pair<String, String>>, HashMap<String,
            ArrayList<Forum>>> result) {
        // A null result is reported as an error with no message or code, while a result without a
        // map reports nothing at all.
        if (result == null) {
            presenter.view.onForumsError(null, null);
        } else {
            if (result.second != null) {
                final HashMap<String, ArrayList<Forum>> map = result.second;
                // This is null when the map has no "1" entry, and that null is passed on to the
                // view.
                final ArrayList<Forum> homeForums = map.get("1");
                presenter.view.onForumsLoaded(homeForums);
            }
        }
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        presenter.view.onForumsError(msg, code);
    }
}
