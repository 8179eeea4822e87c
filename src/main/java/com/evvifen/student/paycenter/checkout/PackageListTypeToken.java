/*
 * Gson TypeToken subclass that captures ArrayList<CheckoutPackage>, so the package "lists" array
 * deserializes with its element type.
 */
package com.evvifen.student.paycenter.checkout;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class PackageListTypeToken extends TypeToken<ArrayList<CheckoutPackage>> {
    final CheckoutJsonCallback outer;

    PackageListTypeToken(CheckoutJsonCallback outer) {
        this.outer = outer;
    }
}
