/*
 * String wrappers over Base64Codec: encoding takes the string's bytes in the platform default
 * charset, decoding reads bytes as UTF-8, and the URL-safe pair swaps only '+' and '-'.
 */
package com.evvifen.student.foundation.encoding;

import android.text.TextUtils;

public class Base64Utils {

    public static String encode(String content) {
        return Base64Codec.encode(content.getBytes());
    }

    public static String decode(String encode) {
        String result = "";
        try {
            // Invalid Base64 makes Base64Codec.decode return null, so the String constructor
            // throws and "" is returned.
            result = new String(Base64Codec.decode(encode), "UTF-8");
        } catch (Exception e) {
            // 解码失败时返回空字符串
        }
        return result;
    }

    public static String encodeUrlSafe(String content) {
        String encode = encode(content);
        return encode.replaceAll("[+]", "-");
    }

    public static String decodeUrlSafe(String encode) {
        if (TextUtils.isEmpty(encode)) {
            return "";
        }
        String content = encode.replaceAll("-", "+");
        return decode(content);
    }

}
