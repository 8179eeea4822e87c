/*
 * Keeps a static map of chapters by int id and a static round counter. All state is static, so
 * every caller shares it.
 */
package com.evvifen.student.download;

import com.evvifen.student.course.chapter.Chapter;

import java.util.HashMap;

public class DownloadStateHolder {

    public static final int ROUND_LIMIT = 2;

    private static final HashMap<Integer, Chapter> chapters = new HashMap<>();

    /**
     * Holds the counter in a one-element array, so the final static reference stays fixed while
     * its value changes in place.
     */
    private static final int[] counter = new int[]{ROUND_LIMIT};

    public static void putChapter(int cid, Chapter chapter) {
        chapters.put(cid, chapter);
    }

    public static Chapter getChapter(int cid) {
        return chapters.get(cid);
    }

    public static void resetCounter() {
        counter[0] = ROUND_LIMIT;
    }

    /**
     * Increments the counter, and on reaching ROUND_LIMIT resets it to 1 and returns true. With
     * ROUND_LIMIT at 2, the counter is 1 or 2 before any call, so each call reaches the limit and
     * returns true.
     */
    public static boolean advanceRound() {
        counter[0] = ++counter[0];
        boolean result = counter[0] >= ROUND_LIMIT;
        if (result)
            counter[0] = 1;
        return result;
    }

    public static void removeChapter(int chapterId) {
        chapters.remove(chapterId);
    }

    /**
     * Edits only the chapter stored under id 1 and returns at once if there is none. Each null
     * argument leaves its field unchanged, and hlsUrl is written through setLowUrl.
     */
    public static void updateChapterInfo(String hlsUrl, String link, String imgUrl, String authorName,
                                         String chapterName, String userId) {
        if (chapters.get(1) == null)
            return;
        if (hlsUrl != null) {
            chapters.get(1).setLowUrl(hlsUrl);
        }

        if (imgUrl != null) {
            chapters.get(1).setImg_url(imgUrl);
        }

        if (authorName != null) {
            chapters.get(1).setCourseAuthor(authorName);
        }

        if (chapterName != null) {
            chapters.get(1).setTitle(chapterName);
        }

        if (userId != null) {
            chapters.get(1).setUserId(userId);
        }

    }

}
