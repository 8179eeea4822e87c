/*
 * Holds one forum's id, name and type. Gson fills it from the server response, and it travels
 * between activities as a Parcelable.
 */
package com.evvifen.student.bbs.forum;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 论坛分类
 */

@Keep
public class Forum implements Parcelable {

    /**
     * A plain Gson instance maps JSON keys onto these field names, so renaming a field changes
     * which key it reads.
     */
    private String plateId;
    private String plateName;
    private String type;

    /**
     * Reads in the same order writeToParcel writes (id, name, type); changing one order without
     * the other mixes up the fields.
     */
    protected Forum(Parcel in) {
        plateId = in.readString();
        plateName = in.readString();
        type = in.readString();
    }

    public Forum() {
    }

    public String getId() {
        return plateId;
    }

    public void setId(String id) {
        this.plateId = id;
    }

    public String getName() {
        return plateName;
    }

    public void setName(String name) {
        this.plateName = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Two forums are equal when their ids match, whatever their name or type, and two forums with
     * null ids are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Forum forum = (Forum) o;

        // The selection lists use contains and remove, which rely on this id match, so a
        // preselected forum passed in by the caller matches the copy parsed from the server.
        return plateId != null ? plateId.equals(forum.plateId) : forum.plateId == null;

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(plateId);
        dest.writeString(plateName);
        dest.writeString(type);
    }

    /**
     * Android looks up this field by name to rebuild forums read from an Intent or Bundle.
     */
    public static final Creator<Forum> CREATOR = new ForumCreator();
}
