/*
 * Starts a category list request for a view and routes its outcome back through a
 * PackageCategoryCallback, which reads the view field directly.
 */
package com.evvifen.student.course_package;

import com.evvifen.student.BusinessCallback;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.course.category.CategoryListRequest;

import java.util.ArrayList;

class PackageCategoryLoader implements PackageContract.CategoryLoadListener {

    private final CategoryListRequest categoryRepo;
    /**
     * Package-private so that PackageCategoryCallback can reach it.
     */
    final BusinessCallback<ArrayList<Category>> view;

    PackageCategoryLoader(BusinessCallback<ArrayList<Category>> view) {
        this.view = view;
        this.categoryRepo = new CategoryListRequest();
    }


    @Override
    public void loadCategories() {
        categoryRepo.requestCategories(false, false, true, new PackageCategoryCallback(this));
    }
}
