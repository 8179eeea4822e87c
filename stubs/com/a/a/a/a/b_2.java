// Stand-in for an HTTPDNS service (a service that is not rebuilt), under the obfuscated name the
// code uses: it hands out a resolver that knows no address.
package com.a.a.a.a;

import android.content.Context;

public class b_2 {

    public static c_2 a(Context context, String accountId) {
        return new c_2();
    }
}
