/*
 * Hashes a string's bytes in a chosen charset with MD5 and returns 32 lowercase hex characters, or
 * null instead of throwing.
 */
package com.evvifen.student.utils.net;

import java.security.MessageDigest;

/**
 * MD5 摘要,返回小写十六进制串;失败时返回null
 */
public class Md5Util {

    public static String md5Hex(String content) {
        return md5HexWithCharset(content, "UTF-8");
    }

    public static String md5HexWithCharset(String content, String charset) {
        try {
            // A null content or an unknown charset throws inside the try and ends in the null
            // return.
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(charset));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a signed byte into 0 to 255, so -1 prints as ff and not
                // ffffffff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
