/*
 * Captures the generic type List<Advertise> for Gson so a JSON array parses into advertisements.
 */
package com.evvifen.student.course.featured;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class AdvertiseListType extends TypeToken<List<Advertise>> {
    final FeaturedPresenter presenter;

    AdvertiseListType(FeaturedPresenter presenter) {
        this.presenter = presenter;
    }
}
