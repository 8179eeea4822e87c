/*
 * Presenter for the course intro view. Each request method calls a data API with the user id from
 * Constant.getUserId and a callback from this package, and that callback reports back through the
 * shared view field. The id is read on every call, so a login change between requests is picked
 * up.
 */
package com.evvifen.student.course.detail;

import com.evvifen.student.cart.CartApi;
import com.evvifen.student.personal.favourite.FavouriteApi;
import com.evvifen.student.utils.Constant;

class CourseDetailPresenter implements CourseIntroContract.CourseIntroPresenter {
    /**
     * Package-visible so that the callback classes can reach the view.
     */
    final CourseIntroContract.CourseIntroView<CourseDesc> view;

    private final CourseInfoLoader model;
    private final FavouriteApi favouriteModel;


    CourseDetailPresenter(CourseIntroContract.CourseIntroView<CourseDesc> view) {
        this.view = view;
        // Both APIs are created once per presenter and reused for every request.
        model = new CourseInfoLoader();
        favouriteModel = new FavouriteApi();
    }


    @Override
    public void requestCourseForType(String courseId, String pay) {
        model.loadCourseInfo(courseId, pay, Constant.getUserId(), new CourseDescCallback(this));
    }

    @Override
    public void requestCourse(String courseId) {
        favouriteModel.saveFavourite(courseId, Constant.getUserId(), new FavouriteAddCallback(this));
    }

    @Override
    public void requestLecturer(String courseId) {
        favouriteModel.deleteFavourites(courseId, Constant.getUserId(), new FavouriteRemoveCallback(this));
    }


    @Override
    public void requestSeckill(String courseId) {
        new CartApi().addCourse(Constant.getUserId(), courseId, new CartAddCallback(this));
    }
}
