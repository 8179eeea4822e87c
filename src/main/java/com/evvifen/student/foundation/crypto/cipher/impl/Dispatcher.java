/*
 * Chains the ciphers by index. Secondary mode runs ciphers 5, 6 and 7 in order, then writes each
 * index into the result as a letter from CryptoConstants.alphabet, with alphabet[1] also written
 * at position 1. Any other mode strips those four letters and reads the indices back from
 * positions 13, 8 and 4. It then runs the ciphers in that reversed order, so 5, 6, 7 are undone as
 * 7, 6, 5.
 */
package com.evvifen.student.foundation.crypto.cipher.impl;

import com.evvifen.student.foundation.crypto.CryptoConstants;
import com.evvifen.student.foundation.crypto.cipher.Cipher;
import com.evvifen.student.foundation.crypto.cipher.Cipher.KeyDecoder;
import com.evvifen.student.foundation.encoding.Base64Utils;

import java.util.Random;

public class Dispatcher implements KeyDecoder {
    @Override
    public String decode(String input, String key, int mode) {
        String answer = null;

        // Index 0 is null, so an index of 0 in the loops runs no cipher. Indices 3 and 4 return
        // the input unchanged.
        Cipher[] ciphers = {null, // 0
                new NativeDecryptCipher(), // 1
                new NativeKeyCipher(), // 2
                new NoOpCipher(), // 3
                new PassThroughCipher(), // 4
                new BinaryShuffleCipher(), // 5
                new SubstitutionCipher(), // 6
                new HashPrefixCipher() // 7
        };

        if (mode == CryptoConstants.Mode.MODE_SECONDARY) {
            final int[] ciphDef = {5, 6, 7};

            int realKey = 0;
            for (int kk = 0; kk < ciphDef.length; kk++) {
                int i = ciphDef[kk];

                realKey += i;
                if (kk == 2 && realKey < 1) { //全部为0时，就随机生成一个0-2的数字,+5
                    i = (new Random()).nextInt(3) + 5;
                    ciphDef[kk] = i; //更新数组的值
                }

                Cipher cc = ciphers[i]; //ciphers数组的长度是8
                if (null != cc) {
                    // Each cipher's output becomes the next cipher's input. The decoded secret
                    // constant always goes in as the version argument.
                    input = cc.process(input, key,
                            Base64Utils.decode(CryptoConstants.SECRET_SUFFIX),
                            mode);
                }
            }

            // store the algorithm information, which is necessary to extract it.
            char[] chars = CryptoConstants.alphabet;
            StringBuilder sb = new StringBuilder();
            // Markers go in after 1, 3, 6 and 10 input characters, landing at output indices 1, 4,
            // 8 and 13. The input therefore needs at least 10 characters.
            sb.append(input, 0, 1).append(chars[1])
                    .append(input, 1, 3).append(chars[ciphDef[0]])
                    .append(input, 3, 6).append(chars[ciphDef[1]])
                    .append(input, 6, 10).append(chars[ciphDef[2]])
                    .append(input, 10, input.length());
            answer = sb.toString();
        } else {
            // Needs at least 14 input characters, since indices up to 13 are read.
            StringBuilder tmpAnswer = new StringBuilder();

            // strip out the embedded algorithm characters
            tmpAnswer.append(input, 0, 1).append(input, 2, 4)
                    .append(input, 5, 8).append(input, 9, 13)
                    .append(input, 14, input.length());

            String chars = new String(CryptoConstants.alphabet);
            int[] ciphDef = {
                    chars.indexOf(input.substring(13, 14)),
                    chars.indexOf(input.substring(8, 9)),
                    chars.indexOf(input.substring(4, 5)),
            };

            // if the first index is 0, 1 or 2, the unstripped input goes
            // to the native decryption cipher only
            if (ciphDef[0] == 0 || ciphDef[0] == 1 || ciphDef[0] == 2) {
                // In this mode NativeDecryptCipher hands the text to the native ctoDecKey, with
                // the key parsed as an int.
                input = ciphers[1].process(input, key,
                        Base64Utils.decode(CryptoConstants.SECRET_SUFFIX),
                        mode);
            } else {
                input = tmpAnswer.toString();
                // Example: markers l, t and n at positions 13, 8 and 4 give indices 7, 6 and 5.
                // HashPrefixCipher runs first and BinaryShuffleCipher runs last.
                for (int i : ciphDef) {
                    Cipher cc = ciphers[i];
                    if (null != cc) {
                        input = cc.process(input, key,
                                Base64Utils.decode(CryptoConstants.SECRET_SUFFIX),
                                mode);
                    }
                }
            }

            answer = input;
        }

        return answer;
    }

}
