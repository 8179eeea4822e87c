/*
 * Parcelable creator for the nested Cart.CartEntity type: createFromParcel delegates to the
 * CartEntity Parcel constructor, and newArray returns a CartEntity array of length i, typed as
 * Object[] through the raw interface.
 */
package com.evvifen.student.cart;

import android.os.Parcel;
import android.os.Parcelable;

final class CartEntityCreator implements Parcelable.Creator
{
    public Cart.CartEntity newCartEntity(Parcel parcel)
    {
        return new Cart.CartEntity(parcel);
    }

    public Cart.CartEntity[] newCartEntityArray(int i)
    {
        return new Cart.CartEntity[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return newCartEntity(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newCartEntityArray(i);
    }
}
