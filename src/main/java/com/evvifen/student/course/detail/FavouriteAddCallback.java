/*
 * Reports the result of saving a favourite to the presenter's view.
 */
package com.evvifen.student.course.detail;

import com.evvifen.student.foundation.ResultCallbacks;

class FavouriteAddCallback implements ResultCallbacks.Callback {
    final CourseDetailPresenter presenter;


    FavouriteAddCallback(CourseDetailPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onResult(Object o) {
        presenter.view.showFavouriteAdded();
    }

    @Override
    public void onFailure(String state, String tip) {
        presenter.view.onBusinessFailed(state, tip);
    }
}
