/*
 * Decides whether a chapter may be played, then either starts its activity or records the decision
 * on the intent. Checks run only when no network is available, and they read values that
 * DbPresenter keeps for the chapter's id, course id and origType. First a Base64-encoded expiry
 * stamp is checked. Then, for some chapters, a Base64-encoded status code stored as the file path
 * is checked. A failed check shows the invalid-learn-code dialog, and an exception thrown during
 * the checks leaves playback allowed.
 */
package com.evvifen.student.utils.file;

import android.content.Context;
import android.content.Intent;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.encoding.Base64Utils;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.views.dialog.DialogUtils;

/**
 * 各种播放条件的判定
 */
public class ChapterPlayGate {
    /**
     * @param timeStamp   时间戳
     * @param isEncrypted 时间戳是否经过编码
     * @return 是否已过期
     */
    public static boolean isExpired(String timeStamp, boolean isEncrypted) {
        // Starts as false, so a stamp that cannot be decoded or parsed counts as not expired.
        boolean isExpired = false;
        try {
            Long time;
            if (isEncrypted) {
                time = Long.valueOf(com.evvifen.student.foundation.encoding.Base64Utils.decode(timeStamp));
            } else {
                time = Long.valueOf(timeStamp);
            }
            // The stamp is in seconds and is compared with the clock in seconds, and zero means no
            // expiry; e.g. stamp 1000 with the clock at 2,000,000 ms (2000 s) is expired.
            if (time != null && time != 0 && time < System.currentTimeMillis() / 1000) {
                isExpired = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExpired;
    }

    private static int parseCode(String code) {
        code = Base64Utils.decode(code);
        // Stays 0 when the decoded text is not an integer, and 0 matches no case in
        // checkCodeResult, so it allows playback.
        int codeResult = 0;
        try {
            codeResult = Integer.valueOf(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return codeResult;
    }

    /**
     * The activity starts only when canPlay allows it; an exception from canPlay counts as
     * allowed, and a null intent is ignored.
     */
    public static void startIfAllowed(Context context, Chapter chapter, Intent intent) {
        boolean isAllowed = true;
        try {
            isAllowed = canPlay(context, chapter);
        } catch (Exception e) {
        }
        if (intent != null && isAllowed) {
            context.startActivity(intent);
        }
    }

    /**
     * Same check as startIfAllowed, but the result goes into the "enableStartPlay" extra, and the
     * given intent, possibly null, is returned.
     */
    public static Intent markStartPlayEnabled(Context context, Chapter chapter, Intent intent) {
        boolean isAllowed = true;
        try {
            isAllowed = canPlay(context, chapter);
        } catch (Exception e) {
        }
        if (intent != null) {
            intent.putExtra("enableStartPlay", isAllowed);
        }
        return intent;
    }

    private static boolean canPlay(Context context, Chapter chapter) {
        boolean isAllowed = true;

        // With a network available no check runs and playback is always allowed.
        if (!CommonUtils.isNetworkAvailable(CtoApplication.getInstance())) {
            boolean isLookZero = "0".equals(chapter.getIsLook());
            boolean isVideo = "1".equals(chapter.getOrigType());
            isAllowed = checkLearnCode(context, chapter);
            // The status-code check runs only after the expiry check passed, and only when isLook
            // is not "0" or origType is "1".
            if (isAllowed && (!isLookZero || isVideo)) {
                String result = new DbPresenter().getFilePath(chapter.getId(), chapter.getCourseId(), chapter.getOrigType());
                // A null path from the database skips the status-code check.
                if (result != null && !checkCodeResult(context, result)) {
                    isAllowed = false;
                }
            }
        }

        return isAllowed;
    }

    private static boolean checkLearnCode(Context context, Chapter chapter) {
        boolean isAllowed = true;
        String learnCodeDownload = new DbPresenter().getChapterPath(chapter.getId(), chapter.getCourseId(), chapter.getOrigType());
        boolean isLookZero = "0".equals(chapter.getIsLook());
        // Blocks only when a stamp is stored, it decodes to an expired time, and isLook is not
        // "0".
        if (learnCodeDownload != null && isExpired(learnCodeDownload, true) && !isLookZero) {
            isAllowed = false;
            showDialog(context, CtoApplication.getInstance().getString(R.string.judge_learn_code_invalid));
        }
        return isAllowed;
    }

    private static boolean checkCodeResult(Context context, String code) {
        boolean isAllowed = true;
        int codeResult = parseCode(code);
        // Codes 2 and 3 block playback and show the dialog; 1 and any other value, including 0
        // from a failed parse, allow it.
        switch (codeResult) {
            case 1:
                break;
            case 2:
                showDialog(context,CtoApplication.getInstance().getString(R.string.judge_learn_code_invalid));
                isAllowed = false;
                break;
            case 3:
                showDialog(context, CtoApplication.getInstance().getString(R.string.judge_learn_code_invalid));
                isAllowed = false;
                break;
        }
        return isAllowed;
    }

    /**
     * Exceptions from the dialog are swallowed, so the calling check still returns its result.
     */
    private static void showDialog(Context context, String message) {
        try {
            DialogUtils.showDialog(context, message, new EmptyDialogListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
