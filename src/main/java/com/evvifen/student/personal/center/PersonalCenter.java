/*
 * Serializable holder for a user's personal-center figures, all kept as strings, plus an optional
 * forum user entity. Some getters convert raw values into display or boolean forms: the study
 * count and study time get defaults, and the VIP and posting flags are true only for the string
 * "1". @Keep marks the class to be kept through code shrinking.
 */
package com.evvifen.student.personal.center;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.evvifen.student.personal.BBSUserEntity;

import java.io.Serializable;

@Keep
public class PersonalCenter implements Serializable {
    /**
     * An explicit serialVersionUID means the serialized form's version does not depend on a
     * computed default.
     */
    private static final long serialVersionUID = 1L;
    private String buyNum;
    private String cartNum;
    private String couponNum;
    private String courseFavoriteNum;
    private String labelScore;
    private String nickName;
    private String sign;
    private String vipExpireDate;
    private String studyNum;
    private String studyTime;
    private String isVip;
    private String score;
    private String gold;
    private String avatar;
    private BBSUserEntity bbs;

    /**
     * A null or empty value falls back to "0", so the count always has something to display.
     */
    public String getStudyNum() {
        return TextUtils.isEmpty(studyNum) ? "0" : studyNum;
    }

    public void setStudyNum(String studyNum) {
        this.studyNum = studyNum;
    }

    /**
     * Null, empty and "0" all become an empty string, so "0" gives "" while "35" gives "35"; a
     * zero study time therefore shows nothing.
     */
    public String getStudyTime() {
        return TextUtils.isEmpty(studyTime) ? "" : studyTime.equals("0") ? "" : studyTime;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setIsVip(String str) {
        this.isVip = str;
    }

    public void setVipExpireDate(String period) {
        this.vipExpireDate = period;
    }

    public String getVipExpireDate() {
        return vipExpireDate;
    }

    /**
     * Any value other than exactly "1", including null, counts as not VIP; setIsVip stores the raw
     * string unchanged.
     */
    public boolean isVip() {
        return "1".equals(isVip);
    }

    /**
     * The label accessors use differently named fields: buy maps to buyNum, fav to
     * courseFavoriteNum and coupon to couponNum. labelScore is a separate field from score.
     */
    public String getLabelBuy() {
        return buyNum;
    }

    public void setLabelBuy(String labelBuy) {
        this.buyNum = labelBuy;
    }

    public String getLabelFav() {
        return courseFavoriteNum;
    }

    public void setLabelFav(String labelFav) {
        this.courseFavoriteNum = labelFav;
    }

    public String getLabelScore() {
        return labelScore;
    }

    public void setLabelScore(String labelScore) {
        this.labelScore = labelScore;
    }

    public String getLabelCoupon() {
        return couponNum;
    }

    public void setLabelCoupon(String labelCoupon) {
        this.couponNum = labelCoupon;
    }

    /**
     * cartNum has no setter in this class.
     */
    public String getCartNum() {
        return cartNum;
    }

    public BBSUserEntity getBbs() {
        return bbs;
    }

    /**
     * Returns false when bbs is null or when its allow-post value is anything other than "1".
     */
    public boolean allowPost() {
        return (bbs != null && "1".equals(bbs.getAllowPost()));
    }

    public void setBbs(BBSUserEntity bbs) {
        this.bbs = bbs;
    }
}
