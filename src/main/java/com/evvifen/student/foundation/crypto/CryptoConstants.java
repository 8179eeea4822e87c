package com.evvifen.student.foundation.crypto;

/**
 * Cryptography-related constants.
 */
public interface CryptoConstants {

    /**
     * Alphabet used to embed the cipher indices in the output.
     */
    char[] alphabet = {'s', 'i', 'y', 'u', 'a', 'n', 't', 'l', 'w', 'x'};

    /**
     * Encoded value that is decoded and passed to every cipher.
     */
    String SECRET_SUFFIX = "ZUT5XuBjI5GaT5HagBHjofFlaa==";

    interface Mode {
        int MODE_PRIMARY = 1;
        int MODE_SECONDARY = 2;
    }
}
