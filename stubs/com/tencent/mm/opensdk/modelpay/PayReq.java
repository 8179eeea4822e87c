// Stand-in for the WeChat open SDK: the pay request.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String prepayId;
    public String packageValue;
    public String sign;
}
