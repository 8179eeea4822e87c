/*
 * Runs a course screen with a video player on top, three swipeable tabs below (intro, chapters,
 * reviews) and a bottom bar for buying, the cart, favourites, download, consulting and sharing.
 * The presenter's detail result comes in through onBusinessSuccess and onCourseDetailLoaded, which
 * derive the paid, free and VIP flags, refresh the tabs and buttons, and then call onCourseLoaded.
 * onCourseLoaded stores courseDesc and starts the play path loadCurrentChapter, playChapter,
 * startPlayer; applyNavTransition then initialises or switches the player. The fields courseDesc,
 * chapter, paused and chapterLoaded are shared along that path, and paused halts it at each
 * guarded step. Orientation changes, whether from the system or from the player's controller,
 * toggle fullscreen, hide the detail area and resize the player container.
 */
package com.evvifen.student.course.detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterFragment;
import com.evvifen.student.course.course_list.SuggestCourseFragment;
import com.evvifen.student.course.review.ReviewFragment;
import com.evvifen.student.download.download_choice.DownloadChoiceActivity;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.player.ChapterPlayHelper;
import com.evvifen.student.player.PlayerContract;
import com.evvifen.student.player.PlayerFragment;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.ui.ShareTool;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.CountdownView;
import com.evvifen.student.views.HeaderMovableCoordinatorLayout;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.tab.CustomTabLayout;
import com.sobot.chat.api.model.ConsultingContent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 播放页面
 */
public class CoursePlayActivity extends BaseCompatActivity implements View.OnClickListener,
        PopupWindow.OnDismissListener, ChapterFragment.OnChapterSelectedListener,
        CourseIntroContract.CourseIntroView, PlayerFragment.IVideoUIControl, PlayerFragment.PlayerInternalChapterChangeListener,
        PlayerContract.BusinessCallback, Constant.LoginDialogCallback, CountdownView.TimerFinishListener {
    /**
     * 课程ID
     **/
    public static final String EXTRA_COURSE_ID = "course_id";
    /**
     * 类型
     */
    public static final String EXTRA_ORIG_TYPE = "orig_type";
    /**
     * When this extra is true, readIntent also reads a parcelable chapter stored under
     * EXTRA_RECORD_CHAPTER, and autoPlayOnLoad starts out true.
     */
    public static final String EXTRA_START_FROM_RECORD = "start_from_record";
    public static final String EXTRA_RECORD_CHAPTER = "record_chapter_object_key";
    ImageView shareBtn;
    /**
     * Captured in onCreate only when someone is logged in, so it stays null for a guest;
     * recordBackResult compares it with the current user id to decide the result code.
     */
    private String userId;
    /**
     * Copied from the tabChanged argument of onChapterSelected and forced to true once detail
     * arrives; loadCurrentChapter shows the VIP wall only while it is true.
     */
    private boolean chapterSelected;
    /**
     * Starts equal to startFromRecord and is also set by startPlayer when the VIP view is up; it
     * is passed into the player's arguments and, when true, hides the cover and big play button on
     * first init.
     */
    private boolean autoPlayOnLoad;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * 页面加载错误
     **/
    private LoadingView loadingView;
    /**
     * 页面tab
     **/
    ViewPager viewPager;
    private Button buyBtn;
    private Button addCartBtn;
    private TextView consultBadge;

    private CoursePagerAdapter pagerAdapter;
    private ChapterFragment chapterFragment;
    private SuggestCourseFragment suggestFragment;
    private ReviewFragment reviewFragment;
    /**
     * These four flags are recomputed from each detail response in onCourseDetailLoaded and drive
     * canLearn and the buy and cart buttons; isFree means the gold coin value parses to 0.
     */
    private boolean isFree;
    private boolean isBought;
    private boolean isVip;
    private boolean isVipUser;
    /**
     * Mirrors the detail's inCart value of "1" and is set true after a successful add; it selects
     * the cart button's label.
     */
    boolean inCart;
    /**
     * Both stay null until the first detail for a VIP course arrives, so that first load never
     * counts as a change; later loads compare against them to detect a new purchase or a new
     * membership.
     */
    private Boolean prevCanPay;
    private Boolean prevVipUser;
    /**
     * 购买选项条
     **/
    View bottomBar;
    /**
     * 内容区
     **/
    private View detailParent;
    private View favouriteParent;
    private HeaderMovableCoordinatorLayout rootLayout;
    View toolbar;
    /**
     * 课程详情
     **/
    CourseIntroFragment introFragment;
    View tabsAppBar;
    /**
     * 评论编辑按钮
     **/
    private View reviewEditBtn;
    /**
     * 是否可以观看课程
     **/
    private boolean canLearn;
    /**
     * 课程ID
     **/
    String courseId;
    /**
     * 类型
     **/
    private String origType;
    /**
     * 播放器容器
     **/
    private FrameLayout playerContainer;
    /**
     * 视频高度
     **/
    private int videoHeight;
    /**
     * 课程详情
     **/
    private CourseDesc courseDesc;
    /**
     * 当前播放小节
     **/
    private Chapter chapter;
    /**
     * 播放器
     **/
    private PlayerFragment playerFragment;
    /**
     * 启动时指定的记录小节
     **/
    private Chapter recordChapter;
    /**
     * 是否从记录启动
     **/
    private boolean startFromRecord = false;
    /**
     * True while the screen is in landscape fullscreen, set from either orientation callback; back
     * presses and the layout helpers branch on it.
     */
    private boolean landscape = false;
    /**
     * Set true in applyNavTransition once the player has been given its first chapter; after that,
     * onPause and onResume leave the player alone, and later chapters go straight to
     * onChapterChange.
     */
    private boolean chapterLoaded = false;
    /**
     * Set by pausePlayback and cleared by resumePlayback; while true, tryPlayChapter,
     * loadCurrentChapter and applyNavTransition do not start or switch playback.
     */
    private boolean paused = false;
    /**
     * Snapshot taken in pausePlayback so that resumePlayback restarts only a player that had been
     * playing.
     */
    private boolean wasPlaying = false;
    /**
     * Pairs onPause with onResume so that each pauses or resumes only once per visibility change.
     */
    private boolean wasVisible = true;
    /**
     * Makes sure the "video not published" toast appears at most once until resetState clears it
     * for a new intent.
     */
    private boolean noticeShown = false;
    /**
     * Lets onChapterSelected handle a null chapter only after the course detail has arrived, since
     * the VIP checks depend on courseDesc.
     */
    private boolean descLoaded = false;
    /**
     * Decor flags as they were at creation; applySystemUi restores them when leaving landscape.
     */
    private int systemUiFlags;
    private final CourseIntroContract.CourseIntroPresenter presenter = new CourseDetailPresenter(this);
    /**
     * Sent with setResult when the screen closes; -1 equals RESULT_OK unless request 4 or
     * recordBackResult replaces it.
     */
    private int resultCode = -1;
    /**
     * True when the detail's isPay parses to 2; the buy button then still offers "buy now" even
     * though the course counts as bought.
     */
    private boolean isSinglePurchase = false;
    /**
     * Becomes true on the first reported playback and is reset for a new course; once true, the
     * screen may rotate with the sensor and the header snaps instead of scrolling away.
     */
    private boolean videoStarted = false;
    ImageView backBtn;
    private ImageView favouriteBtn;

    /**
     * The presenter's generic success result is cast to CourseDesc, so any other payload type
     * throws a ClassCastException here.
     */
    @Override
    public void onBusinessSuccess(Object data) {
        CourseDesc description = (CourseDesc) data;
        onCourseDetailLoaded(description);
    }

    /**
     * Order matters: readIntent must come before initTabs because the fragments are created with
     * courseId and origType, and the container and app bar must be found before setPlayerHeight
     * touches their layout params.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked until a video has actually played; onVideoPlayed then switches to
        // sensor rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        if (Constant.isLogin()) {
            userId = Constant.getUserId();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        systemUiFlags = getWindow().getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.BLACK);
            if (Build.VERSION.SDK_INT >= 23) {
                // XOR flips the light-status-bar bit of the saved flags, so a bar that was light
                // becomes dark, matching the black status bar colour set just above.
                getWindow().getDecorView().setSystemUiVisibility(systemUiFlags ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        setContentView(R.layout.activity_course_play_activiy);
        readIntent();
        playerContainer = (FrameLayout) findViewById(R.id.course_player_container);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setStatusBarScrimColor(Color.WHITE);
        toolbar = findViewById(R.id.toolbar);
        rootLayout = (HeaderMovableCoordinatorLayout) findViewById(R.id.course_root);
        backBtn = (ImageView) findViewById(R.id.player_btn_back);
        backBtn.setOnClickListener(this);
        favouriteBtn = (ImageView) findViewById(R.id.course_bar_favourite_btn);
        favouriteParent = findViewById(R.id.course_bar_favourite_parent);
        favouriteParent.setOnClickListener(this);
        shareBtn = (ImageView) findViewById(R.id.course_bar_share_btn);
        shareBtn.setVisibility(View.GONE);
        shareBtn.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));
        // Width times 9 over 16 with integer division gives a 16:9 box, for example 1080 becomes
        // 9720/16 = 607; a width of 0 leaves videoHeight at 0 until the player reports a real
        // size.
        int screenWidth = ToastUtils.getScreenWidth(this);
        if (screenWidth != 0) {
            videoHeight = screenWidth * 9 / 16;
        }
        setPlayerHeight(videoHeight);
        initPlayer();
        // Called here so that loadingView exists before reloadData or the failure callbacks use
        // it.
        onPageResumed();
        tabsAppBar = findViewById(R.id.course_detail_tabs_appbar);
        CustomTabLayout tabLayout = (CustomTabLayout) findViewById(R.id.course_detail_tabs);
        viewPager = (ViewPager) findViewById(R.id.course_detail_view_pager);
        findViewById(R.id.course_bar_download_btn).setOnClickListener(this);
        buyBtn = (Button) findViewById(R.id.course_bar_buy_btn);
        buyBtn.setOnClickListener(this);
        addCartBtn = (Button) findViewById(R.id.course_bar_add_cart_btn);
        findViewById(R.id.course_bar_consult_container).setOnClickListener(this);
        consultBadge = (TextView) findViewById(R.id.course_consult_pop);
        bottomBar = findViewById(R.id.course_detail_bottom_bar_container);
        detailParent = findViewById(R.id.course_detail_parent);
        reviewEditBtn = findViewById(R.id.course_review_edit);
        reviewEditBtn.setOnClickListener(this);
        initTabs(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
        MobclickAgent.onEvent(getBaseContext(), new String(Constant.UmengEvents.COURSE_PLAY));
    }

    /**
     * Pages are added in the fixed order intro 0, chapters 1, reviews 2; CoursePagerAdapter and
     * the getCurrentItem() == 2 checks depend on these indices.
     */
    private void initTabs(@NonNull ViewPager pager) {
        pagerAdapter = new CoursePagerAdapter(getSupportFragmentManager());
        chapterFragment = ChapterFragment.newInstance(courseId, origType, 2, false, true);
        suggestFragment = SuggestCourseFragment.newInstance(courseId);
        reviewFragment = ReviewFragment.newInstance(courseId, true);
        reviewFragment.setLoginCallback(this);
        introFragment = CourseIntroFragment.newInstance(courseId);
        introFragment.setCountdownFinishListener(this);
        pagerAdapter.addFragment(introFragment);
        pagerAdapter.addFragment(chapterFragment);
        pagerAdapter.addFragment(reviewFragment);
        pager.setAdapter(pagerAdapter);
        pager.setOffscreenPageLimit(CommonUtils.isLowMemory() == false ? 3 : 2);
        pager.getViewTreeObserver().addOnGlobalLayoutListener(new TabPositionListener(this, pager));
    }

    /**
     * A count of 0 or below hides the badge and leaves its text unchanged; 1 to 99 are shown as
     * is, and anything above, such as 150, becomes "99+".
     */
    private void setConsultBadge(int count) {
        consultBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (count > 99) {
            consultBadge.setText("99+");
        } else if (count > 0) {
            consultBadge.setText(String.valueOf(count));
        }
    }

    /**
     * 重新加载
     **/
    final void reloadData() {
        try {
            if (CommonUtils.isNetworkAvailable(this)) {
                showLoadingDialog();
                requestDetail();
            } else {
                dismissDialog(loadingDialog);
                showNetworkState(loadingView, viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉取详情
     **/
    public void requestDetail() {
        // The presenter was built with this activity as its view, and it answers the request for
        // the current courseId and origType.
        presenter.requestCourseForType(courseId, origType);
    }

    @Override
    protected void onPageResumed() {
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        loadingView.setClickListener(new PlayerClickListener(this));
    }

    @Override
    public void onLoginResult(boolean loginSuccess) {
        resumePlayback(loginSuccess, false);
    }

    @Override
    public void onCancel() {
        pausePlayback();
    }

    /**
     * recordChapter is read only on the record path; otherwise it keeps whatever value it already
     * had.
     */
    private void readIntent() {
        Intent intent = getIntent();
        courseId = intent.getStringExtra(EXTRA_COURSE_ID);
        origType = intent.getStringExtra(EXTRA_ORIG_TYPE);
        startFromRecord = intent.getBooleanExtra(EXTRA_START_FROM_RECORD, false);
        autoPlayOnLoad = startFromRecord;
        if (startFromRecord) {
            recordChapter = intent.getParcelableExtra(EXTRA_RECORD_CHAPTER);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String oldCourseId = courseId;
        resetState();
        if (!courseId.equals(oldCourseId)) {
            // For a new course, the screen goes back to its pre-playback layout: big play button
            // hidden, header fixed, app bar scrolling and collapsing again, videoStarted false,
            // and a fresh PlayerFragment.
            playerFragment.showBigPlayButton(false, false);
            rootLayout.setHeaderMovable(false);
            ((AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams()).setScrollFlags(
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            appBarLayout.setExpanded(true, true);
            videoStarted = false;
            initPlayer();
            courseDesc = null;
            if (chapterFragment != null) {
                chapterFragment.resetForCourse(courseId);
            }
            if (introFragment != null) {
                introFragment.scrollToTop();
            }
            reloadData();
            MobclickAgent.onEvent(getBaseContext(), new String(Constant.UmengEvents.COURSE_PLAY));
        }
    }

    /**
     * replace swaps out any earlier player in the container, and commit is asynchronous, so the
     * new fragment's views are not ready on return.
     */
    private void initPlayer() {
        playerFragment = new PlayerFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.course_player_container, playerFragment).commit();
    }

    private void resetState() {
        readIntent();
        courseDesc = null;
        chapter = null;
        chapterLoaded = false;
        wasVisible = true;
        paused = false;
        wasPlaying = false;
        noticeShown = false;
        descLoaded = false;
    }

    /**
     * Landscape uses only the fullscreen flag; portrait restores the flags saved at creation. On
     * API 23 and up, the light-status bit is flipped in both cases, just as in onCreate.
     */
    private void applySystemUi(boolean landScape) {
        int flag = landScape ? View.SYSTEM_UI_FLAG_FULLSCREEN : systemUiFlags;
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(flag ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }

    /**
     * The params objects are changed in place for both the player container and the app bar; -1 is
     * MATCH_PARENT, which fills the screen in landscape.
     */
    private void setPlayerHeight(int height) {
        ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
        params.height = height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params = appBarLayout.getLayoutParams();
        params.height = height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Only acts before a chapter has been handed to the player; it resumes what onPause paused and
     * loads the current chapter if one is waiting.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!wasVisible && !chapterLoaded) {
            wasVisible = true;
            resumePlayback(false, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wasVisible && !chapterLoaded) {
            wasVisible = false;
            pausePlayback();
        }
    }

    /**
     * In landscape, back turns the player to portrait instead of leaving; in portrait, it records
     * the result code and finishes.
     */
    @Override
    public void onBackPressed() {
        if (landscape) {
            if (playerFragment != null) {
                playerFragment.switchLandScape();
            }
        } else {
            recordBackResult();
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The app bar is expanded without animation first so that the header is fully shown after the
     * resize; orientations other than portrait and landscape leave the landscape flag as it was
     * but still re-run the layout steps.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        appBarLayout.setExpanded(true, false);
        if (newConfig != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                landscape = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landscape = true;
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            playerFragment.autoSwitchLandScape(newConfig.orientation);
            applySystemUi(landscape);
            syncPortraitMode();
            updateLayoutForOrientation();
            setPlayerHeight(landscape ? -1 : videoHeight);
        }
    }

    private boolean isPlayerTouchable() {
        return playerFragment == null || playerFragment.isPlayerTouchLocked() == false;
    }

    /**
     * Landscape hides everything except the player and makes the header snap-only; in portrait,
     * the scrolling collapse is restored only if no video has started, because after that
     * onVideoPlayed keeps the header movable and snapping.
     */
    private void updateLayoutForOrientation() {
        if (landscape) {
            detailParent.setVisibility(View.GONE);
            rootLayout.setHeaderMovable(true);
            bottomBar.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            ((AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            setReviewVisible(false);
        } else {
            if (!videoStarted) {
                rootLayout.setHeaderMovable(false);
                ((AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams()).setScrollFlags(
                        AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            }
            detailParent.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            // The review edit button returns only when the reviews page (index 2) is current and
            // the user can learn.
            setReviewVisible(viewPager.getCurrentItem() == 2);
        }
    }

    /**
     * Request 4 refreshes the detail, keeps its result code for this screen's own result and
     * clears paused; 33 refreshes only for a logged-in user and may show the effect dialog; 148
     * passes the data to the review tab; 149 returns from download choice. Every result is also
     * forwarded to the share API.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4:
                requestDetail();
                this.resultCode = resultCode;
                resumePlayback(true, true);
                break;
            case 33:
                if (Constant.isLogin()) {
                    requestDetail();
                }
                if (isNotPayUser(data)) {
                    showEffectDialog(null, false, 1000);
                }
                resumePlayback(false, true);
                break;
            case 148:
                resumePlayback(true, true);
                pagerAdapter.forwardIntent(data);
                break;
            case 149:
                resumePlayback(false, true);
                break;
        }
        try {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The height reported by the player replaces the 16:9 guess; sensor rotation is allowed only
     * once playback has begun.
     */
    @Override
    public void onVideoSizeGetter(int width, int height) {
        videoHeight = height;
        setPlayerHeight(videoHeight);
        if (videoStarted) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Same steps as onConfigurationChanged, but driven by the player's controller; the orientation
     * is requested first, and only the sensor-portrait and sensor-landscape values change the
     * landscape flag.
     */
    @Override
    public void onOrientationChangeByController(int orientation) {
        setRequestedOrientation(orientation);
        appBarLayout.setExpanded(true, false);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            landscape = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            landscape = true;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        applySystemUi(landscape);
        syncPortraitMode();
        updateLayoutForOrientation();
        setPlayerHeight(landscape ? -1 : videoHeight);
    }

    /**
     * In portrait the back button always stays visible; in landscape it follows the player
     * controls.
     */
    @Override
    public void onBackButtonShow(boolean visible) {
        if (!landscape) {
            ToastUtils.setViewVisible(backBtn, true);
        } else {
            ToastUtils.setViewVisible(backBtn, visible);
        }
    }

    @Override
    public void onMediaControllerShow(boolean visible) {
    }

    @Override
    public void onShare() {
        shareCourse();
    }

    @Override
    public boolean showShare() {
        return true;
    }

    @Override
    public void onBigPlayClick() {
    }

    /**
     * Only the first played report acts: it unlocks rotation, lets the header move and switches
     * the toolbar to snap-only scrolling.
     */
    @Override
    public void onVideoPlayed(boolean videoPlayed) {
        if (!videoStarted && videoPlayed) {
            videoStarted = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            rootLayout.setHeaderMovable(true);
            appBarLayout.setExpanded(true, true);
            ((AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        }
    }

    private void syncPortraitMode() {
        if (playerFragment != null) {
            playerFragment.setPortraitMode(landscape == false);
        }
    }

    /**
     * On the record path, the first selection is consumed whatever happens: a null chapter shows
     * the VIP wall or the cover; an allowed user gets recordChapter played in place of the
     * selected one; a VIP course the user has neither paid for nor joined plays nothing. Outside
     * that path, a null chapter is acted on only after the detail has loaded.
     */
    @Override
    public void onChapterSelected(Chapter chapterObject, boolean tabChanged) {
        chapterSelected = tabChanged;
        if (startFromRecord) {
            if (chapterObject == null) {
                handleNoChapter();
            } else if (!isVip() || isVipUser() || isPaid()) {
                this.chapter = chapterObject;
                // chapter is first set to the selected chapter so that onChapterChangeInternal can
                // compare ids and move the chapter tab's highlight to recordChapter; chapter is
                // then set to recordChapter regardless.
                onChapterChangeInternal(recordChapter);
                this.chapter = recordChapter;
                tryPlayChapter();
            }
            startFromRecord = false;
        } else if (chapterObject != null) {
            this.chapter = chapterObject;
            tryPlayChapter();
        } else if (descLoaded) {
            handleNoChapter();
        }
    }

    /**
     * Only the first detail sets courseDesc from null and starts loadCurrentChapter; later reloads
     * just store the new detail and refresh whether the player may play and its cover image.
     */
    public void onCourseLoaded(CourseDesc courseDesc) {
        descLoaded = true;
        if (this.courseDesc == null) {
            this.courseDesc = courseDesc;
            playerFragment.setCourseImg(courseDesc.getImageUrl());
            loadCurrentChapter();
        }
        if (playerFragment != null && courseDesc != null) {
            this.courseDesc = courseDesc;
            playerFragment.changePlayEnable(canPlay());
            playerFragment.setCourseImg(courseDesc.getImageUrl());
        }
        // Set after every detail so that later chapter loads apply the VIP wall check in
        // loadCurrentChapter.
        chapterSelected = true;
    }

    private boolean isVip() {
        return courseDesc != null && courseDesc.isVip();
    }

    private boolean isVipUser() {
        return courseDesc != null && courseDesc.isVipUser();
    }

    /**
     * A course is playable when it is paid, when it is a VIP course and the user is a member, or
     * when its gold coin value is exactly "0"; with no detail yet, it is not playable.
     */
    private boolean canPlay() {
        if (courseDesc != null) {
            boolean canPlay = isPaid() || (isVip() && isVipUser()) || hasNoGoldCoin();
            return canPlay;
        }
        return false;
    }

    /**
     * isPay is parsed as a number, and any nonzero value counts as paid, so "1" and "2" both pass;
     * an empty value counts as unpaid. courseDesc must be non-null.
     */
    private boolean isPaid() {
        String isPay = courseDesc.getIsPay();
        int isPaid = 0;
        if (!TextUtils.isEmpty(isPay)) {
            isPaid = EventUtils.toInt(isPay);
        }
        return isPaid != 0;
    }

    /**
     * Only the exact string "0" counts as free here, unlike onCourseDetailLoaded, which parses the
     * value.
     */
    private boolean hasNoGoldCoin() {
        return "0".equals(courseDesc.getGoldCoin());
    }

    /**
     * Does nothing until the detail is loaded or while paused; the selected chapter is then picked
     * up later by loadCurrentChapter.
     */
    private void tryPlayChapter() {
        if (courseDesc != null && paused == false) {
            try {
                playChapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: a VIP course, a non-member, not paid and not free, with chapterSelected true, gets
     * the VIP wall and the chapter tab highlight cleared; if any one of those conditions fails,
     * the chapter goes to playChapter.
     */
    private void loadCurrentChapter() {
        if (chapter != null) {
            if (paused == false) {
                try {
                    if (!isVipUser() && isVip() && chapterSelected && !isPaid() && !hasNoGoldCoin()) {
                        showVipView(true);
                        refreshChapterTab(null);
                    } else {
                        playChapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            handleNoChapter();
        }
    }

    /**
     * Only acts when no chapter is set: an unpaid non-member on a VIP course sees the VIP wall,
     * and everyone else sees the course cover.
     */
    private void handleNoChapter() {
        if (chapter == null) {
            if (isVip() && !isVipUser() && !isPaid()) {
                try {
                    showVipView(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showCoverImage();
            }
        }
    }

    /**
     * Reloads the chapter list and enables the player after the detail shows a new purchase or
     * membership.
     */
    public void onPurchased() {
        refreshChapters();
        playerFragment.changePlayEnable(true);
    }

    public void showFavouriteButton() {
        favouriteParent.setVisibility(View.VISIBLE);
    }

    public void showShareButton() {
        ToastUtils.setViewVisible(shareBtn, true);
    }

    /**
     * Three cases: playable courses continue, with the player deciding whether a VIP overlay is
     * needed; logged-in users without access stop after the VIP view unless the chapter's isLook
     * is "0"; guests stop on a VIP wall or the cover with a big play button, unless the course is
     * free. Chapters that continue still need a nonzero duration and an origType other than "1" to
     * reach startPlayer.
     */
    private void playChapter() throws Exception {
        if (chapter != null) {
            boolean shouldShowVipView = false;
            if (canPlay()) {
                shouldShowVipView = showVipView(false);
            } else if (Constant.isLogin()) {
                boolean canLook = !"0".equals(chapter.getIsLook());
                if (canLook) {
                    if (isVip()) {
                        showVipView(true);
                        return;
                    }
                    showVipView(false);
                    return;
                } else {
                    shouldShowVipView = showVipView(false);
                }
            } else {
                if (!hasNoGoldCoin()) {
                    if (isVip()) {
                        showVipView(true);
                        playerFragment.showCourseImage(false);
                    } else {
                        playerFragment.showCourseImage(true);
                        playerFragment.showBigPlayButton(true, true);
                    }
                    return;
                }
            }
            if (TextUtils.isEmpty(chapter.getDuration()) || "0".equals(chapter.getDuration())) {
                if (noticeShown == false) {
                    Toast.makeText(this, R.string.notice_not_publish_video, Toast.LENGTH_SHORT).show();
                    noticeShown = true;
                }
                showCoverImage();
            } else {
                if (!"1".equals(chapter.getOrigType())) {
                    startPlayer(shouldShowVipView);
                }
            }
        }
    }

    private boolean showVipView(boolean force) throws Exception {
        return playerFragment.showVipView(force);
    }

    private void startPlayer(boolean shouldShowVipView) {
        // Before the first chapter is loaded, with no VIP overlay and auto-play turned off in the
        // preferences, the cover and big play button are shown; in every other case both are
        // hidden.
        if (!chapterLoaded && !shouldShowVipView && !CtoApplication.getInstance().getNormalPrefs().isAutoPlayVideo()) {
            playerFragment.showCourseImage(true);
            playerFragment.showBigPlayButton(true, false);
        } else {
            playerFragment.showCourseImage(false);
            playerFragment.showBigPlayButton(false, false);
        }
        if (chapterLoaded) {
            if (paused == false) {
                playerFragment.onChapterChange(chapter);
                refreshChapterTab(chapter);
            }
        } else {
            if (shouldShowVipView) {
                autoPlayOnLoad = true;
            }
            // The helper is given the current chapter and whether the course is playable;
            // applyNavTransition below is the override that receives an Intent with the chapter to
            // play.
            new ChapterPlayHelper(this, true, this, playerFragment).onChapterUpdated(chapter, canPlay());
        }
    }

    private void showCoverImage() {
        playerFragment.showCourseImage(true);
    }

    /**
     * Reads the chapter, start flag, content key, local flag, last position and play-enable flag
     * from the extras, copies the course name, image, chapter count and lecturer onto the chapter,
     * and adopts the chapter's course id as courseId.
     */
    @Override
    public void applyNavTransition(Intent chapterObject) {
        if (chapterObject != null) {
            Chapter chapter = chapterObject.getParcelableExtra("CHAPTER_KEY");
            boolean startPlay = chapterObject.getBooleanExtra("enableStartPlay", true);
            String contentKey = chapterObject.getStringExtra("content_key");
            boolean contentLocal = chapterObject.getBooleanExtra("content_local", false);
            int position = chapterObject.getIntExtra("LAST_POSTION", 0);
            boolean chapterPlayEnable = chapterObject.getBooleanExtra("CHAPTER_PLAY_ENABLE", false);
            courseId = chapter.getCourseId();
            if (courseDesc != null) {
                chapter.setImg_url(courseDesc.getImageUrl());
                chapter.setChapterTotalCount(courseDesc.getPeriodCount());
                chapter.setCourseName(courseDesc.getName());
                chapter.setCourseAuthor(courseDesc.getLecturerInfo().getName());
            }
            // Only chapters with a nonzero, non-empty duration are played; the first one
            // initialises the player with fresh arguments and sets chapterLoaded, and later ones
            // only switch chapters, in both cases only when starting is allowed and the screen is
            // not paused.
            if (!"0".equals(chapter.getDuration()) && !TextUtils.isEmpty(chapter.getDuration())) {
                if (startPlay && paused == false) {
                    if (chapterLoaded == false) {
                        chapterLoaded = true;
                        Bundle bundle = PlayerFragment.generateArguments(contentKey, contentLocal, position, chapter, chapterPlayEnable, true, autoPlayOnLoad);
                        if (autoPlayOnLoad) {
                            playerFragment.showCourseImage(false);
                            playerFragment.showBigPlayButton(false, false);
                        }
                        playerFragment.dynamicInit(bundle);
                    } else {
                        playerFragment.onChapterChange(chapter);
                    }
                    refreshChapterTab(chapter);
                }
            } else {
                if (noticeShown == false) {
                    Toast.makeText(this, R.string.notice_not_publish_video, Toast.LENGTH_SHORT).show();
                    noticeShown = true;
                }
            }
        }
    }

    /**
     * The flags are computed before setReviewVisible, the fragment updates and the button setup,
     * which all read them; the loading dialog is dismissed in the finally block even if a step
     * throws.
     */
    public void onCourseDetailLoaded(CourseDesc desc) {
        try {
            showContentView(loadingView, viewPager);
            if (desc != null) {
                if (suggestFragment != null) {
                    suggestFragment.setLecId(desc.getLecturerInfo().getLecId());
                }
                this.isFree = EventUtils.toInt(desc.getGoldCoin()) == 0;
                int isPaid = EventUtils.toInt(desc.getIsPay());
                this.isBought = isPaid != 0;
                this.isSinglePurchase = isPaid == 2;
                this.isVip = desc.isVip();
                this.isVipUser = desc.isVipUser();
                // Same rule as canPlay, but built from the flags just parsed here.
                canLearn = isBought || (isVip && isVipUser) || isFree;
                setReviewVisible(viewPager.getCurrentItem() == 2);
                inCart = "1".equals(desc.getInCart());
                setFavouriteIcon(EventUtils.toInt(desc.getIsFavorite()) != 0);
                pagerAdapter.updateFragments(desc);
                introFragment.showCourseDesc(desc);
                onCourseLoaded(desc);
                showShareButton();
                showFavouriteButton();
                // A detail that disables buying hides both purchase buttons while keeping their
                // space in the layout (INVISIBLE, not GONE).
                if (desc.getBuyDisable()) {
                    buyBtn.setVisibility(View.INVISIBLE);
                    addCartBtn.setVisibility(View.INVISIBLE);
                } else {
                    updateBuyButton();
                }
                // Example: an earlier load stored isPay "0" (prevCanPay false) and this load has
                // isPay 1, so onPurchased reloads the chapters and enables the player; the same
                // happens when a non-member becomes a member.
                if (isVip) {
                    if (prevCanPay != null && prevVipUser != null) {
                        boolean shouldNotify = (!prevCanPay && isPaid != 0) || (!prevVipUser && isVipUser);
                        if (shouldNotify) {
                            onPurchased();
                        }
                    }
                    prevCanPay = !"0".equals(desc.getIsPay());
                    prevVipUser = desc.isVipUser();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dismissDialog(loadingDialog);
        }
    }

    /**
     * The edit button appears only when the user can learn the course and the caller reports the
     * reviews tab as current.
     */
    final void setReviewVisible(boolean visible) {
        if (canLearn && visible) {
            reviewEditBtn.setVisibility(View.VISIBLE);
        } else {
            reviewEditBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBusinessFailed(String errorMessage, String errorCode) {
        try {
            dismissDialog(loadingDialog);
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = getString(R.string.faile_try_again_later);
            }
            if (isTokenExpired(errorCode)) {
                logoutSobot();
                reloadData();
            } else {
                showNetworkState(loadingView, viewPager);
                showToast(-1, errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * wasPlaying is recorded before the player is paused, so the later resume knows whether
     * playback was running; paused is set even when there is no player.
     */
    public void pausePlayback() {
        paused = true;
        if (playerFragment != null) {
            try {
                wasPlaying = playerFragment.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playerFragment.pausePlayer();
        }
    }

    /**
     * reset=true only clears paused, skipping both the player resume and the chapter load;
     * continuePlaying additionally asks the player to auto-play when it resumes.
     */
    public void resumePlayback(boolean reset, boolean continuePlaying) {
        paused = false;
        if (playerFragment != null && wasPlaying && !reset) {
            if (continuePlaying) {
                playerFragment.setAutoPlayWhenResume(true);
            }
            playerFragment.resumePlayer();
        }
        if (!chapterLoaded && !reset) {
            loadCurrentChapter();
        }
    }

    @Override
    public void onChapterChangeInternal(Chapter chapter) {
        if (!(this.chapter == null || chapter == null)) {
            String current = this.chapter.getId();
            String target = chapter.getId();
            if (!TextUtils.isEmpty(current) && !TextUtils.isEmpty(target)) {
                if (!current.equals(target)) {
                    this.chapter = chapter;
                    refreshChapterTab(chapter);
                }
            }
        }
    }

    public void refreshChapterTab(Chapter chapterObject) {
        if (chapterFragment != null) {
            chapterFragment.setCurrentChapter(chapterObject);
        }
    }

    public void refreshChapters() {
        if (chapterFragment != null) {
            chapterFragment.reload();
        }
    }

    /**
     * Passes its argument, a course id from onFavouriteClick, to the presenter's requestLecturer.
     */
    private void removeFavourite(String isFavorite) {
        presenter.requestLecturer(isFavorite);
    }

    private void addFavourite(String courseId) {
        presenter.requestCourse(courseId);
    }

    private void setFavouriteIcon(boolean colored) {
        if (colored) {
            this.favouriteBtn.setImageResource(R.drawable.ic_favourite_press_23dp);
        } else {
            this.favouriteBtn.setImageResource(R.drawable.ic_favourite_normal_23dp);
        }
    }

    /**
     * Only origType "3" gets the full buy and cart state; other types keep whatever label the
     * button already has, now made clickable.
     */
    private void updateBuyButton() {
        buyBtn.setClickable(true);
        if ("3".equals(origType)) {
            updateBuyOrCart();
        }
    }

    private void updateBuyOrCart() {
        updateBuyState();
        updateAddCartButton();
    }

    /**
     * The cart button is hidden for free courses, bought courses, VIP members of a VIP course, and
     * seckill courses whose state parses to 2; otherwise it is shown with an add or clear label.
     */
    private void updateAddCartButton() {
        addCartBtn.setText(inCart ? R.string.clear_cart : R.string.add_to_cart);
        addCartBtn.setOnClickListener(new DownloadClickListener(this));
        if (isFree) {
            addCartBtn.setVisibility(View.INVISIBLE);
        } else {
            if (isBought) {
                addCartBtn.setVisibility(View.INVISIBLE);
            } else {
                // getSecState is read only when isSecCourse is "1", thanks to &&. An empty or
                // non-numeric value counts as 0, not in the seckill state.
                boolean inSeckill = "1".equals(courseDesc.getIsSecCourse()) && 2 == EventUtils.toInt(courseDesc.getSecState());
                if (inSeckill || (isVip && isVipUser)) {
                    addCartBtn.setVisibility(View.INVISIBLE);
                } else {
                    addCartBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * VIP courses are decided first, then free courses, then paid courses.
     */
    private void updateBuyState() {
        ToastUtils.setViewVisible(buyBtn, true);
        buyBtn.setEnabled(true);
        if (isVip) {
            setVipButton();
        } else if (isFree) {
            setFreeButton();
        } else {
            updateBuyBranch();
        }
    }

    /**
     * A single purchase (isPay 2) still shows "buy now", while any other bought state shows
     * "purchased".
     */
    private void updateBuyBranch() {
        if (isBought) {
            if (isSinglePurchase) {
                setBuyNowButton();
            } else {
                setPurchasedButton();
            }
        } else {
            setBuyNowButton();
        }
    }

    /**
     * Example: a VIP course that is not free and not bought, viewed by a member, gets the
     * free-to-learn button; the same course viewed by a non-member gets "buy now". A free VIP
     * course sends non-members to the VIP page.
     */
    private void setVipButton() {
        if (isFree) {
            if (isVipUser) {
                setFreeButton();
            } else {
                setBuyVipButton();
            }
        } else {
            if (isBought) {
                if (isSinglePurchase) {
                    if (isVipUser) {
                        setFreeButton();
                    } else {
                        setBuyNowButton();
                    }
                } else {
                    setPurchasedButton();
                }
            } else {
                if (isVipUser) {
                    setFreeButton();
                } else {
                    setBuyNowButton();
                }
            }
        }
    }

    private void setPurchasedText() {
        buyBtn.setClickable(true);
        buyBtn.setText(R.string.purchased_text);
    }

    private void setPurchasedButton() {
        buyBtn.setClickable(true);
        buyBtn.setText(R.string.purchased_text);
        buyBtn.setBackgroundColor(getResources().getColor(R.color.blue_0086ff));
        setPurchasedClickListener();
    }

    private void setBuyNowButton() {
        buyBtn.setClickable(true);
        buyBtn.setBackgroundColor(getResources().getColor(R.color.red_B83F3F));
        buyBtn.setText(R.string.buy_now);
        setBuyNowClickListener();
    }

    /**
     * Unlike the other button setters, it leaves the background colour as the previous state set
     * it.
     */
    private void setBuyVipButton() {
        buyBtn.setClickable(true);
        buyBtn.setText(R.string.buy_vip);
        buyBtn.setOnClickListener(new VipPageClickListener(this));
    }

    private void setFreeButton() {
        buyBtn.setClickable(true);
        buyBtn.setText(R.string.free_to_learn);
        buyBtn.setBackgroundColor(getResources().getColor(R.color.blue_0086ff));
        setPurchasedClickListener();
    }

    private void setPurchasedClickListener() {
        buyBtn.setOnClickListener(new TabSwitchClickListener(this));
    }

    private void setBuyNowClickListener() {
        buyBtn.setOnClickListener(new LoginRequiredClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_btn_back:
                recordBackResult();
                setResult(resultCode);
                finish();
                break;
            case R.id.course_bar_consult_container:
                // Consulting requires a login; with no detail yet, the tap only requests it, and
                // otherwise playback is paused and the course name, image, description and share
                // URL are sent to the consult screen.
                try {
                    if (Constant.isLogin(this)) {
                        if (courseDesc == null) {
                            requestDetail();
                            break;
                        }
                        pausePlayback();
                        ConsultingContent consultingContent = new ConsultingContent();
                        consultingContent.setSobotGoodsTitle(courseDesc.getName());
                        consultingContent.setSobotGoodsImgUrl(courseDesc.getImageUrl());
                        consultingContent.setSobotGoodsDescribe(courseDesc.getDesc());
                        consultingContent.setSobotGoodsFromUrl(courseDesc.getShareUrl());
                        startOnlineConsult(this, null, consultingContent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.course_bar_download_btn:
                // Download is offered for every origType except "1"; the player is paused, and
                // request 149 resumes it on return.
                if (!"1".equals(origType)) {
                    openDownloadChoice();
                    pausePlayback();
                }
                break;
            case R.id.course_bar_favourite_parent:
                onFavouriteClick();
                break;
            case R.id.course_bar_share_btn:
                shareCourse();
                break;
            case R.id.course_review_edit:
                if (reviewFragment != null) {
                    reviewFragment.onWriteReviewClick();
                }
                break;
        }
    }

    /**
     * is_buy also counts VIP membership of a VIP course; any exception, for example from a detail
     * without a lecturer, is only logged.
     */
    private void openDownloadChoice() {
        try {
            Intent intent = new Intent(this, DownloadChoiceActivity.class);
            intent.putExtra("course_name", courseDesc.getName());
            intent.putExtra("course_author", courseDesc.getLecturerInfo().getName());
            intent.putExtra("img_url", courseDesc.getImageUrl());
            intent.putExtra("course_id", courseDesc.getId());
            intent.putExtra("course_desc", courseDesc);
            intent.putExtra("isfrom_detail", true);
            intent.putExtra("is_free", isFree);
            intent.putExtra("is_buy", isBought || (courseDesc.isVip() && courseDesc.isVipUser()));
            intent.putExtra("course_type", origType);
            startActivityForResult(intent, 149);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cart state is read from the latest detail rather than the inCart field; with no detail
     * yet, the tap only requests it, and a guest's tap only pauses playback.
     */
    final void onAddToCartClick() {
        if (Constant.isLogin(this)) {
            if (courseDesc != null) {
                int inCart = EventUtils.toInt(courseDesc.getInCart());
                if (inCart == 0) {
                    addToCart(courseId);
                } else {
                    showCartDialog(getString(R.string.clear_cart), null);
                }
            } else {
                requestDetail();
            }
        } else {
            pausePlayback();
        }
    }

    private void addToCart(String courseId) {
        presenter.requestSeckill(courseId);
    }

    /**
     * Playback is paused while the confirm dialog is up.
     */
    private void showCartDialog(@NonNull String message, @Nullable String submitText) {
        new ConfirmDialog(this, message, submitText, getString(R.string.to_cart_list), getString(R.string.pay_later),
                new PermissionDialogListener(this)).show();
        pausePlayback();
    }

    final void openVipPage() {
        pausePlayback();
        IntentNavigator.startMember(this);
    }

    /**
     * Any change of user since creation, including a guest who logged in, makes the screen return
     * 272 instead of its previous result code.
     */
    private void recordBackResult() {
        if (!Constant.getUserId().equals(userId)) {
            resultCode = 272;
        }
    }

    /**
     * origType "1" shares the lecturer's description instead of the course's; portrait is locked
     * while the share popup is open, and onDismiss unlocks rotation again if a video had started.
     */
    private void shareCourse() {
        if (courseDesc != null) {
            ShareTool shareTool = new ShareTool(this);
            shareTool.setSharePopListener(this);
            if ("1".equals(origType)) {
                shareTool.setShareContent(courseDesc.getName(), courseDesc.getLecturerInfo().getDesc(),
                        courseDesc.getImageUrl(), courseDesc.getShareUrl());
            } else {
                shareTool.setShareContent(courseDesc.getName(), courseDesc.getDesc(), courseDesc.getImageUrl(),
                        courseDesc.getShareUrl());
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            pausePlayback();
        } else {
            requestDetail();
        }
    }

    /**
     * Closing the share popup resumes playback only if it had been playing, and reloads the
     * chapter if none was loaded.
     */
    @Override
    public void onDismiss() {
        resumePlayback(false, false);
        if (videoStarted) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Adds or removes depending on whether the detail's isFavorite parses to 0; it follows the
     * same login and missing-detail rules as the cart button.
     */
    private void onFavouriteClick() {
        if (Constant.isLogin(this)) {
            if (courseDesc != null) {
                int favorite = EventUtils.toInt(courseDesc.getIsFavorite());
                if (favorite == 0) {
                    addFavourite(courseId);
                } else {
                    removeFavourite(courseId);
                }
            } else {
                requestDetail();
            }
        } else {
            pausePlayback();
        }
    }

    /**
     * Shows the add-failed message and marks the course as not favourite in the local detail, so
     * the next tap tries to add it again.
     */
    @Override
    public void showEmpty() {
        showToast(R.string.add_favourite_failed, null);
        setFavouriteIcon(false);
        courseDesc.setIsFavorite("0");
    }

    @Override
    public void showFavouriteAdded() {
        showToast(R.string.add_favourite_success, null);
        setFavouriteIcon(true);
        courseDesc.setIsFavorite("1");
    }

    /**
     * Reached after a cart request: it updates the global cart count (0 when no count is given),
     * marks the course as in the cart and switches the cart button label to clear.
     */
    @Override
    public void showError(String cartCount, String error) {
        String message = getString(R.string.add_to_cart_success);
        String submitText = null;
        if (!TextUtils.isEmpty(cartCount)) {
            submitText = String.format(getString(R.string.add_cart_msg_formag), cartCount, error);
            Constant.cartCount = Integer.parseInt(cartCount);
        } else {
            Constant.cartCount = 0;
        }
        inCart = true;
        courseDesc.setInCart("1");
        showCartDialog(message, submitText);
        addCartBtn.setText(R.string.clear_cart);
    }

    /**
     * Expired-token errors are dismissed silently; other errors toast the message, or the generic
     * retry text when the message is empty.
     */
    @Override
    public void showNotice(String msg, String errorCode) {
        try {
            dismissDialog(loadingDialog);
            if (!isTokenExpired(errorCode)) {
                msg = TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg;
                showToast(-1, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCourseInfo(JSONObject chapter, JSONObject topic) {
        chapterFragment.loadFromJson(chapter);
        reviewFragment.handleResponse(topic);
    }

    /**
     * When the intro tab's countdown finishes, the detail is reloaded so that prices and buttons
     * reflect the new state.
     */
    @Override
    public void onFinish() {
        reloadData();
    }

    /**
     * Ignored until both the detail and the intro tab exist; otherwise updates the stored score
     * and the displayed score.
     */
    public void onScoreChanged(String averageScore) {
        if (courseDesc != null && introFragment != null) {
            courseDesc.setScore(averageScore);
            introFragment.showScore(averageScore);
        }
    }

    /**
     * Holds the pages in the order initTabs added them; indices 1 and 2 are taken to be the
     * chapter and review pages.
     */
    private static class CoursePagerAdapter extends FragmentPagerAdapter {
        private ArrayList<BaseFragment> fragments;

        CoursePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Index 2 must exist, since it is read outside the try; the chapter page gets the same
         * playable rule as canPlay, computed from this detail.
         */
        void updateFragments(CourseDesc description) {
            BaseFragment fragment = fragments.get(2);
            if (fragment != null && fragment instanceof ReviewFragment) {
                ((ReviewFragment) fragment).bindCourse(description);
            }
            try {
                fragment = fragments.get(1);
                if (fragment != null && fragment instanceof ChapterFragment) {
                    int isPay = EventUtils.toInt(description.getIsPay());
                    boolean canPlay = isPay != 0 || (description.isVip() && description.isVipUser()) || "0".equals(description.getGoldCoin());
                    ((ChapterFragment) fragment).setLoadingFlags(canPlay, description.isVip(), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void addFragment(BaseFragment fragment) {
            if (fragments == null) {
                fragments = new ArrayList<>();
            }
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Reports 0 pages until the first addFragment call creates the list.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }

        /**
         * Passes a result Intent to the reviews page, if it is one, so it can handle the rating it
         * returned.
         */
        void forwardIntent(Intent data) {
            if (fragments != null) {
                BaseFragment fragment = fragments.get(2);
                if (fragment != null && fragment instanceof ReviewFragment) {
                    ((ReviewFragment) fragment).handleAssessResult(data);
                }
            }
        }
    }

    public enum PurchaseType {
        @Deprecated BuyCourse, BuyVip, Both
    }
}
