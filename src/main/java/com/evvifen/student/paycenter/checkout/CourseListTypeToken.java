/*
 * Gson TypeToken subclass that captures ArrayList<Checkout>, so each course JSON array
 * deserializes with its element type.
 */
package com.evvifen.student.paycenter.checkout;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CourseListTypeToken extends TypeToken<ArrayList<Checkout>> {
    final CheckoutJsonCallback outer;

    CourseListTypeToken(CheckoutJsonCallback outer) {
        this.outer = outer;
    }
}
