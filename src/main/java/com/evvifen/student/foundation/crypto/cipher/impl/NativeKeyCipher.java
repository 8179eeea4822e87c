/*
 * Passes the input straight to the native ctoDecKey with the key parsed as an int, ignoring
 * version and mode. A non-numeric key makes parseInt throw.
 */
package com.evvifen.student.foundation.crypto.cipher.impl;

import com.evvifen.student.foundation.crypto.cipher.Cipher;
import com.example.ctodec.CtoDecrytion;

public class NativeKeyCipher implements Cipher {

    public String process(String input, String key, String version, int mode) {
        CtoDecrytion cd = new CtoDecrytion();
        String answer = cd.ctoDecKey(input, Integer.parseInt(key));
        return answer;
    }

}
