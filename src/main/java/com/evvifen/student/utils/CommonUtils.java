/*
 * Static helpers that validate user input (email, phone, username, password), query the active
 * network and memory state, check for an executable su binary, and build short device and Wi-Fi
 * description strings. The methods hold no state and are independent of each other, and each regex
 * is compiled anew on every call.
 */
package com.evvifen.student.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.evvifen.student.CtoApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * email
     */
    public static boolean isEmail(String source) {
        // Null, blank, or the literal text "null" is rejected by isValidString before the regex
        // runs.
        if(!isValidString(source)) {
            return false;
        } else {
            String emailRegex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            Pattern emailPattern = Pattern.compile(emailRegex);
            return emailPattern.matcher(source).matches();
        }
    }

    public static boolean isMobile(String source) {

        // A null source throws here, and surrounding spaces are removed before checking.
        String mobile = source.trim();

        // Fewer than 11 characters can never match, so the regex is skipped.
        if(mobile.length() < 11) {
            return false;
        } else {
            // Exactly 11 digits: 1, then 3–9, then any digit, then 8 more; "13812345678" passes,
            // while a 12-digit string fails on the $ anchor.
            String regEx = "^(1[3-9][0-9])\\d{8}$";
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(mobile);
            return matcher.find();
        }
    }

    public static boolean isValidString(String source) {
        // Trims before comparing, so " null " and "   " are both invalid.
        return source != null && !source.trim().equals("null") && !source.trim().equals("");
    }

    /**
     * 返回当前网络是否可用
     *
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context context) {
        if(context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo returns null, which gives false.
        if(network != null) {
            return network.isAvailable();
        }
        return false;
    }

    /**
     * 是否WIFI或以太网
     */
    public static boolean isWifiNetwork(Context context) {
        boolean isWifiConnected = false;
        if(context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();

            if(network != null) {
                // Ethernet is counted together with Wi-Fi, so wired connections also return true.
                if(network.getType() == ConnectivityManager.TYPE_WIFI || network.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    isWifiConnected = true;
                }
            }
        }

        return isWifiConnected;
    }

    /**
     * 是否移动网络
     */
    public static boolean isMobileNetwork(Context context) {
        boolean isMobileConnected = false;
        if(context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            // Only TYPE_MOBILE counts; a null context or no active network leaves false.
            if(network != null && network.getType() == ConnectivityManager.TYPE_MOBILE) {
                isMobileConnected = true;
            }
        }

        return isMobileConnected;
    }

    public static boolean isUsername(String username) {
        // Accepts 4 to 15 characters of ASCII letters, digits, underscore or CJK ideographs from
        // U+4E00 to U+9FA5, so "abc" is too short.
        return !TextUtils.isEmpty(username)
                && Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5_]{4,15}$").matcher(username)
                .matches();
    }

    public static boolean isPassword(String password) {
        // Accepts 6 to 20 characters drawn from word characters and ASCII punctuation; whitespace
        // anywhere makes it fail.
        return !TextUtils.isEmpty(password)
                && Pattern.compile("^[!\"#$%&'()*+,-.\\\\/:;<=>?@\\[\\]^_`{|}~\\w]{6,20}$")
                .matcher(password).matches();
    }

    public static boolean isDeviceRooted() {
        // True only if a su file exists at one of the two paths and its ls listing shows it
        // executable.
        return new File("/system/bin/su").exists() && isSuBinaryExecutable("/system/bin/su")
                || new File("/system/xbin/su").exists() && isSuBinaryExecutable("/system/xbin/su");
    }

    // Checks the owner execute/setuid flag in the "ls -l" output
    private static boolean isSuBinaryExecutable(final String suPath) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + suPath);
            final String response = new BufferedReader(new InputStreamReader(
                    process.getInputStream())).readLine();
            if(response != null && response.length() >= 4) {
                // Index 3 is the owner execute slot of the permission string, e.g. "-rwsr-xr-x"
                // gives 's' and "-rw-r--r--" gives '-'.
                char flag = response.charAt(3);
                if(flag == 's' || flag == 'x')
                    return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The child process is destroyed on every path, including the early return inside try.
            if(process != null)
                process.destroy();
        }
        return false;
    }

    /**
     * 判断数组是否为全0
     */
    public static boolean isAllZero(int[] array) {
        // An empty array returns false rather than true, and a null array throws.
        if(array.length < 1) {
            return false;
        }

        for (int a : array) {
            if(a != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * 获取设备相关信息
     */
    public static String getDeviceInfo(){
        String info = "";
        try {

            StringBuilder sb = new StringBuilder();

            sb.append("[");
            // Produces e.g. "[PRODUCT=x,SDK_INT=28,MODEL=y]"; on any exception the empty string is
            // returned.
            sb.append("PRODUCT=").append(Build.PRODUCT).append(",");
            sb.append("SDK_INT=").append(Build.VERSION.SDK_INT).append(",");
            sb.append("MODEL=").append(Build.MODEL);
            sb.append("]");

            info = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * 获取WIFI相关信息
     */
    public static String getWifiInfo(Context c) {
        String info = "";

        try {
            if(c == null) {
                return info;
            }

            WifiManager wm = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            StringBuilder sb = new StringBuilder();

            int rssi = wm.getConnectionInfo().getRssi();
            wm.getConnectionInfo().getIpAddress();

            // The result looks like "WIFI-Rssi:-60dBm | DHCP-Info:...\n"; a null context or any
            // exception yields the empty string.
            sb.append("WIFI-Rssi:").append(rssi).append("dBm").append(" | ");

            sb.append("DHCP-Info:").append(wm.getDhcpInfo().toString()).append("\n");

            info = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    public static boolean isLowMemory() {
        // Uses the application singleton, so no context argument is needed; lowMemory is the
        // system's own low-memory flag.
        ActivityManager am = (ActivityManager) CtoApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.lowMemory;
    }
}
