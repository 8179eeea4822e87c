/*
 * Declares the interfaces that link the package screens to their loaders. A view calls a loader,
 * and the loader reports back through the view's BusinessCallback methods and any extra hooks that
 * view interface adds.
 */
package com.evvifen.student.course_package;

import com.evvifen.student.BusinessCallback;

import java.util.ArrayList;

interface PackageContract {

    interface PackageListView extends BusinessCallback {
        void setPageTotal(int pageTotal);

        /**
         * True while a next page is being loaded, so the result is appended.
         */
        boolean isLoading();
    }

    interface PackageDetailView extends BusinessCallback {

        void showLoading();

        void showBaseInfo(PackageDetail.BaseInfoEntity result);

        void showSuggestions(ArrayList<PackageDetail.SuggestPackage> packs);

    }

    interface CategoryLoadListener {
        void loadCategories();
    }

    interface PackageListLoader {
        /**
         * type selects which request PackageListRequester builds, and key carries the category or
         * course id that request needs.
         */
        void requestPage(int pageIndex, int type, String key, String lecturerId);
    }

    interface PackageFilterListener {

        void onFilterChanged(String filterKey);
    }
}
