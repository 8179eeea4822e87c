package com.evvifen.student.player;

import android.animation.Animator;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.OrientationListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.ThreadPoolHolder;
import com.evvifen.student.foundation.analytics.PlayRecorder;
import com.evvifen.student.foundation.analytics.StudyReporter;
import com.evvifen.student.receiver.BatteryMonitor;
import com.evvifen.student.receiver.NetworkMonitor;
import com.evvifen.student.receiver.NoOpScreenStateListener;
import com.evvifen.student.receiver.ScreenStateMonitor;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.JumpUtils;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.file.StorageUtils;
import com.evvifen.student.utils.net.Md5Util;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.ExoPlayerView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.PlaybackControlView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.recyclerview.stikyrecycler.DividerDecoration;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelections;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Predicate;
import com.google.android.exoplayer2.util.Util;

import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerFragment extends BaseFragment implements BatteryMonitor.BatteryListener, NetworkMonitor.ConnectStateListener,
        ChapterListAdapter.OnChapterChangeListener, PlayerContract.PlayerView, ExoPlayerView.PlayerStateListener, LoadingView.RetryListener,
        PlaybackControlView.OnControllerListener,
        PlaybackControlView.OnLandSwitchListener, PlaybackControlView.OnPlayStateByControllListener,
        PlaybackControlView.VisibilityListener,
        ExoPlayer.EventListener, TrackSelector.EventListener<MappingTrackSelector.MappedTrackInfo>
{
    private static final String TAG = "PlayerFragment";
    /**
     * Bundle keys written by generateArguments and read back by initArguments; renaming one means
     * changing both sides, or the value silently reads as its default.
     */
    private static final String CONTENT_LOCAL_EXTRA = "content_local";
    public static final String AUTO_PLAY_EXTRA_KEY = "auto_play_extra";
    private static final String CHAPTER_KEY = "chapter_key";
    private static final String PLAY_ENABLE = "play_enable";
    private static final String ARG_CONTENT_KEY = "content_key";
    private static final String LAST_POSITION_KEY = "last_position";
    private static final String PORTRAIT_MODE = "portrait_mode";
    /**
     * Seconds subtracted from the remaining time for logged-in users, so their countdown reaches
     * zero early; e.g. duration 600000 ms and position 590000 ms give (10000 - 5000) / 1000 = 5
     * seconds.
     */
    private static final int COUNTDOWN_OFFSET = 5;

    /**
     * Shared by every instance and installed as the process-wide CookieHandler in onViewCreated;
     * ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent them.
     */
    private static final CookieManager defaultCookieManager;

    static
    {
        defaultCookieManager = new CookieManager();
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Eight icons, muted at index 0 up to full at index 7; onVolumeSlide picks the index from
     * percent bands, so adding an icon means changing those bands too.
     */
    private final int[] mVolumeDrawables = {R.drawable.ic_player_volume_0, R.drawable.ic_player_volume_1, R.drawable.ic_player_volume_2,
            R.drawable.ic_player_volume_3, R.drawable.ic_player_volume_4, R.drawable.ic_player_volume_5,
            R.drawable.ic_player_volume_6, R.drawable.ic_player_volume_7};
    private ViewStub mCourseIvStub;
    private ViewStub mNetNoticeStub;
    /**
     * Registered in onViewCreated with mCapabilitiesListener and unregistered in onDestroy.
     */
    private ScreenStateMonitor mCompilationsCapabilitiesReceiver;
    /**
     * 第一次出现网络切换提示时加载的节点
     */
    private View mNetNoticeRoot;
    /**
     * 网络切换提示文本
     */
    private TextView mNetNoticeTv;
    /**
     * 网络提示页面的按钮
     */
    private TextView mNetNoticeBtn;

    /**
     * Store of downloaded chapters: it fills the list in queryDownloadData, enforces the
     * 50-download limit, answers isDownloaded and receives offline positions from
     * saveLocalPlayPosition.
     */
    private DbPresenter mDbPresenter;
    /**
     * 网速提示
     */
    TextView mBitRate;
    /**
     * 加载容器
     */
    View mLoadingContainer;
    /**
     * 手势容器
     */
    View mGestureContainer;
    private ImageView mGestureImage;
    private TextView mGestureText;
    /**
     * 全屏引导页
     */
    private View mFullScreenGuideView;

    /**
     * Resume position in seconds, taken from the arguments and rewritten by saveLocalPlayPosition
     * with 0 once the video is finished.
     */
    private int mLastSecond;
    /**
     * The chapter currently selected; onChapterChange sets it before resources arrive, so
     * mPreviousChapter keeps the last one that actually started and restorePreviousChapter falls
     * back to it.
     */
    Chapter mChapter;
    private String mChapterId;
    /**
     * Passed into HlsMediaSource when an HLS source is built; onPlay and onPlayOnLine replace it.
     */
    private String mContentKey;
    /**
     * Whether chapters may be played; pushed to the list adapter through setPurchased and checked
     * by canDownload.
     */
    private boolean mPlayEnable;
    private String mCourseId;
    /**
     * 是否为竖屏模式
     */
    private boolean mPortraitMode = false;
    /**
     * True until the player first reaches STATE_READY; while it is true, local playback still
     * shows the spinner and a type-2 network event builds a fresh player instead of re-preparing.
     */
    private boolean mFirstInit = true;
    /**
     * Page count from onPageInfo; the scroll listener stops asking for pages once mPageNum reaches
     * it.
     */
    int mTotalPageNum;
    /**
     * 临时按钮保存变量
     */
    Button mTempButton;

    /**
     * Checked by every run of the record task; saveThreadStop clears it so a run already in
     * progress sends nothing.
     */
    boolean isSaveThread;

    LinearLayoutManager mLayoutManager;
    /**
     * Set in onResume and resumePlayer, cleared in onPause; the quality button rebuilds the player
     * only while it is true.
     */
    boolean mResumed;

    ChapterListAdapter mPlayListAdapter;
    private SwipeRefreshLayout mSwipeRefreshView;
    /**
     * Page last requested, starting at 1; the shown code only ever increments it.
     */
    int mPageNum = 1;
    /**
     * Set when the scroll listener requests a page and cleared in judgeLoadListFinish, so repeated
     * idle events cannot stack requests.
     */
    boolean mLoading;

    boolean mNeedLogin;
    /**
     * Resolves chapters and pages; it answers through the PlayerContract callbacks in this class,
     * such as onPlay, onGetList, onVerifyFinish and onPageInfo.
     */
    private PlayerContract.SimpleChapterOperationCallback playerPresenter;
    PlaybackControlView mediaController;
    private int mTotalItem;
    private AudioManager mAudioManager;
    private boolean mPositionLabelShown = false;
    private boolean mCountdownLabelShown = false;
    private int mMaxVolume;
    private float mBrightness;
    /**
     * Runs on the main thread and receives the countdown messages posted from the timer thread.
     */
    MyHandler mHandler;
    /**
     * Replaced with a new Timer in startCountdown after stopTimer nulls it, because a cancelled
     * java.util.Timer cannot schedule further tasks.
     */
    private Timer mCountdownTimer = new Timer();
    private boolean mTimerStarted = false;
    private TimerTask mCountdownTimerTask;
    /**
     * Current quality; the HD button toggles it and playSpecificChapter uses it to choose tempUri
     * for the next chapter.
     */
    boolean mIsHD = false;
    /**
     * Set once MyHandler has started the next chapter so later zero-countdown messages do not
     * start it twice; each PLAY_COUNTDOWN message and STATE_ENDED clear it.
     */
    boolean mPlayNext = false;
    /**
     * True when a chapter switch on mobile data was held behind the traffic notice; a later type-2
     * network event then seeks to playerPosition after preparing.
     */
    boolean mShowInternalNoticeByChangeChapter;
    /**
     * Remembers that the pending page request was made to find the next chapter, so onGetList
     * continues that search.
     */
    private boolean mAutoPlayNext;
    private Chapter mPreviousChapter;
    private PlayerInternalChapterChangeListener mInternalChapterChangeListener;
    private Handler mainHandler;

    /**
     * Adapter index written by nextAvailableChapter; -1 when the chapter is not in the loaded
     * list, otherwise the row just before the chapter to play.
     */
    private int mPositionByChapter;

    /**
     * Normal and high-quality addresses of the current chapter; tempUri holds whichever one the
     * player loads.
     */
    Uri contentLowUri;
    Uri contentHighUri;
    private boolean mPlayLocal = false;
    private String mImgUrl;
    private Bundle mArguments;
    private BatteryMonitor mBatteryCapabilitiesReceiver;
    private DataSource.Factory mediaDataSourceFactory;

    private ExoPlayerView mPlayerView;
    private View mVipView;
    private ViewStub mVipStub;
    private ImageView mPlayerCourseIv;
    /**
     * Last network state acted on; repeats of the same value are ignored. It starts at 0, so the
     * first non-zero state reported is always handled.
     */
    private int mLastConnectState;
    private View mBigPlay;
    SimpleExoPlayer player;
    /**
     * Whether preparePlayer starts playback; releasePlayer copies the player's playWhenReady into
     * it, so a rebuilt player keeps the play or pause state of the old one.
     */
    private boolean shouldAutoPlay;
    private TimerTask mSaveRecordTask;
    private Timer mSaveRecordTimer;
    private ViewStub mGuideStub;
    float playbackSpeed = 1;
    private final NoOpScreenStateListener mCapabilitiesListener = new NoOpScreenStateListener()
    {
        public void onScreenOn()
        {

        }

        public void onScreenOff()
        {

        }

        public void onUserPresent()
        {

        }
    };
    /**
     * Latest orientation derived from the sensor, with reverse landscape stored as plain
     * landscape; onLockStateChange requests it when touch is locked.
     */
    int mTmpOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

    /**
     * Orientation the user chose through the controller; while it is set, sensor readings that
     * disagree are ignored, and it returns to UNSPECIFIED once the sensor matches it.
     */
    int mManualOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * Key 0 holds the trainMode flag and key 1 the liveRecord flag from setTrainMode; keys never
     * put read as false.
     */
    final SparseBooleanArray trainModeSparse = new SparseBooleanArray(2);

    private SensorManager mSensorManager;
    private OrientationListener mOrientationListener;
    private boolean mVideoSizeConfig = false;

    /**
     * 列表滑动到底部时加载下一页
     */
    private final RecyclerView.OnScrollListener mRecyclerScrollListener = new RecyclerView.OnScrollListener()
    {
        // Loads the next page only when scrolling has stopped, no request is pending, the last
        // visible row is the adapter's last row and pages remain; e.g. mPageNum 2 of 3 requests
        // page 3.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !mLoading && null != mPlayListAdapter
                    && mLayoutManager.findLastVisibleItemPosition() == mPlayListAdapter.getItemCount() - 1
                    && mPageNum < mTotalPageNum)
            {
                // Set before the request so a second idle event during loading fails the !mLoading
                // check.
                mLoading = true;
                showFooterView();
                mPageNum++;
                doRequestPlayList(false);
            }
        }
    };

    @Override
    protected void showFooterView()
    {
        mPlayListAdapter.setFooterVisible(true);
    }

    @Override
    protected void removeFooterView()
    {
        if (mPlayListAdapter.getFooterVisible())
        {
            mPlayListAdapter.setFooterVisible(false);
        }
    }

    /**
     * Callbacks to the host activity, picked up in onAttach when the activity implements this
     * interface; every call site checks it for null because the activity need not implement it.
     */
    public interface IVideoUIControl
    {
        void onVideoSizeGetter(int width, int height);

        void onMediaControllerShow(boolean show);

        void onBackButtonShow(boolean isFullScreen);

        boolean showShare();

        void onShare();

        void onVideoPlayed(boolean isPlayed);

        void onBigPlayClick();

        void onOrientationChangeByController(int orientation);
    }

    /**
     * Told about a chapter once onPlay has started it, through internalChapterChange.
     */
    public interface PlayerInternalChapterChangeListener
    {
        void onChapterChangeInternal(Chapter chapter);
    }

    public void setPortraitMode(boolean mPortraitMode)
    {
        this.mPortraitMode = mPortraitMode;
    }

    /**
     * While touch is locked the controller is shown with its locked notice instead of changing
     * screen mode; otherwise a full-screen button press is simulated.
     */
    public void switchLandScape()
    {
        if (null != mediaController)
        {
            if (mPlayerStateProvider.isTouchLocked())
            {
                mediaController.show();
                mediaController.noticeLocked();
            }
            else
            {
                mediaController.performFullScreenBtnClick();
            }

        }
    }

    /**
     * Same lock rule as switchLandScape, but the requested orientation is handed to the
     * controller.
     */
    public void autoSwitchLandScape(int orientation)
    {
        if (null != mediaController)
        {
            if (mPlayerStateProvider.isTouchLocked())
            {
                mediaController.show();
                mediaController.noticeLocked();
            }
            else
            {
                mediaController.autoSwitchLandScape(orientation);
            }
        }
    }

    public boolean isPlayerTouchLocked()
    {
        return mPlayerStateProvider.isTouchLocked();
    }

    /**
     * Returns false while touch is locked, after showing the lock notice, so the caller keeps the
     * screen; true lets the back press go ahead.
     */
    public boolean onExitByBack()
    {
        if (null != mediaController)
        {
            if (mPlayerStateProvider.isTouchLocked())
            {
                mediaController.show();
                mediaController.noticeLocked();
            }
        }
        return !mPlayerStateProvider.isTouchLocked();
    }

    public void pausePlayer()
    {
        if (null != player)
        {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * With auto play on resume allowed it only restarts playback; otherwise it marks the fragment
     * resumed and calls initResumeFunction(true), which turns auto play on and runs the resume
     * steps. Nothing happens while no player exists.
     */
    public void resumePlayer()
    {
        if (null != player)
        {
            if (mPlayerStateProvider.isAutoPlayWhenResume())
            {
                player.setPlayWhenReady(true);
            }
            else
            {
                mResumed=true;
                initResumeFunction(true);
            }
        }
    }

    public void setAutoPlayWhenResume(boolean autoPlayWhenResume)
    {
        this.mPlayerStateProvider.setAutoPlayWhenResume(autoPlayWhenResume);
    }

    /**
     * True only while a player exists and is set to play; a player that is buffering with
     * playWhenReady set also counts.
     */
    public boolean isPlaying() throws Exception
    {

        return null != player && player.getPlayWhenReady();

    }

    /**
     * The controller's visibility is forwarded to the host activity through onShown and onHidden.
     */
    @Override
    public void onVisibilityChange(int visibility)
    {
        if (visibility == View.VISIBLE)
        {
            onShown();
        }
        else
        {
            onHidden();
        }
    }

    @Override
    public void onTrackSelectionsChanged(TrackSelections<? extends MappingTrackSelector.MappedTrackInfo> trackSelections)
    {

    }

    @Override
    public void onLoadingChanged(boolean isLoading)
    {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
    {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest)
    {

    }

    /**
     * Any playback error is handled by discarding the player and building a new one; releasePlayer
     * saves the position first, so the new player resumes where the old one failed.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error)
    {
        try
        {
            releasePlayer();
            preparePlayer();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPositionDiscontinuity()
    {

    }

    /**
     * lastSecond is stored in seconds and converted to milliseconds by initArguments; chapter must
     * not be null, because initArguments reads its URLs and ids without a check.
     */
    @NonNull
    public static Bundle generateArguments(String mContentKey, boolean isLocal, int lastSecond, Chapter chapter, boolean playEnable, boolean portraitMode,boolean autoPlay)
    {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_CONTENT_KEY, mContentKey);
        bundle.putBoolean(CONTENT_LOCAL_EXTRA, isLocal);
        bundle.putInt(LAST_POSITION_KEY, lastSecond);
        bundle.putParcelable(CHAPTER_KEY, chapter);
        bundle.putBoolean(PLAY_ENABLE, playEnable);
        bundle.putBoolean(PORTRAIT_MODE, portraitMode);
        bundle.putBoolean(AUTO_PLAY_EXTRA_KEY,autoPlay);
        return bundle;
    }

    public static PlayerFragment newInstance(String mContentKey, boolean isLocal, int lastSecond, Chapter chapter, boolean playEnable, boolean portraitMode,boolean autoPlay)
    {
        PlayerFragment player = new PlayerFragment();
        Bundle bundle = generateArguments(mContentKey, isLocal, lastSecond, chapter, playEnable, portraitMode,autoPlay);
        player.setArguments(bundle);

        return player;
    }

    /**
     * Without arguments the fragment waits for dynamicInit; dynamic prepare makes
     * isPrepareEnableWhenResume false, so onResume builds no player in the meantime.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            initArguments(arguments);
        }
        else
        {
            mPlayerStateProvider.setDynamicPrepare(true);
        }
    }

    /**
     * Second setup path for a fragment created without arguments: it repeats the controller,
     * local-video and list setup that onViewCreated skipped, then runs the resume steps with auto
     * play forced on. It must run after onViewCreated, since initMediaController uses
     * mediaController.
     */
    public void dynamicInit(@NonNull Bundle arguments)
    {
        initArguments(arguments);
        initMediaController();
        try
        {
            playLocalVideo(mPlayLocal);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        initPlayList();
        initResumeFunction(true);
    }

    private void initArguments(Bundle arguments)
    {
        this.mArguments = arguments;
        // Clearing dynamic prepare here lets later resumes build the player.
        this.mPlayerStateProvider.setDynamicPrepare(false);
        mChapter = arguments.getParcelable(CHAPTER_KEY);
        mPreviousChapter = mChapter;
        // A missing URL becomes an empty Uri rather than null, so later calls on the Uri cannot
        // fail on null; the normal-quality address is the starting source.
        contentLowUri = Uri.parse(null == mChapter.getLowUrl() ? "" : mChapter.getLowUrl());
        tempUri = contentLowUri;
        contentHighUri = Uri.parse(null == mChapter.getHighUrl() ? "" : mChapter.getHighUrl());
        mChapterId = mChapter.getId();
        mContentKey = arguments.getString(ARG_CONTENT_KEY);
        mPlayLocal = arguments.getBoolean(PlayerFragment.CONTENT_LOCAL_EXTRA);
        mLastSecond = arguments.getInt(LAST_POSITION_KEY);
        // The argument is in seconds and the player works in milliseconds; e.g. 95 becomes 95000.
        playerPosition = mLastSecond * 1000;
        mPlayEnable = arguments.getBoolean(PLAY_ENABLE);
        mCourseId = mChapter.getCourseId();
        mPortraitMode = arguments.getBoolean(PORTRAIT_MODE);
        if (null != mIVideoUIControl)
            mIVideoUIControl.onBackButtonShow(mPortraitMode);
        boolean b=arguments.getBoolean(AUTO_PLAY_EXTRA_KEY);
        // Only evaluated while auto play is off, so a value already true stays true; otherwise the
        // argument decides, or outside train mode the user's auto-play preference.
        if(!shouldAutoPlay){
            //训练模式需要点击播放
            shouldAutoPlay= b||  ( !trainModeSparse.get(0)&&CtoApplication.getInstance().getNormalPrefs().isAutoPlayVideo());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.player_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        View root = view.findViewById(R.id.root);
        // The helper receives this fragment and reports back through the PlayerContract methods
        // below.
        playerPresenter = new ChapterPlayHelper(getActivity(), this);
        mHandler = new MyHandler(this);
        mainHandler = new Handler();
        mDbPresenter = new DbPresenter();
        mBatteryCapabilitiesReceiver = new BatteryMonitor(getActivity().getApplicationContext(), this);
        mCompilationsCapabilitiesReceiver = new ScreenStateMonitor(getActivity(), mCapabilitiesListener);
        // Registered here and unregistered only in onDestroy, so it lives across pause and resume.
        mCompilationsCapabilitiesReceiver.register(true, true, true);
        mAudioManager = (AudioManager) CtoApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // The stream maximum is the divisor in onVolumeSlide's percent and is also given to the
        // player view.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mPlayerView = (ExoPlayerView) view.findViewById(R.id.player_view);
        mPlayerView.setAudioMax(mMaxVolume);
        mPlayerView.setPlayerListener(this);
        mediaController = mPlayerView.getMediaController();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        mPlayerView.setScreenMetrics(mDisplayMetrics);
        mPlayerView.setAudioManager(mAudioManager);
        mPlayerView.setControllerVisibilityListener(this);
        // Built once; every media source shares it, and with it the bandwidth meter that updates
        // the speed label.
        mediaDataSourceFactory = buildDataSourceFactory();
        // Without arguments, controller setup and first playback wait for dynamicInit.
        if (!mPlayerStateProvider.isDynamicPrepare())
        {
            initMediaController();
        }
        initPlayerGesture(root);
        initPlayerLoading(root);
        initPlayerInternalNoticeView(root);
        mGuideStub = (ViewStub) root.findViewById(R.id.player_guide_viewStub);
        mCourseIvStub = (ViewStub) root.findViewById(R.id.player_course_image_viewStub);
        mVipStub = (ViewStub) root.findViewById(R.id.player_vip_viewStub);
        mBigPlay = root.findViewById(R.id.player_big_start);
        mBigPlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                processBigPlayButton();
            }
        });
        initBackBtn();
        // Installed only when another handler is current, so repeated fragments reuse the same
        // manager.
        if (CookieHandler.getDefault() != defaultCookieManager)
        {
            CookieHandler.setDefault(defaultCookieManager);
        }
        if (!mPlayerStateProvider.isDynamicPrepare())
        {
            try
            {
                playLocalVideo(mPlayLocal);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            initPlayList();
        }
        initSensor();
    }

    private void initSensor()
    {
        try
        {
            mSensorManager = (SensorManager) CtoApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Both auto-play flags are forced on before resumePlayer so it starts playback, then the big
     * button and cover image are hidden.
     */
    public void processBigPlayButton()
    {
        mPlayerStateProvider.setAutoPlayWhenResume(true);
        shouldAutoPlay = true;
        resumePlayer();
        showBigPlayButton(false, false);
        showCourseImage(false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (null != mSensorManager)
        {
            // Created on every start and disabled and unregistered in onStop, so sensor updates
            // stop while the fragment is not visible.
            mOrientationListener = new OrientationListener(CtoApplication.getInstance())
            {
                @Override
                public void onOrientationChanged(int orientation)
                {
                    // Default result when auto-rotation is off in the app's preferences; in that
                    // case nothing is applied.
                    int mExpectOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                    int resultOrientation;
                    if (CtoApplication.getInstance().getNormalPrefs().isAutoRotateEnabled())
                    {
                        try
                        {
                            // Android system setting for auto-rotate; only the value 1 lets the
                            // sensor drive rotation here.
                            int userRotation = Settings.System.getInt(getActivity().getContentResolver(), "accelerometer_rotation");
                            if (userRotation == 1)
                            {
                                // Angles from 45 to 135 and from 225 to 315 map to reverse
                                // landscape, everything else to portrait; e.g. 90 gives reverse
                                // landscape and 10 gives portrait.
                                if ((orientation >= 45 && orientation <= 135) || ((orientation <= 315 && orientation >= 225)))
                                {
                                    mExpectOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                                }
                                else
                                {
                                    mExpectOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                }
                                // mTmpOrientation keeps landscape in its plain form for
                                // onLockStateChange.
                                if (mExpectOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                                {
                                    mTmpOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                                }
                                else
                                {
                                    mTmpOrientation = mExpectOrientation;
                                }

                                // With no manual choice the sensor result is used directly; with
                                // one, a disagreeing reading is ignored.
                                if (mManualOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                {
                                    resultOrientation = mExpectOrientation;
                                }
                                else
                                {
                                    if (mExpectOrientation != mManualOrientation)
                                    {
                                        return;
                                    }
                                    else
                                    {
                                        if (mExpectOrientation != 0)
                                            this.disable();
                                        // Once the device matches the manual choice the manual
                                        // lock is released and the sensor drives rotation again.
                                        mManualOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                                        resultOrientation = mExpectOrientation;
                                    }
                                }

                                // The orientation is requested only when
                                // Constant.isLargerThanGingerBread() returns false.
                                if (!Constant.isLargerThanGingerBread())
                                {
                                    getActivity().setRequestedOrientation(resultOrientation);
                                }
                            }
                        }
                        catch (Settings.SettingNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            };
            mOrientationListener.enable();
            mSensorManager.registerListener(mOrientationListener, Sensor.TYPE_ACCELEROMETER);
        }

    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Both checks are needed because onStart creates the listener only when the sensor manager
        // exists.
        if (null != mSensorManager && null != mOrientationListener)
        {
            mOrientationListener.disable();
            mSensorManager.unregisterListener(mOrientationListener);
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
        mResumed = true;
        // false keeps the auto-play flag that onPause stored, so a paused video stays paused after
        // resume.
        initResumeFunction(false);
        if (null != mBatteryCapabilitiesReceiver)
        {
            mBatteryCapabilitiesReceiver.register();
        }
        NetworkMonitor.getInstance().addListener(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Remembers whether playback was running so the next resume can continue in the same
        // state.
        if (null != player)
            mPlayerStateProvider.setAutoPlayWhenResume(player.getPlayWhenReady());
        mResumed = false;
        // On mobile data without Wi-Fi a remote video is marked paused by the network, which
        // isPrepareWhenNetChange later checks.
        if (!CommonUtils.isWifiNetwork(CtoApplication.getInstance())&&CommonUtils.isMobileNetwork(CtoApplication.getInstance()))
            mPlayerStateProvider.setPausedByNetChange(!mPlayLocal);
        // Must run before releasePlayer below, because both the server record and the offline
        // record read the live player.
        savePlayPosition();
        if (null != mBatteryCapabilitiesReceiver)
        {
            mBatteryCapabilitiesReceiver.unregister();
        }
        NetworkMonitor.getInstance().removeListener(this);
        try
        {
            releasePlayer();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        stopTimer();


    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mOrientationListener = null;
        mSensorManager = null;
        mAudioManager = null;
        if (null != mCompilationsCapabilitiesReceiver)
            mCompilationsCapabilitiesReceiver.unregister();
        // Called again here for the case where onPause did not release it; releasePlayer does
        // nothing when no player exists.
        releasePlayer();
        try
        {
            if(null!=mediaController)
                mediaController.hide();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (null != mHandler)
        {
            try
            {
                mHandler.removeCallbacksAndMessages(null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            mHandler = null;
        }
        if (null != mainHandler)
        {
            try
            {
                mainHandler.removeCallbacksAndMessages(null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            mainHandler = null;
        }
        try
        {
            // Clears pending bandwidth callbacks so none reach the speed label after destruction.
            mBandWidthHandler.removeCallbacksAndMessages(null);
            mBandWidthHandler = null;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    IVideoUIControl mIVideoUIControl;

    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);
        try
        {
            // Each interface is optional; a host that implements neither simply gets no callbacks.
            if (activity instanceof IVideoUIControl)
            {
                mIVideoUIControl = (IVideoUIControl) activity;
            }
            if (activity instanceof PlayerInternalChapterChangeListener)
            {
                mInternalChapterChangeListener = (PlayerInternalChapterChangeListener) activity;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mIVideoUIControl = null;
        mInternalChapterChangeListener = null;
    }

    private void initBackBtn()
    {
        if (null != mIVideoUIControl)
            mIVideoUIControl.onBackButtonShow(mPortraitMode);
    }

    private void initPlayList()
    {
        try
        {
            initPlayListView();
            // The list is built and filled from downloads first; network pages arrive later
            // through onGetList.
            queryDownloadData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initMediaController()
    {
        // Local playback hides the download and HD options before the controller is used.
        controllerLocalMode(mPlayLocal);
        mediaController.setOnControllerListener(this);
        mediaController.setPortraitMode(mPortraitMode);
        mediaController.setScreenInfo(ToastUtils.getScreenWidth(getActivity()),ToastUtils.getScreenHeight(getActivity()));
        mediaController.setVideoSizeChangeListener(mIVideoUIControl);
        mediaController.setLandSwitchListener(this);
        mediaController.setPlayStateControllListener(this);
        mediaController.setOnButtonListener(new PlaybackButtonListener(this));
        //初始化播放器位置，设置进度文本
        if (0 != playerPosition)
        {
            mPositionLabelShown = false;
            mediaController.showPlayerBottomLabel(true);
            mediaController.setPositionNoticeText(playerPosition);
        }
        mTempButton = mediaController.getmHSDView();
        // Quality button: the next lines flip mIsHD and tempUri and keep the current position for
        // the rebuilt player.
        mTempButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 点击后，如果处于普清，修改按钮为高清标识，同时切换为高清地址
                // 如果处于高清，则修改为普清标识，同时切换为普清地址
                // mIsHD表示是否高清播放
                mediaController.hide();
                if (mIsHD)
                {
                    v.setActivated(false);
                    tempUri = contentLowUri;
                    playerPosition = player.getCurrentPosition();
                    mIsHD = false;

                }
                else
                {// 处于普清播放时
                    v.setActivated(true);
                    tempUri = contentHighUri;
                    playerPosition = player.getCurrentPosition();
                    mIsHD = true;
                }
                // Only rebuilds while resumed; otherwise the player is paused and released, and
                // the next resume prepares it from the new tempUri at the saved position.
                if (mResumed)
                {
                    releasePlayer();
                    showLoadingRate();
                    preparePlayer();
                    //设置进度
                    player.seekTo(playerPosition);
                    // The new player starts only when the fragment is visible to the user.
                    if (getUserVisibleHint())
                        player.setPlayWhenReady(true);
                }
                else
                {
                    player.setPlayWhenReady(false);
                    playerPosition = player.getCurrentPosition();
                    releasePlayer();
                }


            }
        });
    }

    private void initPlayerInternalNoticeView(@NonNull View root)
    {

        mNetNoticeStub = (ViewStub) root.findViewById(R.id.player_net_notice_viewStub);
    }



    private void showInternalNotice(@StringRes int noticeText,boolean showGotoSetting)
    {
        // This flag keeps showControls from covering the notice.
        mPlayerStateProvider.setInternalNoticeViewShowing(true);
        if (null != mediaController)
        {
            try
            {
                mediaController.hide();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            mediaController.setEnabled(false);//内部提示过程中不能操作控制栏
        }
        closeLoadingRate();
        // The notice is inflated on first use; later calls reuse the same views and only change
        // text and button visibility.
        if (null == mNetNoticeRoot)
        {
            mNetNoticeRoot = mNetNoticeStub.inflate();
            mNetNoticeTv = (TextView) mNetNoticeRoot.findViewById(R.id.player_internal_notice_label);
            mNetNoticeBtn = (TextView) mNetNoticeRoot.findViewById(R.id.player_internal_notice_btn);
            mNetNoticeBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The tap rebuilds playback only when playback was paused by the network and
                    // the player is missing or not playing; otherwise it just re-enables the
                    // controller.
                    if (mPlayerStateProvider.isPrepareWhenNetChange(mediaController))
                    {
                        // On mobile data the tap is the user's consent, so the player is built and
                        // started without showing the notice again.
                        if (CommonUtils.isMobileNetwork(getActivity()))
                        {
                            mPlayerStateProvider.setPausedByNetChange(false);
                            initPlayerAndControls();
                            player.setPlayWhenReady(true);
                        }
                        else
                        {
                            // On other networks initializePlayer re-checks the network before
                            // building.
                            initializePlayer();
                        }
                    }
                    else if (null != mediaController)
                    {
                        mediaController.setEnabled(true);
                    }
                    closeInternalNotice();
                }
            });
        }
        showView(mNetNoticeRoot, View.VISIBLE);
        if (null != mNetNoticeTv)
        {
            mNetNoticeTv.setText(noticeText);
        }
        if (null != mNetNoticeBtn)
        {
            mNetNoticeBtn.setText(R.string.player_continue);
        }
        // Without the button the notice has no way forward on tap; the user must change network or
        // leave.
        showView(mNetNoticeBtn, showGotoSetting?View.VISIBLE:View.GONE);


    }

    final void closeInternalNotice()
    {
        mPlayerStateProvider.setInternalNoticeViewShowing(false);
        showView(mNetNoticeRoot, View.GONE);
    }

    /**
     * Ignores null views, which lets callers pass lazily inflated views before they exist, and
     * skips unchanged visibility.
     */
    private void showView(View view, int visibility)
    {
        if (null != view && view.getVisibility() != visibility)
        {
            view.setVisibility(visibility);
        }
    }

    private void initPlayerLoading(View root)
    {
        mLoadingContainer = root.findViewById(R.id.player_loadding_container);
        mBitRate = (TextView) root.findViewById(R.id.player_loadding_bitrate);
    }


    private void showLoadingRate()
    {
        // Closing the notice first keeps it from showing together with the spinner.
        closeInternalNotice();
        showLoading();

    }

    @Override
    public void showLoading()
    {
        // Remote playback shows the spinner with the speed label; local playback shows it without
        // the label and only before the first READY.
        if (!mPlayLocal)
        {
            showView(mLoadingContainer, View.VISIBLE);
            if (null != mBitRate&&mBitRate.getVisibility()!=View.VISIBLE)
            {
                mBitRate.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (mFirstInit)
            {
                showView(mLoadingContainer, View.VISIBLE);
                showView(mBitRate, View.GONE);
            }
        }
    }

    @Override
    public void closeLoading()
    {
        closeLoadingRate();
    }

    private void closeLoadingRate()
    {
        showView(mLoadingContainer, View.GONE);
    }

    private void initPlayerGesture(View rootView)
    {
        mGestureContainer = rootView.findViewById(R.id.player_gesture_container);
        mGestureImage = (ImageView) rootView.findViewById(R.id.player_gesture_img);
        mGestureText = (TextView) rootView.findViewById(R.id.player_gesture_text);

    }



    private void initPlayListView() throws Exception
    {
        // Inflated on its own and handed to the controller in onGetList, so it is not attached to
        // this fragment's layout.
        mSwipeRefreshView = (SwipeRefreshLayout) View.inflate(getActivity(), R.layout.play_list, null);
        mSwipeRefreshView.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                if (CommonUtils.isNetworkAvailable(getActivity()))
                {
                    // With no page information yet or every item loaded, pulling only stops the
                    // spinner; e.g. 20 of 40 items loaded requests the next page.
                    if (mTotalPageNum == 0 || mPlayListAdapter.getItemCount() == mTotalItem)
                    {
                        showSwipeView();
                    }
                    else
                    {
                        showFooterView();
                        mPageNum++;
                        doRequestPlayList(false);
                    }
                }
                else
                {
                    showSwipeView();
                    ToastUtils.showToast(getActivity(), getString(R.string.network_not_connected));
                }
            }
        });
        mLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView view = (RecyclerView) mSwipeRefreshView.findViewById(R.id.play_list_left);
        view.setLayoutManager(mLayoutManager);
        view.addItemDecoration(new DividerDecoration(getActivity()));
        mPlayListAdapter = new ChapterListAdapter(getActivity(), mChapter, mPlayEnable, this);
        view.addOnScrollListener(mRecyclerScrollListener);
        view.setAdapter(mPlayListAdapter);
        mPlayListAdapter.setPlayingId(mChapterId);
    }




    /**
     * Downloaded chapters of the same course and type fill the list before any network page
     * arrives; an empty or failing query leaves the adapter as built.
     */
    private void queryDownloadData()
    {
        try
        {
            List<Chapter> list = mDbPresenter.getChaptersInCourse(mCourseId, mChapter.getOrigType());
            if (null != list && list.size() > 0)
            {
                mPlayListAdapter.setChapterList(list);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }



    private void playRemoteVideo(Chapter chapter)
    {
        // Marking playback remote here makes the next chapter go through the network checks in
        // playSpecificChapter.
        mPlayLocal = false;
        playerPresenter.onChapterSelected(chapter);
    }

    /**
     * Common path after the helper delivers URLs: updates the list highlight, picks the source,
     * chooses a resume point, and then either shows the mobile-data notice or prepares and plays.
     */
    private void playSpecificChapter(Uri low,Uri high, String contentKey, Chapter chapter)
    {
        mChapter = chapter;
        mPreviousChapter = chapter;
        mChapterId = chapter.getId();
        if (null != mPlayListAdapter)
        {
            mPlayListAdapter.setCurrentChapter(chapter);
            mPlayListAdapter.setPlayingId(mChapterId);
            mPlayListAdapter.notifyDataSetChanged();
        }
        contentLowUri=low;
        contentHighUri=high;
        // HD carries over to the next chapter only when it has a high-quality address; otherwise
        // the normal one is used.
        if (mIsHD && null != contentHighUri)
            tempUri = contentHighUri;
        else
            tempUri = contentLowUri;
        mContentKey = contentKey;
        // Released before the resume point is chosen, because releasePlayer writes playerPosition
        // and the code below overwrites it.
        releasePlayer();
        try
        {
            // lastTime counts in seconds; an unfinished chapter with a non-zero time resumes
            // there, e.g. lastTime "120" and finishRate "40" give 120000 ms, while finishRate 100
            // starts from 0.
            int position = TextUtils.isDigitsOnly(chapter.getLastTime()) ? EventUtils.toInt(chapter.getLastTime()) : 0;
            if (EventUtils.toFloat(chapter.getFinishRate()) != 100 && position != 0)
            {
                playerPosition = position * 1000;
                mediaController.showPlayerBottomLabel(true);
                mediaController.showPlayerPositionConfirmButton(true);
                mediaController.setPositionNoticeText(playerPosition);
                mPositionLabelShown = false;
            }
            else
            {
                playerPosition = 0;
                mediaController.hide();
            }
            mediaController.showPlayList(false);
        }
        catch (Exception e)
        {
            playerPosition = 0;
            e.printStackTrace();
        }
        mShowInternalNoticeByChangeChapter = false;
        // Remote playback on mobile data waits behind the notice with the player paused; the
        // notice button or a later network change builds it.
        if (CommonUtils.isMobileNetwork(getActivity())&&!mPlayLocal)
        {
            mShowInternalNoticeByChangeChapter = true;
            showInternalNotice(R.string.player_mobile_net_traffic_notice,true);
            mPlayerStateProvider.setPausedByNetChange(true);
            pause();
        }
        else
        {
            preparePlayer();
            player.seekTo(playerPosition);
            if (!player.getPlayWhenReady()&&getUserVisibleHint())
            {
                // Local playback stays paused while the big play button is showing, so the user
                // starts it.
                if (!(mPlayLocal && bigPlayButtonShown()))
                    player.setPlayWhenReady(true);
            }
        }
    }

    private DefaultTrackSelector mTrackSelector;

    // The URI of the stream to play. reset by quality selection
    Uri tempUri;


    /**
     * active forces auto play on; then, unless waiting for dynamicInit or blocked by the VIP view,
     * starts the record timer, builds the player when the screen is unlocked and reloads the
     * current list page.
     */
    private void initResumeFunction(boolean active)
    {
        if (active)
        {
            mPlayerStateProvider.setAutoPlayWhenResume(true);
        }
        if (mPlayerStateProvider.isPrepareEnableWhenResume())
        {
            saveTimerStart();
            KeyguardManager mKeyguardManager = (KeyguardManager) CtoApplication.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
            // While the keyguard is showing no player is built; a later resume retries.
            if (!mKeyguardManager.inKeyguardRestrictedInputMode())
            {
                initializePlayer();
            }
            doRequestPlayList(false);
        }


    }

    private void onHidden()
    {
        endGesture();
        mediaController.showPlayerBottomLabel(false);
        // Marks the label as shown so a later READY does not reopen the controller just to show
        // it.
        mPositionLabelShown = true;
        if (null != mIVideoUIControl)
        {
            mIVideoUIControl.onMediaControllerShow(false);
        }
    }

    private void onShown()
    {
        if (null != mIVideoUIControl)
        {
            mIVideoUIControl.onMediaControllerShow(true);
        }
    }

    /**
     * 网络状态变化时的提示
     *
     * @param state         网络连接状态
     * @param haveToConform 是否显示流量限制提示
     */
    private void showNoticeWhenNetChange(int state, boolean haveToConform) throws Exception
    {

        switch (state)
        {
            case 1:// 已断开
                Toast.makeText(getActivity(), R.string.connection_state_change_notice_disconnected, Toast.LENGTH_SHORT).show();

                break;
            case 3:// 移动网络
                // Both branches pause, release the player and disable the controller;
                // haveToConform only picks the notice text and whether a continue button appears.
                if (haveToConform)
                {
                    if (null != mediaController)
                    {
                        mPlayerStateProvider.setPausedByNetChange(true);
                        mediaController.setEnabled(false);
                        pause();
                        releasePlayer();
                    }
                    showInternalNotice(R.string.player_limit_notice_and_guide,false);

                }
                else
                {
                    if (null != mediaController)
                    {
                        mPlayerStateProvider.setPausedByNetChange(true);
                        mediaController.setEnabled(false);
                        pause();
                        releasePlayer();
                    }
                    showInternalNotice(R.string.player_mobile_net_traffic_notice,true);
                }

                break;
            case 2:// 非移动网络连接
                closeInternalNotice();
                if (null != mediaController)
                {
                    mediaController.setEnabled(true);
                }

                // Before the first READY a fresh player is built; afterwards only a player that
                // the network paused and that is not playing is prepared again.
                if (mFirstInit)
                {
                    initPlayerAndControls();
                }
                else if (mPlayerStateProvider.isPrepareWhenNetChange(mediaController))
                {
                    preparePlayer();
                    // A chapter switch held by the mobile notice never seeked, so its resume point
                    // is applied here.
                    if (mShowInternalNoticeByChangeChapter)
                    {
                        player.seekTo(playerPosition);
                    }
                }
                mPlayerStateProvider.setPausedByNetChange(false);
                break;

        }
    }

    private Handler mBandWidthHandler = new Handler();
    /**
     * Shared by track selection and every data source; each sample rewrites the speed label, e.g.
     * 800000 bit/s shows as 100 KB/s.
     */
    private final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter(mBandWidthHandler, new DefaultBandwidthMeter.EventListener()
    {
        @Override
        public void onBandwidthSample(int elapsedMs, final long bytes, long bitrateEstimate)
        {
            // bitrateEstimate 单位为 bit/s，换算为 KB/s 显示
            mBitRate.setText(String.format(Constant.COMMON_LOCALE, "当前网速" + "%d KB/s", bitrateEstimate / 8000));
        }
    });

    /**
     * Requests page mPageNum for the current chapter; autoPlay tells onGetList to keep looking for
     * a next chapter.
     */
    void doRequestPlayList(boolean autoPlay)
    {
        mAutoPlayNext = autoPlay;
        playerPresenter.updateChapterAt(mPageNum, mChapter);
    }

    public void doRequestPlayList(Chapter chapter)
    {
        playerPresenter.updateChapterAt(mPageNum, chapter);
    }

    private void judgeLoadListFinish()
    {
        // The footer is removed only for requests that the scroll listener marked as loading.
        if (mLoading)
        {
            removeFooterView();
            mLoading = false;
        }
        showSwipeView();
    }

    private void playLocalVideo(boolean isLocal) throws Exception
    {
        // Offline playback is verified with the helper when online and either isLook is not "0" or
        // origType is "1"; otherwise, or when offline, it starts directly. Both paths answer
        // through callbacks.
        if (isLocal)
        {
            if (null != mChapter && null != mCourseId)
            {
                if (CommonUtils.isNetworkAvailable(getActivity().getApplicationContext()))
                {
                    if (!"0".equals(mChapter.getIsLook()) || "1".equals(mChapter.getOrigType()))
                    {
                        verifyLocalFile();
                    }
                    else
                    {
                        playLocalVideo();
                    }
                }
                else
                {
                    playLocalVideo();
                }
            }

        }
    }

    private void verifyLocalFile()
    {
        // The result comes back through onVerifyFinish or onVerifyFailed.
        playerPresenter.onPlayRequest(mChapter.getCourseId(), mChapter.getOrigType(), mChapter.getId(), mChapter.getModuleId());
    }


    private void playLocalVideo()
    {
        playerPresenter.onChapterRemoved(mChapter);
    }

    /**
     * Stops the periodic task, sends one final record if the player has played since the last
     * reset, then writes the offline position; each step is guarded so a failure in one does not
     * skip the rest.
     */
    private void savePlayPosition()
    {
        //保存学习记录
        try
        {
            saveThreadStop();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            if (mPlayerStateProvider.isPlayerHasPlay())
            {
                doRequestSaveRecord(true);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        saveLocalPlayPosition();
    }

    private void showGuideFromDownload()
    {
        if (getActivity() instanceof PlayerActivity)
        {
            showGuideView(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }


    final void initializePlayer()
    {
        // Blocked while the VIP view has declined playback; showVipView(false) lifts the block.
        if (!mPlayerStateProvider.isDeclinedPlayByVip())
        {
            // A downloaded chapter opened as local plays at once without any network check, and
            // may show the full-screen guide.
            if (mArguments.getBoolean(CONTENT_LOCAL_EXTRA, false) && mChapter.getState() == 3)
            {
                initPlayerAndControls();
                showGuideFromDownload();
            }
            else
            {
                boolean enablePlayByMobileNet = CtoApplication.getInstance().getConfig().isSettingLook();//设置允许移动流量播放
                if (CommonUtils.isNetworkAvailable(getActivity()))
                {
                    // Mobile data always stops at the notice; the continue button appears only
                    // when settings allow mobile playback.
                    if (CommonUtils.isMobileNetwork(getActivity()))
                    {
                        mPlayerStateProvider.setPausedByNetChange(true);
                        showInternalNotice(enablePlayByMobileNet?R.string.player_mobile_net_traffic_notice:R.string.player_limit_notice_and_guide,enablePlayByMobileNet);
                    }
                    else
                    {
                        if (mPlayerStateProvider.isPausedByNetChange())
                        {
                            mPlayerStateProvider.setPausedByNetChange(false);
                        }
                        initPlayerAndControls();
                    }
                }
                else
                {
                    ToastUtils.showNotice(getActivity(), R.string.connection_state_change_notice_disconnected, null);
                }
            }


        }


    }

    private void initPlayerAndControls()
    {
        // Release then prepare, so the player is always new and restores the position
        // releasePlayer just saved.
        releasePlayer();
        preparePlayer();
    }

    /**
     * Set by releasePlayer for non-dynamic windows; preparePlayer then seeks before preparing and
     * asks prepare not to reset that position.
     */
    private boolean shouldRestorePosition;
    /**
     * Milliseconds, or C.TIME_UNSET when the saved window could not be sought, in which case
     * preparePlayer seeks to the window's default position.
     */
    long playerPosition;
    private int playerWindow;

    final void preparePlayer()
    {
        // A player is built only when none exists; an existing one is reused and only its file
        // name, play flag, speed and start time are refreshed.
        if (player == null)
        {
            AdaptiveVideoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveVideoTrackSelection.Factory(BANDWIDTH_METER);
            mTrackSelector = new DefaultTrackSelector(mainHandler, videoTrackSelectionFactory);
            mTrackSelector.addListener(this);
            player = ExoPlayerFactory.newSimpleInstance(getContext(), mTrackSelector, new DefaultLoadControl());
            player.addListener(this);
            mPlayerStateProvider.setPlayerNeedsPrepare(true);
            mediaController.setEnabled(true);
            mPlayerView.setPlayer(player);
            // A positive position alone also causes a seek, which is how initArguments' and
            // playSpecificChapter's resume points reach a new player.
            if (shouldRestorePosition || playerPosition > 0)
            {
                if (playerPosition == C.TIME_UNSET)
                {
                    player.seekToDefaultPosition(playerWindow);
                }
                else
                {
                    player.seekTo(playerWindow, playerPosition);
                }
            }
        }
        try
        {
            mediaController.setFileName(mChapter.getTitle());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Start of the study period; doRequestSaveRecord measures study time from it.
        mStayTime = System.currentTimeMillis();
        // Playback starts only when auto play is wanted and the fragment is visible to the user.
        player.setPlayWhenReady(shouldAutoPlay && getUserVisibleHint());
        player.setPlaybackSpeed(playbackSpeed);

        // The source is prepared once per new player; in local mode only file URIs are loaded, and
        // the flag is cleared either way.
        if (mPlayerStateProvider.isPlayerNeedsPrepare() && null != tempUri)
        {
            if (mPlayLocal)
            {
                if ("file".equals(tempUri.getScheme()))
                {
                    MediaSource mediaSource = buildMediaSource(tempUri);
                    // resetPosition is the inverse of shouldRestorePosition, so the seek made
                    // above survives preparation.
                    player.prepare(mediaSource, !shouldRestorePosition);
                }
            }
            else
            {
                MediaSource mediaSource = buildMediaSource(tempUri);
                player.prepare(mediaSource, !shouldRestorePosition);
            }
            mPlayerStateProvider.setPlayerNeedsPrepare(false);
        }
    }

    final void releasePlayer()
    {
        // Saves position, play flag and window before releasing: a non-dynamic seekable window
        // keeps the exact position, a non-seekable one stores C.TIME_UNSET, and a dynamic one
        // leaves shouldRestorePosition false.
        if (player != null)
        {
            playerPosition = player.getCurrentPosition();
            shouldAutoPlay = player.getPlayWhenReady();
            shouldRestorePosition = false;
            Timeline timeline = player.getCurrentTimeline();
            if (null != timeline)
            {
                playerWindow = player.getCurrentWindowIndex();
                Timeline.Window window = timeline.getWindow(playerWindow, new Timeline.Window());
                if (!window.isDynamic)
                {
                    shouldRestorePosition = true;
                    playerPosition = window.isSeekable ? player.getCurrentPosition() : C.TIME_UNSET;
                }
            }
            player.release();
            player = null;
            mTrackSelector = null;
        }
    }

    private MediaSource buildMediaSource(Uri uri)
    {
        MediaSource source;
        // The type comes from the last path segment's extension; in ExoPlayer 2.0, 2 means HLS and
        // 3 other formats, while DASH (0) and SmoothStreaming (1) reach the exception.
        switch (Util.inferContentType(uri.getLastPathSegment()))
        {
            case 2:// HLS
                source = new HlsMediaSource(uri, mContentKey, mediaDataSourceFactory, mainHandler, null);
                break;
            case 3:// 其他格式
                source = new ExtractorMediaSource(uri, mediaDataSourceFactory, new DefaultExtractorsFactory(), mainHandler, null);
                break;
            default:
            {
                throw new IllegalStateException("Unsupported type: " + Util.inferContentType(uri.getLastPathSegment()));
            }
        }
        return source;
    }

    /**
     * Returns a new DataSource factory.
     *
     * @return A new DataSource factory.
     */
    private DataSource.Factory buildDataSourceFactory() {
        return buildDataSourceFactory(BANDWIDTH_METER);
    }

    /**
     * Returns a new DataSource factory.
     *
     * @param bandwidthMeter Provides an estimate of the currently available bandwidth.
     * @return A new DataSource factory.
     */
    private DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(getContext(), bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * Returns a new HttpDataSource factory.
     *
     * @param bandwidthMeter Provides an estimate of the currently available bandwidth.
     * @return A new HttpDataSource factory.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // The user agent is fixed, and the predicate accepts every content type, so no response is
        // rejected for its content type.
        return new DefaultHttpDataSourceFactory("ExoPlayer2.0", bandwidthMeter, new Predicate<String>()
        {
            @Override
            public boolean evaluate(String contentType)
            {
                return true;
            }
        });
    }

    private void showControls()
    {
        // Not shown while the internal notice or the full-screen guide is visible, so neither is
        // covered by the controller.
        if (null != mediaController&&!mPlayerStateProvider.isInternalNoticeViewShowing()&&(null==mFullScreenGuideView||mFullScreenGuideView.getVisibility()!=View.VISIBLE))
        {
            mediaController.show();
        }
    }



    /**
     * 开启一个timer线程去保存当前已学习时间片段
     */
    private void saveTimerStart()
    {
        // Each call schedules a new task, reusing the timer if one exists; the first run comes
        // after 30 s and then every 30 s.
        isSaveThread = true;
        if (null == mSaveRecordTimer)
        {
            mSaveRecordTimer = new Timer();
        }
        mSaveRecordTask = new TimerTask()
        {
            @Override
            public void run()
            {
                if (isSaveThread)
                {
                    try
                    {
                        doRequestSaveRecord(false);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };
        mSaveRecordTimer.schedule(mSaveRecordTask, 30000L, 30000L);
    }

    /**
     * Shared by the fragment and its callbacks; all the pause, notice, lock and resume flags live
     * here.
     */
    final PlayerStateProvider mPlayerStateProvider = new PlayerStateProvider();

    /**
     * 播放器播放状态
     */
    class PlayerStateProvider
    {

        /**
         * 用于标记播放器准备状态是否因为网络变化而发生改变
         */
        private boolean mPausedByNetChange;
        /**
         * 用于标记内部信息提示界面是否正在显示
         */
        private boolean mInternalNoticeViewShowing;
        /**
         * 设置当前课程是否允许VIP不允许播放
         */
        private boolean mDeclinedPlayByVip;
        /**
         * 设置是否是以恢复页面的方式进行恢复
         */
        private boolean mDynamicPrepare;
        /**
         * 恢复时是否自动播放
         */
        private boolean mAutoPlayWhenResume;
        /**
         * 是否需要准备播放器
         */
        private boolean playerNeedsPrepare;
        /**
         * 触摸是否锁定
         */
        private boolean mTouchLocked;
        /**
         * Play state saved when the full-screen guide paused playback; closing the guide resumes
         * only if this is true.
         */
        private boolean mPreviousPlayWhenReady;
        /**
         * Set on a READY while playing; savePlayPosition sends a final record only after that.
         */
        private boolean mPlayerHasPlay;

        /**
         * Auto play on resume starts true, so the first resume plays when the other checks allow
         * it.
         */
        PlayerStateProvider()
        {
            mDeclinedPlayByVip = false;
            mDynamicPrepare = false;
            mAutoPlayWhenResume = true;
            mInternalNoticeViewShowing = false;
            mTouchLocked = false;
            mPreviousPlayWhenReady=false;
            mPlayerHasPlay=false;
        }

        boolean isPausedByNetChange()
        {
            return this.mPausedByNetChange;
        }

        void setPausedByNetChange(boolean pausedByNetChange)
        {
            this.mPausedByNetChange = pausedByNetChange;
        }

        boolean isInternalNoticeViewShowing()
        {
            return this.mInternalNoticeViewShowing;
        }

        void setInternalNoticeViewShowing(boolean internalNoticeViewShowing)
        {
            this.mInternalNoticeViewShowing = internalNoticeViewShowing;
        }

        boolean isAutoPlayWhenResume()
        {
            return this.mAutoPlayWhenResume;
        }

        void setAutoPlayWhenResume(boolean autoPlayWhenResume)
        {
            this.mAutoPlayWhenResume = autoPlayWhenResume;
        }

        boolean isDynamicPrepare()
        {
            return this.mDynamicPrepare;
        }

        void setDynamicPrepare(boolean dynamicPrepare)
        {
            this.mDynamicPrepare = dynamicPrepare;
        }

        boolean isPlayerNeedsPrepare()
        {
            return this.playerNeedsPrepare;
        }

        void setPlayerNeedsPrepare(boolean playerNeedsPrepare)
        {
            this.playerNeedsPrepare = playerNeedsPrepare;
        }

        /**
         * 播放器需要在网络变化时发生了重新准备的逻辑情形
         *
         * @param mediaController 控制栏，可为空
         * @return true执行初始化播放器逻辑
         */
        boolean isPrepareWhenNetChange(PlaybackControlView mediaController)
        {
            // e.g. paused by network, controller present and player released (null) gives true;
            // the same with a playing player gives false.
            return mPausedByNetChange && null != mediaController && (null == mediaController.getPlayer() || !mediaController.getPlayer().getPlayWhenReady());
        }

        boolean isPrepareEnableWhenResume()
        {
            // False while waiting for dynamicInit or while the VIP view declines playback;
            // onResume then skips the timer and the player.
            return !mDynamicPrepare && !mDeclinedPlayByVip;
        }

        boolean isTouchLocked()
        {
            return mTouchLocked;
        }

        void setTouchLocked(boolean touchLocked)
        {
            this.mTouchLocked = touchLocked;
        }

        boolean getPreviousPlayWhenReady()
        {
            return mPreviousPlayWhenReady;
        }

        void setPreviousPlayWhenReady(boolean previousPlayWhenReady)
        {
            mPreviousPlayWhenReady = previousPlayWhenReady;
        }

        boolean isPlayerHasPlay()
        {
            return mPlayerHasPlay;
        }

        void setPlayerHasPlay(boolean playerHasPlay)
        {
            mPlayerHasPlay = playerHasPlay;
        }

        public boolean isDeclinedPlayByVip()
        {
            return mDeclinedPlayByVip;
        }

        public void setDeclinedPlayByVip(boolean declinedPlayByVip)
        {
            mDeclinedPlayByVip = declinedPlayByVip;
        }
    }

    private void saveThreadStop() throws Exception
    {

        try
        {
            // Cleared first so a run in flight sends nothing; both objects are dropped so
            // saveTimerStart builds a new Timer.
            isSaveThread = false;
            if (null != mSaveRecordTimer)
            {
                mSaveRecordTimer.cancel();
            }
            if (null != mSaveRecordTask)
            {
                mSaveRecordTask.cancel();
            }
            mSaveRecordTimer = null;
            mSaveRecordTask = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Millisecond time of the last preparePlayer; the sent study time is measured from it and it
     * is mixed into the MD5 value.
     */
    private long mStayTime;
    private final PlayRecorder.PlaybackListener analyticsPresenter = new StudyReporter(this);

    final void doRequestSaveRecord(boolean onMainThread) throws Exception
    {
        if(null!=player) {
            long mTotalSecond = player.getDuration() / 1000;
            long progress = player.getCurrentPosition() / 1000;
            // Sends only with at least one whole second played, a positive duration and a start
            // time set; e.g. at 800 ms progress is 0 and nothing is sent.
            if (progress > 0 && progress > -1 && mTotalSecond > 0 && mStayTime != 0) {
                String md5Stay = Md5Util.md5Hex(mStayTime + mChapter.getId());
                // Seconds since the last prepare; e.g. prepared 90000 ms ago gives 90.
                long studyTimes = (System.currentTimeMillis() - mStayTime) / 1000;
                String type = mChapter.getOrigType();
                // Type "1" with module "-1" is reported as type "4".
                if ("1".equals(type) && "-1".equals(mChapter.getModuleId())) {
                    type = "4";
                }
                // onMainThread is true from savePlayPosition and false from the timer thread.
                analyticsPresenter.onPosition(mCourseId, mChapter.getModuleId(), mChapter.getId(), type, String.valueOf(mTotalSecond), String.valueOf(progress), String.valueOf(studyTimes), md5Stay, onMainThread);

            }
        }

    }

    //离线章节的播放进度记录到数据库
    private void saveLocalPlayPosition()
    {
        try
        {
            // Only logged-in users with offline content, either opened as local or a chapter in
            // state 3, get a database record.
            if (mArguments != null && (mArguments.getBoolean(CONTENT_LOCAL_EXTRA, false) || mChapter.getState() == 3) && Constant.isLogin())
            {
                // The comparison uses the current position in whole seconds; a finished video
                // stores position 0.
                if (player.getCurrentPosition() / 1000 >= player.getDuration() / 1000)
                {
                    mLastSecond = 0;
                }
                else
                {
                    mLastSecond = (int) (player.getCurrentPosition() / 1000);
                }
                mChapter.setLastTime(String.valueOf(mLastSecond));
                mChapter.setUserId(Constant.getUserId());
                try
                {
                    if (player.getCurrentPosition() / 1000 >= player.getDuration() / 1000)
                    {
                        mChapter.setFinishRate(String.valueOf(100));
                    }
                    else
                    {
                        // Percent of whole seconds; e.g. 300 of 1200 seconds gives 25.0.
                        mChapter.setFinishRate(String.valueOf((float) mLastSecond / (player.getDuration() / 1000) * 100f));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The database write runs on the shared pool, off the main thread.
                ThreadPoolHolder.EXECUTOR.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mDbPresenter.updateChapter(PlayerFragment.this.mChapter, "lastTime", "finishRate");
                    }
                });
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    final void downloadCurrentChapter()
    {
        try
        {
            if (Constant.isLogin())
            {
                // At 50 or more stored downloads a toast gives the limit and nothing is queued.
                if (mDbPresenter.getTotalCount() >= 50)
                {
                    Toast.makeText(getActivity(), String.format(getResources().getString(R.string.download_count_over_than_limit_notice), 50), Toast.LENGTH_SHORT).show();
                }
                else
                {

                    canDownload();
                }
            }
            else
            {
                ToastUtils.showToast(getActivity(), getString(R.string.please_login_to_download));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void canDownload() throws com.lidroid.xutils.exception.DbException
    {

        if (mDbPresenter.isDownloaded(mChapter))
        {
            ToastUtils.showToast(getActivity(), getString(R.string.has_downloaded_notice));
        }
        else if (!mChapter.getIsLook().equals("0") && !mPlayEnable || "1".equals(mChapter.getIsStudyCode()))
        {
            ToastUtils.showToast(getActivity(), getString(R.string.notice_has_not_buy));
        }
        else
        {
            checkNetworkToDownload();
        }
    }

    private void checkNetworkToDownload()
    {
        // Wi-Fi downloads at once; mobile data either just reports that settings forbid it or asks
        // for confirmation; no connection shows a toast.
        if (CommonUtils.isWifiNetwork(getActivity()))
        {
            sendDownloadBroadcast();

        }
        else if (CommonUtils.isMobileNetwork(getActivity()))
        {
            if (!CtoApplication.getInstance().getConfig().isSettingsDownload())
            {//设置中不允许移动网络下载
                new ConfirmDialog(getActivity(), getString(R.string.confirm), getString(R.string.config_unable_download_in_mobile_network), getString(R.string.sure_text), null, new ConfirmDialog.ActionListener()
                {
                    @Override
                    public void ok()
                    {

                    }

                    @Override
                    public void doNoLogin()
                    {

                    }
                }).show();
            }
            else
            {//允许移动网络下载时提示流量
                new ConfirmDialog(getActivity(), getString(R.string.confirm), getString(R.string.download_in_mobile_network), getString(R.string.continue_download), getString(R.string.dismiss_text), new ConfirmDialog.ActionListener()
                {
                    @Override
                    public void ok()
                    {
                        sendDownloadBroadcast();

                    }

                    @Override
                    public void doNoLogin()
                    {

                    }
                }).show();
            }
        }
        else
        {
            ToastUtils.showToast(getActivity(), getString(R.string.network_not_connected));
        }
    }

    final void sendDownloadBroadcast()
    {
        try
        {
            if (!FileUtils.hasEnoughSpace(CtoApplication.getInstance().getNormalPrefs().getStorageLocation()))
            {
                // Storage location 1 with an external total size of 0 is reported as removed
                // storage, any other shortage as lack of space.
                if (CtoApplication.getInstance().getNormalPrefs().getStorageLocation() == 1 && StorageUtils.getExternalTotalSize() == 0)
                {
                    CtoApplication.getInstance().showToast(R.string.notice_download_faile_by_storage_removed);
                }
                else
                {
                    CtoApplication.getInstance().showToast(R.string.notice_download_faile_by_space_shortage);
                }
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The download itself is handled by whatever receives this broadcast action; the chapter
        // travels with the current user id.
        Intent intent = new Intent("action_download_from_player_video");
        mChapter.setUserId(Constant.getUserId());
        intent.putExtra("chapter_data", mChapter);
        getActivity().sendBroadcast(intent);
    }

    private void endGesture()
    {
        if (null != mGestureContainer && mGestureContainer.getVisibility() == View.VISIBLE)
        {
            // Fades the overlay with an accelerating curve and hides it when the animation ends.
            ViewPropertyAnimator animate = mGestureContainer.animate();
            animate.setListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {

                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    mGestureContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });
            animate.alpha(0).setInterpolator(new AccelerateInterpolator(1.5f)).start();
        }

    }

    public void changePlayEnable(boolean playEnable)
    {
        mPlayEnable = playEnable;
        if (null != mPlayListAdapter)
        {
            mPlayListAdapter.setPurchased(playEnable);
        }
    }

    /**
     * Goes through the controller's player; any failure, including no player, is only logged.
     */
    final void play()
    {
        try
        {
            mediaController.getPlayer().setPlayWhenReady(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void pause()
    {
        try
        {
            if (null != mediaController.getPlayer())
            {
                mediaController.getPlayer().setPlayWhenReady(false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setCourseImg(String url)
    {
        mImgUrl = url;
    }

    public void showBigPlayButton(boolean show, boolean needLogin)
    {
        mNeedLogin = needLogin;
        mBigPlay.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean bigPlayButtonShown()
    {
        return null != mBigPlay && mBigPlay.getVisibility() == View.VISIBLE;
    }

    public void showCourseImage(boolean showOrHidden)
    {
        // Inflated on the first show; hiding before it was ever shown returns at once. The image
        // is loaded and shown only when setCourseImg supplied a URL.
        if (showOrHidden)
        {
            if (null == mPlayerCourseIv)
            {
                mPlayerCourseIv = (ImageView) mCourseIvStub.inflate();
            }
        }
        else if (null == mPlayerCourseIv)
        {
            return;
        }
        if (null != mPlayerCourseIv && null != mImgUrl)
        {
            mPlayerCourseIv.setVisibility(showOrHidden ? View.VISIBLE : View.GONE);
            Glide.with(getContext()).load(mImgUrl).into(mPlayerCourseIv);
            if (null != mIVideoUIControl)
            {
                mIVideoUIControl.onBackButtonShow(true);
            }
        }
    }


    @Override
    public void onChapterChange(Chapter chapter)
    {
        if (chapter != null)
        {
            // The old chapter's position is saved before mChapter changes, so it goes to the right
            // record.
            savePlayPosition();
            mChapter = chapter;
            shouldAutoPlay=true;
            // State 3 marks a downloaded chapter and goes through local verification; others go
            // through the helper.
            if (chapter.getState() == 3)
            {
                try
                {
                    mPlayLocal = true;
                    mChapterId = chapter.getId();
                    contentLowUri = Uri.parse(chapter.getLowUrl());
                    playLocalVideo(true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                playRemoteVideo(chapter);
            }
            // The countdown restarts for the new chapter and the record timer restarts with it.
            stopTimer();
            saveTimerStart();
        }
    }

    @Override
    public void onBatteryChange(boolean charging, int level, int max)
    {
        if (null != mediaController)
        {
            try
            {
                mediaController.setBatteryInfo(charging, level);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }


    @Override
    public boolean showDownload()
    {
        // Download is hidden in train mode.
        return !trainModeSparse.get(0,false);
    }


    @Override
    public boolean showShare()
    {
        return null != mIVideoUIControl && mIVideoUIControl.showShare();
    }

    @Override
    public boolean showMore()
    {
        // More is hidden only when both trainMode and liveRecord are set.
        return !trainModeSparse.get(0) || !trainModeSparse.get(1);
    }

    @Override
    public void onMoreClick()
    {
    }



    /**
     * Message codes for MyHandler: one per second with the remaining seconds in arg1, and one to
     * start the next chapter.
     */
    private static final int PLAY_COUNTDOWN = 1;
    private static final int PLAY_NEXT_CHAPTER = 2;

    @Override
    public void onRetryRequestClick()
    {
        try
        {
            doRequestPlayList(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int state)
    {
        // At the end of a video the controller is shown, which also shows the countdown label.
        if (state == ExoPlayer.STATE_ENDED && !mediaController.isShowing())
        {
            showControls();
        }
        StringBuilder stringBuilder = new StringBuilder("playWhenReady=").append(playWhenReady).append(", playbackState=");
        if (null != mIVideoUIControl)
        {
            if (playWhenReady)
                mIVideoUIControl.onVideoPlayed(true);

        }
        switch (state)
        {
            case ExoPlayer.STATE_BUFFERING:
                stringBuilder.append("缓冲中");
                showLoadingRate();
                if (bigPlayButtonShown()){
                    showLoadingRate();
                    if (null != mediaController)
                    {
                        mediaController.hide();
                    }
                }
                else{
                    showLoadingRate();
                }
                break;
            case ExoPlayer.STATE_ENDED:
                stringBuilder.append("结束");
                // Stopped with position 0, so a rebuilt player starts from the beginning;
                // mPlayNext is cleared for the next countdown.
                mPlayNext = false;
                player.setPlayWhenReady(false);
                playerPosition = 0;
                closeLoadingRate();
                break;
            case ExoPlayer.STATE_IDLE:
                stringBuilder.append("空闲");
                break;
            case ExoPlayer.STATE_READY:
                stringBuilder.append("准备完成");
                if (!mVideoSizeConfig&&mediaController.isSmallWindowMode())
                {
                    if (null != mIVideoUIControl)
                    {
                        int screenWidth = ToastUtils.getScreenWidth(getActivity());
                        if (screenWidth != 0)
                        {
                            // Small-window height for 16:9 from the screen width, e.g. 1080 gives
                            // 607; -1 is passed as the width.
                            int screenHeight = screenWidth * 9 / 16;
                            mIVideoUIControl.onVideoSizeGetter(-1, screenHeight);
                        }
                    }
                    mVideoSizeConfig = true;//尺寸设置标志位，避免反复调用
                }
                mFirstInit = false;
                // The controller opens on first READY unless onHidden already marked the position
                // label as shown.
                if (!mediaController.isShowing() && !mPositionLabelShown)
                {

                    showControls();


                }
                if (playWhenReady)
                {
                    mPlayerStateProvider.setPlayerHasPlay(true);
                    // Auto or remote start hides the big play button and the cover image once
                    // playback runs.
                    if (bigPlayButtonShown())
                    {
                        showBigPlayButton(false, false);
                        showCourseImage(false);
                    }
                }
                // The countdown starts once per chapter, on the first READY while playing;
                // stopTimer lets it start again.
                if (!mTimerStarted
                        && playWhenReady
                        //此处处理下载播放网络异常时，暂停倒计时，
                        && ( mChapter.getState() != 3||  CommonUtils.isNetworkAvailable(getContext().getApplicationContext())))
                {
                    startCountdown();
                }
                closeLoadingRate();
                break;
            default:
                stringBuilder.append("未知");
                break;
        }
    }

    @Override
    public void onConnectStateChange(int state)
    {
        try
        {
            if (mLastConnectState != state)
            {
                mLastConnectState = state;
                // Only remote playback reacts; isSettingLook decides whether mobile data may
                // continue after consent or is blocked.
                if (!mPlayLocal)
                {
                    if (CtoApplication.getInstance().getConfig().isSettingLook())
                    {
                        //处于流量连接状态却允许播放
                        showNoticeWhenNetChange(state, false);
                    }
                    else
                    {
                        showNoticeWhenNetChange(state, true);

                    }

                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onLandScapeSwitch(int orientation, boolean isManualSwitch)
    {
        // A manual switch records the orientation and re-enables the sensor listener, which
        // releases the manual lock once the device matches.
        if (isManualSwitch)
        {
            mManualOrientation = orientation;
            if (null != mOrientationListener)
                mOrientationListener.enable();
        }
        if (null != mIVideoUIControl)
            mIVideoUIControl.onBackButtonShow(orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        showGuideView(orientation);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        {
            try
            {
                if (null != mPlayListAdapter)
                {
                    mPlayListAdapter.notifyDataSetChanged();
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }


    private void showGuideView(int orientation)
    {
        // Shown only while isFirstFullScreen is set: landscape shows it and pauses, saving the
        // play state; portrait hides it and resumes if it was playing.
        if (CtoApplication.getInstance().getNormalPrefs().isFirstFullScreen())
        {
            if (null == mFullScreenGuideView && null != mGuideStub)
                mFullScreenGuideView = mGuideStub.inflate();
            if (null != mFullScreenGuideView)
            {
                // Tapping the guide calls Constant.setDayLog, hides it and resumes playback if it
                // had been playing.
                mFullScreenGuideView.findViewById(R.id.player_first_guide_root).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Constant.setDayLog();
                        mFullScreenGuideView.setVisibility(View.GONE);
                        if (mPlayerStateProvider.getPreviousPlayWhenReady())
                        {
                            play();
                        }
                    }
                });
                switch (orientation)
                {
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                        mFullScreenGuideView.setVisibility(View.VISIBLE);
                        mPlayerStateProvider.setPreviousPlayWhenReady(null!=player&&player.getPlayWhenReady());
                        try
                        {
                            pause();
                            mediaController.hide();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                        hideGuideViewWhenCancel();
                        break;

                }
            }
        }
    }

    final void hideGuideViewWhenCancel()
    {
        // Resumes only when the guide was actually showing, so a portrait switch without the guide
        // leaves playback alone.
        if (null != mFullScreenGuideView && mFullScreenGuideView.getVisibility() == View.VISIBLE)
        {
            mFullScreenGuideView.setVisibility(View.GONE);
            if (mPlayerStateProvider.getPreviousPlayWhenReady())
            {
                play();
            }
        }
    }

    /**
     * 离线播放或训练模式不显示高清选项
     */
    private void controllerLocalMode(boolean isLocal)
    {
        if (null != mediaController)
        {
            mediaController.setPlayLocal(isLocal);
            // Download is shown only for remote playback; HD only when neither local playback nor
            // train mode is active.
            mediaController.setDownloadAndHSDVisibility(!isLocal, isLocal||trainModeSparse.get(0, false)?false:true);
        }

    }

    private void internalChapterChange(Chapter chapter)
    {
        if (null != mInternalChapterChangeListener)
            mInternalChapterChangeListener.onChapterChangeInternal(chapter);

    }

    @Override
    public void onChapterNeedBuy()
    {
        closeLoadingRate();
    }

    /**
     * Called once the helper has the URLs and key for mChapter; the host is told after playback
     * starts.
     */
    @Override
    public void onPlay(Uri low, Uri high, String key)
    {
        controllerLocalMode(mPlayLocal);
        playSpecificChapter(low,high, key, mChapter);
        internalChapterChange(mChapter);
    }

    @Override
    public void onResourceFailed()
    {
        restorePreviousChapter();
    }

    @Override
    public void onPlayCancel()
    {
        restorePreviousChapter();
    }

    /**
     * Undoes a chapter switch whose resources failed or were cancelled; a state 3 chapter also
     * restores local mode.
     */
    private void restorePreviousChapter()
    {
        if (null != mPreviousChapter)
        {
            mChapter = mPreviousChapter;
            closeLoadingRate();
            if (mPreviousChapter.getState() == 3)
            {
                mPlayLocal = true;
                controllerLocalMode(true);
            }
            if (null != mPlayListAdapter)
            {
                mPlayListAdapter.setCurrentChapter(mPreviousChapter);
            }
        }
    }

    @Override
    public void onResourcesGotButNetLimited(boolean allowMobilePlay)
    {

        if(null!=mediaController) {
            try
            {
                mediaController.hide();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Always shows the notice without a continue button.
        showInternalNotice(R.string.player_limit_notice_and_guide,false);
    }

    @Override
    public void onRequestFailed()
    {
        closeLoadingRate();
    }

    @Override
    public void onRequestPlayList()
    {

    }

    @Override
    public void onPlayOnLine(String contentKey)
    {
        this.mContentKey = contentKey;
        playRemoteVideo(mChapter);
    }

    @Override
    public void onQuitButtonPress()
    {
        FragmentActivity activity = getActivity();
        if (null != activity)
        {
            activity.finish();
        }
    }

    @Override
    public void onVerifyFinish()
    {
        playLocalVideo();
    }

    @Override
    public void onVerifyFailed()
    {
        releasePlayer();
        closeLoadingRate();
    }

    @Override
    public void onVerifyFailedDialogClick()
    {
        if (!mPlayerStateProvider.isDynamicPrepare())
            getActivity().finish();
    }

    @Override
    public void onPageInfo(int totalItem, int totalPage)
    {
        // Used by the refresh, scroll and next-chapter logic to tell whether every item is loaded.
        mTotalItem = totalItem;
        mTotalPageNum = totalPage;
    }

    @Override
    public void onGetList(ArrayList<Chapter> list)
    {

        judgeLoadListFinish();
        // The list view is handed to the controller on every page; the adapter receives the new
        // chapters.
        mediaController.setPlayList(mSwipeRefreshView);
        mPlayListAdapter.setPurchased(mPlayEnable);
        mPlayListAdapter.setChapters(list);
        if (mAutoPlayNext)
        {
            int[] int2 = new int[2];
            // Leaves mPositionByChapter at the row before the chapter to play, or -1 if the
            // current chapter is not loaded.
            nextAvailableChapter(mChapter, int2);
            // Settled when a row follows that index or every item is loaded; e.g. index 19 with 20
            // of 40 loaded requests another page, and index 39 with 40 of 40 has no next chapter.
            if ((mPositionByChapter != -1 && mPlayListAdapter.getItemCount() > mPositionByChapter + 1 || (mPlayListAdapter.getItemCount() == mTotalItem)))
            {
                if (mPlayListAdapter.getItemCount() == (mPositionByChapter + 1))
                {
                    closeLoadingRate();
                    processNoNextChapter();
                }
                else
                {
                    getNextFromAdapterAndPlay(mPositionByChapter);
                }
            }
            else
            {
                mPageNum++;
                doRequestPlayList(true);
            }
        }
    }

    @Override
    public void onListLoadFail()
    {
        try
        {
            judgeLoadListFinish();
            // The error view tells disconnection apart from a failed response.
            if (!CommonUtils.isNetworkAvailable(getActivity()))
            {
                mediaController.initNetErrorView(this, LoadingView.ErrorState.NOTCONNECTED);
            }
            else
            {
                mediaController.initNetErrorView(this, LoadingView.ErrorState.RESPONSE_FAILURE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onControllerStateChange(int state)
    {
        switch (state)
        {
            // State 2 off Wi-Fi pauses remote playback behind the traffic notice.
            case 2:
                if (!CommonUtils.isWifiNetwork(CtoApplication.getInstance()))
                {
                    //非WiFi网络且非离线播放时需要显示提示
                    if (!mPlayLocal)
                    {
                        pausePlayer();
                        showInternalNotice(R.string.player_mobile_net_traffic_notice,true);
                        if(null!=mediaController) {
                            try{
                                mediaController.hide();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onLockStateChange(boolean isLocked)
    {
        // Locking pins the activity to the sensor's last orientation; unlocking returns to sensor
        // landscape in PlayerActivity and full sensor elsewhere.
        this.mPlayerStateProvider.setTouchLocked(isLocked);
        if (isLocked)
        {
            if (null != mOrientationListener)
                mOrientationListener.enable();
            getActivity().setRequestedOrientation(mTmpOrientation);
        }
        else
        {
            if (getActivity() instanceof PlayerActivity)
            {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            else
            {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    @Override
    public boolean getLockState()
    {
        return this.mPlayerStateProvider.isTouchLocked();
    }

    @Override
    public void onBusinessSuccess(String msg)
    {

    }

    @Override
    public void onBusinessFailed(String msg, String errorCode)
    {

    }

    @Override
    public void onVideoSeek(int deltaProgress, long totalDuration, int factor)
    {
        boolean increase = deltaProgress > 0;
        if (increase)
        {
            mGestureImage.setImageResource(R.drawable.ic_player_fast_forward);
        }
        else
        {
            mGestureImage.setImageResource(R.drawable.ic_player_fast_backward);
        }
        if (totalDuration > 0)
        {
            mGestureContainer.setVisibility(View.VISIBLE);
        }
        // Sign and size of the jump, the total, and for factor above 1 a speed note of 1/factor;
        // e.g. factor 2 shows " x0.5".
        String s = String.format("%s%s (%s)%s", deltaProgress >= 0 ? "+" : "-", EventUtils.formatDuration(Math.abs(deltaProgress)), EventUtils.formatDuration(totalDuration), factor > 1 ? String.format(" x%.1g", 1.0 / factor) : "");
        mGestureText.setText(s);
    }

    @Override
    public void onBrightnessSlide(float percent)
    {

        try
        {
            WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
            // A negative window brightness means the window follows the system, so the system
            // value on 0 to 255, default 127, is converted to 0 to 1 first.
            if (attributes.screenBrightness < 0)
                attributes.screenBrightness = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255 / 2) / 255f;
            // The slide is added and clamped to 0.01 to 1; e.g. 0.5 + 0.2 gives 0.7 and the label
            // shows 70%.
            attributes.screenBrightness = percent =
                    Math.min(Math.max(attributes.screenBrightness + percent, 0.01f), 1.0f);
            if (attributes.screenBrightness > 1)
                attributes.screenBrightness = 1;
            else if (attributes.screenBrightness < 0.05)
                attributes.screenBrightness = (float) 0.05;
            if (mBrightness < 0)
            {
                mBrightness = getActivity().getWindow().getAttributes().screenBrightness;
                if (mBrightness <= 0.00f)
                {
                    mBrightness = 0.50f;
                }
                if (mBrightness < 0.01f)
                {
                    mBrightness = 0.01f;
                }
            }
            getActivity().getWindow().setAttributes(attributes);
            mGestureImage.setImageResource(R.drawable.ic_player_bright);
            mGestureContainer.setVisibility(View.VISIBLE);
            int systembrightness = Math.round(100 * percent);
            if (null != mGestureText)
            {
                mGestureText.setText(systembrightness + "%");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onVolumeSlide(int value)
    {
        // Set silently first; the system volume UI appears only when the value did not take.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        if (value != mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
        {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_SHOW_UI);
        }
        // e.g. 7 of 15 gives 46 percent, which falls in the 35 to 50 band and picks icon 3.
        int volumePercent = value * 100 / mMaxVolume;
        mGestureContainer.setVisibility(View.VISIBLE);
        int drawable;
        if (volumePercent <= 0)
        {//静音
            drawable = mVolumeDrawables[0];
        }
        else if (volumePercent > 0 && volumePercent <= 20)
        {//一格
            drawable = mVolumeDrawables[1];

        }
        else if (volumePercent > 20 && volumePercent <= 35)
        {//二格
            drawable = mVolumeDrawables[2];
        }
        else if (volumePercent > 35 && volumePercent <= 50)
        {//三格
            drawable = mVolumeDrawables[3];
        }
        else if (volumePercent > 50 && volumePercent <= 65)
        {//四格
            drawable = mVolumeDrawables[4];
        }
        else if (volumePercent > 65 && volumePercent <= 80)
        {//五格
            drawable = mVolumeDrawables[5];
        }
        else if (volumePercent > 80 && volumePercent <= 95)
        {//六格
            drawable = mVolumeDrawables[6];
        }
        else if (volumePercent > 95)
        {//満
            drawable = mVolumeDrawables[7];
        }
        else
        {
            drawable = R.drawable.ic_player_volume_0;
        }
        mGestureImage.setImageResource(drawable);
        mGestureText.setText(String.valueOf(volumePercent) + "%");
    }

    @Override
    public void onTouchEnd()
    {
        endGesture();
    }

    @Override
    public boolean getTouchEnable()
    {
        return !mPlayerStateProvider.isTouchLocked();
    }

    @Override
    public boolean getDeclinedPlayByNet()
    {
        return this.mPlayerStateProvider.isPausedByNetChange();
    }

    @Override
    public boolean getDeclinedPlayByVip()
    {
        return this.mPlayerStateProvider.isDeclinedPlayByVip();
    }

    private void stopTimer()
    {
        try
        {
            // Both are cancelled and dropped so startCountdown builds a new Timer, and
            // mTimerStarted is cleared so the next READY while playing starts a new countdown.
            if (mCountdownTimer != null)
            {
                mCountdownTimer.cancel();
            }
            if (mCountdownTimerTask != null)
            {
                mCountdownTimerTask.cancel();
            }
            mTimerStarted = false;
            mCountdownTimerTask = null;
            mCountdownTimer = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void startCountdown()
    {
        // Nothing is scheduled until the duration is known and non-zero.
        if (null != player && player.getDuration() != 0)
        {
            mTimerStarted = true;
            mCountdownLabelShown = false;
            // Login is read once per countdown, so a login change only affects the next one.
            final boolean login = Constant.isLogin();
            mCountdownTimerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    int difference;
                    // The field is read once per tick into a local, and the tick stops when no
                    // player exists.
                    final SimpleExoPlayer current = player;
                    if (null == current)
                    {
                        return;
                    }
                    if (login && ((current.getDuration() - current.getCurrentPosition()) > COUNTDOWN_OFFSET * 1000))
                    {
                        difference = (int) (current.getDuration() - current.getCurrentPosition() - COUNTDOWN_OFFSET * 1000) / 1000;
                    }
                    else
                    {
                        // Without login, or inside the last five seconds, the plain remaining time
                        // is used; e.g. 600000 minus 590000 ms gives 10.
                        difference = (int) (current.getDuration() - current.getCurrentPosition()) / 1000;
                    }
                    Message message = mHandler.obtainMessage(PLAY_COUNTDOWN);
                    message.arg1 = difference;
                    mHandler.sendMessage(message);
                    // Every tick at or below zero posts another request; MyHandler drops
                    // duplicates.
                    if (difference <= 0)
                    {
                        mHandler.sendEmptyMessage(PLAY_NEXT_CHAPTER);
                    }
                }
            };
            if (null == mCountdownTimer)
                mCountdownTimer = new Timer();
            mCountdownTimer.schedule(mCountdownTimerTask, 1000, 1000);
        }
    }

    /**
     * Opens the controller for 10 s when hidden, hides the position confirm button once per
     * countdown, and hides the label when the count reaches zero.
     */
    private void showCountdownLabel(int difference)
    {
        try
        {
            if (null != mediaController)
            {
                if (!mediaController.isShowing())
                {
                    mediaController.show(10 * 1000);
                }
                if (!mCountdownLabelShown)
                {
                    mCountdownLabelShown = true;
                    mediaController.showPlayerPositionConfirmButton(false);
                }
                mediaController.showPlayerBottomLabel(difference <= 0 ? false : true);
                mediaController.setCountdownNoticeText(difference);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Holds the fragment weakly so messages still queued do not keep a destroyed fragment in
     * memory.
     */
    static class MyHandler extends Handler
    {

        private final WeakReference<PlayerFragment> mOuter;

        public MyHandler(PlayerFragment outer)
        {
            this.mOuter = new WeakReference<>(outer);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case PLAY_COUNTDOWN:
                    try
                    {
                        mOuter.get().mPlayNext = false;
                        mOuter.get().showCountdownLabel(msg.arg1);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    break;
                case PLAY_NEXT_CHAPTER:
                    // Drops queued duplicates; mPlayNext blocks any that arrive later.
                    removeMessages(PLAY_NEXT_CHAPTER);
                    if (!mOuter.get().mPlayNext)
                    {
                        mOuter.get().stopTimer();
                        mOuter.get().playNextChapter();
                        mOuter.get().mPlayNext = true;
                    }

                    break;
            }
        }
    }

    /**
     * Saves position, then looks for the next playable chapter; with no rows loaded, or none left
     * in the loaded pages, it asks for another page with auto play before giving up.
     */
    private void playNextChapter()
    {
        savePlayPosition();
        int size2 = mPlayListAdapter.getChapterCount();
        if (size2 == 0)
        {
            doRequestPlayList(true);
        }
        else
        {
            int[] int2 = new int[2];
            nextAvailableChapter(mChapter, int2);
            // e.g. current index 3 of 20 loaded with chapter 4 playable gives int2[0] 4 and plays
            // row 4.
            if (int2[0] < size2 && mPositionByChapter != -1)
            {
                showLoadingRate();
                getNextFromAdapterAndPlay(mPositionByChapter);
            }
            else if (size2 == int2[0] || mPositionByChapter == -1)
            {
                // e.g. 20 loaded of 40 requests the next page; 40 of 40 ends in
                // processNoNextChapter.
                if (size2 < mTotalItem)
                {
                    showLoadingRate();
                    mPageNum++;
                    doRequestPlayList(true);
                }
                else
                {
                    processNoNextChapter();
                }
            }
        }
    }

    private void processNoNextChapter()
    {
        //判断当前课程播放模式
        if(!trainModeSparse.get(0)/*非训练模式*/||trainModeSparse.get(1)/*录课*/) {
            ToastUtils.showToast(getActivity(), getActivity().getString(R.string.auto_play_to_last_chapter_notice));
        }
        pause();
        // Remote playback outside portrait mode also changes screen mode through switchLandScape.
        if (!mPlayLocal && !mPortraitMode)
        {
            switchLandScape();
        }
    }

    private void nextAvailableChapter(Chapter chapter, int[] int2)
    {
        // Records the index of the chapter passed in; recursion moves it forward over skipped
        // chapters.
        mPositionByChapter = mPlayListAdapter.indexOfChapter(chapter);
        if (mPositionByChapter != -1)
        {
            int nextIndex = mPositionByChapter + 1;
            Chapter nextChapter = mPlayListAdapter.getChapter(nextIndex);
            if (null != nextChapter)
            {
                // Skipped: in train mode a chapter whose type is not "1", and any chapter with an
                // empty or "0" duration; e.g. current 3, chapter 4 duration "0", chapter 5 valid
                // gives mPositionByChapter 4 and int2 {5, 1}.
                if (
                        (trainModeSparse.get(0) && !"1".equals(nextChapter.getType())
                        ||
                        TextUtils.isEmpty(nextChapter.getDuration()) || "0".equals(nextChapter.getDuration())
                        )
                        )
                {
                    int2[0] = nextIndex;
                    // int2[1] counts skipped chapters; int2[0] ends at the chapter to play, or one
                    // past the last row.
                    int2[1]++;
                    nextAvailableChapter(nextChapter, int2);
                }
                else
                {
                    int2[0] = nextIndex;
                }
            }
            else
            {
                int2[0] = nextIndex;
            }
        }

    }

    private void getNextFromAdapterAndPlay(int positionByCourse)
    {
        if (CommonUtils.isNetworkAvailable(getActivity().getApplicationContext()))
        {
            // Plays by clicking row positionByCourse + 1 in the adapter and restarts the record
            // timer; offline only a toast appears.
            mPlayListAdapter.onItemClick(positionByCourse + 1);
            saveTimerStart();
        }
        else
        {
            ToastUtils.showToast(getActivity().getApplicationContext(), getString(R.string.network_not_connected));
        }
    }

    private void showSwipeView()
    {
        if (null != mSwipeRefreshView)
            mSwipeRefreshView.setRefreshing(false);
    }



    public boolean showVipView(boolean show) throws Exception
    {

        // Inflated on first call even when hiding, so the returned visibility can be read.
        if (null == mVipView)
        {
            mVipView = mVipStub.inflate();
        }
        // Showing disables the controller and releases the player; the declined flag set below
        // then blocks initializePlayer and resume until showVipView(false).
        if (show)
        {
            if (null != mediaController)
            {
                mediaController.hide();
                mediaController.setEnabled(false);
            }
            closeLoadingRate();
            releasePlayer();
        }
        else
        {
            if (null != mediaController)
            {
                mediaController.setEnabled(true);
            }
        }
        mPlayerStateProvider.setDeclinedPlayByVip(show);
        boolean wasVisible = false;
        if (null != mVipView)
        {
            wasVisible = mVipView.getVisibility() == View.VISIBLE;
            mVipView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show)
            {
                mVipView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A tap closes this screen and opens the VIP purchase page.
                        getActivity().finish();
                        JumpUtils.toWebView(getActivity(), Constant.APP_VIP_BUY, null);
                        mVipStub.setVisibility(View.GONE);
                    }
                });
            }
        }
        // Returns the visibility before this call, so callers know whether the view was already
        // up.
        return wasVisible;
    }

    public void setTrainMode(boolean trainMode,boolean liveRecord)
    {
        // Stored under fixed keys 0 and 1, which the controller options and next-chapter logic
        // read.
        this.trainModeSparse.put(0, trainMode);
        this.trainModeSparse.put(1, liveRecord);
    }
}
