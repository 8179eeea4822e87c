// Stand-in for the Sobot customer-chat SDK: the user data handed to the chat.
package com.sobot.chat.api.model;

public class Information {

    private String uid;
    private ConsultingContent consultingContent;

    /**
     * The setters here that have no field keep nothing, while the SDK stores each of these values.
     */
    public void setAppkey(String appkey) {
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setUname(String uname) {
    }

    public void setFace(String face) {
    }

    public void setEmail(String email) {
    }

    public void setTel(String tel) {
    }

    public void setConsultingContent(ConsultingContent consultingContent) {
        this.consultingContent = consultingContent;
    }

    public ConsultingContent getConsultingContent() {
        return consultingContent;
    }

    public void setShowSatisfaction(boolean showSatisfaction) {
    }
}
