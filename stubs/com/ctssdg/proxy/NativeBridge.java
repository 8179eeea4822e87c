// Stand-in for a native protector hook (native code that protects and hides): it does nothing.
package com.ctssdg.proxy;

import android.content.Context;

public class NativeBridge {

    public static void dispatch(Context context, Object arg, int op) {
    }
}
