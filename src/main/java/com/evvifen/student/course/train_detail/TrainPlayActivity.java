/*
 * Hosts the training video screen, with a PlayerFragment on top and a ChapterFragment list below.
 * The activity coordinates chapter selection, playback start, pause and resume, and orientation.
 * Chapter picks arrive in onChapterSelected, which may fetch a play list, then tryStartPlay and
 * startPlayer either hand the chapter to ChapterPlayHelper the first time or switch the running
 * player directly. applyNavTransition initializes the player once, tracked by playerStarted, while
 * pausedByUser blocks any new start until resume. Controller and system orientation changes share
 * one path that sets fullscreen flags, UI visibility and player height. The result code set on
 * exit depends on a login change and on whether sensor rotation was enabled.
 */
package com.evvifen.student.course.train_detail;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterFragment;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.player.PlayerContract;
import com.evvifen.student.player.PlayerFragment;
import com.evvifen.student.player.ChapterPlayHelper;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.ui.ToastUtils;

public class TrainPlayActivity extends BaseCompatActivity implements View.OnClickListener, ChapterFragment.OnChapterSelectedListener,
        PlayerFragment.IVideoUIControl, PlayerFragment.PlayerInternalChapterChangeListener, PlayerContract.BusinessCallback {
    private FrameLayout playerContainer;
    private PlayerFragment playerFragment;
    private ChapterFragment chapterFragment;
    private View backButton;
    private FrameLayout topRoot;
    /**
     * True while in fullscreen landscape; the back key then leaves landscape instead of closing.
     */
    private boolean landscape;
    /**
     * System UI flags read in onCreate before any change, restored when leaving fullscreen.
     */
    private int defaultUiVisibility;
    /**
     * origType of the chapter whose play list was last requested. It starts at -1, so the first
     * type "1" chapter requests a list unless its origType is also -1.
     */
    private int lastOrigType;
    /**
     * Portrait container height: first 16:9 of the screen width, later replaced by the reported
     * video height.
     */
    private int playerHeight;
    private String courseId;
    private String courseImageUrl;
    private String moduleId;
    /**
     * Chapter from the launching intent, replayed on the first onChapterSelected and then cleared.
     */
    private Chapter pendingChapter;
    private Chapter currentChapter;
    /**
     * Starts at -1, the value of Activity.RESULT_OK; resolveResult may change it to 272 or 820 on
     * exit.
     */
    private int resultCode;
    /**
     * Set once applyNavTransition has initialized the player; after that, chapters are switched in
     * place.
     */
    private boolean playerStarted;
    /**
     * User id at creation, or null when not logged in; resolveResult compares it on exit.
     */
    private String userId;
    /**
     * Cleared by onPause and restored by onResume, so the two act as a pair.
     */
    private boolean shouldResume;
    /**
     * Set by pausePlayback; while true, tryStartPlay and applyNavTransition start nothing.
     */
    private boolean pausedByUser;
    /**
     * Whether the player was playing when paused; resumePlayback resumes only in that case.
     */
    private boolean wasPlaying;
    /**
     * Set on the first playing callback; it enables free rotation and makes resolveResult choose
     * 820.
     */
    private boolean sensorRotate;
    /**
     * Keeps the unpublished-video toast to one showing per activity.
     */
    private boolean publishNoticeShown;
    /**
     * Set when the pending chapter is replayed; it hides the cover and is passed into the player
     * arguments.
     */
    private boolean fromPending;
    /**
     * Module id of the chapter whose play list was last requested.
     */
    private String currentModuleId;

    public TrainPlayActivity() {
        super();
        landscape = false;
        lastOrigType = -1;
        resultCode = -1;
        playerStarted = false;
        shouldResume = true;
        pausedByUser = false;
        wasPlaying = false;
        publishNoticeShown = false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);
        // 7 is SCREEN_ORIENTATION_SENSOR_PORTRAIT; rotation is freed only after the first playback
        // in onVideoPlayed.
        this.setRequestedOrientation(7);
        this.setContentView(R.layout.activity_train_play);
        if(Constant.isLogin() == true) {
            this.userId = Constant.getUserId();
        }

        // 0x1000000 is WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED.
        this.getWindow().addFlags(0x1000000);
        // Read before the status bar change below, so applySystemUiVisibility can restore the
        // original flags.
        defaultUiVisibility = this.getWindow().getDecorView().getSystemUiVisibility();
        if(Build.VERSION.SDK_INT >= 21) {
            this.getWindow().setStatusBarColor(Color.BLACK);
            if(Build.VERSION.SDK_INT >= 23) {
                // XOR flips the light-status-bar bit relative to the default flags rather than
                // forcing it on.
                this.getWindow().getDecorView().setSystemUiVisibility(defaultUiVisibility ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        // Extras must be read first, because the chapter fragment below is built from courseId and
        // moduleId.
        this.readIntentExtras();
        this.initViews();
        this.createPlayerFragment();
        if(this.playerFragment != null) {
            this.playerFragment.changePlayEnable(true);
        }
        // The chapter list is created only after the player fragment exists, since selections from
        // it drive playerFragment.
        this.chapterFragment = ChapterFragment.newInstanceWithModule(this.courseId, this.moduleId);
        this.getSupportFragmentManager().beginTransaction().replace(R.id.train_chapter_list, this.chapterFragment).commit();
        this.chapterFragment.setLoadingFlags(true, false, false);
    }

    private void initViews() {
        this.topRoot = this.findViewById(R.id.train_top_root);
        this.backButton = this.findViewById(R.id.train_back_btn);
        ((TextView) this.findViewById(R.id.train_notice_bar_tv)).setText(R.string.train_play_notice_bar);

        View downloadBtn = this.findViewById(R.id.train_notice_bar_btn);
        downloadBtn.setVisibility(View.VISIBLE);
        downloadBtn.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.playerContainer = this.findViewById(R.id.train_player);

        // With a 1080-pixel width the height is 1080 * 9 / 16 = 607 after integer division; a
        // width of 0 leaves playerHeight at 0.
        int screenWidth = ToastUtils.getScreenWidth(this);
        if(screenWidth != 0) {
            playerHeight = screenWidth * 9 / 16;
        }
        // This depends on playerContainer, which is assigned above.
        this.setPlayerHeight(playerHeight);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs only while the player has not started. onPause clears shouldResume and pauses;
        // this restores it, clears pausedByUser and retries the start. Once playerStarted is true,
        // neither branch runs.
        if(shouldResume == false && playerStarted == false) {
            shouldResume = true;
            resumePlayback(false, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(shouldResume == true && playerStarted == false) {
            shouldResume = false;
            pausePlayback();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape the back key asks the player to leave landscape, and the activity stays
        // open.
        if(landscape == true) {
            if(playerFragment != null) {
                playerFragment.switchLandScape();
            }
        }
        else {
            // resolveResult must run before setResult so the code reflects a login change or
            // rotation.
            resolveResult();
            this.setResult(resultCode);
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // A child activity returning 272 makes this one return 272 and close too, carrying the
        // code up the stack.
        if(resultCode == 272) {
            this.setResult(272);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.train_back_btn: {
                resolveResult();
                this.setResult(resultCode);
                this.finish();
                break;
            }
            case R.id.train_notice_bar_btn: {
                IntentNavigator.startDownloadTrain(this, this.courseId, this.moduleId);
                break;
            }
            default:
                break;
        }
    }

    private void pausePlayback() {
        // Setting this first blocks new starts even if the player fragment is absent.
        pausedByUser = true;
        if(playerFragment != null) {
            try {
                // The playing state is captured before pausing; if the query throws, the previous
                // value is kept.
                wasPlaying = playerFragment.isPlaying();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            playerFragment.pausePlayer();
        }
    }

    private void resumePlayback(boolean forceMode, boolean autoplay) {
        pausedByUser = false;

        // The player resumes only if it was playing at pause time and forceMode is false; autoplay
        // also asks it to play on resume.
        if(playerFragment != null && (wasPlaying && forceMode == false)) {
            if(autoplay == true) {
                playerFragment.setAutoPlayWhenResume(true);
            }
            playerFragment.resumePlayer();
        }

        // If the player never started, a start is retried with currentChapter.
        if(playerStarted == false && forceMode == false) {
            tryStartPlay();
        }
    }

    @Override
    public void applyNavTransition(Intent dataIntent) {
        if(dataIntent != null) {
            Chapter chapter = dataIntent.getParcelableExtra("CHAPTER_KEY");
            boolean enableStartPlay = dataIntent.getBooleanExtra("enableStartPlay", true);
            String contentKey = dataIntent.getStringExtra("content_key");
            boolean isLocal = dataIntent.getBooleanExtra("content_local", false);
            int lastTime = dataIntent.getIntExtra("LAST_POSTION", 0);
            boolean enablePlay = dataIntent.getBooleanExtra("CHAPTER_PLAY_ENABLE", false);

            // An empty or "0" duration marks an unpublished video: a toast is shown once and the
            // player is left untouched.
            if("0".equals(chapter.getDuration()) || TextUtils.isEmpty(chapter.getDuration())) {
                if(publishNoticeShown == false) {
                    Toast.makeText(this, R.string.notice_not_publish_video, 0).show();
                    publishNoticeShown = true;
                }
            }
            else if(enableStartPlay == true && pausedByUser == false) {
                // The first start builds fragment arguments from the intent extras and
                // fromPending; later calls only switch the chapter.
                if(playerStarted == false) {
                    playerStarted = true;
                    Bundle arguments = PlayerFragment.generateArguments(contentKey, isLocal, lastTime, chapter, enablePlay, true, fromPending);
                    playerFragment.dynamicInit(arguments);
                }
                else {
                    this.playerFragment.onChapterChange(chapter);
                }

                // Keeps the list highlight in step with the played chapter.
                this.notifyChapterFragment(chapter);
            }
        }
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        // Only code "-3" is handled: the activity returns 272 and closes. Other failures are
        // ignored here.
        if("-3".equals(code) == true) {
            this.setResult(272);
            this.finish();
        }
    }

    @Override
    public void onVideoSizeGetter(int videoWidth, int videoHeight) {
        // The reported video height replaces the 16:9 estimate for portrait layout.
        this.playerHeight = videoHeight;
        this.setPlayerHeight(this.playerHeight);
        if(sensorRotate == true) {
            // 4 is SCREEN_ORIENTATION_SENSOR, reapplied once rotation has been enabled by
            // onVideoPlayed.
            this.setRequestedOrientation(4);
        }
    }

    @Override
    public void onOrientationChangeByController(int requestedOrientation) {
        this.setRequestedOrientation(requestedOrientation);
        // 7 is sensor portrait and 6 is sensor landscape. Other values leave landscape unchanged
        // but still reapply the layout below.
        if(requestedOrientation == 7) {
            this.landscape = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else if(requestedOrientation == 6) {
            this.landscape = true;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        this.applySystemUiVisibility(this.landscape);
        this.updatePortraitMode();
        this.updateTopRootHeight();
        // -1 is MATCH_PARENT, so the player fills the screen in landscape.
        this.setPlayerHeight(this.landscape? -1 : playerHeight);
    }

    @Override
    public void onBackButtonShow(boolean show) {
        // In portrait the back button stays visible whatever the controller asks.
        if(this.landscape == false) {
            ToastUtils.setViewVisible(backButton, true);
        }
        else {
            ToastUtils.setViewVisible(backButton, show);
        }
    }

    @Override
    public void onMediaControllerShow(boolean shown) {
    }

    @Override
    public void onShare() {
    }

    @Override
    public boolean showShare() {
        return false;
    }

    @Override
    public void onBigPlayClick() {
    }

    @Override
    public void onVideoPlayed(boolean playing) {
        // The first playing callback switches from the portrait lock to sensor rotation;
        // sensorRotate keeps it to once.
        if(sensorRotate == false && playing == true) {
            sensorRotate = true;
            setRequestedOrientation(4);
        }
    }

    @Override
    public void onChapterSelected(Chapter chapter, boolean playNow) {
        // A pending chapter wins over the one passed in, which is dropped. The pending chapter is
        // cleared before the recursive call, so the recursion is one level deep, and fromPending
        // stays true afterwards.
        if(pendingChapter != null) {
            this.fromPending = true;
            Chapter pending = this.pendingChapter;
            this.pendingChapter = null;
            this.onChapterSelected(pending, false);
        }
        else if(chapter != null) {
            // Only chapters of type "1" are handled; others are ignored.
            if(("1".equals(chapter.getType()))) {
                // This reads as origType changed OR (module id non-empty AND different from
                // currentModuleId). For example, with lastOrigType 2, a chapter of origType 2 in a
                // new module "m5" still requests a list.
                if(lastOrigType != Integer.valueOf(chapter.getOrigType()).intValue() || TextUtils.isEmpty(chapter.getModuleId()) == false && chapter.getModuleId().equals(currentModuleId) == false) {
                    currentModuleId = chapter.getModuleId();
                    this.requestPlayList(chapter);
                    lastOrigType = Integer.valueOf(chapter.getOrigType());
                }
                // The second flag is true only for module id "-1".
                playerFragment.setTrainMode(true, "-1".equals(chapter.getModuleId()) == true);
                // Reselecting the current chapter only acts on the big play button, without
                // restarting playback.
                if(this.currentChapter != null && this.currentChapter.equals(chapter) == true) {
                    playerFragment.processBigPlayButton();
                    return;
                }

                this.currentChapter = chapter;
                this.tryStartPlay();
            }
        }
    }

    /**
     * Handles chapter changes made by the player itself. It updates currentChapter and the list
     * only when both ids are non-empty and differ, and never restarts playback.
     */
    @Override
    public void onChapterChangeInternal(Chapter chapter) {
        if(this.currentChapter != null) {
            if(chapter != null) {
                String currentId = this.currentChapter.getId();
                String newId = chapter.getId();
                if(TextUtils.isEmpty(currentId) == false && TextUtils.isEmpty(newId) == false) {
                    if(currentId.equals(newId) == false) {
                        this.currentChapter = chapter;
                        this.notifyChapterFragment(chapter);
                    }
                    return;
                }
            }
        }
    }

    private void updatePortraitMode() {
        if(this.playerFragment != null) {
            this.playerFragment.setPortraitMode(this.landscape == false);
        }
    }

    private void resolveResult() {
        // A user change since creation gives 272, including logging in after starting logged out,
        // since userId is then null. Otherwise an enabled rotation gives 820; if neither applies,
        // the code stays -1.
        if(Constant.getUserId().equals(this.userId) == false) {
            this.resultCode = 272;
        }
        else if(this.sensorRotate == true) {
            this.resultCode = 820;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if(configuration != null) {
            // Configuration orientation 1 is portrait and 2 is landscape. This mirrors
            // onOrientationChangeByController and also tells the player about the new orientation.
            if(configuration.orientation == 1) {
                this.landscape = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            else if(configuration.orientation == 2) {
                this.landscape = true;
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            this.playerFragment.autoSwitchLandScape(configuration.orientation);
            this.applySystemUiVisibility(this.landscape);
            this.updatePortraitMode();
            this.updateTopRootHeight();
            this.setPlayerHeight(this.landscape ? -1 : playerHeight);
        }
    }

    private void updateTopRootHeight() {
        if(this.landscape == false) {
            // -2 is WRAP_CONTENT for portrait; -1 is MATCH_PARENT, so the top area fills the
            // screen in landscape.
            this.topRoot.getLayoutParams().height = -2;
        }
        else {
            this.topRoot.getLayoutParams().height = -1;
        }
    }

    private void notifyChapterFragment(Chapter chapter) {
        if(this.chapterFragment != null) {
            this.chapterFragment.setCurrentChapter(chapter);
        }
    }

    private void tryStartPlay() {
        // Nothing starts while paused. Exceptions from the start are logged, so a failed start
        // does not crash the selection.
        if(pausedByUser == false) {
            try {
                startPlayIfPublished();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startPlayIfPublished() throws Exception {
        if(this.currentChapter != null) {
            // This is the same unpublished test as in applyNavTransition, but here the cover image
            // is shown instead.
            if(TextUtils.isEmpty(currentChapter.getDuration()) == true || "0".equals(currentChapter.getDuration()) == true) {
                if(publishNoticeShown == false) {
                    Toast.makeText(this, R.string.notice_not_publish_video, 0).show();
                    publishNoticeShown = true;
                }
                this.showCoverOnly();
            }
            else {
                startPlayer();
            }
        }
    }

    private void startPlayer() {
        // On the first start, without a pending replay, the cover and big play button are shown.
        // Once started, or after the pending replay, both are hidden.
        if(playerStarted == true || this.fromPending == true) {
            playerFragment.showCourseImage(false);
            this.playerFragment.showBigPlayButton(false, false);
        }
        else {
            playerFragment.setCourseImg(courseImageUrl);
            playerFragment.showCourseImage(true);
            this.playerFragment.showBigPlayButton(true, false);
        }
        // Before the first start, the chapter goes to ChapterPlayHelper with this activity as
        // callback. Afterwards the player switches chapter in place, unless it is paused.
        if(playerStarted == false) {
            new ChapterPlayHelper(this, true, this, null).onChapterUpdated(currentChapter, true);
        }
        else {
            if(pausedByUser == false) {
                playerFragment.onChapterChange(currentChapter);
                this.notifyChapterFragment(currentChapter);
            }
        }
    }

    private void showCoverOnly() {
        playerFragment.showCourseImage(true);
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        this.courseId = intent.getStringExtra("course_id_key");
        this.moduleId = intent.getStringExtra("module_id");
        this.courseImageUrl = intent.getStringExtra("img_url");
        this.pendingChapter = intent.getParcelableExtra("chapter");
    }

    private void applySystemUiVisibility(boolean fullscreen) {
        int nextValue;
        // Fullscreen replaces all flags with SYSTEM_UI_FLAG_FULLSCREEN; otherwise the flags saved
        // in onCreate come back.
        if(fullscreen == true) {
            nextValue = View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        else {
            nextValue = defaultUiVisibility;
        }

        // On API 23 and above, the light-status-bar bit is flipped the same way as in onCreate.
        if(Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(nextValue ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        else {
            getWindow().getDecorView().setSystemUiVisibility(nextValue);
        }
    }

    private void setPlayerHeight(int height) {
        // The existing params are edited in place. Width is always -1 (MATCH_PARENT), and a height
        // of -1 from the callers also means MATCH_PARENT.
        ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
        params.height = height;
        params.width = -1;
    }

    private void createPlayerFragment() {
        // Any existing player fragment is removed first. Train mode is set before attaching, with
        // the module flag false until a chapter is selected.
        if(playerFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(playerFragment).commit();
        }
        playerFragment = new PlayerFragment();
        playerFragment.setTrainMode(true, false);
        getSupportFragmentManager().beginTransaction().replace(R.id.train_player, playerFragment).commit();
    }

    private void requestPlayList(Chapter chapter) {
        // The play list is fetched by the player fragment; with no fragment nothing is requested.
        if(playerFragment != null) {
            playerFragment.doRequestPlayList(chapter);
        }
    }
}
