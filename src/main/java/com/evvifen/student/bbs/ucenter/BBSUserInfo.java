/*
 * Holds the forum user profile that MenuCallback builds from a JSON response with Gson and hands
 * to the user-center view. Gson fills the private fields by their own names, while most public
 * accessors expose them under other names, so getImgUrl reads avatar and getPostCount reads
 * threadNum. The nested SignEntity carries the check-in block of the same response. Every value is
 * kept as the raw string from the server, and no numbers are parsed here.
 */
package com.evvifen.student.bbs.ucenter;

import android.support.annotation.Keep;

/**
 * Keep tells the code shrinker to leave this class and its members alone, so Gson can still match
 * avatar, userName and the other fields by reflection.
 */
@Keep
public class BBSUserInfo {
    private String remark;
    /**
     * The JSON key must be "avatar", not "imgUrl", because Gson maps the key to this field and
     * ignores the accessor names.
     */
    private String avatar;
    private String userName;
    private String groupName;
    private String coinNum;
    private String postMsg;
    private String reviewMsg;
    /**
     * threadNum and replyNum arrive as strings, so a count such as "12" is shown as is and never
     * parsed.
     */
    private String threadNum;
    private String replyNum;
    /**
     * Filled from the nested "sign" object of the same response, and left null when that key is
     * absent.
     */
    private SignEntity sign;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImgUrl() {
        return avatar;
    }

    public void setImgUrl(String imgUrl) {
        this.avatar = imgUrl;
    }

    public String getName() {
        return userName;
    }

    public void setName(String name) {
        this.userName = name;
    }

    public String getRole() {
        return groupName;
    }

    public void setRole(String role) {
        this.groupName = role;
    }

    public String getCoin() {
        return coinNum;
    }

    public void setCoin(String coin) {
        this.coinNum = coin;
    }

    public String getPostMsg() {
        return postMsg;
    }

    public void setPostMsg(String postMsg) {
        this.postMsg = postMsg;
    }

    public String getReviewMsg() {
        return reviewMsg;
    }

    public void setReviewMsg(String reviewMsg) {
        this.reviewMsg = reviewMsg;
    }

    public String getPostCount() {
        return threadNum;
    }

    public void setPostCount(String postCount) {
        this.threadNum = postCount;
    }

    public String getReviewCount() {
        return replyNum;
    }

    public void setReviewCount(String reviewCount) {
        this.replyNum = reviewCount;
    }

    public SignEntity getSign() {
        return sign;
    }

    public void setSign(SignEntity sign) {
        this.sign = sign;
    }

    /**
     * Also marked Keep, so its field names still match the keys inside the "sign" object after
     * shrinking.
     */
    @Keep
    public static class SignEntity {
        private String isToSigned;
        private String signCentTodayAble;
        private String lastedTimes;
        private String coinNum;

        public String getIsToSigned() {
            return isToSigned;
        }

        public void setIsToSigned(String isToSigned) {
            this.isToSigned = isToSigned;
        }

        public String getSignCentTodayAble() {
            return signCentTodayAble;
        }

        public void setSignCentTodayAble(String signCentTodayAble) {
            this.signCentTodayAble = signCentTodayAble;
        }

        public String getLastedTimes() {
            return lastedTimes;
        }

        public void setLastedTimes(String lastedTimes) {
            this.lastedTimes = lastedTimes;
        }

        public String getCoinNum() {
            return coinNum;
        }

        public void setCoinNum(String coinNum) {
            this.coinNum = coinNum;
        }
    }
}
