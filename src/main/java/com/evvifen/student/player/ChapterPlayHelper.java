/*
 * Drives chapter playback for the player screen. It loads chapter lists page by page, fetches play
 * info or keys through VideoRepository, and then either launches PlayerActivity with an Intent or
 * calls back into PlayerContract.PlayerView. Requests are answered asynchronously by the callback
 * and listener classes of this package, which keep a reference to this helper and call its
 * package-private methods. The decryptedUrl field is shared state: onChapterRemoved or
 * KeyFetchCallback fills it, and LocalPlayCallback, OnlinePlayListener and onPlayRequested read it
 * later. View, businessCallback and context can be null depending on the constructor used, so view
 * calls are usually null-checked.
 */
package com.evvifen.student.player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterLoader;
import com.evvifen.student.foundation.ThreadPoolHolder;
import com.evvifen.student.foundation.crypto.cipher.impl.Dispatcher;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.file.ChapterPlayGate;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.DialogUtils;
import com.evvifen.student.views.dialog.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChapterPlayHelper implements PlayerContract.SimpleChapterOperationCallback {

    /**
     * Reset to null at the start of onChapterRemoved, then set there or by KeyFetchCallback before
     * local or retry playback reads it.
     */
    String decryptedUrl; // 当前小节密钥解密之后的结果
    /**
     * Package-private so ChapterListCallback can clear it and append pages to it directly.
     */
    final ArrayList<Chapter> chapterList = new ArrayList<>();
    private final VideoRepository videoRepository = new VideoRepository();
    private Context context;
    private ChapterLoader chapterLoader = new ChapterLoader();
    /**
     * Package-private so the callback and listener classes can call the view themselves.
     */
    PlayerContract.PlayerView view;
    /**
     * In training mode no loading dialog is shown, and startPlay hands the Intent to
     * businessCallback instead of starting the activity.
     */
    private boolean trainMode;//是否是培训模式
    private LoadingDialog loadingDialog;//加载等待框
    private PlayerContract.BusinessCallback businessCallback;
    /**
     * Only one error dialog is tracked, and showErrorMessage cancels the previous one before
     * showing a new one.
     */
    private Dialog errorDialog;

    /**
     * The only constructor that sets trainMode and businessCallback.
     */
    public ChapterPlayHelper(Context context, boolean trainMode, PlayerContract.BusinessCallback businessCallback, PlayerContract.PlayerView view) {
        this.context = context;
        this.trainMode = trainMode;
        this.businessCallback = businessCallback;
        this.view = view;
    }

    /**
     * Leaves businessCallback null, so handleBusinessError still returns true for code "-3" but
     * reports it nowhere.
     */
    ChapterPlayHelper(Context context, PlayerContract.PlayerView view) {
        this.context = context;
        this.view = view;
        chapterLoader = new ChapterLoader();
    }

    /**
     * Leaves view and businessCallback null and trainMode false.
     */
    public ChapterPlayHelper(Context context) {
        this.context = context;
    }

    /**
     * A chapter with state 3 goes straight to PlayerActivity with content_local set to true. It is
     * skipped only when ChapterPlayGate sets enableStartPlay to false, because a missing extra
     * defaults to true. Any other state first fetches play info through loadPlayInfo.
     */
    @Override
    public void onChapterUpdated(Chapter chapter, boolean chapterPlayEnable) {
        if (chapter.getState() == 3) {
            Intent intent = buildLocalIntent(chapter, chapterPlayEnable);
            intent = ChapterPlayGate.markStartPlayEnabled(context, chapter, intent);
            if (intent.getBooleanExtra("enableStartPlay", true)) {
                startPlay(intent);
            }
        } else {
            loadPlayInfo(chapter, chapterPlayEnable);
        }
    }

    /**
     * ChapterSelectCallback later hands the reply to handlePlayResource, which decides by network
     * type whether to play at once or to ask first.
     */
    @Override
    public void onChapterSelected(Chapter chapter) {
        showLoading();
        videoRepository.requestVideoInfo(chapter, new ChapterSelectCallback(this, chapter));
    }

    private void showLoading() {
        if (view != null) {
            view.showLoading();
        }
    }


    /**
     * Returns true only for error code "-3", which is forwarded to businessCallback when one
     * exists, and callers then skip their own failure handling. Any other code, including null or
     * empty, returns false.
     */
    boolean handleBusinessError(String errorMsg, String errorCode) {
        boolean isHandle = false;

        if (!TextUtils.isEmpty(errorCode) && "-3".equals(errorCode)) {
            isHandle = true;
            if (businessCallback != null) {
                businessCallback.onBusinessFailed(errorMsg, errorCode);
            }
        }

        return isHandle;
    }

    /**
     * A loading dialog is created only when none is showing, so repeated calls do not stack
     * dialogs, and never in training mode. The view's own loading indicator is shown either way,
     * and PlayInfoCallback later calls handlePlayInfo.
     */
    private void loadPlayInfo(Chapter chapter, boolean hasPlayAuthority) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            if (!trainMode) {
                // 培训模式不显示加载框
                loadingDialog = DialogUtils.showLoading(context, context.getString(R.string.dlg_loading_content));
            }
        }
        showLoading();
        videoRepository.requestVideoInfo(chapter, new PlayInfoCallback(this, chapter, hasPlayAuthority));
    }

    /**
     * Dismisses the loading dialog first, then treats both a lost network and a null response as a
     * network error.
     */
    void handlePlayInfo(JSONObject jsonObject, Chapter chapter, boolean hasPlayAuthority) {
        dismissLoading();
        if (!CommonUtils.isNetworkAvailable(CtoApplication.getInstance()) || jsonObject == null) {// 网络不可用
            showNetworkError();
        } else {// 网络可用
            startOnlinePlay(jsonObject, chapter, hasPlayAuthority);
        }
    }

    /**
     * Copies the low and high URLs from the response onto the chapter so they travel in the
     * Intent's CHAPTER_KEY extra. It then decodes the key with the chapter id and sends the result
     * as content_key.
     */
    private void startOnlinePlay(JSONObject jsonObject, Chapter chapter, boolean hasPlayAuthority) {
        String encryptedKey = jsonObject.optString("key");
        chapter.setLowUrl(jsonObject.optString("lowUrl"));
        chapter.setHighUrl(jsonObject.optString("highUrl"));

        Dispatcher dispatcher = new Dispatcher();
        // This local variable shadows the field, which is left unchanged here.
        String decryptedUrl = dispatcher.decode(encryptedKey, chapter.getId(), 1);

        // 获取完播放信息，开始播放
        Intent intent = buildOnlineIntent(chapter, hasPlayAuthority, decryptedUrl);
        startPlay(intent);
    }


    /**
     * Outside training mode the activity is started directly when a context exists. Otherwise, in
     * training mode or after onQuitPressed cleared the context, the Intent goes to
     * businessCallback.applyNavTransition, and with no callback nothing happens.
     */
    private void startPlay(Intent intent) {
        if (!trainMode && context != null) {
            context.startActivity(intent);
        } else {
            if (businessCallback != null) {
                businessCallback.applyNavTransition(intent);
            }
        }
    }

    /**
     * The dialog is not cancelable, and its click listener triggers no further action.
     */
    private void showNetworkError() {
        DialogUtils.showDialog(context,
                context.getString(R.string.network_not_connected), new NetworkErrorDialogListener(this)).setCancelable(false);
    }


    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    private Intent buildLocalIntent(Chapter chapter, boolean chapterPlayEnable) {
        return buildBaseIntent(chapter, chapterPlayEnable).putExtra("content_local", true);
    }

    private Intent buildOnlineIntent(Chapter chapter, boolean chapterPlayEnable, String decryptedUrl) {
        return buildBaseIntent(chapter, chapterPlayEnable).putExtra("content_key", decryptedUrl);
    }

    /**
     * Every play Intent starts from these extras. buildLocalIntent then overrides content_local
     * with true, and buildOnlineIntent adds content_key.
     */
    @NonNull
    private Intent buildBaseIntent(Chapter chapter, boolean chapterPlayEnable) {
        Intent intent = new Intent(context, PlayerActivity.class)
                .putExtra("content_local", false)
                .putExtra("CHAPTER_PLAY_ENABLE", chapterPlayEnable)
                .putExtra("CHAPTER_KEY", chapter);
        // The resume position is the chapter's last time unless the chapter is fully finished. For
        // example, finishRate "100" gives LAST_POSTION 0 so playback restarts, while "40" with
        // lastTime "125" gives 125.
        float finishRate = EventUtils.toFloat(chapter.getFinishRate());
        if (finishRate != 100) {
            intent.putExtra("LAST_POSTION", EventUtils.toInt(chapter.getLastTime()));
        } else {
            intent.putExtra("LAST_POSTION", 0);
        }
        return intent;
    }


    /**
     * A non-empty message tells the view the resource failed and replaces any shown error dialog
     * with a new non-cancelable one, while an empty message shows nothing of its own. Separately,
     * a lost network adds the network-error dialog. Exceptions raised while showing dialogs are
     * caught and only printed.
     */
    void showErrorMessage(String errorMessage) {
        dismissLoading();
        try {
            if (!TextUtils.isEmpty(errorMessage)) {
                notifyResourceFailed();
                dismissErrorDialog();
                errorDialog = DialogUtils.showDialog(context, errorMessage, new ErrorDialogListener(this));
                errorDialog.setCancelable(false);
            }
            if (!CommonUtils.isNetworkAvailable(CtoApplication.getInstance())) {
                showNetworkError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissErrorDialog() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.cancel();
        }
    }

    /**
     * On Wi-Fi it plays at once. On another network it plays at once only if the config's
     * isSettingLook flag is set; otherwise it calls onResourcesGotButNetLimited(false) on the
     * view, or asks with a confirm dialog when there is no view. With no network it shows the
     * network error.
     */
    void handlePlayResource(JSONObject jsonObject, String chapterId) {
        dismissLoading();
        if (CommonUtils.isNetworkAvailable(CtoApplication.getInstance())) {
            if (CommonUtils.isWifiNetwork(CtoApplication.getInstance())) {
                playOnline(jsonObject, chapterId);
                return;
            }
            if (!CtoApplication.getInstance().getConfig().isSettingLook()) {
                if (view != null) {
                    view.onResourcesGotButNetLimited(false);
                    return;
                } else {
                    confirmOnlinePlay(jsonObject, chapterId);
                    return;
                }
            }
            playOnline(jsonObject, chapterId);
        } else {
            showNetworkError();
        }
    }


    /**
     * Decodes the key with the chapter id and passes the low URL, the high URL and the decoded
     * value to the view. Nothing is stored on the helper.
     */
    void playOnline(JSONObject jsonObject, String chapterId) {
        String encryptedKey = jsonObject.optString("key");
        Dispatcher dispatcher = new Dispatcher();
        String decryptedUrl = dispatcher.decode(encryptedKey, chapterId, 1);

        if (view != null) {
            view.onPlay(Uri.parse(jsonObject.optString("lowUrl")), Uri.parse(jsonObject.optString("highUrl")), decryptedUrl);
        }
    }

    /**
     * OK plays through playOnline with the captured response, while Cancel or dismissal sends
     * onPlayCancel to the view.
     */
    private void confirmOnlinePlay(final JSONObject jsonObject, final String chapterId) {
        ConfirmDialog dialog = new ConfirmDialog(context, context.getString(R.string.confirm), context.getString(R.string.notice_play_video_online),
                context.getString(R.string.ok), context.getString(R.string.not), new OnlineConfirmListener(this, jsonObject, chapterId));
        dialog.setCancelListener(new OnlineConfirmCancelListener(this));
        dialog.show();
        dialog.setCancelable(false);
    }

    private void notifyResourceFailed() {
        if (view != null) {
            view.onResourceFailed();
        }
    }


    /**
     * Picks the loader request by the chapter's origin type. "3" or empty loads the course chapter
     * list with the user id and device token, and "1" loads training chapters by module. Any other
     * type sends no request, so no list callback follows. A null course id fails the load at once
     * with a toast.
     */
    @Override
    public void updateChapterAt(int page, Chapter chapter) {
        String type = chapter.getOrigType();
        String moduleId = chapter.getModuleId();
        String courseId = chapter.getCourseId();
        if (courseId == null) {
            CtoApplication.getInstance().showToastText("课程id为空!");
            view.onListLoadFail();
            return;
        }

        ChapterListCallback chapterListCallback = new ChapterListCallback(this, page);
        if ("3".equals(type) || TextUtils.isEmpty(type)) { // 课程
            chapterLoader.requestChapterList(Constant.getUserId(),
                    courseId, type, CtoApplication.getInstance().getDeviceToken(), String.valueOf(page), "android", null, null, chapterListCallback);
        } else if ("1".equals(type)) { // 模块
            chapterLoader.requestTrainChapters(moduleId, courseId, String.valueOf(page), chapterListCallback);
        }

    }

    /**
     * Looks for the chapter's stored encrypted key, first in the encrypted chapter prefs and then
     * in the chapter config, and decodes it into decryptedUrl. With a valid result the chapter
     * plays from local files; otherwise KeyFetchCallback fetches the key from the server, stores
     * it and then plays locally.
     */
    @Override
    public void onChapterRemoved(Chapter chapter) {
        decryptedUrl = null;
        String chapterId = chapter.getId();
        String key = CtoApplication.getInstance().getEncryptedChapterPrefs().getString(chapterId); // 获取保存的key
        if (TextUtils.isEmpty(key)) {
            String chapterConfigKey = CtoApplication.getInstance().getChapterConfig().getString(chapterId, null);
            if (!TextUtils.isEmpty(chapterConfigKey)) {
                decryptedUrl = new Dispatcher().decode(chapterConfigKey, chapterId, 1);
            }
        } else {
            decryptedUrl = new Dispatcher().decode(key, chapterId, 1);
        }

        if (CommonUtils.isValidString(decryptedUrl)) {
            playLocal(chapter);
        } else {
            fetchAndPlay(chapter);
        }
    }

    /**
     * M3u8Loader reports the prepared file to LocalPlayCallback, which plays it using
     * decryptedUrl, so that field must be set before this call. An exception thrown by prepare
     * itself shows the read-failed dialog.
     */
    final void playLocal(Chapter chapter) {
        M3u8Loader m3u8Loader = new M3u8Loader(new LocalPlayCallback(this));
        try {
            m3u8Loader.prepare(chapter);
        } catch (Exception e) {
            showReadFailedDialog();
        }
    }

    private void fetchAndPlay(Chapter chapter) {
        videoRepository.requestVideoInfo(chapter, new KeyFetchCallback(this, chapter));
    }


    /**
     * Used when fetching or decoding the key fails. It tells the view, then offers online retry or
     * quit.
     */
    final void onLocalPlayFailed() {
        if (view != null) {
            view.onRequestFailed();
        }
        showReadFailedDialog();
    }

    /**
     * OK calls onPlayRequested to try online playback with decryptedUrl, while Cancel or dismissal
     * quits through onQuitPressed.
     */
    final void showReadFailedDialog() {
        ConfirmDialog hint = new ConfirmDialog(context, context.getString(R.string.confirm), context.getString(R.string.read_file_failed),
                context.getString(R.string.ok), context.getString(R.string.not), new PlayRetryListener(this));
        hint.setCancelListener(new QuitCancelListener(this));
        hint.show();
        hint.setCancelable(false);
    }

    /**
     * With no network it shows a toast and quits. On Wi-Fi, or when isSettingLook is set, it plays
     * decryptedUrl online at once; otherwise it asks first, and dismissing the dialog quits.
     * Whenever a network exists the view is then asked for the play list, even while the confirm
     * dialog is still open.
     */
    final void onPlayRequested() {
        if (!CommonUtils.isNetworkAvailable(CtoApplication.getInstance())) {
            ToastUtils.show(CtoApplication.getInstance(), R.string.network_not_connected, null);
            onQuitPressed();
            return;
        }
        if (CommonUtils.isWifiNetwork(CtoApplication.getInstance())) {
            playOnlineUrl(decryptedUrl);
        } else {
            if (CtoApplication.getInstance().getConfig().isSettingLook()) {
                playOnlineUrl(decryptedUrl);
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getString(R.string.confirm),
                        context.getString(R.string.notice_play_video_online), context.getString(R.string.ok),
                        context.getString(R.string.not), new OnlinePlayListener(this));
                confirmDialog.setCancelListener(new QuitDismissListener(this));
                confirmDialog.show();
                confirmDialog.setCancelable(false);
            }
        }
        notifyRequestPlayList(); // 请求播放列表
    }

    private void notifyRequestPlayList() {
        if (view != null) {
            view.onRequestPlayList();
        }
    }

    void playOnlineUrl(String decryptedUrl) {
        if (view != null) {
            view.onPlayOnLine(decryptedUrl);
        }
    }

    /**
     * Passes the same local file Uri as both the low and the high resolution source.
     */
    void playUri(String decryptedUrl, Uri lowResolutionUri) {
        if (view != null) {
            view.onPlay(lowResolutionUri, lowResolutionUri, decryptedUrl);
        }
    }

    /**
     * Clears context only when a view exists, after which startPlay no longer starts activities
     * directly.
     */
    final void onQuitPressed() {
        if (view != null) {
            view.onQuitButtonPress();
            context = null;
        }
    }

    /**
     * The first user argument comes from Constant.getUserId(), while the userId parameter is
     * passed separately and also kept for the database updates that follow.
     */
    @Override
    public void onPlayRequest(String courseId, String userId, String moduleId, String chapterId) {
        videoRepository.requestBuyState(Constant.getUserId(),
                courseId, moduleId, userId, chapterId, new BuyStateCallback(this, courseId, userId));
    }

    /**
     * An isBuy of 1 goes on to the validity check, and 2 shows the invalid-learning-code dialog.
     * Any non-empty value is also written to the download database on a background thread, and an
     * empty isBuy does nothing.
     */
    void handleBuyState(BuyState cBuyState, String courseId, String userId) {
        String isBuy = cBuyState.getIsBuy();
        if (!TextUtils.isEmpty(isBuy)) {
            int buyState = Integer.valueOf(isBuy);
            if (buyState == 1) { // 已经购买，还需要检查学习码是否过期
                checkBuyValid(cBuyState, courseId, userId);

            } else if (buyState == 2) {
                showLearnCodeInvalid();
            }
            updateDownloadState(buyState, courseId, userId);
        }
    }

    private void updateDownloadState(int buyState, String courseId, String userId) {
        ThreadPoolHolder.EXECUTOR.execute(new UpdateStateTask(this, courseId, buyState, userId));
    }

    /**
     * Only state 1 or 2 leads to the expiry check. An empty state ends verification at once, and
     * other numeric states make no further call.
     */
    private void checkBuyValid(BuyState cBuyState, String courseId, String userId) {
        String state = cBuyState.getState();
        if (!TextUtils.isEmpty(state)) {
            int numState = Integer.valueOf(state);
            if (numState == 1 || numState == 2) {
                checkLearnCodeExpiry(cBuyState, courseId, userId);
            }
        } else {
            notifyVerifyFinish();
        }
    }

    /**
     * An empty, null or "0" end date is stored as Long.MAX_VALUE, meaning no expiry. Other values are
     * parsed as a long; a parse failure is caught here and nothing is notified.
     */
    private void checkLearnCodeExpiry(BuyState cBuyState, String courseId, String userId) {
        try {
            String endData = cBuyState.getEndDate();
            if (TextUtils.isEmpty(endData) || "0".equals(endData)) {
                saveExpiry(Long.MAX_VALUE, courseId, userId);
            } else {
                long expiry = Long.valueOf(endData);
                // The parsed value is turned back into a string for ChapterPlayGate.isExpired. An
                // unexpired code is saved, and an expired one shows the invalid dialog.
                if (!ChapterPlayGate.isExpired(String.valueOf(expiry), false)) { // 未过期
                    saveExpiry(expiry, courseId, userId);
                } else { // 过期
                    showLearnCodeInvalid();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Verification is reported finished before the database write is queued on the executor, so
     * the view does not wait for the write.
     */
    private void saveExpiry(long expiry, String courseId, String userId) {
        notifyVerifyFinish();
        ThreadPoolHolder.EXECUTOR.execute(new UpdateExpiryTask(this, courseId, expiry, userId));
    }

    final void notifyVerifyFinish() {
        if (view != null) {
            view.onVerifyFinish();
        }
    }


    /**
     * Notifies the view of the failure first, then shows a non-cancelable dialog whose click goes
     * to VerifyFailedDialogListener.
     */
    private void showLearnCodeInvalid() {
        notifyVerifyFailed();
        DialogUtils.showDialog(context, context.getString(R.string.judge_learn_code_invalid), new VerifyFailedDialogListener(this))
                .setCancelable(false);
    }

    /**
     * Exceptions thrown by the view callback are caught and only printed.
     */
    private void notifyVerifyFailed() {
        try {
            if (view != null) {
                view.onVerifyFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
