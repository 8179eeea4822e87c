/*
 * Recreates PackageDetail objects for Android's Parcelable mechanism. createFromParcel passes the
 * Parcel to the PackageDetail(Parcel) constructor, and newArray allocates a typed array of the
 * requested size whose slots are all null.
 */
package com.evvifen.student.course_package;

import android.os.Parcel;

final class PackageDetailCreator implements android.os.Parcelable.Creator {
   public com.evvifen.student.course_package.PackageDetail createPackageDetail(Parcel parcel) {
      return new com.evvifen.student.course_package.PackageDetail(parcel);
   }

   public com.evvifen.student.course_package.PackageDetail[] newPackageDetailArray(int i) {
      return new com.evvifen.student.course_package.PackageDetail[i];
   }

   @Override
   public Object createFromParcel(Parcel parcel) {
      return createPackageDetail(parcel);
   }

   @Override
   public Object[] newArray(int i) {
      return newPackageDetailArray(i);
   }
}
