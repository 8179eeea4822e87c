// Stand-in for an HTTPDNS resolver: it knows no address (null), so the caller falls back to the
// system resolver.
package com.alibaba.sdk.android.httpdns;

public class HttpDnsService {

    public String getIpByHostAsync(String host) {
        return null;
    }
}
