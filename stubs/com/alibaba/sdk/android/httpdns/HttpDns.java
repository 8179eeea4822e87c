// Stand-in for an HTTPDNS service (a service that is not rebuilt): it hands out a resolver that
// knows no address.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {

    public static HttpDnsService getService(Context context, String accountId) {
        return new HttpDnsService();
    }
}
