// Stand-in for the WeChat open SDK: the API handle.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(SendAuth.Req req);

    boolean sendReq(com.tencent.mm.opensdk.modelpay.PayReq req);
}
