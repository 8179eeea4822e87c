/*
 * Captures the generic type ArrayList<Review> so that Gson can parse the comentList string in
 * handleReviewData.
 */
package com.evvifen.student.course.review;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

// 评价列表的Gson类型
class ReviewListTypeToken extends TypeToken<ArrayList<Review>> {
    final ReviewRequestPresenter presenter;

    ReviewListTypeToken(ReviewRequestPresenter reviewRequestPresenter) {
        this.presenter = reviewRequestPresenter;
    }
}
