/*
 * Converts text to numbers, byte counts to size labels, second or millisecond counts to
 * clock-style or Chinese-worded durations, and epoch-millisecond times to date text, and it sets a
 * TextView's input filters. The duration formatters share one StringBuilder-backed Formatter. The
 * date helpers format in the device's default time zone.
 */
package com.evvifen.student.utils;

import android.text.InputFilter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.regex.Pattern;

public class EventUtils {

    /**
     * These are binary units of 2^30, 2^20 and 2^10 bytes, which formatFileSize tries from largest
     * to smallest.
     */
    private static final long GIGABYTE = 1073741824L ;
    private static final long MEGABYTE = 1048576L ;
    private static final int KILOBYTE = 1024 ;

    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.CHINA) ;

    /**
     * The Formatter appends into this builder, so each duration method first sets its length to 0;
     * otherwise results would carry text from earlier calls.
     */
    private static StringBuilder formatBuilder = new StringBuilder();
    private static Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    /**
     * Null, empty or non-integer text such as "12.5" prints a stack trace and returns 0, the same
     * as a real zero.
     */
    public static int toInt(String string) {
        int ret;
        try {
            ret = Integer.parseInt(string);
        } catch (Exception e) {
            e.printStackTrace();
            ret = 0;
        }
        return ret;
    }

    /**
     * Parses decimal and exponent forms, so "1e3" gives 1000.0; null or bad text logs an error and
     * returns 0.
     */
    public static float toFloat(String string) {
        float ret = 0;
        try {
            ret = Float.parseFloat(string);
        } catch (Exception e) {
            AppLogger.error("String transform integer error <StringUtils ->integerOf > -- NumberFormatException");
        }
        return ret;
    }

    /**
     * Uses the largest unit whose quotient is at least 1, with two decimals: 1572864 gives
     * "1.50MB", 512 gives "0.50KB", and zero or negative input gives "0KB".
     */
    public static String formatFileSize(long fileByte) {
        if (fileByte <= 0) {
            return "0KB" ;
        } else {
            double size = fileByte / (double)GIGABYTE ;
            if (size >= 1) {
                return String.format("%.2fGB", size);
            }
            size = fileByte / (double)MEGABYTE ;
            if (size >= 1) {
                return String.format("%.2fMB", size);
            }
            size = fileByte / (double)KILOBYTE ;
            return String.format("%.2fKB", size) ;
        }
    }

    /**
     * Returns true if val contains any character from the class, such as backtick, either quote,
     * semicolon, backslash, square brackets, braces, &, <, >, | or /; a null val throws.
     */
    public static boolean containsSpecialChars(String val) {
        String regEx = "[`%^*{}';'\\\\\\[\\]&<>|/%;*{}\"]";
        Pattern pattern = Pattern.compile(regEx);
        java.util.regex.Matcher matcher = pattern.matcher(val);
        return matcher.find();
    }

    /**
     * Replaces any earlier filters on tv. They are set before the text because setText runs the
     * new text through them, so a longer val is cut to 11 characters. A null val shows empty text.
     */
    public static void setLimitedText(TextView tv, String val, boolean disableSpecialChars){
        if (tv == null) return;

        InputFilter[] filters ;

        if(disableSpecialChars) {
            filters = new InputFilter[] { new GestureListener(),
                    new InputFilter.LengthFilter(11) };
        }
        else {
            filters = new InputFilter[] { new InputFilter.LengthFilter(11) };
        }
        tv.setFilters(filters);
        if(val != null){
            tv.setText(val) ;
        }
        else{
            tv.setText("");
        }

    }

    /**
     * 获取系统当前时间，格式是HH:mm
     */
    public static String getCurrentTime() {
        return TIME_FORMAT.format(Calendar.getInstance().getTime());
    }

    /**
     * Drops the sub-second remainder and does not cap hours at 24. It prints H:MM:SS from one hour
     * up and MM:SS below that, so 3725000 gives "1:02:05" and 65000 gives "01:05".
     */
    public static String formatDuration(long timeInMilliseconds) {
        String timeStr = null;
        try {
            int totalSeconds = (int) (timeInMilliseconds / 1000);
            int seconds = totalSeconds % 60;
            int minutes = totalSeconds / 60 % 60;
            int hours = totalSeconds / 3600;
            formatBuilder.setLength(0);
            if (hours > 0) {
                timeStr = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                timeStr = formatter.format("%02d:%02d", minutes, seconds).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    /**
     * Uses the same layout as formatDuration, but takes the argument as seconds with no division
     * by 1000; for example, 3725 gives "1:02:05" and 59 gives "00:59".
     */
    public static String formatDurationCompact(long timeInMilliseconds) {
        String timeStr = null;
        try {
            int seconds = (int) (timeInMilliseconds % 60);
            int minutes = (int) (timeInMilliseconds / 60 % 60);
            int hours = (int) (timeInMilliseconds / 3600);
            formatBuilder.setLength(0);
            if (hours > 0) {
                timeStr = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                timeStr = formatter.format("%02d:%02d", minutes, seconds).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    /**
     * Also takes seconds. From one hour up, all three parts are shown, zeros included; below that,
     * zero parts are left out, so 120 shows only minutes. Zero or negative input matches no branch
     * and returns null.
     */
    public static String formatDurationChinese(long timeInMilliseconds) {
        String time = null;
        try {
            int seconds = (int) (timeInMilliseconds % 60);
            int minutes = (int) (timeInMilliseconds / 60 % 60);
            int hours = (int) (timeInMilliseconds / 3600);
            formatBuilder.setLength(0);
            if (hours > 0) {
                time = formatter.format("%d小时%d分钟%d秒", hours, minutes, seconds).toString();
            } else if (minutes > 0) {
                if (seconds > 0) {
                    time = formatter.format("%d分钟%d秒", minutes, seconds).toString();
                } else {
                    time = formatter.format("%d分钟", minutes).toString();
                }
            } else if (seconds > 0) {
                time = formatter.format("%d秒", seconds).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String formatDateTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return sdf.format(new Date(time));
    }

    public static String formatDateTimeShort(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return sdf.format(new Date(time));
    }

    public static String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        return sdf.format(new Date(time));
    }

    /**
     * Both strings pass through padTimestamp, so a 10-digit seconds value gains three zeros and is
     * read as milliseconds; non-digit text makes Long.parseLong throw. The label drops what the
     * two dates share: the same day gives one month-day followed by start~end times, different
     * days in one year give month-day and time on each side, and different years add the year to
     * both.
     */
    public static String formatDateRange(String startStr, String endStr) {
        startStr = padTimestamp(startStr);
        endStr = padTimestamp(endStr);
        Date startDate = new Date(Long.parseLong(startStr));
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.clear();
        calendar.setTime(startDate);
        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        String startTime = TIME_FORMAT.format(startDate);
        Date endDate = new Date(Long.parseLong(endStr));
        calendar.clear();
        calendar.setTime(endDate);
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH) + 1;
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);
        String endTime = TIME_FORMAT.format(endDate);

        if (startYear == endYear) {
            if (startMonth == endMonth) {
                if (startDay == endDay) {
                    return String.format("%02d月%02d日", startMonth, startDay) + " "
                            + String.format("%s~%s", startTime, endTime);
                } else {
                    return String.format("%02d月%02d日", startMonth, startDay) + startTime + "~"
                            + String.format("%02d月%02d日", endMonth, endDay) + endTime;
                }
            } else {
                return String.format("%02d月%02d日", startMonth, startDay) + startTime + "~"
                        + String.format("%02d月%02d日", endMonth, endDay) + endTime;
            }
        } else {
            return String.format("%d年%02d月%02d日", startYear, startMonth, startDay) + startTime + "~"
                    + String.format("%d年%02d月%02d日", endYear, endMonth, endDay) + endTime;
        }
    }

    // Pads or truncates to a 13-digit millisecond timestamp
    private static String padTimestamp(String timestamp) {
        StringBuilder sb = new StringBuilder(timestamp);
        // Appending zeros multiplies a shorter number by a power of ten; longer text keeps only
        // its first 13 characters.
        if (sb.length() < 13) {
            int count = 13 - sb.length();
            for (int i = 0; i < count; i++) {
                sb.append("0");
            }
        } else if (sb.length() > 13) {
            sb.delete(13, sb.length());
        }
        return sb.toString();
    }

    /**
     * 字符拼合
     */
    public static String concatChars(char[] left, char[] right) {
        // Joins two arrays of exactly three chars each, left first, so {'0','1','2'} and
        // {'3','4','5'} give "012345"; a null array or any other length returns null.
        if(left == null || left.length != 3 || right == null || right.length != 3)
            return null;

        char[] number = new char[left.length + right.length];
        System.arraycopy(left, 0, number, 0, left.length);
        System.arraycopy(right, 0, number, left.length, right.length);

        return new String(number);
    }

}
