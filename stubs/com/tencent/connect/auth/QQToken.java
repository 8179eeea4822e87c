// Stand-in for the Tencent QQ SDK: the session token.
package com.tencent.connect.auth;

public class QQToken {

    private String accessToken;
    private String openId;

    public QQToken() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
