/*
 * Relays the outcome of adding a course to the cart to the presenter's view: results become
 * showError calls and failures become showNotice calls.
 */
package com.evvifen.student.course.detail;

import com.evvifen.student.foundation.ResultCallbacks;

class CartAddCallback implements ResultCallbacks.VarargsCallback<String> {
    final CourseDetailPresenter presenter;


    CartAddCallback(CourseDetailPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onResults(String... addRst) {
        // Exactly two strings go to showError as its two arguments, and any other count sends two
        // nulls; an exception thrown here is printed and not rethrown.
        try {
            if (addRst.length == 2) {
                presenter.view.showError(addRst[0], addRst[1]);
            }else {
                presenter.view.showError(null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String errorMsg) {
        presenter.view.showError(null, null);
    }

    @Override
    public void onFailure(String state, String tip) {
        presenter.view.showNotice(state, tip);
    }
}
