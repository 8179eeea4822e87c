/*
 * Keeps a singleton error log, with one tag-delimited text file per calendar month under the app's
 * external storage directory. writeLog appends one entry of device, network and request details,
 * but skips it while offline or when the same code repeats within 16 seconds. readLogs parses the
 * current month's file into a JSON object with a logList array for upload, and deleteTodayLog
 * removes that file afterwards. init must run before reading or writing. The methods that touch
 * the file are synchronized on the single instance.
 */
package com.evvifen.student.foundation.analytics;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class used to write the error log to file.
 * <p/>
 * Each entry starts with #EDU-START and ends with #EDU-END; every tag is
 * written on its own line, followed by its value on the next line.
 */
public class LogWriter {

    /**
     * Tags are matched with startsWith on trimmed lines, so no value line may begin with one of
     * these strings. The type tag is written but has no branch in readLogs, so the entry type is
     * not part of the uploaded JSON.
     */
    interface LogTags {

        String startTag = "#EDU-START";

        String typeTag = "#EDU-TYPE";

        String endTag = "#EDU-END";

        String timeTag = "#EDU-TIME";

        String httpCodeTag = "#EDU-HTTP-STATUS-CODE";

        String uidTag = "#EDU-UID";

        String sysVersionTag = "#EDU-SYS-V";

        String isRootTag = "#EDU-IS-ROOT";

        String networkTag = "#EDU-NETWORK";

        String ipTag = "#EDU-IP";

        String urlTag = "#EDU-URL";

        String descTag = "#EDU-DESC";

    }

    public enum LogType {
        DOWNLOAD,
        REQUEST
    }

    private boolean initialized;

    private boolean rooted = false;

    /**
     * Stays "unknown" until init or setIp runs; init assigns any value, even null, while setIp
     * ignores null or empty input.
     */
    private String ip = "unknown";

    private String userId = "unknown";

    private File logFile;

    /**
     * Code and epoch second of the last written entry; isDuplicate compares against them.
     */
    private String lastErrorCode;

    private long lastWriteTime;

    /**
     * True only while writer is open; writeLog closes the writer after every entry, so each write
     * reopens the file and picks up a new month's file.
     */
    private boolean writerOpen;

    private FileWriter writer;

    private static final String logDir = Environment.getExternalStorageDirectory() +
            "/Android/data/com.evvifen.student/edu_app/logs/";

    private static LogWriter instance = new LogWriter();

    private LogWriter() {
    }

    public static LogWriter getInstance() {
        return instance;
    }


    /**
     * Must run before readLogs or writeLog, which throw until it has.
     */
    public void init(boolean isRoot, String localIp, String uid) {
        rooted = isRoot;

        ip = localIp;

        userId = uid;

        initialized = true;
    }

    public void setIp(String ip) {
        if (!TextUtils.isEmpty(ip))
            this.ip = ip;
    }

    public void setUserId(String userId) {
        if (!TextUtils.isEmpty(userId))
            this.userId = userId;
    }


    /**
     * 将本月的本地错误日志返回，以备上传
     *
     * @return 本地错误日志
     */
    public synchronized String readLogs() throws Exception {
        if (!initialized) {
            throw new Exception("The LogWriterManager has not initialized!");
        }

        BufferedReader reader = null;
        try {
            // The name is rebuilt from the current date on every call. Calendar.MONTH is
            // zero-based, so month index 2 gives a name ending in _3.log with no zero padding.
            Calendar calendar = Calendar.getInstance(Locale.CHINESE);
            File file = new File(logDir + calendar.get(Calendar.YEAR) + "_" + (calendar.get(Calendar.MONTH) + 1) +
                    ".log");

            JSONObject logs;
            JSONArray errorArray;
            String line;

            if (null == file || !file.exists())
                return null;

            logs = new JSONObject();
            errorArray = new JSONArray();
            reader = new BufferedReader(new FileReader(file));
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }

                // Lines before the first start tag are skipped; once one is found, the inner loop
                // consumes the rest of the file and handles every later tag.
                if (line.trim().startsWith(LogTags.startTag)) {
                    JSONObject obj = new JSONObject();

                    while ((line = reader.readLine()) != null) {
                        if (line.trim().isEmpty()) {
                            continue;
                        }

                        // A new start tag replaces the object, so the fields of an entry that
                        // never reached its end tag are discarded.
                        if (line.trim().startsWith(LogTags.startTag)) {
                            obj = new JSONObject();
                        }
                        else if (line.trim().startsWith(LogTags.timeTag)) {
                            // Each value runs from the line after its tag to the next tag or blank
                            // line, and the reader is left just before that next tag for this loop
                            // to read.
                            line = readField(reader, false);
                            obj.put("errorTime", line);
                        }
                        else if (line.trim().startsWith(LogTags.httpCodeTag)) {
                            line = readField(reader, false);
                            obj.put("errorCode", line);
                        }
                        else if (line.trim().startsWith(LogTags.uidTag)) {
                            line = readField(reader, false);
                            obj.put("userId", line);
                        }
                        else if (line.trim().startsWith(LogTags.sysVersionTag)) {
                            line = readField(reader, false);
                            obj.put("systemVersion", line);
                        }
                        else if (line.trim().startsWith(LogTags.isRootTag)) {
                            line = readField(reader, false);
                            obj.put("isRoot", line);
                        }
                        else if (line.trim().startsWith(LogTags.networkTag)) {
                            line = readField(reader, false);
                            obj.put("network", line);
                        }
                        else if (line.trim().startsWith(LogTags.ipTag)) {
                            line = readField(reader, false);
                            obj.put("IP", line);
                        }
                        else if (line.trim().startsWith(LogTags.urlTag)) {
                            line = readField(reader, false);
                            obj.put("errorUrl", line);
                        }
                        else if (line.trim().startsWith(LogTags.descTag)) {
                            // Only the description uses lr true, so it can span blank lines and
                            // comes back as its non-blank lines joined by newlines.
                            line = readField(reader, true);
                            obj.put("errorDesc", line);
                        }
                        else if (line.trim().startsWith(LogTags.endTag)) {
                            // An entry is kept only at its end tag; for example start, time, code
                            // and end lines yield one object holding errorTime and errorCode.
                            errorArray.put(obj);
                        }
                    }
                }
            }

            // Returns a string shaped like {"logList":[...]}, or null when there is no complete
            // entry; any read or JSON error is printed and also gives null.
            return errorArray.length() != 0 ? logs.put("logList", errorArray).toString() : null;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * 读取一个标签的值，直到遇到下一个标签为止；遇到下一个标签时回退到该标签行之前
     */
    private String readField(BufferedReader reader, boolean lr) throws IOException {

        StringBuilder sb = new StringBuilder();
        String line;
        // Marked before the first line too, so a tag right after this one can be stepped back to.
        reader.mark(8192);
        // mark is renewed after each accepted line, so reset goes back to just before the tag that
        // ends the value.
        while ((line = reader.readLine()) != null) {

            // A blank line ends a single-line value such as the time; with lr true it is skipped
            // and the value goes on.
            if (line.trim().isEmpty()) {
                if (lr) {
                    continue;
                }
                else {
                    return sb.toString();
                }
            }


            if (line.trim().startsWith(LogTags.timeTag) || line.trim().startsWith(LogTags.httpCodeTag) ||
                    line.trim().startsWith(LogTags.uidTag) || line.trim().startsWith(LogTags.sysVersionTag) ||
                    line.trim().startsWith(LogTags.isRootTag) || line.trim().startsWith(LogTags.networkTag) ||
                    line.trim().startsWith(LogTags.ipTag) || line.trim().startsWith(LogTags.urlTag) ||
                    line.trim().startsWith(LogTags.descTag) || line.trim().startsWith(LogTags.endTag)) {

                reader.reset();
                return sb.toString();
            }

            // Example: description lines a, a blank line, then b give "a\nb".
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(line.trim());

            reader.mark(8192);
        }

        return sb.toString();
    }

    /**
     * Deletes the whole current-month file. Returns true only if the file existed and was deleted.
     */
    synchronized boolean deleteTodayLog() {
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        boolean result = false;
        try {
            File file = new File(logDir + calendar.get(Calendar.YEAR) + "_" + (calendar.get(Calendar.MONTH) + 1) + ".log");

            if (null != file && file.exists()) {
                result = file.delete();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns quietly while offline, before the initialization check, and for a code that repeats
     * within 16 seconds. Otherwise it appends one entry and closes the file.
     */
    public synchronized void writeLog(LogType type, String urlRequest, String code, String desc) throws
            Exception {

        String network = getNetworkType();
        if ("disconnected".equals(network)) {
            return;
        }

        if (!initialized) {
            throw new Exception("The LogWriterManager has not initialized!");
        }

        if (isDuplicate(lastErrorCode, lastWriteTime, code)) {
            return;
        }

        // If opening fails, writer stays null; writeEntry then prints its error, while the
        // duplicate state is still updated.
        openLogFile();
        try {
            lastErrorCode = code;
            lastWriteTime = System.currentTimeMillis() / 1000L;
            writeEntry(writer, type, String.valueOf(lastWriteTime), code, userId, String.valueOf(Build.VERSION
                            .SDK_INT),
                    rooted ? "1" : "0", network, ip, urlRequest, desc);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Flushing and closing after each entry leaves nothing buffered between calls; the
            // next write reopens the file in append mode.
            try {
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            writer = null;
            writerOpen = false;
            writer = null;
        }
    }

    /**
     * Returns "wifi", "mobile" or "disconnected"; the last of these makes writeLog skip the entry.
     */
    String getNetworkType() {
        return CommonUtils.isNetworkAvailable(CtoApplication.getInstance()) ?
                CommonUtils.isWifiNetwork(CtoApplication.getInstance()) ? "wifi" : "mobile" :
                "disconnected";
    }

    /**
     * 同一错误码在16秒内只记录一次
     */
    private boolean isDuplicate(String lastError, long lastErrorTime, String error) {
        // Example: code "500" written at second 100 is skipped at second 115 (15 < 16) but written
        // again at 116; a null code is never a duplicate.
        return error != null && error.equals(lastError) && (System
                .currentTimeMillis() / 1000L - lastErrorTime) < 16;

    }

    /**
     * Writes each tag on its own line with its value on the next. Writer.append writes a null
     * value as the text "null". Any exception, including one from a null writer, is printed and
     * not thrown.
     */
    private void writeEntry(final FileWriter writer, final LogType type,
                            final String time, final String code, final String uid, final String systemVersion, final
                            String isRoot,
                            final String network, final String ip, final String urlRequest, final String desc) {
        try {
            writer.append(LogTags.startTag).append('\n')
                    .append(LogTags.typeTag).append('\n').append(type.toString()).append('\n')
                    .append(LogTags.timeTag).append('\n').append(time).append('\n')
                    .append(LogTags.httpCodeTag).append('\n').append(code).append('\n')
                    .append(LogTags.uidTag).append('\n').append(uid).append('\n')
                    .append(LogTags.sysVersionTag).append('\n').append(systemVersion).append('\n')
                    .append(LogTags.isRootTag).append('\n').append(isRoot).append('\n')
                    .append(LogTags.networkTag).append('\n').append(network).append('\n')
                    .append(LogTags.ipTag).append('\n').append(ip).append('\n')
                    .append(LogTags.urlTag).append('\n').append(urlRequest).append('\n')
                    .append(LogTags.descTag).append('\n').append(desc).append('\n')
                    .append(LogTags.endTag).append('\n');
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the current month's file at each open and rotates it first; on failure writer stays
     * null and writerOpen stays false.
     */
    private synchronized void openLogFile() {
        if (!writerOpen) {
            Calendar calendar = Calendar.getInstance(Locale.CHINESE);
            logFile = new File(logDir + calendar.get(Calendar.YEAR) + "_" + (calendar.get(Calendar.MONTH) + 1) +
                    ".log");

            rotateIfLarge(logFile);

            try {
                writer = new FileWriter(logFile, true);
                writerOpen = true;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void rotateIfLarge(File file) {
        try {
            ensureFile(file);

            // 1 << 30 is 1073741824 bytes; a file at or above that size is deleted and recreated
            // empty, so all its entries are lost.
            long fileSize = 1 << 30; // log file size 1G
            if (file.length() >= fileSize) {
                if (file.delete()) {
                    ensureFile(file);
                }
            }
        }
        catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates missing parent directories and then the file. Returns true only when this call
     * created the file, and false when the file already existed or the directories could not be
     * made.
     */
    private synchronized boolean ensureFile(File file) throws IOException {
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent.exists() || parent.mkdirs()) {
                return file.createNewFile();
            }
        }
        return false;
    }
}
