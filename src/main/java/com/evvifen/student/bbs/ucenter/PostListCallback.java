/*
 * Parses a page of the user's threads or replies from the server and updates the list that
 * PostListPresenter holds. It first sets the total page count, then either appends the new rows
 * (while loading more) or replaces the list, and passes the shared list to the view.
 */
package com.evvifen.student.bbs.ucenter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

class PostListCallback implements ResponseParser.ResponseCallback {
    final PostListPresenter presenter;

    PostListCallback(PostListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            String pageCount = json.optString("pageNum");
            // A missing "pageNum" gives "", so parseInt throws and the catch below reports the
            // failure.
            presenter.view.setTotalPages(Integer.parseInt(pageCount));
            // With no "list" key, or a value that is not an array, the view gets null and
            // presenter.items is left unchanged.
            if (!json.has("list")) {
                presenter.view.onBusinessSuccess(null);
            } else {
                JSONArray listArray = json.optJSONArray("list");
                if (listArray == null) {
                    presenter.view.onBusinessSuccess(null);
                } else {
                    Gson parser = new Gson();
                    // An anonymous-style TypeToken subclass holds the generic type
                    // ArrayList<RelationBBS> so that Gson can build each element.
                    ArrayList<RelationBBS> items = parser.fromJson(listArray.toString(), new ThreadListTypeToken(this).getType());
                    // While loading more, rows are appended: 10 held plus 10 fetched gives 20.
                    // Otherwise the list is cleared first, so a refresh shows only page one.
                    if (presenter.view.isLoading()) {
                        presenter.items.addAll(items);
                    } else {
                        presenter.items.clear();
                        presenter.items.addAll(items);
                    }
                    // The same list object is passed each time, so the view sees later changes to
                    // it.
                    presenter.view.onBusinessSuccess(presenter.items);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.onBusinessFailed(null, null);
        }
    }

    @Override
    public void onFailure(String message, String code) {
        presenter.view.onBusinessFailed(message, code);
    }
}
