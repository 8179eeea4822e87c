/*
 * Holds one course offered in a time slot and exposes it through ICourseItem. It returns null,
 * false or fixed values for properties a slot course does not have. Setters fill the fields, and
 * extraState turns the stored state string into an int on each call.
 */
package com.evvifen.student.course.seckill;

import android.support.annotation.Keep;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.ICourseItem;

@Keep
public class SeckillCourse implements ICourseItem {
    private String courseId;
    private String title;
    private String oldPrice;
    private String payPrice;
    private String imgUrl;
    private String lecStr;
    private String seckillNum;
    private String[] saleTag;
    /**
     * Defaults to "3" unless setOrigType replaces it; getOrigType returns it unchanged.
     */
    private String origType = "3";

    /**
     * Stored as a string; extraState converts it each time it is called.
     */
    private String seckillState;

    @Override
    public String getId() {
        return this.courseId;
    }

    @Override
    public String getOrigType() {
        return this.origType;
    }

    @Override
    public Course getCourse() {
        // There is no full Course object for this item, so callers get null.
        return null;
    }

    @Override
    public String getAuthor() {
        return this.lecStr;
    }

    @Override
    public String getImgUrl() {
        return this.imgUrl;
    }

    @Override
    public String getPeriod() {
        return null;
    }

    @Override
    public String getTitle() {
        return this.title;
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
        return this.oldPrice;
    }

    @Override
    public String getDiscount() {
        return null;
    }

    /**
     * The slot's pay price is reported as the gold-coin price.
     */
    @Override
    public String getGold_coin() {
        return this.payPrice;
    }

    @Override
    public boolean getIsCoursePackage() {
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
        return null;
    }

    @Override
    public String getStudyNum() {
        return null;
    }

    /**
     * Parses seckillState on every call. "2" gives 2. A null or non-numeric string makes parseInt
     * throw; the exception is caught and the method returns 0, which matches none of the contract
     * states.
     */
    @Override
    public int extraState() {
        int i = 0;
        try {
            i = Integer.parseInt(this.seckillState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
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
        // Returns the stored array itself, not a copy, so a caller that changes its elements
        // changes this item.
        return saleTag;
    }

    public void setSaleTag(String[] saleTag) {
        this.saleTag = saleTag;
    }

    public String getSeckillNum() {
        return seckillNum;
    }

    public void setSeckillNum(String seckillNum) {
        this.seckillNum = seckillNum;
    }

    /**
     * Sets the value that getId returns.
     */
    public void setId(String id) {
        this.courseId = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLecStr(String lecStr) {
        this.lecStr = lecStr;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setOrigType(String origType) {
        this.origType = origType;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public void setSeckillState(String seckillState) {
        this.seckillState = seckillState;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
