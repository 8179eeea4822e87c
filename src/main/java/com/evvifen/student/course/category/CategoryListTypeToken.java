/*
 * Subclassing TypeToken keeps the generic ArrayList<Category> type at runtime, so Gson can build
 * Category objects.
 */
package com.evvifen.student.course.category;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CategoryListTypeToken extends TypeToken<ArrayList<Category>> {
    final CategoryJsonCallback outer;
    CategoryListTypeToken(CategoryJsonCallback jsonCallback) {
        outer = jsonCallback;
    }
}
