/*
 * Turns a page response into the repository's record list. The optional page total goes to the
 * view, itemList is parsed with Gson, and the parsed page is appended or replaces the list
 * depending on the view's loading flag. The result is then reported through onBusinessSuccess.
 */
package com.evvifen.student.personal.learnrecord;

import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

class PageLoadCallback implements ResponseParser.ResponseCallback {
    final RecordRepository repository;

    PageLoadCallback(RecordRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {

            if (jsonObject.has("pageTotal")) {
                // pageTotal arrives as a string, so a non-numeric value throws and ends in
                // onBusinessFailed(null, null).
                repository.view.setPageTotal(Integer.parseInt(jsonObject.getString("pageTotal")));
            }

            String contentList = jsonObject.has("itemList") ? jsonObject.getString("itemList") : null;
            ArrayList<LearnRecord> list = null;
            if (CommonUtils.isValidString(contentList)) {
                Gson gson = new Gson();
                list = gson.fromJson(contentList, new RecordListTypeToken(this).getType());
            }
            // While the view reports loading, a parsed page is appended, or starts the list if
            // there is none; a response with no parsable items leaves the list as it was.
            // Otherwise the list is replaced, and becomes null when nothing was parsed.
            if (repository.view.isLoading()) {
                if (list != null) {
                    if (repository.records == null) {
                        repository.records = list;
                    } else {
                        repository.records.addAll(list);
                    }
                }
            } else {
                repository.records = list;
            }
            repository.view.onBusinessSuccess(repository.records);
        } catch (Exception e) {
            // Any parse or cast error is reported as a failure with a null code and a null
            // message.
            repository.view.onBusinessFailed(null, null);
        }
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        repository.view.onBusinessFailed(errorCode, errorMsg);
    }
}
