/*
 * Holds one lecturer's part of the cart as a lecturer name and id plus a list of course entries,
 * and carries it between Android components as a Parcelable. The nested CartEntity holds one
 * course's values, all as strings apart from an array of sale tags. Both classes write their
 * fields into a Parcel in a fixed order, and their Parcel constructors read the fields back in
 * that same order. The outer list is written as a typed list and rebuilt through CartEntity's
 * CREATOR.
 */
package com.evvifen.student.cart;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

@Keep
public class Cart implements Parcelable {

    /**
     * Android looks up a Parcelable's factory through a public static field that must be named
     * CREATOR, so this field cannot be renamed.
     */
    public static final Parcelable.Creator<Cart> CREATOR = new CartCreator();

    private String lecName;
    
    private String lecId;
    
    /**
     * Entries are held by reference, so the list passed to setList and the one returned by getList
     * are this same object.
     */
    private List<CartEntity> courseList;

    public String getName() {
        return lecName;
    }

    public void setName(String name) {
        this.lecName = name;
    }

    public String getLecturerId() {
        return lecId;
    }

    public void setLecturerId(String lecturerId) {
        this.lecId = lecturerId;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this cart directly.
     */
    public List<CartEntity> getList() {
        return courseList;
    }

    public void setList(List<CartEntity> list) {
        this.courseList = list;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds because only strings and
        // typed lists are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (name, id, list) is a contract with the Parcel constructor;
        // swapping two lines shifts every later value read back.
        dest.writeString(this.lecName);
        dest.writeString(this.lecId);
        dest.writeTypedList(this.courseList);
    }

    /**
     * Every field stays null until its setter is called.
     */
    public Cart() {
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them, for example lecName
     * first, then lecId, so each readString gets the matching value.
     */
    protected Cart(Parcel in) {
        this.lecName = in.readString();
        this.lecId = in.readString();
        // Rebuilds each entry through CartEntity.CREATOR, pairing with writeTypedList above.
        this.courseList = in.createTypedArrayList(CartEntity.CREATOR);
    }


    /**
     * Per-course record whose values, including prices and flags, are all kept as strings, with no
     * parsing or checking done here.
     */
    @Keep
    public static class CartEntity implements Parcelable {

        public static final Parcelable.Creator<CartEntity> CREATOR = new CartEntityCreator();

        private String courseId;
        private String courseTitle;
        private String imgUrl;
        private String status;
        private String incDist;
        private String oldPrice;
        private String goldCoin;
        private String creditDist;
        private String isTrain;
        private String studyExpire;
        private String expire;
        private String nopr;
        private String isActivity;
        /**
         * The same name as the outer class's lecturer field, and also exposed as getLecturerId and
         * setLecturerId.
         */
        private String lecId;
        /**
         * Read and written through getRebate and setRebate rather than accessors named after the
         * field.
         */
        private String discount;
        private String eid;

        private String actShowText;

        private String order;

        private String isMobilePrivilege;
        
        private String lecturerName;
        
        /**
         * A nullable string array that is serialized last, after all the single strings.
         */
        private String[] saleTag;

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getIncDist() {
            return incDist;
        }

        public void setIncDist(String incDist) {
            this.incDist = incDist;
        }

        public String getOldPrice() {
            return oldPrice;
        }

        public void setOldPrice(String oldPrice) {
            this.oldPrice = oldPrice;
        }

        public String getGoldCoin() {
            return goldCoin;
        }

        public void setGoldCoin(String goldCoin) {
            this.goldCoin = goldCoin;
        }

        public String getCreditDist() {
            return creditDist;
        }

        public void setCreditDist(String creditDist) {
            this.creditDist = creditDist;
        }

        public String getIsTrain() {
            return isTrain;
        }

        public void setIsTrain(String isTrain) {
            this.isTrain = isTrain;
        }

        public String getStudyExpire() {
            return studyExpire;
        }

        public void setStudyExpire(String studyExpire) {
            this.studyExpire = studyExpire;
        }

        public String getExpire() {
            return expire;
        }

        public void setExpire(String expire) {
            this.expire = expire;
        }

        public String getNopr() {
            return nopr;
        }

        public void setNopr(String nopr) {
            this.nopr = nopr;
        }

        public String getIsActivity() {
            return isActivity;
        }

        public void setIsActivity(String isActivity) {
            this.isActivity = isActivity;
        }

        public String getLecturerId() {
            return lecId;
        }

        public void setLecturerId(String lecturerId) {
            this.lecId = lecturerId;
        }

        /**
         * Returns the discount field, which is the only backing store for the rebate value.
         */
        public String getRebate() {
            return discount;
        }

        public void setRebate(String rebate) {
            this.discount = rebate;
        }

        public String getEid() {
            return eid;
        }

        public void setEid(String eid) {
            this.eid = eid;
        }

        public String getActShowText() {
            return actShowText;
        }

        public void setActShowText(String actShowText) {
            this.actShowText = actShowText;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getIsMobilePrivilege() {
            return isMobilePrivilege;
        }

        public void setIsMobilePrivilege(String isMobilePrivilege) {
            this.isMobilePrivilege = isMobilePrivilege;
        }
        
        public String getLecturerName() {
            return lecturerName;
        }

        /**
         * Returns the array itself, so any change to its elements made by a caller also shows up
         * in this entity.
         */
        public String[] getSaleTag() {
            return saleTag;
        }

        public void setSaleTag(String[] saleTag) {
            this.saleTag = saleTag;
        }

        public void setLecturerName(String lecturerName) {
            this.lecturerName = lecturerName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes twenty strings and then one string array, 21 values in all;
            // CartEntity(Parcel) must read them in this same sequence.
            dest.writeString(this.courseId);
            dest.writeString(this.courseTitle);
            dest.writeString(this.imgUrl);
            dest.writeString(this.status);
            dest.writeString(this.incDist);
            dest.writeString(this.oldPrice);
            dest.writeString(this.goldCoin);
            dest.writeString(this.creditDist);
            dest.writeString(this.isTrain);
            dest.writeString(this.studyExpire);
            dest.writeString(this.expire);
            dest.writeString(this.nopr);
            dest.writeString(this.isActivity);
            dest.writeString(this.lecId);
            dest.writeString(this.discount);
            dest.writeString(this.eid);
            dest.writeString(this.actShowText);
            dest.writeString(this.order);
            dest.writeString(this.isMobilePrivilege);
            dest.writeString(this.lecturerName);
            // writeStringArray pairs with createStringArray in the constructor; if the method pair
            // is changed on one side only, reading the parcel breaks.
            dest.writeStringArray(this.saleTag);
        }
        
        public CartEntity() {
        }

        /**
         * Mirrors writeToParcel field by field; a field added to one method and not the other
         * misaligns every value read after it.
         */
        protected CartEntity(Parcel in) {
            this.courseId = in.readString();
            this.courseTitle = in.readString();
            this.imgUrl = in.readString();
            this.status = in.readString();
            this.incDist = in.readString();
            this.oldPrice = in.readString();
            this.goldCoin = in.readString();
            this.creditDist = in.readString();
            this.isTrain = in.readString();
            this.studyExpire = in.readString();
            this.expire = in.readString();
            this.nopr = in.readString();
            this.isActivity = in.readString();
            this.lecId = in.readString();
            this.discount = in.readString();
            this.eid = in.readString();
            this.actShowText = in.readString();
            this.order = in.readString();
            this.isMobilePrivilege = in.readString();
            this.lecturerName = in.readString();
            this.saleTag = in.createStringArray();
        }
    }
}
