/*
 * In primary mode, undoes a substitution and a scatter. Each character is replaced by the map key
 * whose value it is. Eight characters are then picked from the first 40 and joined with everything
 * from index 40 on. The result is reversed, transcoded and trimmed. A null argument returns "-1"
 * and any other mode returns null.
 */
package com.evvifen.student.foundation.crypto.cipher.impl;

import com.evvifen.student.foundation.crypto.CryptoConstants;
import com.evvifen.student.foundation.crypto.cipher.Cipher;
import com.evvifen.student.foundation.encoding.AlphabetCodec;
import com.evvifen.student.foundation.encoding.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SubstitutionCipher implements Cipher {
    public String process(String input, String key, String version, int mode) {
        String answer = null;

        if (null == input || null == key || null == version) {
            return "-1";
        }

        HashMap<String, String> map = buildSubstitutionMap();
        key.replaceAll("\\D", "");

        if (mode == CryptoConstants.Mode.MODE_PRIMARY) {
            StringBuilder tmpAnswer = new StringBuilder();
            // Characters that are not among the map's values, such as punctuation, are copied as
            // they are. For example, 'B' becomes "0" because of map.put("0", "B").
            for (int i = 0; i < input.length(); i++) {
                String tmp = String.valueOf(input.charAt(i));
                String key_ = findKey(map, tmp);
                tmp = key_ != null ? key_ : tmp;
                tmpAnswer.append(tmp);
            }
            input = tmpAnswer.toString();

            tmpAnswer = new StringBuilder();
            // The gaps after each pick are 3, 2, 1, 0, 1, 2, 3 (|8 - l| for l = 5..11), and
            // finally 32 - 12 = 20. Picks fall at indices 0, 4, 7, 9, 10, 12, 15 and 19, and j
            // ends at 40.
            for (int i = 0, j = 0, l = 5, k = 0; i < 8; i++) {
                int addIdx = (i == 7) ? (32 - k) : Math.abs(8 - l++);
                // j++ yields the old j, so this takes the single character at j.
                tmpAnswer.append(input.substring(j++, j));
                j += addIdx;
                k += addIdx;
            }
            // The input must be at least 40 characters long, or substring(40) throws.
            input = tmpAnswer.append(input.substring(40)).reverse().toString();
            input = AlphabetCodec.transcode(input, mode);
            answer = StringUtils.trimTrailing(input);
        }

        return answer;
    }

    private HashMap<String, String> buildSubstitutionMap() {
        HashMap<String, String> map = new HashMap<String, String>();

        // The keys and values each cover all 62 ASCII digits and letters exactly once. The reverse
        // lookup in findKey therefore has exactly one answer for any of them.
        map.put("0", "B");
        map.put("1", "q");
        map.put("2", "r");
        map.put("3", "C");
        map.put("4", "w");
        map.put("5", "x");
        map.put("6", "V");
        map.put("7", "e");
        map.put("8", "f");
        map.put("9", "D");

        map.put("a", "9");
        map.put("b", "4");
        map.put("c", "5");
        map.put("d", "7");
        map.put("e", "m");
        map.put("f", "n");
        map.put("g", "o");
        map.put("h", "H");
        map.put("i", "I");
        map.put("j", "N");
        map.put("k", "O");
        map.put("l", "P");
        map.put("m", "Q");
        map.put("n", "R");
        map.put("o", "S");
        map.put("p", "U");
        map.put("q", "X");
        map.put("r", "L");
        map.put("s", "M");
        map.put("t", "a");
        map.put("u", "b");
        map.put("v", "F");
        map.put("w", "c");
        map.put("x", "d");
        map.put("y", "g");
        map.put("z", "h");

        map.put("A", "i");
        map.put("B", "j");
        map.put("C", "y");
        map.put("D", "z");
        map.put("E", "k");
        map.put("F", "l");
        map.put("G", "6");
        map.put("H", "G");
        map.put("I", "A");
        map.put("J", "p");
        map.put("K", "s");
        map.put("L", "t");
        map.put("M", "u");
        map.put("N", "J");
        map.put("O", "K");
        map.put("P", "v");
        map.put("Q", "W");
        map.put("R", "0");
        map.put("S", "Y");
        map.put("T", "Z");
        map.put("U", "2");
        map.put("V", "3");
        map.put("W", "E");
        map.put("X", "T");
        map.put("Y", "8");
        map.put("Z", "1");

        return map;
    }

    /**
     * Performs the (costly) reverse of {@code HashMap.get()} lookup,
     * i.e. finds the key of an input value.
     *
     * @param map   map to search
     * @param value value to look for
     * @return the first key whose value equals {@code value}, or {@code null}
     */
    private String findKey(HashMap<String, String> map, String value) {
        // Scans the entries one by one, so each lookup walks up to all 62 entries.
        Set<String> keySet = map.keySet();
        Iterator<String> iterator = keySet.iterator();

        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            if (map.get(key).equals(value)) {
                return key;
            }
        }

        return null;
    }

}
