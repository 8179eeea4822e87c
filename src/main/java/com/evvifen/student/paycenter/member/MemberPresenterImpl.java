/*
 * Builds the request parameters for the member endpoint and starts async GETs. Both requests send
 * do=member plus the current user id and differ in the m value. Results go back to the view
 * through the two callback classes.
 */
package com.evvifen.student.paycenter.member;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.TreeMap;

/**
 * Presenter
 */
class MemberPresenterImpl implements MemberContract.MemberPresenter {
    final MemberContract.MemberView<MemberIntro> view;

    MemberPresenterImpl(MemberContract.MemberView<MemberIntro> view) {
        this.view = view;
    }

    @Override
    public void loadIntro() {

        TreeMap<String, String> treeMap = new TreeMap<>();
        // 加入参数, 参数按key排序
        treeMap.put("do", "member");
        treeMap.put("m", "vipinfo");
        treeMap.put("userId", Constant.getUserId());

        // The intro callback is wrapped in a JsonCallback, which hands it a JSONObject.
        JsonCallback callback = new JsonCallback(new MemberIntroCallback(this));
        ApiClient.getAsync("https://learning.example/app.php", ApiClient.addCommonParams(treeMap), callback);
    }

    @Override
    public void createOrder(String goodsId) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        // 加入参数, 参数按key排序
        treeMap.put("do", "member");
        treeMap.put("m", "createorder");
        treeMap.put("userId", Constant.getUserId());
        treeMap.put("goodsId", goodsId);

        // OrderCreateCallback extends JsonCallback itself and reads the raw response string.
        ApiClient.getAsync("https://learning.example/app.php", ApiClient.addCommonParams(treeMap), new OrderCreateCallback(this));
    }

}
