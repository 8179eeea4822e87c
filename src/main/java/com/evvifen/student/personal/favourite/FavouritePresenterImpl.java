/*
 * Presenter that fetches favourite pages and deletes courses for the current user, taking the user
 * id and device token from the application instance. Page results pass through
 * FavouriteListCallback, which maintains cachedCourses, and deletions pass through
 * FavouriteDeleteCallback; both report to the view.
 */
package com.evvifen.student.personal.favourite;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.course_list.Course;

import java.util.ArrayList;

/**
 * 收藏逻辑处理
 */

class FavouritePresenterImpl implements FavouriteContract.FavouritePresenter {

    final FavouriteContract.FavouriteView<ArrayList<Course>> view;
    private final FavouriteApi repository;
    /**
     * Pages loaded so far. FavouriteListCallback reads and replaces it; this class only
     * initializes it.
     */
    ArrayList<Course> cachedCourses = new ArrayList<>();

    FavouritePresenterImpl(FavouriteContract.FavouriteView<ArrayList<Course>> view) {
        this.view = view;
        repository = new FavouriteApi();
    }

    @Override
    public void loadPage(int page) {
        repository.fetchFavourites(CtoApplication.getInstance().getUserInfo().getUserId(),
                String.valueOf(page), CtoApplication.getInstance().getDeviceToken(),
                new FavouriteListCallback(this));
    }

    @Override
    public void deleteCourses(String ids) {
        repository.deleteFavourites(ids, CtoApplication.getInstance().getUserInfo().getUserId(),
                new FavouriteDeleteCallback(this));
    }
}
