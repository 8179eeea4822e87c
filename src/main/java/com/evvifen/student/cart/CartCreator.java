/*
 * Parcelable creator for Cart: createFromParcel rebuilds a Cart through its Parcel constructor,
 * and newArray allocates a Cart array of the requested length, typed through the raw Creator
 * interface.
 */
package com.evvifen.student.cart;

import android.os.Parcel;
import android.os.Parcelable;

final class CartCreator implements Parcelable.Creator
{
    public Cart newCart(Parcel parcel)
    {
        return new Cart(parcel);
    }

    public Cart[] newCartArray(int i)
    {
        return new Cart[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return newCart(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newCartArray(i);
    }
}
