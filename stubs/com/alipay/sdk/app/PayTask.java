// Stand-in for the Alipay SDK (a billing service that is not rebuilt): no Alipay client or
// account is reachable here, so every payment comes back unpaid, as the user leaving the cashier
// ("6001"). An order becomes paid only through the backend stand-in's test hook.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * @return the result string "resultStatus={..};memo={..};result={..}"
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={6001};memo={};result={}";
    }
}
