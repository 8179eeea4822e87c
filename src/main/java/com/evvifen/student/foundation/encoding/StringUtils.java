/*
 * Small string helpers built on String.replace and java.util.regex: repeating a string, finding
 * the first regex match and trimming whitespace at one end.
 */
package com.evvifen.student.foundation.encoding;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static String repeat(String with, int length) {
        // The new array holds length NUL chars, each replaced by with; a length of 0 gives "", and
        // a negative length throws NegativeArraySizeException.
        return new String(new char[length]).replace("\0", with);
    }

    /**
     * 从字符串中查找符合正则表达式的第一个子字符串
     * 
     * @param input
     * @param regex
     * @return 返回符合正则表达式的第一个子字符串
     */
    public static String findFirstMatch(CharSequence input, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        boolean find = matcher.find();
        // Returns null rather than "" when nothing matches.
        return find ? matcher.group(0) : null;
    }

    public static String trimTrailing(String str) {
        return str.replaceAll("\\s+$", "");
    }

    public static String trimLeading(String str) {
        return str.replaceAll("^\\s+", "");
    }

}
