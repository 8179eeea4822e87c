/*
 * Relays the result of loading hot keywords to the presenter's searchView. The keyword array,
 * which may be null, goes to showHotKeywords, and a failure's code and message go unchanged to
 * onBusinessFailed.
 */
package com.evvifen.student.course.search;

import com.evvifen.student.foundation.ResultCallbacks;

class HotKeywordsDataCallback implements ResultCallbacks.Callback<String[]> {

    final SearchPresenterImpl presenter;

    HotKeywordsDataCallback(SearchPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(String[] data) {
        presenter.searchView.showHotKeywords(data);
    }

    @Override
    public void onFailure(String code, String message) {
        presenter.searchView.onBusinessFailed(code, message);
    }
}
