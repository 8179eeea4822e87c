/*
 * Holds one process-wide, id-sorted store of download chapters and a separate sorted set of video
 * URLs for each chapter id. Chapters are keyed by their string id parsed to an int, so ascending
 * key order drives firstChapter and every scan. State queries walk all chapters under a shared
 * lock. The URL map is independent of the chapter map, so removing a chapter leaves its URLs in
 * place until removeUrls or clearUrls runs.
 */
package com.evvifen.student.download;

import android.text.TextUtils;

import com.evvifen.student.course.chapter.Chapter;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListMap;

public class ChapterDownloadCache {

    /**
     * Empty array used only as the monitor for the synchronized blocks in the state and lookup
     * methods.
     */
    private final static byte[] lock = new byte[0];
    private static ChapterDownloadCache instance = null;

    /**
     * Lazy double-checked creation: the first caller builds the instance and every later caller
     * gets the same one.
     */
    public static ChapterDownloadCache getInstance() {
        if (instance == null) {
            synchronized (ChapterDownloadCache.class) {
                if (instance == null) {
                    instance = new ChapterDownloadCache();
                }
            }
        }
        return instance;
    }

    private ChapterDownloadCache() {

    }

    /**
     * 章节
     */
    private final ConcurrentSkipListMap<Integer, Chapter> chapters = new ConcurrentSkipListMap<>();

    /**
     * A null list is ignored. Integer.valueOf throws NumberFormatException on a non-numeric id,
     * which ends the loop with the earlier chapters already stored. A repeated id replaces the
     * earlier chapter.
     */
    void addChapters(List<Chapter> newChapters) {
        if (newChapters != null) {
            int size = newChapters.size();
            for (int i = 0; i < size; i++) {
                Chapter chapter = newChapters.get(i);
                int id = Integer.valueOf(chapter.getId());
                putChapter(id, chapter);
            }
        }
    }

    void addChapter(Chapter chapter) {
        if (chapter != null) {
            int id = Integer.valueOf(chapter.getId());
            putChapter(id, chapter);
        }
    }

    private void putChapter(int key, Chapter chapter) {
        chapters.put(key, chapter);
    }

    /**
     * An id of -1 is ignored, and an absent id leaves the map unchanged.
     */
    void removeChapter(int id) {
        if (id != -1) {
            chapters.remove(id);
        }
    }

    void clearChapters() {
        chapters.clear();
    }

    /**
     * Returns null for -1 and for any id that is not stored.
     */
    synchronized Chapter getChapter(int id) {
        if (id != -1)
            return chapters.get(id);
        else {
            return null;
        }
    }

    /**
     * Returns the chapter with the smallest int id, or null when the map is empty.
     */
    Chapter firstChapter() {
        Map.Entry<Integer, Chapter> entry = chapters.firstEntry();
        return entry != null ? entry.getValue() : null;
    }

    /**
     * Keeps the state-0 chapter with the smallest insert date. The start value is the current
     * time, so a chapter dated now or later is never picked. Example: with dates 500 and 300 and
     * now at 1000, the chapter dated 300 is returned. On a tie the lower id stays, because only a
     * strictly earlier date replaces the current pick.
     */
    Chapter getEarliestPendingChapter() {
        synchronized (lock) {
            Chapter earliestChapter = null;
            long earliestTime = System.currentTimeMillis();
            Set<Map.Entry<Integer, Chapter>> set = chapters.entrySet();
            for (Map.Entry<Integer, Chapter> entry : set) {
                Chapter chapter = entry.getValue();
                if (chapter.getState() == 0) {
                    long pendingTime = chapter.getInsertDate();
                    if (earliestTime > pendingTime) {
                        earliestTime = pendingTime;
                        earliestChapter = chapter;
                    }
                }
            }
            return earliestChapter;
        }
    }

    /**
     * Returns true at the first chapter in state 4 or 1, and false for an empty map.
     */
    public boolean hasCompletedChapter() {
        synchronized (lock) {
            boolean flag = false;
            for (Map.Entry<Integer, Chapter> entry : chapters.entrySet()) {
                if (entry.getValue().getState() == 4 ||
                        entry.getValue().getState() == 1) {
                    flag = true;
                } else {
                    flag = false;
                }
                if (flag)
                    break;
            }
            return flag;
        }
    }

    /**
     * Returns the lowest-id chapter in state 4 or 1, or null if there is none.
     */
    Chapter findCompletedChapter() {
        synchronized (lock) {
            Chapter chapter = null;
            for (Map.Entry<Integer, Chapter> entry : chapters.entrySet()) {
                if (entry.getValue().getState() == 4 ||
                        entry.getValue().getState() == 1) {
                    chapter = entry.getValue();
                }
                if (chapter != null)
                    break;
            }
            return chapter;
        }
    }

    int countCompletedChapters() {
        synchronized (lock) {
            Set<Map.Entry<Integer, Chapter>> set = chapters.entrySet();
            int num = 0;
            for (Map.Entry<Integer, Chapter> entry : set) {
                if (entry.getValue().getState() == 4 ||
                        entry.getValue().getState() == 1) {
                    num++;
                }

            }

            return num;
        }
    }

    /**
     * Every failure is swallowed, so a non-numeric or unknown id does nothing.
     */
    void setChapterTotalSize(String id, int size) {
        try {
            chapters.get(Integer.valueOf(id)).setTotalsize(size);
        } catch (Exception e) {

        }
    }

    /**
     * Unlike the String variants, an unknown id here throws NullPointerException to the caller.
     */
    void setChapterSize(int id, int size) {
            chapters.get(id).setSize(size);
    }

    /**
     * Unknown ids are skipped by containsKey. A non-numeric id throws inside the try and is
     * ignored.
     */
    void setChapterState(String id, int state) {
        synchronized (lock) {
            try {
                if (chapters.containsKey(Integer.valueOf(id))) {
                    chapters.get(Integer.valueOf(id)).setState(state);
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * Both setters run under the lock that getEarliestPendingChapter holds, so that scan cannot
     * run between them.
     */
    void setChapterStateAndDate(String id,int state,long date) {
        synchronized (lock) {
            try {
                if (chapters.containsKey(Integer.valueOf(id))) {
                    chapters.get(Integer.valueOf(id)).setState(state);
                    chapters.get(Integer.valueOf(id)).setInsertDate(date);
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * Runs without the lock, unlike setChapterStateAndDate.
     */
    void setChapterInsertDate(String id, long date) {
        try {
            if (chapters.containsKey(Integer.valueOf(id)))
                chapters.get(Integer.valueOf(id)).setInsertDate(date);
        }catch (Exception e) {

        }
    }

    /**
     * Returns the live map, not a copy, so callers that change it change the cache.
     */
    ConcurrentSkipListMap<Integer, Chapter> getChapters() {
        return chapters;
    }

    /**
     * Nothing catches NumberFormatException here, so a non-numeric id throws to the caller.
     */
    boolean containsChapter(String id) {
        synchronized (lock) {
            return chapters.containsKey(Integer.valueOf(id));
        }
    }

    /**
     * 章节及章节对应的视频地址
     */
    private final ConcurrentSkipListMap<Integer, TreeSet<String>> urlsByChapter = new ConcurrentSkipListMap<>();

    /**
     * Replaces any earlier set with a sorted copy, in which duplicate URLs collapse into one. A
     * null list leaves the old set in place.
     */
    void setChapterUrls(int id, List<String> inputUrls) {
        if (inputUrls != null) {
            TreeSet<String> urls = new TreeSet<>();
            urls.addAll(inputUrls);
            if (urlsByChapter.containsKey(id)) {
                urlsByChapter.remove(id);
            }
            urlsByChapter.put(id, urls);
        }
    }

    /**
     * An id of -1 or an empty url is ignored. The stored set is edited in place.
     */
    void removeUrl(int id, String url) {
        if (id != -1 && !TextUtils.isEmpty(url)) {
            TreeSet<String> urls = urlsByChapter.get(id);
            if (urls != null) {
                urls.remove(url);
            }
        }
    }

    /**
     * Returns the smallest URL in String order. A null, unknown or non-numeric id gives null. An
     * empty set also gives null, because its first() throws NoSuchElementException and the catch
     * returns null.
     */
    String getFirstUrl(String chapter) {
        try {
            if (chapter != null) {
                TreeSet<String> set = urlsByChapter.get(Integer.valueOf(chapter));
                if (set != null) {
                    return set.first();
                } else {
                    return null;
                }
            }else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null or empty id is ignored.
     */
    void removeUrls(String id) {
        if (!TextUtils.isEmpty(id)) {
            urlsByChapter.remove(Integer.valueOf(id));
        }
    }

    void clearUrls() {
        urlsByChapter.clear();
    }

    /**
     * Returns 0 when no set is stored for the id.
     */
    int countUrls(int id) {
        try {
            return urlsByChapter.get(id) != null ? urlsByChapter.get(id).size() : 0;
        }catch (Exception e){
            return 0;
        }
    }
}
