/*
 * Relays the outcome of a category list request to the loader's view. A successful list goes to
 * onBusinessSuccess, and a failure's message and code go to onBusinessFailed unchanged.
 */
package com.evvifen.student.course_package;

import com.evvifen.student.course.category.Category;
import com.evvifen.student.foundation.ResultCallbacks;

import java.util.ArrayList;

class PackageCategoryCallback implements ResultCallbacks.Callback<ArrayList<Category>> {

    final PackageCategoryLoader presenter;

    PackageCategoryCallback(PackageCategoryLoader presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(ArrayList<Category> result) {
        presenter.view.onBusinessSuccess(result);
    }

    @Override
    public void onFailure(String message, String code) {
        presenter.view.onBusinessFailed(message, code);
    }
}
