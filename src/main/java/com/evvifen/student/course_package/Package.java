/*
 * Holds one course package as a list item. Its fields are plain strings, and the ICourseItem
 * methods map them onto the shared course-card contract. Where a package has no such data, those
 * methods answer fixed values: type "3", not free, not VIP, no Course. Instances travel between
 * Android components as a Parcelable, so writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.evvifen.student.course_package;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.ICourseItem;

/**
 * 课程包
 */
@Keep
public class Package implements Parcelable, ICourseItem {

    // packId : 课程包id
    // packTitle : 课程包标题
    // packPrice : 课程价格
    // totalPrice : 原价
    // courseNum : 课程包课程数量
    // discount : 折扣
    // discountStr : 折扣文字
    // imgUrl : 封面图地址
    // lecName : 讲师名字
    // saleTag : 标签

    private String packId;
    private String packTitle;
    private String packPrice;
    private String totalPrice;

    /**
     * Starts at "0", but a setter or a parcel can still replace it with null or an empty string,
     * and getCountInPackage only maps the empty case.
     */
    private String courseNum = "0";
    private String discount;
    /**
     * Starts empty, so getPrivilegePrice returns "" rather than null unless it is set.
     */
    private String discountStr = "";
    private String imgUrl;
    private String lecName;
    private String studyNum;

    /**
     * May stay null. getSaleTag returns it as is, and writeStringArray and createStringArray carry
     * a null array through a parcel as null.
     */
    private String[] saleTag;

    public Package() {
    }

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packid) {
        packId = packid;
    }

    public String getPackTitle() {
        return packTitle;
    }

    public void setPackTitle(String name) {
        packTitle = name;
    }

    public String getPackPrice() {
        return packPrice;
    }

    public void setPackPrice(String packPrice) {
        this.packPrice = packPrice;
    }

    /**
     * The old price, getOld_price and setOldPrice all use totalPrice.
     */
    public String getOldPrice() {
        return totalPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.totalPrice = oldPrice;
    }

    public String getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(String courseNum) {
        this.courseNum = courseNum;
    }


    @Override
    public String getId() {
        return packId;
    }

    @Override
    public String getOrigType() {
        return "3"; // 3表示课程包
    }

    @Override
    public Course getCourse() {
        // Always null here; getIsCoursePackage returning true is what marks this item as a
        // package.
        return null;
    }

    @Override
    public String getAuthor() {
        return lecName;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public String getPeriod() {
        // The period slot reports the number of courses in the package.
        return courseNum;
    }

    @Override
    public String getTitle() {
        return packTitle;
    }

    @Override
    public String getStartTime() {
        // A fixed "0" is returned rather than null.
        return "0";
    }

    @Override
    public String getScore() {
        return null;
    }

    @Override
    public String getIsMobilePrivilege() {
        return null;
    }

    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public String getOld_price() {
        return totalPrice;
    }

    @Override
    public String getDiscount() {
        return null;
    }

    @Override
    public String getGold_coin() {
        // The package price fills the gold-coin price slot of the shared item contract.
        return packPrice;
    }

    @Override
    public boolean getIsCoursePackage() {
        return true;
    }

    @Override
    public String getCoursePackageId() {
        return packId;
    }

    @Override
    public String getPrivilegePrice() {
        // The discount text fills the privilege-price slot.
        return discountStr;
    }

    @Override
    public String getCountInPackage() {
        // An empty count becomes "0": courseNum "" gives "0", and "5" gives "5". A null count
        // passes through unchanged.
        if ("".equals(courseNum)) {
            return "0";
        }
        return courseNum;
    }

    @Override
    public String getGoodRate() {
        return null;
    }

    @Override
    public String getStudyNum() {
        return studyNum;
    }

    @Override
    public int extraState() {
        return 0;
    }

    @Override
    public String getExtraText() {
        return null;
    }

    @Override
    public String getStartTimeStr() {
        return null;
    }

    @Override
    public String getEndTimeStr() {
        return null;
    }

    @Override
    public String getDurationStr() {
        return null;
    }

    @Override
    public String getTrainMode() {
        return null;
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public String getVipStr() {
        return null;
    }

    @Override
    public String[] getSaleTag() {
        return saleTag;
    }

    public void setSaleTag(String[] saleTag) {
        this.saleTag = saleTag;
    }

    public void setDiscount(String mDiscount) {
        this.discount = mDiscount;
    }

    public String getLecName() {
        return lecName;
    }

    public void setLecName(String lecName) {
        this.lecName = lecName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor exactly, because reordering either
        // side shifts every value when the package is read back.
        dest.writeString(this.packId);
        dest.writeString(this.packTitle);
        dest.writeString(this.packPrice);
        dest.writeString(this.totalPrice);
        dest.writeString(this.courseNum);
        dest.writeString(this.discount);
        dest.writeString(this.discountStr);
        dest.writeString(this.imgUrl);
        dest.writeString(this.lecName);
        dest.writeString(this.studyNum);
        dest.writeStringArray(this.saleTag);
    }

    /**
     * Reads fields in the order writeToParcel wrote them.
     */
    protected Package(Parcel in) {
        this.packId = in.readString();
        this.packTitle = in.readString();
        this.packPrice = in.readString();
        this.totalPrice = in.readString();
        this.courseNum = in.readString();
        this.discount = in.readString();
        this.discountStr = in.readString();
        this.imgUrl = in.readString();
        this.lecName = in.readString();
        this.studyNum = in.readString();
        this.saleTag = in.createStringArray();
    }

    /**
     * Parcelable requires this field so that Android can recreate packages, and arrays of them,
     * from a Parcel.
     */
    public static final Parcelable.Creator<Package> CREATOR = new Parcelable.Creator<Package>() {
        @Override
        public Package createFromParcel(Parcel source) {
            return new Package(source);
        }

        @Override
        public Package[] newArray(int size) {
            return new Package[size];
        }
    };
}
