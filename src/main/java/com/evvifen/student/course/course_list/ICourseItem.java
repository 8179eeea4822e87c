/*
 * Read-only contract for one course entry as the lists display it: ids, image, title, training
 * mode, schedule and duration strings, prices and discounts, VIP, free and package flags, ratings
 * and sale tags. Most values come back as Strings, numbers and timestamps included.
 */
package com.evvifen.student.course.course_list;

import android.support.annotation.Keep;

@Keep
public interface ICourseItem {

    /**
     * Train-mode codes held as Strings, the same type getTrainMode returns.
     */
    String TRAIN_MODE_LIVE = "1";
    String TRAIN_MODE_RECORD = "2";

    String getId();
    String getImgUrl();
    String getTrainMode();
    String getTitle();
    String getDurationStr();
    String getPeriod();
    Course getCourse();

    /**
     * 获取课程扩展文字
     */
    String getExtraText();

    /**
     * 获取课程扩展状态
     */
    int extraState();

    /**
     * 获取课程所在的套餐Id
     */
    String getCoursePackageId();

    /**
     * 获取套餐中课程数
     * @return 套餐中课程数
     */
    String getCountInPackage();

    /**
     * 是否是Vip专享
     * @return true,是VIP专享，false，非VIP专享
     */
    boolean isVip();

    /**
     * 获取vip信息
     * @return vip优惠字符串
     */
    String getVipStr();

    /**
     * 获取作者名
     */
    public abstract String getAuthor();

    /**
     * 获取原价
     */
    public abstract String getOld_price();

    /**
     * 获取现价
     */
    public abstract String getDiscount();

    /**
     * 是否是套餐
     */
    public abstract boolean getIsCoursePackage();

    /**
     * 获取课程价格
     */
    public abstract String getGold_coin();

    /**
     * 获取开课时间戳
     */
    public abstract String getStartTime();

    /**
     * 获取好评度
     */
    public abstract String getGoodRate();

    /**
     * 获取分数
     */
    public abstract String getScore();

    /**
     * 获取开课时间
     */
    public abstract String getStartTimeStr();

    /**
     * 获取结课时间
     */
    public abstract String getEndTimeStr();

    /**
     * 获取在学人数
     */
    public abstract String getStudyNum();

    /**
     * 是否可以使用移动特权
     */
    public abstract String getIsMobilePrivilege();

    /**
     * 获取mobilePrice
     */
    public abstract String getPrivilegePrice();

    /**
     * 课程类型
     */
    public abstract String getOrigType();

    /**
     * 获取优惠标签
     */
    public abstract String[] getSaleTag();

    /**
     * 是否是免费课
     */
    boolean isFree();
}
