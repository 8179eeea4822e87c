/*
 * Supplies credential strings through static getters. The getSecret methods decode their argument
 * through decodeSecret on every call, while the platform-named getters return the private
 * constants as stored, without decoding.
 */
package com.evvifen.student.utils;

import com.evvifen.student.foundation.encoding.Base64Codec;

public class SecretKeys {
    private static final String secretA = "";
    private static final String secretB = "";
    private static final String secretC = "";
    private static final String secretD = "";
    private static final String secretE = "";
    private static final String secretF = "";
    private static final String secretG = "";
    private static final String secretH ="";
    /**
     * Block size for both substring cuts in decodeSecret.
     */
    private static final int keyLength = 6;

    /**
     * Base64-decodes the input, then returns the characters at indexes keyLength to 2*keyLength-1,
     * followed by the part ending keyLength characters before the end. Decoded text shorter than
     * twice keyLength makes substring throw StringIndexOutOfBoundsException.
     */
    private static String decodeSecret(String encodedSecret) {
        String str = new String(Base64Codec.decode(encodedSecret));
        return str.substring(keyLength, keyLength * 2) + str.substring(
            "".length(), str.length() - keyLength);
    }

    public static String getSecretA() {
        return decodeSecret("");
    }

    public static String getSecretB() {
        return decodeSecret("");
    }

    public static String getSecretC() {
        return decodeSecret("");
    }

    public static String getSecretD() {
        return decodeSecret("");
    }

    public static String getSecretE() {
        return decodeSecret("");
    }

    public static String getSecretF() {
        return decodeSecret("");
    }

    public static String getSecretG() {
        return decodeSecret("");
    }

    public static String getWeixinAppId() {
        return secretA;
    }

    public static String getWeixinAppSecret() {
        return secretD;
    }

    public static String getQQAppId() {
        return secretE;
    }

    public static String getQQAppKey() {
        return secretF;
    }

    public static String getQqAuthParam() {
        return secretH;
    }
}
