// Stand-in for the Sobot customer-chat SDK: the user data handed to the chat.
package com.sobot.chat.api.model;

public class Information {

    private String appkey;
    private String uid;
    private String uname;
    private String face;
    private String email;
    private String tel;
    private ConsultingContent consultingContent;
    private boolean showSatisfaction;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setConsultingContent(ConsultingContent consultingContent) {
        this.consultingContent = consultingContent;
    }

    public ConsultingContent getConsultingContent() {
        return consultingContent;
    }

    public void setShowSatisfaction(boolean showSatisfaction) {
        this.showSatisfaction = showSatisfaction;
    }
}
