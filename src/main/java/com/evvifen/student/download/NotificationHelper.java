/*
 * Shows one Android notification per chapter. It keeps a NotificationCompat.Builder for each
 * chapter id in notificationBuilders, and that chapter id is also the notification id.
 * showNotification creates the builder on first use and afterwards only retitles it.
 * updateProgress and updateStatus then change that same builder and repost it through
 * notificationManager. removeNotification only forgets the builder, so later updateProgress calls
 * for that id are ignored.
 */
package com.evvifen.student.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.evvifen.student.R;
import com.evvifen.student.loading.LoadingActivity;

import java.util.HashMap;

public class NotificationHelper {

    /**
     * These keys name the extras placed in the intent that opens LoadingActivity from a
     * notification.
     */
    public static final String ACTION_START_FROM_NOTIFICATION = "action_start_from_notification";
    public static final String KEY_FROM_NOTIFICATION_CHAPTER_ID = "key_from_notification_chapter_id";
    public static final String COURSE_ID_KEY = "course_id_key";
    public static final String COURSE_TYPE_KEY = "course_type_key";

    /**
     * Keyed by chapter id. An entry exists from the first showNotification until
     * removeNotification.
     */
    private HashMap<Integer, NotificationCompat.Builder> notificationBuilders = new HashMap<>();
    private NotificationManager notificationManager;
    private Context context;

    public NotificationHelper(NotificationManager notificationManager, Context context) {
        this.notificationManager = notificationManager;
        this.context = context;
    }

    /**
     * Later notify calls use the new manager; the existing builders are kept.
     */
    public void setNotificationManager(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    public void showNotification(int chapterId, String chapterName, String courseId,
        String courseType) {
        // A second or later call for the same id keeps the original intent, ticker and progress,
        // and changes only the title.
        if (!notificationBuilders.containsKey(chapterId)) {
            NotificationCompat.Builder notificationBuilder = createNotificationBuilder(chapterName, chapterId,
                courseId, courseType);
            notificationBuilders.put(chapterId, notificationBuilder);
            notificationManager.notify(chapterId, notificationBuilder.build());
        } else {
            NotificationCompat.Builder notificationBuilder = notificationBuilders.get(chapterId);
            notificationBuilder.setContentTitle(chapterName);
            notificationManager.notify(chapterId, notificationBuilder.build());
        }

    }

    private NotificationCompat.Builder createNotificationBuilder(String chapterName, int chapterId, String courseId,
        String courseType) {
        NotificationCompat.Builder notificationBuidler = new NotificationCompat.Builder(context);
        // Starts as an indeterminate bar. Auto-cancel is off, so tapping the notification does not
        // dismiss it.
        notificationBuidler.setSmallIcon(R.drawable.ic_small_notification)
            .setAutoCancel(false)
            .setTicker(chapterName + context.getString(R.string.download_notification_tiker))
            .setWhen(System.currentTimeMillis())
            .setContentTitle(chapterName)
            .setProgress(0, 0, true);
        // Opens LoadingActivity as a MAIN/LAUNCHER intent carrying the chapter id, course id and
        // course type.
        Intent intent = new Intent(context, LoadingActivity.class);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.putExtra(ACTION_START_FROM_NOTIFICATION, true);
        intent.putExtra(KEY_FROM_NOTIFICATION_CHAPTER_ID, chapterId);
        intent.putExtra(COURSE_ID_KEY, courseId);
        intent.putExtra(COURSE_TYPE_KEY, courseType);
        // The chapter id is the PendingIntent request code, so each chapter gets its own
        // PendingIntent; FLAG_ONE_SHOT lets it fire only once.
        notificationBuidler.setContentIntent(
            PendingIntent.getActivity(context, chapterId, intent, PendingIntent.FLAG_ONE_SHOT));
        return notificationBuidler;
    }

    public boolean hasNotification(int chapterId) {
        return notificationBuilders.containsKey(chapterId);
    }

    public void updateProgress(int chapterId, float percent) {
        NotificationCompat.Builder notificationBuilder = notificationBuilders.get(chapterId);
        if (notificationBuilder != null) {
            // Example: 42.9 shows as 42 of 100, because the cast truncates. A value of 100 or more
            // is treated as finished and goes through updateStatus with 3. Ids with no builder are
            // ignored.
            if (percent >= 100) {
                updateStatus(chapterId, 3);
            } else {
                notificationBuilder.setProgress(100, (int) percent, false);
                notificationBuilder.setOngoing(true);
                notificationManager.notify(chapterId, notificationBuilder.build());
            }
        }
    }

    public void updateStatus(int chapterId, int state) {
        // States 0, 1, 3 and 5 to 8 read the builder straight from the map, so showNotification
        // must already have run for this chapterId. Any other state, such as 2 or 4, changes
        // nothing.
        switch (state) {
            // States 0 and 1 show the connecting text with an ongoing, indeterminate bar.
            case 0:
            case 1:
                NotificationCompat.Builder notificationBuilder = notificationBuilders.get(chapterId);
                notificationBuilder.setContentText(context.getString(R.string.downlaod_connecting));
                notificationBuilder.setProgress(0, 0, true);
                notificationBuilder.setOngoing(true);
                notificationManager.notify(chapterId, notificationBuilder.build());
                break;
            // Completion removes the bar, stamps the time and makes the notification dismissible.
            case 3:
                notificationBuilder = notificationBuilders.get(chapterId);
                notificationBuilder.setContentText(
                    context.getString(R.string.notification_download_complete));
                notificationBuilder.setProgress(0, 0, false);
                notificationBuilder.setWhen(System.currentTimeMillis());
                notificationBuilder.setOngoing(false);
                notificationManager.notify(chapterId, notificationBuilder.build());
                break;
            // States 5 to 8 all show the same failure text.
            case 5:
            case 6:
            case 7:
            case 8:
                notificationBuilder = notificationBuilders.get(chapterId);
                notificationBuilder.setContentText(context.getString(R.string.single_start_failure));
                notificationBuilder.setProgress(0, 0, false);
                notificationBuilder.setOngoing(false);
                notificationBuilder.setWhen(System.currentTimeMillis());
                notificationManager.notify(chapterId, notificationBuilder.build());
                break;
            default:
                break;
        }
    }

    public void removeNotification(int chapterIdInt) {
        // Only the map entry is removed. Nothing is called on notificationManager, so the posted
        // notification stays as it was last shown.
        notificationBuilders.remove(chapterIdInt);
    }

}
