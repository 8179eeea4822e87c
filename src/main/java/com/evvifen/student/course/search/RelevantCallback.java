/*
 * Handles the suggestion response for one typed keyword. It turns the "relevant" JSON array into a
 * string array for the hot-keywords view. A response whose request tag differs from the captured
 * keyword is dropped, so only the newest suggestion call updates the view.
 */
package com.evvifen.student.course.search;

import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

class RelevantCallback implements ResponseParser.ResponseCallback {
    final SearchPresenterImpl presenter;
    final String keyword;

    RelevantCallback(SearchPresenterImpl presenter, String keyword) {
        this.presenter = presenter;
        this.keyword = keyword;
    }

    @Override
    public void onSuccess(JSONObject json) {
        // presenter.suggestionCall must hold the newest suggestion request; its tag is compared
        // with the keyword captured when this callback was built.
        try {
            // Ignore answers that belong to an older keyword.
            if (presenter.suggestionCall.request().tag().equals(keyword)) {
                if (json.has("relevant")) {
                    JSONArray relevant = json.optJSONArray("relevant");
                    Gson gson = new Gson();
                    String[] keywords = (String[]) gson.fromJson(relevant.toString(), new RelevantTypeToken(
                            this
                    ).getType());
                    presenter.hotKeywordsView.onResult(keywords);
                } else {
                    // A response without "relevant" clears the suggestions by passing null.
                    presenter.hotKeywordsView.onResult(null);
                }
            }
        } catch (JsonSyntaxException e) {
            // Only malformed array JSON is caught here, and the view is not told about it.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String message, String code) {
        // A failed request also clears the suggestions, but only when a view is attached.
        if (presenter.hotKeywordsView != null) {
            presenter.hotKeywordsView.onResult(null);
        }
    }
}
