/*
 * Parses the category list reply for the caller's callback. onSuccess reads categoryList as a JSON
 * string, Gson builds an ArrayList<Category> through CategoryListTypeToken, and a non-null list
 * goes to onResult.
 */
package com.evvifen.student.course.category;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

class CategoryJsonCallback implements ResponseParser.ResponseCallback {
    final CategoryListRequest requester;
    final ResultCallbacks.Callback callback;

    CategoryJsonCallback(CategoryListRequest requester, ResultCallbacks.Callback callback) {
        this.requester = requester;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            if (response.has("itemTotal")) {
                // A bad itemTotal is caught here so it cannot stop the list from being parsed.
                try {
                    int itemTotal = Integer.parseInt(response.getString("itemTotal"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String cates = null;
            if (response.has("categoryList")) {
                cates = response.getString("categoryList");
            }
            // A missing or invalid categoryList string reports nothing to the callback.
            if (CommonUtils.isValidString(cates)) {
                parseCategories(cates);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse errors reach the callback with the exception message and a null code.
            callback.onFailure(e.getMessage(), null);
        }
    }

    @Override
    public void onFailure(String msg, String code) {
        callback.onFailure(msg, code);
    }

    private void parseCategories(final String cates) {
        Gson gson = new Gson();
        ArrayList<Category> categoryList = gson.fromJson(cates,
                new CategoryListTypeToken(this).getType());
        deliverCategories(categoryList);
    }

    private void deliverCategories(ArrayList<Category> categoryList) {
        // Gson gives null for a JSON null, and then nothing is delivered.
        if (categoryList != null) {
            callback.onResult(categoryList);
        }
    }
}
