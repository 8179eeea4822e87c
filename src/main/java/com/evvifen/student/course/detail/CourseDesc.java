/*
 * Holds one course's detail data, almost all of it as strings, and moves it between Android
 * components as a Parcelable. Flag fields hold "0"/"1" strings, and a few boolean helpers compare
 * them against an exact value. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. The three nested entities follow the same rule, and lecturerInfo
 * travels as a Serializable. @Keep stops code shrinking from removing or renaming the class and
 * its members.
 */
package com.evvifen.student.course.detail;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

@Keep
public class CourseDesc implements Parcelable {
    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<CourseDesc> CREATOR = new CourseDescCreator();
    private String commentNum;
    private String courseId;
    private String oldPrice;
    private String desc;
    private String goldCoin;
    private String backCoin;
    private String studyNums;
    private String imgUrl;
    private String courseTitle;
    private String score;
    private String shareUrl;
    private String lessonNum;
    private String hard;
    /**
     * Defaults on isFavorite, origType, hasCoursePackage and isSecCourse hold only for the no-arg
     * constructor; the Parcel constructor overwrites them with whatever was written, including
     * null.
     */
    private String isFavorite = "0";
    private String isPay;
    private String isFree;
    private String discount;
    private String origType = "3";
    private String startTime;
    private String endTime;
    private LecturerInfo lecturerInfo;
    private String showId;
    private String talkUrl;
    private String inCart;
    private String total;
    private String hasCoursePackage = "0";
    private String coursePackageMsg;
    private String coursePackageCount;
    private PrivilegeEntity mobilePrivilege;
    private ActivityPlanEntity activityPlan;
    private List<PrivilegeIconEntity> iconPrivilege;
    private String secNum;
    private String secOldPrice;
    private String secPrice;
    private String secState;
    private String secTimeTo;
    private String isSecCourse = "0";
    private String trainModel;
    private String startTimeStr;
    private String endTimeStr;
    private String durationStr;
    private String isVip;
    private String userVip;
    private String[] saleTag;
    private String vipStr;
    private String buyDisable;

    public CourseDesc() {
    }

    /**
     * Reads in write order, which differs from declaration order: backCoin and studyNums come
     * after showId, and saleTag comes near the end. Adding a field means adding it at the same
     * position in both methods; one mismatch shifts every later read onto the wrong field.
     */
    CourseDesc(Parcel in) {
        this.commentNum = in.readString();
        this.courseId = in.readString();
        this.oldPrice = in.readString();
        this.desc = in.readString();
        this.goldCoin = in.readString();
        this.imgUrl = in.readString();
        this.courseTitle = in.readString();
        this.score = in.readString();
        this.shareUrl = in.readString();
        this.lessonNum = in.readString();
        this.hard = in.readString();
        this.isFavorite = in.readString();
        this.isPay = in.readString();
        this.isFree = in.readString();
        this.discount = in.readString();
        this.origType = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        // Pairs with writeSerializable, so LecturerInfo must be Serializable; a null written comes
        // back as null.
        this.lecturerInfo = (LecturerInfo) in.readSerializable();
        this.showId = in.readString();
        this.backCoin = in.readString();
        this.studyNums = in.readString();
        this.talkUrl = in.readString();
        this.inCart = in.readString();
        this.total = in.readString();
        this.hasCoursePackage = in.readString();
        this.coursePackageMsg = in.readString();
        this.coursePackageCount = in.readString();
        // The entity's class loader is passed so the nested Parcelable's class can be resolved; a
        // null written comes back as null.
        this.mobilePrivilege = in.readParcelable(PrivilegeEntity.class.getClassLoader());
        this.secNum = in.readString();
        this.secOldPrice = in.readString();
        this.secPrice = in.readString();
        this.secState = in.readString();
        this.secTimeTo = in.readString();
        this.isSecCourse = in.readString();
        this.trainModel = in.readString();
        this.startTimeStr = in.readString();
        this.endTimeStr = in.readString();
        this.durationStr = in.readString();
        this.isVip = in.readString();
        this.userVip = in.readString();
        this.vipStr = in.readString();
        // Pairs with writeTypedList; a null list written comes back as null, and an empty list as
        // an empty list.
        this.iconPrivilege = in.createTypedArrayList(PrivilegeIconEntity.CREATOR);
        this.activityPlan = in.readParcelable(ActivityPlanEntity.class.getClassLoader());
        // Pairs with writeStringArray; a null array written comes back as null.
        this.saleTag = in.createStringArray();
        this.buyDisable = in.readString();
    }

    public List<PrivilegeIconEntity> getIconPrivilege() {
        return iconPrivilege;
    }

    public void setIconPrivilege(List<PrivilegeIconEntity> iconPrivilege) {
        this.iconPrivilege = iconPrivilege;
    }

    public String[] getSaleTag() {
        return saleTag;
    }

    public void setSaleTag(String[] saleTag) {
        this.saleTag = saleTag;
    }

    public ActivityPlanEntity getActivityPlan() {
        return activityPlan;
    }

    public void setActivityPlan(ActivityPlanEntity activityPlan) {
        this.activityPlan = activityPlan;
    }

    public PrivilegeEntity getMobilePrivilege() {
        return mobilePrivilege;
    }

    public void setMobilePrivilege(PrivilegeEntity mobilePrivilege) {
        this.mobilePrivilege = mobilePrivilege;
    }

    public String getBackCoin() {
        return backCoin;
    }

    public void setBackCoin(String backCoin) {
        this.backCoin = backCoin;
    }

    public String getStudyNums() {
        return studyNums;
    }

    public void setStudyNums(String studyNums) {
        this.studyNums = studyNums;
    }

    public void setOrigType(String origType) {
        this.origType = origType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * True only for the exact string "0"; null or any other value gives false.
     */
    public boolean isFree() {
        return "0".equals(isFree);
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    /**
     * Backed by courseId; the accessor names differ from the field name.
     */
    public String getId() {
        return this.courseId;
    }

    public void setId(String id) {
        this.courseId = id;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGoldCoin() {
        return this.goldCoin;
    }

    public void setGoldCoin(String goldCoin) {
        this.goldCoin = goldCoin;
    }

    /**
     * Backed by imgUrl; this class has no setter for it.
     */
    public String getImageUrl() {
        return this.imgUrl;
    }

    /**
     * Decodes entities in place, so the stored title changes and later parcel writes carry the
     * decoded text. &amp; goes first, so a doubly encoded title decodes fully in one call: "A
     * &amp;lt; B" becomes "A &lt; B", then "A < B". A null title throws inside the try, and null
     * is returned.
     */
    public String getName() {
        // replaceAll takes a regex, but none of these patterns holds a regex metacharacter and the
        // replacements hold no '$' or '\', so each one matches and substitutes literally.
        try {
            this.courseTitle = courseTitle.replaceAll("&amp;", "&");
            this.courseTitle = courseTitle.replaceAll("&lt;", "<");
            this.courseTitle = courseTitle.replaceAll("&gt;", ">");
            this.courseTitle = courseTitle.replaceAll("&quot;", "\"");
            this.courseTitle = courseTitle.replaceAll("&apos;", "'");
            this.courseTitle = courseTitle.replaceAll("&nbsp;", " ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.courseTitle;
    }

    public void setName(String name) {
        this.courseTitle = name;
    }

    public String getScore() {
        return this.score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * With lessonNum "12" this returns "12课时"; getPeriodCount below returns the bare value.
     */
    public String getPeriod() {
        return this.lessonNum + "课时";
    }
    public String getPeriodCount(){
        return this.lessonNum ;
    }

    /**
     * Sets lessonNum, the value both getPeriod and getPeriodCount read.
     */
    public void setPeriod(String period) {
        this.lessonNum = period;
    }


    public LecturerInfo getLecturerInfo() {
        return lecturerInfo;
    }

    public void setLecturerInfo(LecturerInfo lecturerInfo) {
        this.lecturerInfo = lecturerInfo;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getTalkUrl() {
        return talkUrl;
    }

    public void setTalkUrl(String talkUrl) {
        this.talkUrl = talkUrl;
    }

    public String getInCart() {
        return inCart;
    }

    public void setInCart(String inCart) {
        this.inCart = inCart;
    }

    /**
     * Returns the total field; its setter is setTotal.
     */
    public String getCartTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCoursePackageMsg() {
        return coursePackageMsg;
    }

    public void setCoursePackageMsg(String coursePackageMsg) {
        this.coursePackageMsg = coursePackageMsg;
    }

    /**
     * True only for "1"; the field defaults to "0", so a course built without data reads false.
     */
    public boolean hasCoursePackage() {
        return "1".equals(hasCoursePackage);
    }

    public String getCoursePackageCount() {
        return coursePackageCount;
    }

    public void setCoursePackageCount(String coursePackageCount) {
        this.coursePackageCount = coursePackageCount;
    }

    public String getSecNum() {
        return secNum;
    }

    public void setSecNum(String secNum) {
        this.secNum = secNum;
    }

    public String getSecOldPrice() {
        return secOldPrice;
    }

    public void setSecOldPrice(String secOldPrice) {
        this.secOldPrice = secOldPrice;
    }

    public String getSecPrice() {
        return secPrice;
    }

    public void setSecPrice(String secPrice) {
        this.secPrice = secPrice;
    }

    public String getSecState() {
        return secState;
    }

    public void setSecState(String secState) {
        this.secState = secState;
    }

    public String getSecTimeTo() {
        return secTimeTo;
    }

    public void setSecTimeTo(String secTimeTo) {
        this.secTimeTo = secTimeTo;
    }

    public String getIsSecCourse() {
        return isSecCourse;
    }

    public void setIsSecCourse(String isSecCourse) {
        this.isSecCourse = isSecCourse;
    }

    /**
     * durationStr, endTimeStr, startTimeStr and trainModel have getters only; within this class
     * only the Parcel constructor assigns them.
     */
    public String getDurationStr() {
        return durationStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public String getTrainModel() {
        return trainModel;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getUserVip() {
        return userVip;
    }

    public void setUserVip(String userVip) {
        this.userVip = userVip;
    }

    /**
     * Tests the course's isVip flag, while isVipUser tests userVip; both need exactly "1".
     */
    public boolean isVip() {
        return "1".equals(isVip);
    }
    public boolean isVipUser(){
        return "1".equals(userVip);
    }

    String getVipStr() {
        return vipStr;
    }

    public void setVipStr(String vipStr) {
        this.vipStr = vipStr;
    }

    /**
     * Returns true only when buyDisable is exactly "1"; null or any other value gives false.
     */
    public boolean getBuyDisable(){
        return "1".equals(buyDisable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commentNum);
        dest.writeString(this.courseId);
        dest.writeString(this.oldPrice);
        dest.writeString(this.desc);
        dest.writeString(this.goldCoin);
        dest.writeString(this.imgUrl);
        dest.writeString(this.courseTitle);
        dest.writeString(this.score);
        dest.writeString(this.shareUrl);
        dest.writeString(this.lessonNum);
        dest.writeString(this.hard);
        dest.writeString(this.isFavorite);
        dest.writeString(this.isPay);
        dest.writeString(this.isFree);
        dest.writeString(this.discount);
        dest.writeString(this.origType);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        // Written as a Serializable, matching readSerializable in the constructor.
        dest.writeSerializable(this.lecturerInfo);
        dest.writeString(this.showId);
        dest.writeString(this.backCoin);
        dest.writeString(this.studyNums);
        dest.writeString(this.talkUrl);
        dest.writeString(this.inCart);
        dest.writeString(this.total);
        dest.writeString(this.hasCoursePackage);
        dest.writeString(this.coursePackageMsg);
        dest.writeString(this.coursePackageCount);
        // writeParcelable writes the class name before the data and accepts null; readParcelable
        // with the entity's class loader restores it.
        dest.writeParcelable(this.mobilePrivilege, flags);
        dest.writeString(this.secNum);
        dest.writeString(this.secOldPrice);
        dest.writeString(this.secPrice);
        dest.writeString(this.secState);
        dest.writeString(this.secTimeTo);
        dest.writeString(this.isSecCourse);
        dest.writeString(this.trainModel);
        dest.writeString(this.startTimeStr);
        dest.writeString(this.endTimeStr);
        dest.writeString(this.durationStr);
        dest.writeString(this.isVip);
        dest.writeString(this.userVip);
        dest.writeString(this.vipStr);
        // Pairs with createTypedArrayList(PrivilegeIconEntity.CREATOR), so list elements are
        // written without per-item class names.
        dest.writeTypedList(this.iconPrivilege);
        dest.writeParcelable(this.activityPlan, flags);
        // Pairs with createStringArray in the constructor.
        dest.writeStringArray(this.saleTag);
        dest.writeString(this.buyDisable);
    }


    /**
     * Carried in CourseDesc as a typed list; its three strings are written and read in the order
     * imgUrl, privilege, privilegeContent.
     */
    @Keep
    public static class PrivilegeIconEntity implements Parcelable {
        public static final Creator<PrivilegeIconEntity> CREATOR = new PrivilegeIconEntityCreator();
        private String imgUrl;
        private String privilege;
        private String privilegeContent;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getPrivilege() {
            return privilege;
        }

        public void setPrivilege(String privilege) {
            this.privilege = privilege;
        }

        public String getPrivilegeContent() {
            return privilegeContent;
        }

        public void setPrivilegeContent(String privilegeContent) {
            this.privilegeContent = privilegeContent;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.imgUrl);
            dest.writeString(this.privilege);
            dest.writeString(this.privilegeContent);
        }

        public PrivilegeIconEntity() {
        }

        /**
         * Read order mirrors writeToParcel above.
         */
        PrivilegeIconEntity(Parcel in) {
            this.imgUrl = in.readString();
            this.privilege = in.readString();
            this.privilegeContent = in.readString();
        }


    }

    /**
     * Carried in CourseDesc through writeParcelable/readParcelable; its two strings go in the
     * order isMobilePrivilege, desc.
     */
    @Keep
    public static class PrivilegeEntity implements Parcelable {
        public static final Creator<PrivilegeEntity> CREATOR = new PrivilegeEntityCreator();
        private String isMobilePrivilege;
        private String desc;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIsMobilePrivilege() {
            return isMobilePrivilege;
        }

        public void setIsMobilePrivilege(String isMobilePrivilege) {
            this.isMobilePrivilege = isMobilePrivilege;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.isMobilePrivilege);
            dest.writeString(this.desc);
        }

        public PrivilegeEntity() {
        }

        /**
         * Read order mirrors writeToParcel above.
         */
        PrivilegeEntity(Parcel in) {
            this.isMobilePrivilege = in.readString();
            this.desc = in.readString();
        }


    }

    /**
     * Carried in CourseDesc through writeParcelable/readParcelable; its three strings go in the
     * order hasTag, tagName, tagMsg.
     */
    @Keep
    public static class ActivityPlanEntity implements Parcelable {
        public static final Creator<ActivityPlanEntity> CREATOR = new ActivityPlanEntityCreator();
        private String hasTag;
        private String tagName;
        private String tagMsg;


        public String getHasTag() {
            return hasTag;
        }

        public void setHasTag(String hasTag) {
            this.hasTag = hasTag;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public String getTagMsg() {
            return tagMsg;
        }

        public void setTagMsg(String tagMsg) {
            this.tagMsg = tagMsg;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.hasTag);
            dest.writeString(this.tagName);
            dest.writeString(this.tagMsg);
        }

        public ActivityPlanEntity() {
        }

        /**
         * Read order mirrors writeToParcel above.
         */
        protected ActivityPlanEntity(Parcel in) {
            this.hasTag = in.readString();
            this.tagName = in.readString();
            this.tagMsg = in.readString();
        }
    }
}
