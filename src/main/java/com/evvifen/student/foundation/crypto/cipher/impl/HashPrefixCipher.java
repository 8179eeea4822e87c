/*
 * In primary mode, strips and checks a length header. After transcoding, it finds the first 16 hex
 * digits of MD5(version + key) in the text and parses the part before them as a hex length. It
 * returns the part after them only if its length matches. Otherwise, and in any other mode, it
 * returns null.
 */
package com.evvifen.student.foundation.crypto.cipher.impl;

import com.evvifen.student.foundation.crypto.CryptoConstants;
import com.evvifen.student.foundation.crypto.cipher.Cipher;
import com.evvifen.student.foundation.encoding.AlphabetCodec;
import com.evvifen.student.utils.net.Md5Util;

public class HashPrefixCipher implements Cipher {
    public String process(String input, String key, String version, int mode) {
        String answer = null;

        if (mode == CryptoConstants.Mode.MODE_PRIMARY) {
            input = AlphabetCodec.transcode(input, mode);

            String checksum = Md5Util.md5Hex(version + key);
            int meltdown = checksum != null ? 16 : 0;
            checksum = checksum != null ? checksum.substring(0, meltdown) : null;

            int checksumOffset = input.indexOf(checksum);

            if (checksumOffset != -1) {
                // the hex prefix before the checksum holds the expected length
                int realLength = Integer.valueOf(input.substring(0, checksumOffset), 16);
                input = input.substring(checksumOffset + meltdown);
                // Example: prefix 1a means 26, so exactly 26 characters must follow the checksum.
                if (input.length() == realLength) {
                    answer = input;
                }
            }
        }

        return answer;
    }

}
