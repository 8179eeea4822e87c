/*
 * Returns "-1" if any argument is null or empty. Secondary mode inserts each character of the MD5
 * hex of key + version into the input, then Base64-encodes the result. Any other mode passes the
 * input and the integer-parsed key to the native ctoDecKey.
 */
package com.evvifen.student.foundation.crypto.cipher.impl;

import com.evvifen.student.foundation.crypto.CryptoConstants;
import com.evvifen.student.foundation.crypto.cipher.Cipher;
import com.evvifen.student.foundation.encoding.Base64Utils;
import com.evvifen.student.utils.net.Md5Util;
import com.example.ctodec.CtoDecrytion;

public class NativeDecryptCipher implements Cipher {
    public String process(String input, String key, String version, int mode) {
        String answer;

        if (null == input || "".equals(input)
                || null == key || "".equals(key)
                || null == version || "".equals(version)) {
            return "-1";
        }

        String newKey = Md5Util.md5Hex(key + version);
        if (mode == CryptoConstants.Mode.MODE_SECONDARY) {
            for (int i = 0, j = newKey.length(), k; i < j; i++) {
                // Each character goes in at its char code modulo the current length, which grows
                // by one per insert. With input abc, character 7 (code 55) goes at 55 % 3 = 1,
                // giving a7bc.
                k = newKey.charAt(i) % input.length();
                input = input.substring(0, k) + newKey.charAt(i) + input.substring(k);
            }
            answer = Base64Utils.encode(input);
        } else {
            CtoDecrytion cd = new CtoDecrytion();
            // The key must be a decimal integer string, or parseInt throws.
            answer = cd.ctoDecKey(input, Integer.parseInt(key));
        }

        return answer;
    }

}
