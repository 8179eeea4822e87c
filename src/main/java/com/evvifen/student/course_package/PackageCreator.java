/*
 * Rebuilds Package objects from a Parcel for Android's Parcelable mechanism. The raw-typed
 * interface methods delegate to typed helpers, and newArray returns an array of the given size
 * with every slot null.
 */
package com.evvifen.student.course_package;

import android.os.Parcel;

final class PackageCreator implements android.os.Parcelable.Creator {
   public com.evvifen.student.course_package.Package createPackage(Parcel parcel) {
      return new com.evvifen.student.course_package.Package(parcel);
   }

   public com.evvifen.student.course_package.Package[] newPackageArray(int i) {
      return new com.evvifen.student.course_package.Package[i];
   }

   @Override
   public Object createFromParcel(Parcel parcel) {
      return createPackage(parcel);
   }

   @Override
   public Object[] newArray(int i) {
      return newPackageArray(i);
   }
}
