package com.evvifen.student.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.TestSteps;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.crypto.CryptoConstants;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.file.DbManagerSingleton;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.file.StorageUtils;
import android.support.v4.content.LocalBroadcastManager;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.lang.reflect.Field;

import server.BackendServer;
import server.Media;

/**
 * What the download and player tests share: a signed-in user on a fresh process, the download
 * service as the app starts it, chapters stored as the service stores them.
 */
public final class DlTestSupport {

    private DlTestSupport() {
    }

    /**
     * Each test is a fresh start of the app: the process-wide singletons (database handle, download
     * queue, download manager, local broadcasts) of an earlier test are dropped.
     */
    private static void freshProcess() {
        try {
            Class<?>[] owners = {DbManagerSingleton.class, ChapterDownloadCache.class, DownloadManager.class,
                    LocalBroadcastManager.class};
            String[] fields = {"instance", "instance", "downloadManager", "mInstance"};
            for (int i = 0; i < owners.length; i++) {
                Field f = owners[i].getDeclaredField(fields[i]);
                f.setAccessible(true);
                f.set(null, null);
            }
            Field holder = DownloadStateHolder.class.getDeclaredField("chapters");
            holder.setAccessible(true);
            ((Map<?, ?>) holder.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's built-in storage, mounted, with its sizes: what a phone gives the app. */
    public static void deviceStorage() {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("primary", root, "内部存储", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                        .setIsPrimary(true).setIsRemovable(false).setIsEmulated(true).build());
        ShadowStatFs.registerStats(root, 1000000, 500000, 500000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public static void signIn(String userId) {
        freshProcess();
        deviceStorage();
        // looked up as the app does at start (LoadingActivity)
        StorageUtils.init(RuntimeEnvironment.getApplication());
        TestSteps.signIn(userId);
    }

    /** The download service started as LoadingActivity starts it; screens binding it get its binder. */
    public static DownloadService.MyBinder startService() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1).get();
        DownloadService.MyBinder binder = (DownloadService.MyBinder) service.onBind(new Intent(app, DownloadService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), binder);
        return binder;
    }

    /** Resumes a stored chapter through the service's binder, as the Downloads screen does. */
    public static void resume(String chapterId) throws Exception {
        startService().resume(chapterId);
    }

    /**
     * Waits until the service has finished the chapter: its state 3, then its course counted (the
     * last write, just after the state).
     */
    public static boolean waitFinished(final String chapterId) {
        final DbPresenter db = new DbPresenter();
        return TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                List<DownloadCourse> courses = db.getDownloadCourses();
                return db.getChapter(chapterId).getState() == 3 && courses != null && !courses.isEmpty();
            }
        });
    }

    /** A chapter of the stand-in's course 2001 (a JSON bean as the server sends it). */
    public static Chapter chapter(String id, String title) {
        return new Gson().fromJson("{\"lessonId\":\"" + id + "\",\"courseId\":\"2001\",\"origType\":\"3\","
                + "\"lessonTitle\":\"" + title + "\",\"courseName\":\"Java 零基础入门\",\"isLook\":\"0\",\"duration\":\"30\",\"chapterTotalCount\":\"4\",\"courseAuthor\":\"王老师\"}",
                Chapter.class);
    }

    /**
     * A chapter queued and paused as the service leaves it once its video link was fetched: its row,
     * relation and course row, the playlist's links (the .m3u8 first) as DownInfo rows and its key.
     */
    public static Chapter storeQueuedChapter(BackendServer server, String id, String title) throws Exception {
        Chapter chapter = chapter(id, title);
        chapter.setUserId(Constant.getUserId());
        chapter.setFileSavePath("");
        chapter.setInsertDate(System.currentTimeMillis());
        chapter.setLowUrl(server.url() + "/video/" + id + "/index.m3u8");
        List<String> links = FileUtils.parsePlaylist(chapter.getLowUrl());
        chapter.setTotalsize(links.size());
        chapter.setState(2);
        DbPresenter db = new DbPresenter();
        db.saveChapters(new ArrayList<>(Collections.singletonList(chapter)));
        List<DownInfo> rows = new ArrayList<>();
        for (String link : links) {
            DownInfo info = new DownInfo();
            info.setUrl(link);
            info.setChapterId(id);
            rows.add(info);
        }
        db.deleteChapters(rows);
        CtoApplication.getInstance().getEncryptedChapterPrefs().putString(id, storedKey(id));
        return chapter;
    }

    /**
     * The chapter's content key in the form the app receives it: the key's hex with the cipher marks
     * at 1, 4, 8 and 13 (mark 13 names the native cipher).
     */
    public static String storedKey(String id) {
        StringBuilder hex = new StringBuilder();
        for (byte b : Media.key(id)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        char[] marks = CryptoConstants.alphabet;
        return new StringBuilder(hex).insert(1, marks[1]).insert(4, marks[5]).insert(8, marks[6])
                .insert(13, marks[1]).toString();
    }

    /** The confirm dialog on screen (loading dialogs aside). */
    public static android.support.v7.app.AlertDialog shownAlert() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof android.support.v7.app.AlertDialog && shown.get(i).isShowing()) {
                return (android.support.v7.app.AlertDialog) shown.get(i);
            }
        }
        return null;
    }
}
