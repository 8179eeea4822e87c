package com.evvifen.student.views;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Where a shared element sat on the previous screen: its size, its top on screen and its window
 * location. Carried in the extras extra_position_iv and extra_position_toolbar.
 */
public class Position implements Parcelable {
    public static final Parcelable.Creator<Position> CREATOR = new PositionCreator();
    public int width;
    public int height;
    public int top;
    public int[] location = new int[2];

    public Position() {
    }

    Position(Parcel source) {
        width = source.readInt();
        height = source.readInt();
        top = source.readInt();
        source.readIntArray(location);
    }

    public static Position fromView(View view) {
        Position position = new Position();
        position.width = view.getWidth();
        position.height = view.getHeight();
        view.getLocationOnScreen(position.location);
        position.top = position.location[1];
        view.getLocationInWindow(position.location);
        return position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(top);
        dest.writeIntArray(location);
    }
}
