/*
 * A TypeToken subclass that records ArrayList<Package>, so Gson knows the list's element type at
 * runtime.
 */
package com.evvifen.student.course_package;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class PackageListTypeToken extends TypeToken<ArrayList<Package>> {

    final PackageListCallback outerCallback;
    PackageListTypeToken(PackageListCallback outerCallback) {
        super();
        this.outerCallback = outerCallback;
    }
}
