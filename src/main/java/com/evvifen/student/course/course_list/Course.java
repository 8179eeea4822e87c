/*
 * Holds one course entry as string fields filled by setters or deserialization, and exposes them
 * through the ICourseItem getters. Several getters fall back between two fields: getAuthor prefers
 * lecName over name, isFree reads isFree before freeState, and getStudyNum prefers studentNum over
 * studyNum. Flags such as VIP and course package count as true only when exactly "1", and free
 * only when exactly "0". Identity is the course id: equals and hashCode use only the id string,
 * and compareTo orders by its integer value.
 */
package com.evvifen.student.course.course_list;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Keep stops code shrinking from removing or renaming this class and its members.
 */
@Keep
public class Course implements ICourseItem, Serializable, Comparable<Course> {
	/**
	 * Fixed stream version for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 课程id
	 */
	private String courseId;
	/**
	 * 课程标题
	 */
	private String courseTitle;
	/**
	 * 课程描述
	 */
	private String desc;
	/**
	 * 课程封面图片url
	 */
	private String imgUrl;
	/**
	 * 讲师名字（lecName 为空时使用）
	 */
	private String name;
	/**
	 * Preferred author source: getAuthor falls back to name only when this is null, and setAuthor
	 * writes here.
	 */
	private String lecName;
	/**
	 * 课程包含期数
	 */
	private String lessonNum;
	/**
	 * 课程价格-现价
	 */
	private String goldCoin;
	/**
	 * 课程价格-原价
	 */
	private String oldPrice;
	/**
	 * 课程难度系数
	 */
	private String hard;
	/**
	 * 是否免费：0:免费
	 */
	private String isFree;
	/**
	 * 免费类型，isFree 为空时使用（0:免费）
	 */
	private String freeState;
	/**
	 * 课程录制时间
	 */
	private String dateTime;
	/**
	 * 录制年份
	 */
	private String dateCategory;
	/**
	 * 条目角标
	 */
	private String edge;
	/**
	 * 课程打折
	 */
	private String discount;
	/**
	 * 学习人数
	 */
	private String studyNum;
	/**
	 * Still read first by getStudyNum, so a non-null value here hides studyNum; no setter in this
	 * class writes it.
	 */
	@Deprecated
	private String studentNum;

	/**
	 * 该课程所属类型，默认为3
	 */
	private String origType = "3";

	/**
	 * Returned by getTrainMode; the view holder builds a different price text for null, "1" and
	 * any other value.
	 */
	private String trainModel;

	/* 考场模式开始时间  */
	private String startTimeStr;

	private String endTimeStr;

	private String durationStr;

	private String startTime;
	private String endTime;

	/* 会员时显示的价格文本 */
	private String vipStr;
	/**
	 * String flag: isVip() is true only for exactly "1", so null or any other value means not VIP.
	 */
	private String isVip;

	private String isMobilePrivilege;


	@Override
	public String getIsMobilePrivilege() {
		return isMobilePrivilege;
	}

	public void setIsMobilePrivilege(String isMobilePrivilege) {
		this.isMobilePrivilege = isMobilePrivilege;
	}

	/**
	 * Never returns null: an unset start time reads as "0", while getEndTime passes null through.
	 */
	@Override
	public String getStartTime() {
		return (this.startTime == null ? "0" : this.startTime);
	}

	public String getEndTime() {
		return endTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	@Override
	public String getOrigType() {
		return origType;
	}

	/**
	 * A Course is its own course, so callers holding an ICourseItem get the concrete object
	 * without a cast.
	 */
	@Override
	public Course getCourse() {
		return this;
	}

	public void setOrigType(String origType) {
		this.origType = origType;
	}

	@Override
	public String getId() {
		return courseId;
	}

	public void setId(String id) {
		this.courseId = id;
	}

	/**
	 * 课程评分
	 */
	private String score;

	/**
	 * 优惠标记
	 */
	private String[] saleTag;

	@Override
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	@Override
	public String getTitle() {
		return courseTitle;
	}

	public void setTitle(String title) {
		this.courseTitle = title;
	}

	@Override
	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * Only null triggers the fallback: if lecName is null the result is name, but if lecName is an
	 * empty string that empty string is returned.
	 */
	@Override
	public String getAuthor() {
	    return lecName == null ? name : lecName;
	}

	public void setAuthor(String author) {
		this.lecName = author;
	}

	@Override
	public String getPeriod() {
		return lessonNum;
	}

	public void setPeriod(String period) {
		this.lessonNum = period;
	}

	@Override
	public String getGold_coin() {
		return goldCoin;
	}

	public void setGold_coin(String gold_coin) {
		this.goldCoin = gold_coin;
	}

	@Override
	public String getOld_price() {
		return oldPrice;
	}

	public void setOld_price(String old_price) {
		this.oldPrice = old_price;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getDateCategory() {
		return dateCategory;
	}

	public void setDateCategory(String dateCategory) {
		this.dateCategory = dateCategory;
	}

	/**
	 * isFree wins whenever it is non-null, even when it is not "0"; freeState is read only when
	 * isFree is null. Example: isFree "1" with freeState "0" gives false.
	 */
	@Override
	public boolean isFree() {
		return isFree != null ? "0".equals(isFree) : "0".equals(freeState);
	}

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

	@Override
	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	/**
	 * Example: studentNum "5" and studyNum "9" return "5"; studentNum null returns "9".
	 */
	@Override
	public String getStudyNum() {
	    return  studentNum != null ? studentNum : studyNum;
    }

    /**
     * Plain courses carry no extra state, so this is always 0.
     */
    @Override
    public int extraState() {
        return 0;
    }

    @Override
	public String getExtraText() {
		return edge;
	}

	@Override
	public String getStartTimeStr() {
		return startTimeStr;
	}

	@Override
	public String getEndTimeStr() {
		return endTimeStr;
	}

	@Override
	public String getDurationStr() {
		return durationStr;
	}

	@Override
	public String getTrainMode() {
		return trainModel;
	}

	@Override
	public boolean isVip() {
		return "1".equals(isVip);
	}

	@Override
	public String getVipStr() {
		return vipStr;
	}

    @Override
    public String[] getSaleTag() {
        return saleTag;
    }

    public void setSaleTag(String[] saleTag) {
        this.saleTag = saleTag;
    }

    public void setStudyNum(String studyNum) {
	    this.studyNum = studyNum;
    }

	public void setFreeState(String freeState) {
		this.freeState = freeState;
	}

	@Override
	public String getCountInPackage() {
		return countInPackage;
	}

	@Override
	public String getGoodRate() {
		return goodRate;
	}

	public void setGoodRate(String goodRate) {
		this.goodRate = goodRate;
	}

	public void setCountInPackage(String countInPackage) {
		this.countInPackage = countInPackage;
	}

    private String countInPackage; // 包内课程数量
    private String coursePackageId; // 课程包id
    /**
     * Starts as "0", so getIsCoursePackage stays false until this is set to exactly "1".
     */
    private String isCoursePackage = "0"; // 课程包的标记是否为课程包
	private String goodRate; // 好评率

	@Override
	public String getCoursePackageId() {
		return coursePackageId;
	}

	@Override
	public boolean getIsCoursePackage() {
		return "1".equals(isCoursePackage);
	}
	public void setIsCoursePackage(String isCoursePackage) {
		this.isCoursePackage = isCoursePackage;
	}
	private String privilegePrice; // 特权价格
	@Override
	public String getPrivilegePrice() {
		return privilegePrice;
	}

	/**
	 * Prints only the identity, text, price, free and date fields; VIP, package and train fields
	 * are left out.
	 */
	@Override
	public String toString() {
		return "Course [courseId=" + courseId + ", courseTitle=" + courseTitle + ", desc=" + desc + ", imgUrl=" + imgUrl + ", lecName=" + lecName
				+ ", lessonNum=" + lessonNum + ", goldCoin=" + goldCoin + ", oldPrice=" + oldPrice + ", hard=" + hard
				+ ", isFree=" + isFree + ", dateTime=" + dateTime + ", dateCategory=" + dateCategory + "]";
	}


	/**
	 * Orders by numeric id, ascending. A null argument, or an id that is null or not an integer,
	 * ends at -1 after the trace is printed. Example: ids "7" and "12" give -1; "abc" against "12"
	 * gives -1, and "12" against "abc" also gives -1.
	 */
	@Override
	public int compareTo(Course another) {
		try {
			if (another == null) return -1;
			int m = Integer.parseInt(this.getId()), n = Integer.parseInt(another.getId());
			if (m > n) {
				return 1;
			} else if (m == n) {
				return 0;
			} else {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 判断id是否相等
	 */
	@Override
	public boolean equals(Object another) {
		// Compares the ids as strings and ignores every other field.
		return another instanceof Course && getId().equals(((Course) another).getId());
	}

	@Override
	public int hashCode() {
		// Hashes only the id, matching equals; a null id hashes to 0.
		return getId() == null ? 0 : getId().hashCode();
	}

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setVipStr(String vipStr) {
        this.vipStr = vipStr;
    }
}
