/*
 * Subclassing TypeToken keeps the generic type ArrayList<Category> at runtime, so Gson can read a
 * JSON array into category objects.
 */
package com.evvifen.student.course.course_list;

import com.evvifen.student.course.category.Category;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CategoryListTypeToken extends TypeToken<ArrayList<Category>> {
    final CourseListPresenter presenter;

    CategoryListTypeToken(CourseListPresenter presenter) {
        this.presenter = presenter;
    }
}
