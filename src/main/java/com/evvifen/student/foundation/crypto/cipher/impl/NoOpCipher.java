/*
 * Returns the input unchanged, ignoring key, version and mode.
 */
package com.evvifen.student.foundation.crypto.cipher.impl;

import com.evvifen.student.foundation.crypto.cipher.Cipher;

public class NoOpCipher implements Cipher {
    public String process(String input, String key, String version, int mode) {
        return input;
    }

}
