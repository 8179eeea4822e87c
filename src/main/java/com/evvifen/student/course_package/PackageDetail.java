/*
 * Holds the package-detail payload: base info with the package's course list, a list of suggested
 * packages, and a description. All four types are Parcelable, so the whole tree travels in one
 * Parcel. Each writeToParcel and its matching constructor must visit fields in the same order, and
 * nested lists are rebuilt through each element type's CREATOR. CourseEntity also implements
 * ICourseItem, so a course inside a package can use the shared course-item contract, answering
 * null or fixed values for data it does not carry. Accessor names often differ from the fields
 * they read.
 */
package com.evvifen.student.course_package;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.ICourseItem;

import java.util.ArrayList;

@Keep
public class PackageDetail implements Parcelable {

    /**
     * The package's base info, reached through getBaseInfo and setBaseInfo.
     */
    private BaseInfoEntity pack;
    /**
     * The suggested packages, read through getSuggestPackages. No setter exists, so in this code
     * the field is only filled by the Parcel constructor.
     */
    private ArrayList<SuggestPackage> commentList;
    private String desc;

    public PackageDetail() {
    }

    public ArrayList<SuggestPackage> getSuggestPackages() {
        return commentList;
    }

    public BaseInfoEntity getBaseInfo() {
        return pack;
    }

    public void setBaseInfo(BaseInfoEntity baseInfo) {
        this.pack = baseInfo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the content, and readParcelable needs a
        // class loader to resolve that name.
        dest.writeParcelable(this.pack, flags);
        // writeTypedList stores only the element contents, so reading back needs
        // SuggestPackage.CREATOR. A null list is written as a marker and comes back as null.
        dest.writeTypedList(commentList);
        dest.writeString(this.desc);
    }

    protected PackageDetail(Parcel in) {
        // BaseInfoEntity's class loader is passed so the class named in the parcel can be found.
        this.pack = in.readParcelable(BaseInfoEntity.class.getClassLoader());
        this.commentList = in.createTypedArrayList(SuggestPackage.CREATOR);
        this.desc = in.readString();
    }

    public static final Parcelable.Creator<PackageDetail> CREATOR = new Parcelable.Creator<PackageDetail>() {
        @Override
        public PackageDetail createFromParcel(Parcel source) {
            return new PackageDetail(source);
        }

        @Override
        public PackageDetail[] newArray(int size) {
            return new PackageDetail[size];
        }
    };

    /**
     * Holds the package header data together with its course list. Most accessors use
     * display-oriented names, such as chapter count, intro and privilege, over differently named
     * fields.
     */
    @Keep
    public static class BaseInfoEntity implements Parcelable {

        private ArrayList<CourseEntity> packCourse;//包内课程列表

        private String packId;
        private String packTitle;
        private String courseNum;
        /**
         * Read and written through getChapterCount and setChapterCount.
         */
        private String lessionNums;
        private String durationNums;
        /**
         * Read and written through getLecName and setLecName.
         */
        private String lecName;
        private String mLecId;
        private String packPrice;
        private String totalPrice;
        private String discountStr;
        /**
         * Read and written through getIntro and setIntro.
         */
        private String packDesc;
        /**
         * The detail screen treats only the exact string "1" as already bought.
         */
        private String isBuy;
        /**
         * No setter exists, so in this code this field is only filled by the Parcel constructor.
         */
        private String isComplete;
        private String imgUrl;

        public String getPackId() {
            return packId;
        }

        public void setPackId(String packId) {
            this.packId = packId;
        }

        /**
         * The chapter count is backed by lessionNums.
         */
        public String getChapterCount() {
            return lessionNums;
        }

        public void setChapterCount(String chapterCount) {
            this.lessionNums = chapterCount;
        }

        /**
         * The course count is backed by courseNum.
         */
        public String getCourseCount() {
            return courseNum;
        }

        public void setCourseCount(String courseCount) {
            this.courseNum = courseCount;
        }

        public String getLecId() {
            return mLecId;
        }

        public void setLecId(String lecId) {
            this.mLecId = lecId;
        }

        public String getLecName() {
            return lecName;
        }

        public void setLecName(String lecName) {
            this.lecName = lecName;
        }

        /**
         * The old price reads totalPrice.
         */
        public String getOldPrice() {
            return totalPrice;
        }

        public void setOldPrice(String oldPrice) {
            this.totalPrice = oldPrice;
        }

        /**
         * The package name reads packTitle.
         */
        public String getPackageName() {
            return packTitle;
        }

        public void setPackageName(String packageName) {
            this.packTitle = packageName;
        }

        /**
         * The current price reads packPrice.
         */
        public String getPrice() {
            return packPrice;
        }

        public void setPrice(String price) {
            this.packPrice = price;
        }

        /**
         * The privilege reads the discount text discountStr.
         */
        public String getPrivilege() {
            return discountStr;
        }

        public void setPrivilege(String privilege) {
            this.discountStr = privilege;
        }

        /**
         * The total duration reads durationNums.
         */
        public String getTotalDuration() {
            return durationNums;
        }

        public void setTotalDuration(String totalDuration) {
            this.durationNums = totalDuration;
        }

        public String getIntro() {
            return packDesc;
        }

        public void setIntro(String intro) {
            this.packDesc = intro;
        }

        public String getIsComplete() {
            return isComplete;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        /**
         * Returns the list object itself, so changes made through it affect this entity and what
         * it later writes to a Parcel.
         */
        public ArrayList<CourseEntity> getCourseEntities() {
            return packCourse;
        }

        public void setCourseEntities(ArrayList<CourseEntity> courseEntities) {
            this.packCourse = courseEntities;
        }

        public String getIsBuy() {
            return isBuy;
        }

        public void setIsBuy(String isBuy) {
            this.isBuy = isBuy;
        }

        public BaseInfoEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The course list is written first, so the Parcel constructor must read it first too.
            // A null list round-trips as null.
            dest.writeTypedList(this.packCourse);
            dest.writeString(this.packId);
            dest.writeString(this.packTitle);
            dest.writeString(this.courseNum);
            dest.writeString(this.lessionNums);
            dest.writeString(this.durationNums);
            dest.writeString(this.lecName);
            dest.writeString(this.mLecId);
            dest.writeString(this.packPrice);
            dest.writeString(this.totalPrice);
            dest.writeString(this.discountStr);
            dest.writeString(this.packDesc);
            dest.writeString(this.isBuy);
            dest.writeString(this.isComplete);
            dest.writeString(this.imgUrl);
        }

        protected BaseInfoEntity(Parcel in) {
            // Rebuilds the courses through CourseEntity.CREATOR, then reads the strings in write
            // order.
            this.packCourse = in.createTypedArrayList(CourseEntity.CREATOR);
            this.packId = in.readString();
            this.packTitle = in.readString();
            this.courseNum = in.readString();
            this.lessionNums = in.readString();
            this.durationNums = in.readString();
            this.lecName = in.readString();
            this.mLecId = in.readString();
            this.packPrice = in.readString();
            this.totalPrice = in.readString();
            this.discountStr = in.readString();
            this.packDesc = in.readString();
            this.isBuy = in.readString();
            this.isComplete = in.readString();
            this.imgUrl = in.readString();
        }

        /**
         * readParcelable in PackageDetail's constructor looks up this field to rebuild the entity.
         */
        public static final Parcelable.Creator<BaseInfoEntity> CREATOR = new Parcelable.Creator<BaseInfoEntity>() {
            @Override
            public BaseInfoEntity createFromParcel(Parcel source) {
                return new BaseInfoEntity(source);
            }

            @Override
            public BaseInfoEntity[] newArray(int size) {
                return new BaseInfoEntity[size];
            }
        };
    }

    /**
     * One course inside a package, adapted to ICourseItem. The id, title, image, lesson count (as
     * the period), good rate and study count come from fields. Every other method answers null,
     * false, zero or an empty tag array.
     */
    @Keep
    public static class CourseEntity implements Parcelable,ICourseItem {

        /**
         * Returned through getGoodRate.
         */
        private String goodRate;
        //"lessionNums":"xx","duration":"课程时长",
        // "studyNums":"学习数层","courseTitle":"课程名字"
        private String lessionNums;
        /**
         * Kept through setters and parcels, but no ICourseItem method exposes it; getDurationStr
         * returns null.
         */
        private String duration;
        /**
         * Returned both by getStudyNum for the shared contract and by getStudyNums.
         */
        private String studyNums;
        private String courseTitle;
        private String imgUrl;
        private String courseId;

        @Override
        public String getId() {
            return courseId;
        }

        @Override
        public String getOrigType() {
            // A course inside a package gives no type code, while Package answers "3".
            return null;
        }

        @Override
        public Course getCourse() {
            return null;
        }

        @Override
        public String getAuthor() {
            return null;
        }

        @Override
        public String getImgUrl() {
            return imgUrl;
        }

        @Override
        public String getPeriod() {
            // The period slot is the lesson count.
            return lessionNums;
        }

        @Override
        public String getTitle() {
            return courseTitle;
        }

        @Override
        public String getStartTime() {
            return null;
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
            return null;
        }

        @Override
        public String getDiscount() {
            return null;
        }

        @Override
        public String getGold_coin() {
            return null;
        }

        @Override
        public boolean getIsCoursePackage() {
            // False marks this item as a single course, not a package.
            return false;
        }

        @Override
        public String getCoursePackageId() {
            return null;
        }

        @Override
        public String getPrivilegePrice() {
            return null;
        }

        @Override
        public String getCountInPackage() {
            return null;
        }

        @Override
        public String getGoodRate() {
            return goodRate;
        }

        @Override
        public String getStudyNum() {
            return studyNums;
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
            // Returns a fresh empty array on each call, so this type never hands out a null tag
            // array.
            return new String[0];
        }

        public void setGoodRate(String goodRate) {
            this.goodRate = goodRate;
        }

        public String getLessionNums() {
            return lessionNums;
        }

        public void setLessionNums(String lessionNums) {
            this.lessionNums = lessionNums;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getStudyNums() {
            return studyNums;
        }

        public void setStudyNums(String studyNums) {
            this.studyNums = studyNums;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Seven strings are written in a fixed order, and the Parcel constructor reads them
            // back in the same sequence.
            dest.writeString(this.goodRate);
            dest.writeString(this.lessionNums);
            dest.writeString(this.duration);
            dest.writeString(this.studyNums);
            dest.writeString(this.courseTitle);
            dest.writeString(this.imgUrl);
            dest.writeString(this.courseId);
        }

        public CourseEntity() {
        }

        protected CourseEntity(Parcel in) {
            this.goodRate = in.readString();
            this.lessionNums = in.readString();
            this.duration = in.readString();
            this.studyNums = in.readString();
            this.courseTitle = in.readString();
            this.imgUrl = in.readString();
            this.courseId = in.readString();
        }

        public static final Parcelable.Creator<CourseEntity> CREATOR = new Parcelable.Creator<CourseEntity>() {
            @Override
            public CourseEntity createFromParcel(Parcel source) {
                return new CourseEntity(source);
            }

            @Override
            public CourseEntity[] newArray(int size) {
                return new CourseEntity[size];
            }
        };
    }

    /**
     * A suggested package reduced to its id, title and image, with the title accessed as the
     * package name.
     */
    @Keep
    public static class SuggestPackage implements Parcelable {

        private String packId;
        private String packTitle;
        private String imgUrl;

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setPackId(String packId) {
            this.packId = packId;
        }

        /**
         * Writes the packTitle field.
         */
        public void setPackName(String packName) {
            this.packTitle = packName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getPackId() {
            return packId;
        }

        public String getPackName() {
            return packTitle;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order id, title, image must match the Parcel constructor.
            dest.writeString(this.packId);
            dest.writeString(this.packTitle);
            dest.writeString(this.imgUrl);
        }

        public SuggestPackage() {
        }

        protected SuggestPackage(Parcel in) {
            this.packId = in.readString();
            this.packTitle = in.readString();
            this.imgUrl = in.readString();
        }

        public static final Parcelable.Creator<SuggestPackage> CREATOR = new Parcelable.Creator<SuggestPackage>() {
            @Override
            public SuggestPackage createFromParcel(Parcel source) {
                return new SuggestPackage(source);
            }

            @Override
            public SuggestPackage[] newArray(int size) {
                return new SuggestPackage[size];
            }
        };
    }
}
