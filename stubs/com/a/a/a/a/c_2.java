// Stand-in for an HTTPDNS resolver: it knows no address (null), so the caller falls back to the
// system resolver.
package com.a.a.a.a;

public class c_2 {

    public String a(String host) {
        return null;
    }
}
