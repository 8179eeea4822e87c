/*
 * Captures the type ArrayList<Package> so Gson can turn a JSON array into Package objects for keys
 * other than course lists.
 */
package com.evvifen.student.course.search;

import com.evvifen.student.course_package.Package;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class PackageListTypeToken extends TypeToken<ArrayList<Package>> {

    final SearchDataSource outer;

    PackageListTypeToken(SearchDataSource outer) {
        super();
        this.outer = outer;
    }
}
