/*
 * Converts text to and from a string over a custom 64-slot alphabet, selected by type: 2 encodes,
 * 1 decodes, and any other type returns null. Encoding turns the text into Base64, writes each
 * Base64 character as 8 bits, left-pads the bits with zeros and maps each 6-bit group to one
 * alphabet character. Decoding reverses each of those steps.
 */
package com.evvifen.student.foundation.encoding;

public class AlphabetCodec {

    public static String transcode(String content, int type) {
        if (type == 2) {
            // 修改原始字符串编码
            String alphabetEncode = "BqrCwxVefD9457mnoHINOPQRSUXLMabFcdghijyzkl6GApstuJKvW0YZ23ET81";
            // 原字符串Base64编码后逐字符转为8位二进制
            String strEncode = Base64Utils.encode(content);
            int strEncodeLength = strEncode.length();
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < strEncodeLength; i++) {
                // The binary digits are read back as a decimal int only so that %08d can zero-pad
                // them to 8 places; Base64 characters are below 128, so they fit.
                hex.append(String.format("%08d", Integer.valueOf(Integer.toBinaryString(strEncode.charAt(i)))));
            }
            // 在前面补0，使长度为6的倍数
            String padded = StringUtils.repeat("0", 6 - hex.toString().length() % 6) + hex.toString();
            int mDivide = (int) Math.ceil(padded.length() / (float) 6);
            StringBuilder alphabetEncoder = new StringBuilder();
            for (int i = 0; i < mDivide; i++) {
                alphabetEncoder.append(String.valueOf(alphabetEncode.charAt(Integer.parseInt(
                        padded.substring(i * 6, i * 6 + 6), 2))));
            }
            return alphabetEncoder.toString();
        } else if (type == 1) {
            String alphabetEncode = "BqrCwxVefD9457mnoHINOPQRSUXLMabFcdghijyzkl6GApstuJKvW0YZ23ET81";
            // 字母字符串转二进制
            int hexLength = content.length();
            StringBuilder alphabetHex = new StringBuilder();
            for (int i = 0; i < hexLength; i++) {
                alphabetHex.append(String.format("%06d",
                        Integer.valueOf(Integer.toBinaryString(alphabetEncode.indexOf(String.valueOf(content.charAt(i)))))));
            }
            // 移除编码时补在前面的0
            alphabetHex.delete(0, alphabetHex.length() % 8);
            int mDivide = (int) Math.ceil(alphabetHex.toString().length() / (float) 8);
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < mDivide; i++) {
                hex.append(Character.toString((char) Integer.parseInt(alphabetHex.toString().substring(i * 8
                        , i * 8 + 8), 2)));
            }
            return Base64Utils.decode(hex.toString());
        } else {
            return null;
        }
    }

}
