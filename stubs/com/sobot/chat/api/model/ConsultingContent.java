// Stand-in for the Sobot customer-chat SDK: the goods a user consults about.
package com.sobot.chat.api.model;

public class ConsultingContent {

    private String sobotGoodsTitle;

    public void setSobotGoodsTitle(String title) {
        this.sobotGoodsTitle = title;
    }

    public String getSobotGoodsTitle() {
        return sobotGoodsTitle;
    }

    public void setSobotGoodsImgUrl(String imgUrl) {
    }

    public void setSobotGoodsDescribe(String describe) {
    }

    public void setSobotGoodsFromUrl(String fromUrl) {
    }
}
