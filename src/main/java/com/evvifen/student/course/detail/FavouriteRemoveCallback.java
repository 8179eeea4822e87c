/*
 * Reports the result of deleting a favourite to the presenter's view.
 */
package com.evvifen.student.course.detail;

import com.evvifen.student.foundation.ResultCallbacks;

class FavouriteRemoveCallback implements ResultCallbacks.Callback {
    final CourseDetailPresenter presenter;


    FavouriteRemoveCallback(CourseDetailPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onResult(Object o) {
        presenter.view.showEmpty();
    }

    @Override
    public void onFailure(String state, String tip) {
        presenter.view.onBusinessFailed(state, tip);
    }
}
