/*
 * In primary mode, undoes a bit-guided interleave. After fixed filler positions are cut and the
 * text is transcoded, the trailing digit run is read as 3-bit groups. Each bit chooses whether the
 * next output character comes from the leading digit run or from the text between the runs. A null
 * argument returns "-1" and any other mode returns null.
 */
package com.evvifen.student.foundation.crypto.cipher.impl;

import com.evvifen.student.foundation.crypto.CryptoConstants;
import com.evvifen.student.foundation.crypto.cipher.Cipher;
import com.evvifen.student.foundation.encoding.AlphabetCodec;
import com.evvifen.student.foundation.encoding.StringUtils;

public class BinaryShuffleCipher implements Cipher {
    public String process(String input, String key, String version, int mode) {
        if (null == input || null == key || null == version) {
            return "-1";
        }

        key.replaceAll("\\D", "");

        String answer = null;

        if (mode == CryptoConstants.Mode.MODE_PRIMARY) {
            StringBuilder tmpAnswer = new StringBuilder();
            // Drops indices 7-9, 12-14 and the last three characters, then reverses what remains.
            // The input therefore needs at least 18 characters.
            tmpAnswer.append(input, 0, 7).append(input, 10, 12)
                    .append(input, 15, input.length() - 3);
            input = tmpAnswer.reverse().toString();

            input = AlphabetCodec.transcode(input, mode);

            // The first transcoded character must be a decimal digit. It gives how many leading
            // bits are skipped below.
            int encryptedPrefix = Integer.parseInt(input.substring(0, 1));
            // Characters 0-5 and the last three are set aside before the digit runs are read.
            input = input.substring(6, input.length() - 3);
            String trustedReal = StringUtils.findFirstMatch(input, "^\\d*");
            String trustedGarbage = StringUtils.findFirstMatch(input, "\\d*$");
            String untrustedReal = input;
            // The bracketed patterns strip any run of those digits at either end, not the exact
            // digit strings.
            untrustedReal = untrustedReal.replaceAll("^[" + trustedReal + "]+", "");
            untrustedReal = untrustedReal.replaceAll("[" + trustedGarbage + "]+$", "");

            tmpAnswer = new StringBuilder();
            for (int i = 0, l = trustedGarbage.length(); i < l; i++) {
                // Each digit becomes three bits after zero padding: 5 gives 101 and 2 gives 010.
                String b = Integer.toBinaryString(Integer.valueOf(trustedGarbage.charAt(i) + ""));
                for (int j = b.length(); j < 3; j++) {
                    b = "0" + b;
                }
                tmpAnswer.append(b);
            }
            // Example: a garbage run of 52 with prefix 1 gives 101010, then 01010. That takes a
            // middle, leading, middle, leading and middle character in turn.
            input = tmpAnswer.substring(encryptedPrefix);

            tmpAnswer = new StringBuilder();
            int j = 0;
            int k = 0;
            for (int i = 0; i < input.length(); i++) {
                if (Integer.valueOf(input.charAt(i) + "") == 1) {
                    tmpAnswer.append(trustedReal.charAt(j));
                    j++;
                } else {
                    tmpAnswer.append(untrustedReal.charAt(k));
                    k++;
                }
            }
            answer = tmpAnswer.toString();
        }

        return answer;
    }

}
