/*
 * Relays the request outcome to the presenter's view: a loaded list goes to onBusinessSuccess, and
 * a failure's message and code go unchanged to onBusinessFailed.
 */
package com.evvifen.student.course.category;

import com.evvifen.student.foundation.ResultCallbacks;

import java.util.ArrayList;

class CategoryRequestCallback implements ResultCallbacks.Callback<ArrayList<Category>> {
    final CategoryQueryPresenter parent;

    CategoryRequestCallback(CategoryQueryPresenter parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(ArrayList<Category> data) {
        parent.view.onBusinessSuccess(data);
    }

    @Override
    public void onFailure(String msg, String code) {
        parent.view.onBusinessFailed(msg, code);
    }
}
