package com.evvifen.student.course_package;

/**
 * The package detail request; its results reach PackageContract.PackageDetailView.
 */
interface PackageDetailContract {
    interface PackageDetailRequester {
        void requestPackageDetail(String packId);
    }
}
