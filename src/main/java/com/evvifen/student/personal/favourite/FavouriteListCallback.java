/*
 * Receives page results for the presenter and keeps its cachedCourses in step with the view's
 * loading state before passing the list on.
 */
package com.evvifen.student.personal.favourite;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.foundation.ResultCallbacks;

import java.util.ArrayList;

class FavouriteListCallback implements ResultCallbacks.TripleIntCallback<ArrayList<Course>> {
    final FavouritePresenterImpl presenter;

    FavouriteListCallback(FavouritePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onProgress(int current, int total, int pageTotal) {
        presenter.view.setTotalPages(pageTotal);
    }

    @Override
    public void onResult(ArrayList<Course> courses) {
        // During a scroll load the page is appended: a first page of 10 and a second of 10 leave
        // 20 cached, and the view shows all 20. A null page adds nothing.
        if (presenter.view.isLoading()) {
            if (presenter.cachedCourses == null) {
                presenter.cachedCourses = new ArrayList<>();
            }
            if (courses != null) {
                presenter.cachedCourses.addAll(courses);
            }
        } else {
            // A refresh replaces the cache, possibly with null, which the view treats as an empty
            // first page.
            presenter.cachedCourses = courses;
        }
        presenter.view.onBusinessSuccess(presenter.cachedCourses);
    }

    @Override
    public void onFailure(String showErroInfo, String errorCode) {
        presenter.view.onBusinessFailed(showErroInfo, errorCode);
    }
}
