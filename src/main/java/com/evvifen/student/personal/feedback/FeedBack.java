/*
 * Holds one page of the user's feedback as Gson parses it and passes it through a Parcel, nesting
 * each DataEntity. Both classes keep reading and writing in the same order: pageTotal then the
 * list, and content, contact, time, reply. pageTotal stays a string, and the list fragment parses
 * it.
 */
package com.evvifen.student.personal.feedback;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;

/**
 * 我的反馈，由 Gson 从整个应答解析：pageTotal 与 data（每条反馈）。
 */
@Keep
public class FeedBack implements Parcelable {

    /**
     * Android finds this field by name when unparceling a FeedBack.
     */
    public static final Parcelable.Creator<FeedBack> CREATOR = new FeedBackCreator();

    private String pageTotal;
    private ArrayList<DataEntity> data;

    public FeedBack(Parcel in) {
        pageTotal = in.readString();
        data = in.createTypedArrayList(DataEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageTotal);
        // writeTypedList writes a null list as a marker, so createTypedArrayList gives null back,
        // not an empty list.
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPageTotal() {
        return pageTotal;
    }

    public ArrayList<DataEntity> getData() {
        return data;
    }

    /**
     * One feedback: what was sent, when (seconds) and the reply, if any.
     */
    @Keep
    public static class DataEntity implements Parcelable {

        /**
         * Used by createTypedArrayList in FeedBack's Parcel constructor to rebuild each entry.
         */
        public static final Parcelable.Creator<DataEntity> CREATOR = new DataEntityCreator();

        private String content;
        private String contact;
        /**
         * Seconds as a string; the list adapter converts it and multiplies by 1000 before
         * formatting.
         */
        private String time;
        /**
         * Null or empty when nothing has been answered yet.
         */
        private String reply;

        public DataEntity(Parcel in) {
            content = in.readString();
            contact = in.readString();
            time = in.readString();
            reply = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            dest.writeString(contact);
            dest.writeString(time);
            dest.writeString(reply);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getReply() {
            return reply;
        }
    }
}
