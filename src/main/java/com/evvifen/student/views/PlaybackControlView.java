/*
 * Builds an ExoPlayer control overlay: it inflates a layout, wires its buttons, seek bar and time
 * labels, and keeps them in step with the attached player through one ComponentListener that
 * receives both player events and view callbacks. The overlay has two layouts, a small portrait
 * window and a full-screen one. mSmallPlayerWindow tracks which is current, and showPortraitViews
 * and showFullScreenViews swap between them. Visibility is timed: show starts the progress refresh
 * loop and arms a delayed hide, and hide cancels both posted runnables. Most clicks first ask an
 * OnPlayStateByControllListener for its lock state and do nothing while locked, and outward events
 * go to the listeners set through the setters at the end.
 */
package com.evvifen.student.views;

import android.animation.Animator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.player.PlayerFragment;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.ui.ToastUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.util.Util;

import java.util.Formatter;
import java.util.Locale;

/**
 * A view for controlling {@link ExoPlayer} instances.
 */
public class PlaybackControlView extends FrameLayout {

  /**
   * Default time before the overlay hides itself, used by show() and as the starting value of
   * showDurationMs.
   */
  public static final int DEFAULT_SHOW_DURATION_MS = 5000;
  /**
   * Default step for fastForward, so each forward seek moves 15 s unless setFastForwardIncrementMs
   * changes it.
   */
  public static final int DEFAULT_FAST_FORWARD_MS = 15000;
  /**
   * Default step for rewind, 5 s, replaceable through setRewindIncrementMs.
   */
  public static final int DEFAULT_REWIND_MS = 5000;

  /**
   * Mode given to setPortraitMode. Unlike mSmallPlayerWindow it does not change when the screen
   * flips, so backClick can tell whether the player started in the small window.
   */
  private boolean mInitSmallWindow = false;

  /**
   * Listener to be notified about changes of the visibility of the UI control.
   */
  public interface VisibilityListener {

    /**
     * Called when the visibility changes.
     *
     * @param visibility The new visibility. Either {@link View#VISIBLE} or {@link View#GONE}.
     */
    void onVisibilityChange(int visibility);

  }

  /**
   * Queried by the layout switches: showPortraitViews reads showShare, and showFullScreenViews
   * reads showMore and showDownload. A changed answer therefore only appears after the next mode
   * change. onMoreClick fires when the side list opens.
   */
  public interface OnControllerListener {
    boolean showDownload();

    boolean showMore();

    boolean showShare();

    void onMoreClick();
  }

  /**
   * Receives the outward button events; onBackClick is also the fallback for the back button when
   * no lock listener is set.
   */
  public interface OnButtonListener {
    void onDownloadClick();

    void onBackClick();

    void onSpeedChanged(float speed);

    void onShareClick();
  }

  /**
   * Told of each orientation change with an ActivityInfo orientation; onClick is true from the
   * full-screen or back button and false from autoSwitchLandScape.
   */
  public interface OnLandSwitchListener {
    void onLandScapeSwitch(int mode, boolean onClick);
  }

  /**
   * Owns the lock state. Almost every click handler asks getLockState first and ignores the click
   * while locked, and when this listener is null those handlers do nothing at all.
   */
  public interface OnPlayStateByControllListener {
    int CONTROLLER_STATE_PAUSE = 1;
    int CONTROLLER_STATE_START = 2;

    boolean getLockState();

    void onLockStateChange(boolean isLocked);

    //点击控制栏暂停或播放按钮
    void onControllerStateChange(int state);
  }

  /**
   * In previous, a position at or below 3 s into the current window jumps to the previous window
   * instead of restarting the current one.
   */
  private static final long MAX_POSITION_FOR_SEEK_TO_PREVIOUS = 3000;

  /**
   * Seek bar resolution: positions map to 0..1000 through progressBarValue and back through
   * positionValue.
   */
  private static final int PROGRESS_BAR_MAX = 1000;

  /**
   * One object serves as player listener, seek bar listener and play button click listener, so
   * setPlayer removes this same instance from the old player.
   */
  private final ComponentListener componentListener;

  private final ImageButton mPlayButton;
  private final TextView mTimeCurrent;
  private final TextView mTimeTotal;
  private final SeekBar mProgressBar;
  private final TextView mFileName;
  private View mPlayMore;
  private View mBottomContainer;
  private View mDownloadBtn;
  private TextView mCurrentDate;
  private ImageView mBatteryInfo;
  private Button mHSDView;
  private TextView mPositionNoticeText; // 位置提示
  private TextView mPositionNoticeCancel;
  private ImageButton mSwitchScape; // 全屏按钮
  private LinearLayout mTitleBarLayout;
  private Space mTopSpace;
  private ImageButton mShareBtn;
  /**
   * Eight entries matching the eight indexes setBatteryInfo can pick, 0 to 7; used while charging.
   */
  private final int[] mBatteryChargingDrawbale = {
          R.drawable.ic_battery_charging_20_white_18dp,
          R.drawable.ic_battery_charging_20_white_18dp,
          R.drawable.ic_battery_charging_30_white_18dp,
          R.drawable.ic_battery_charging_50_white_18dp,
          R.drawable.ic_battery_charging_60_white_18dp,
          R.drawable.ic_battery_charging_80_white_18dp,
          R.drawable.ic_battery_charging_90_white_18dp,
          R.drawable.ic_battery_charging_full_white_18dp};
  /**
   * Same eight slots as the charging array, used when not charging; index 0 covers levels of 20
   * and below.
   */
  private final int[] mBatteryDrawable = {
          R.drawable.ic_battery_alert_white_18dp,
          R.drawable.ic_battery_20_white_18dp,
          R.drawable.ic_battery_30_white_18dp,
          R.drawable.ic_battery_50_white_18dp,
          R.drawable.ic_battery_60_white_18dp,
          R.drawable.ic_battery_80_white_18dp,
          R.drawable.ic_battery_90_white_18dp,
          R.drawable.ic_battery_full_white_18dp
  };
  /**
   * Progress refresh loop: updateProgress reposts this same instance, and hide removes it by
   * identity, so it stays a single final object.
   */
  private final Runnable updateProgressAction = new Runnable() {
    @Override
    public void run() {
      updateProgress();
    }
  };
  /**
   * Posted by hideDeferred and removed by hide, by seek dragging and by hideDeferred itself, so
   * only one auto-hide is pending at a time.
   */
  private final Runnable hideAction = new Runnable() {
    @Override
    public void run() {
      hide();
    }
  };

  /**
   * May be null; the update methods then show zero times, and dispatchKeyEvent acts on keys only
   * while it is set.
   */
  ExoPlayer player;
  private LoadingView mLoadingView;
  private VisibilityListener visibilityListener;

  /**
   * True while the user drags the seek bar; updateProgress then leaves the thumb and current-time
   * label alone so the drag target is not overwritten.
   */
  private boolean dragging;
  private int rewindMs = DEFAULT_REWIND_MS;
  private int fastForwardMs = DEFAULT_FAST_FORWARD_MS;
  /**
   * Auto-hide delay in ms. show(int) overwrites it, so later hideDeferred calls from the seek bar
   * or play button reuse whatever delay was last shown. Zero or less keeps the overlay up.
   */
  int showDurationMs = DEFAULT_SHOW_DURATION_MS;

  /**
   * Current layout mode: true for the small portrait window, false for full screen.
   * switchFullScreenAndCallback flips it, and autoSwitchLandScape and setPortraitMode set it.
   */
  private boolean mSmallPlayerWindow = true;

  /**
   * Makes setPlayList act only once; later calls keep the first list view.
   */
  private boolean mHasPlayList = false;

  /**
   * When true, showFullScreenViews keeps the download button hidden.
   */
  private boolean mPlayLocal;

  /**
   * Scratch object refilled by getWindow in updateNavigation, previous and next, so no window
   * object is allocated per call.
   */
  private final Timeline.Window currentWindow;
  /**
   * Shared by stringForTime, which clears it before each format call so results never accumulate.
   */
  private final StringBuilder formatBuilder;
  private final Formatter formatter;

  private PlayerFragment.IVideoUIControl mIVideoUIControl;
  private TextView mSpeedPlayback;
  LinearLayout mPlayList;
  private ListView speedList;
  AppCompatImageView mLockIv;
  /**
   * Null until setFileName is called, so the constructor puts this null title on the label.
   */
  private String mTitle;
  View mPositionNoticeContainer; //位置提示框最外层容器
  /**
   * Built lazily on the first speed-button click by showSpeedCheck and reused afterward; hide
   * dismisses it.
   */
  PopupWindow mSpeedPopup;
  private ImageButton mBackBtn;
  private OnControllerListener mControllerListener;
  OnButtonListener mButtonListener;
  private OnLandSwitchListener mLandSwitchListener;
  OnPlayStateByControllListener mPlayStateControllListener;

  public PlaybackControlView(Context context) {
    this(context, null);
  }

  public PlaybackControlView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Inflates into this view first, because every findViewById below looks up children of this
    // layout.
    LayoutInflater.from(context).inflate(R.layout.exo_playback_control_view, this);

    componentListener = new ComponentListener();

    mTimeCurrent = (TextView) findViewById(R.id.exo_control_time_current);
    mTimeTotal = (TextView) findViewById(R.id.exo_control_time_total);
    mProgressBar = (SeekBar) findViewById(R.id.exo_mediacontroller_progress);
    // The seek bar uses the shared listener, so drag start, moves and release all reach
    // ComponentListener.
    mProgressBar.setOnSeekBarChangeListener(componentListener);
    mProgressBar.setMax(PROGRESS_BAR_MAX);
    mPlayButton = (ImageButton) findViewById(R.id.exo_control_play);
    mPlayButton.setOnClickListener(componentListener);
    mFileName = (TextView) findViewById(R.id.exo_control_file_name);
    if (mFileName != null) {
      mFileName.setText(mTitle);
    }
    mPlayList = (LinearLayout) findViewById(R.id.play_list);
    mBackBtn = (ImageButton) findViewById(R.id.btn_back);
    // One handler for the remaining buttons, dispatching on view id. Most branches run only when a
    // lock listener is set and reports unlocked. Share has no lock check, and back falls back to
    // mButtonListener when no lock listener exists.
    View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switch (v.getId()) {
          case R.id.btn_back:
            if (mPlayStateControllListener != null) {
              if (!mPlayStateControllListener.getLockState()) {
                backClick();
              }
            } else {
              if (mButtonListener != null) {
                mButtonListener.onBackClick();
              }
            }
            break;
          case R.id.mediacontroller_download:
            if (mPlayStateControllListener != null) {
              if (!mPlayStateControllListener.getLockState())
                downloadClick();
            }
            break;
          case R.id.play_more:
            if (mPlayStateControllListener != null) {
              if (!mPlayStateControllListener.getLockState())
                moreClick();
            }
            break;
          case R.id.mediacontroller_switch_landscape:
            if (mPlayStateControllListener != null) {
              if (!mPlayStateControllListener.getLockState()) {
                switchScreenBtnClick();
              }
            }
            break;
          case R.id.play_position_confirm:
            if (mPlayStateControllListener != null) {
              if (!mPlayStateControllListener.getLockState()) {
                if (mPositionNoticeContainer != null)
                  mPositionNoticeContainer.setVisibility(GONE);
              }
            }
            break;
          case R.id.play_position_cancel:
            try {
              if (mPlayStateControllListener != null) {
                if (!mPlayStateControllListener.getLockState()) {
                  positionNoticeClick(showDurationMs);
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            break;
          // The lock button itself works while locked: it flips the icon and state, closes an open
          // side list when locking, then hides or restores the title and bottom bars to match the
          // new state.
          case R.id.mediacontroller_lock_iv:
            if (mPlayStateControllListener != null) {
              if (mPlayStateControllListener.getLockState()) {
                mLockIv.setImageResource(R.drawable.ic_lock_open_white_24dp);
                mPlayStateControllListener.onLockStateChange(false);
              } else {
                mLockIv.setImageResource(R.drawable.ic_lock_outline_white_24dp);
                mPlayStateControllListener.onLockStateChange(true);
                // Locking with the side list open closes it and resets the auto-hide to
                // showDurationMs.
                if (mPlayList.isShown()) {
                  show(showDurationMs);
                  slidePlayList(false);
                }
              }
              hideShowViewByLock(mPlayStateControllListener.getLockState());
            }
            break;
          // Tapping the current-time label rewinds by rewindMs, and tapping the total-time label
          // below fast-forwards by fastForwardMs.
          case R.id.exo_control_time_current:
            try {
              if (mPlayStateControllListener != null) {
                if (!mPlayStateControllListener.getLockState()) {
                  rewind();
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            break;
          case R.id.exo_control_time_total:
            try {
              if (mPlayStateControllListener != null) {
                if (!mPlayStateControllListener.getLockState()) {
                  fastForward();
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            break;
          // Toggles the speed popup; opening it also closes the side list and keeps the overlay up
          // for 10 s.
          case R.id.exo_control_speed:
            if (mPlayStateControllListener != null) {
              if (!mPlayStateControllListener.getLockState()) {
                slidePlayList(false);
                if (mSpeedPopup != null && mSpeedPopup.isShowing()) {
                  mSpeedPopup.dismiss();
                } else {
                  showSpeedCheck(v);
                  show(10000);
                }
              }
            }
            break;
          case R.id.exo_control_share_btn:
            if (mButtonListener != null) {
              mButtonListener.onShareClick();
            }
            break;
        }
      }
    };
    mBackBtn.setOnClickListener(clickListener);
    mPlayMore = findViewById(R.id.play_more);
    mPlayMore.setOnClickListener(clickListener);
    // mPlayLocal is still false during construction, so this makes the button visible;
    // showPortraitViews below hides it again.
    mPlayMore.setVisibility(mPlayLocal ? GONE : VISIBLE);
    mBottomContainer = findViewById(R.id.play_bottom);
    findViewById(R.id.exo_control_time_current).setOnClickListener(clickListener);
    findViewById(R.id.exo_control_time_total).setOnClickListener(clickListener);

    mDownloadBtn = findViewById(R.id.mediacontroller_download);
    mDownloadBtn.setOnClickListener(clickListener);

    mCurrentDate = (TextView) findViewById(R.id.mediacontroller_current_date);
    mBatteryInfo = (ImageView) findViewById(R.id.mediacontroller_battery);
    mHSDView = (Button) findViewById(R.id.mediacontroller_hsd);

    mPositionNoticeContainer = findViewById(R.id.play_position_notice);
    mPositionNoticeText = (TextView) findViewById(R.id.play_position_text);

    mPositionNoticeCancel = (TextView) findViewById(R.id.play_position_cancel);
    mPositionNoticeCancel.setOnClickListener(clickListener);

    mSwitchScape = (ImageButton) findViewById(R.id.mediacontroller_switch_landscape);
    mSwitchScape.setOnClickListener(clickListener);
    mTitleBarLayout = (LinearLayout) findViewById(R.id.play_up);

    mLockIv = (AppCompatImageView) findViewById(R.id.mediacontroller_lock_iv);
    mLockIv.setOnClickListener(clickListener);

    // Starts the side list invisible rather than gone, so it keeps its layout space.
    showPlayList(false);

    mTopSpace = (Space) findViewById(R.id.mediacontroller_top_space);

    mShareBtn = (ImageButton) findViewById(R.id.exo_control_share_btn);
    mShareBtn.setOnClickListener(clickListener);

    mSpeedPlayback = (TextView) findViewById(R.id.exo_control_speed);
    mSpeedPlayback.setOnClickListener(clickListener);
    currentWindow = new Timeline.Window();

    formatBuilder = new StringBuilder();
    formatter = new Formatter(formatBuilder, Locale.getDefault());

    // mSmallPlayerWindow is always true at this point, so the overlay starts in the portrait
    // layout; setPortraitMode can switch it later.
    if (mSmallPlayerWindow) {
      showPortraitViews();
    } else {
      showFullScreenViews();
    }
    // If the view starts visible, this draws the initial state: with no player yet the labels read
    // 00:00 and the seek bar is disabled.
    updateAll();
  }

  /**
   * Returns the player currently being controlled by this view, or null if no player is attached.
   */
  public ExoPlayer getPlayer() {
    return player;
  }

  /**
   * Sets the {@link ExoPlayer} to control.
   *
   * @param player the player to control.
   */
  public void setPlayer(ExoPlayer player) {
    // The same player needs no rewiring. Otherwise the listener moves from the old player to the
    // new one, and a null player just detaches.
    if (this.player == player) {
      return;
    }
    if (this.player != null) {
      this.player.removeListener(componentListener);
    }
    this.player = player;
    if (player != null) {
      player.addListener(componentListener);
    }
    updateAll();
  }

  /**
   * Sets both the current and the starting mode, so backClick treats this as the starting mode.
   * The full-screen toggle button is offered only when starting in the small window.
   */
  public void setPortraitMode(boolean portraitMode) {
    mSmallPlayerWindow = portraitMode;
    mInitSmallWindow = portraitMode;
    if (mInitSmallWindow) {
      mSwitchScape.setVisibility(VISIBLE);
    } else {
      mSwitchScape.setVisibility(GONE);
    }
    if (mSmallPlayerWindow) {
      showPortraitViews();
    } else {
      showFullScreenViews();
    }
  }

  public void setPlayLocal(boolean local) {
    mPlayLocal = local;
  }

  public void showPlayList(boolean show) {
    if (mPlayList != null) {
      mPlayList.setVisibility(show ? VISIBLE : View.INVISIBLE);
    }
  }

  public void noticeLocked() {
    mLockIv.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
  }

  public void showPlayerBottomLabel(boolean showing) {
    if (mPositionNoticeContainer != null) {
      mPositionNoticeContainer.setVisibility(showing ? VISIBLE : GONE);
    }
  }

  public void showPlayerPositionConfirmButton(boolean showing) {
    if (mPositionNoticeCancel != null) {
      mPositionNoticeCancel.setVisibility(showing ? VISIBLE : GONE);
    }
  }

  //设置显示继续播放位置
  public void setPositionNoticeText(long text) {
    String time = null;
    try {
      if (mPositionNoticeText != null) {
        // The position is formatted as mm:ss or h:mm:ss and placed into the resource string, e.g.
        // 95,000 ms shows as 01:35.
        time = stringForTime((int) text);
        mPositionNoticeText.setText(String.format(getResources().getString(R.string.player_position_notice_text), time));
      }
    } catch (Resources.NotFoundException e) {
      e.printStackTrace();
    }
  }

  public void setCountdownNoticeText(int text) {
    if (mPositionNoticeText != null) {
      mPositionNoticeText.setText(String.format(getResources().getString(R.string.player_countdown_notice_text), text));
    }
  }

  public Button getmHSDView() {
    return mHSDView;
  }

  /**
   * In the small window the download button stays hidden whatever showDownloadVisibility says;
   * mHSDView follows its flag in both modes.
   */
  public void setDownloadAndHSDVisibility(boolean showHSDVisibility, boolean showDownloadVisibility) {
    //竖屏情况下不支持下载功能
    if (mDownloadBtn != null) {
      if (mSmallPlayerWindow) {
        mDownloadBtn.setVisibility(GONE);
      } else {
        mDownloadBtn.setVisibility(showDownloadVisibility ? VISIBLE : GONE);
      }
    }
    if (mHSDView != null) {
      mHSDView.setVisibility(showHSDVisibility ? VISIBLE : GONE);
    }
  }

  public void setPlayList(View playList) {
    // Only the first list view is installed, and it replaces whatever the container held, such as
    // the error view from initNetErrorView.
    if (!mHasPlayList) {
      mPlayList.removeAllViews();
      mPlayList.addView(playList);
      mHasPlayList = true;
    }
  }

  /**
   * 更新电池电量
   *
   * @throws Exception
   */
  public void setBatteryInfo(boolean isCharging, int batteryLevel) throws Exception {
    // Maps the level to one of eight slots: 20 or less stays 0, 21-30 gives 1, 31-50 gives 2,
    // 51-60 gives 3, 61-80 gives 4, 81-90 gives 5, 91-99 gives 6, and 100 or more gives 7. For
    // example 45 picks slot 2 and a negative level picks slot 0.
    int index = 0;
    if (batteryLevel > 20) {
      if (batteryLevel > 20 && batteryLevel <= 30) {
        index = 1;
      } else if (batteryLevel > 30 && batteryLevel <= 50) {
        index = 2;
      } else if (batteryLevel > 50 && batteryLevel <= 60) {
        index = 3;
      } else if (batteryLevel > 60 && batteryLevel <= 80) {
        index = 4;
      } else if (batteryLevel > 80 && batteryLevel <= 90) {
        index = 5;
      } else if (batteryLevel > 90 && batteryLevel < 100) {
        index = 6;
      } else if (batteryLevel >= 100) {
        index = 7;
      }
    }
    mBatteryInfo.setImageResource(isCharging ? mBatteryChargingDrawbale[index] : mBatteryDrawable[index]);
  }

  public void setFileName(String name) {
    mTitle = name;
    if (mFileName != null) {
      mFileName.setText(mTitle);
    }
  }

  /**
   * Public entry for the full-screen toggle that applies the same lock check as the on-screen
   * button.
   */
  public void performFullScreenBtnClick() {
    if (mPlayStateControllListener != null) {
      if (!mPlayStateControllListener.getLockState()) {
        switchScreenBtnClick();
      }
    }
  }

  public boolean isSmallWindowMode() {
    return mSmallPlayerWindow;
  }

  /**
   * Returns whether the controller is currently visible.
   */
  public boolean isShowing() {
    return getVisibility() == VISIBLE;
  }

  /**
   * 当网络错误的时候 设置加载图片和提示文字
   *
   * @throws Exception
   */
  public void initNetErrorView(LoadingView.RetryListener listener, LoadingView.ErrorState netState) throws Exception {
    // The error view is inflated once and reused. Each call refreshes its text colour, retry
    // listener and image, then makes it the only child of the side list container.
    if (mLoadingView == null) {
      mLoadingView = (LoadingView) LayoutInflater.from(getContext()).inflate(R.layout.loading_view, mPlayList, false);
    }
    mLoadingView.setNoticeTextColor(R.color.white);
    mLoadingView.setOnRetryClicklistener(listener);
    mLoadingView.setImageOnNetChange(netState);
    mPlayList.removeAllViews();
    mPlayList.addView(mLoadingView);
  }

  /**
   * Sets the {@link PlaybackControlView.VisibilityListener}.
   *
   * @param listener The listener to be notified about visibility changes.
   */
  public void setVisibilityListener(VisibilityListener listener) {
    visibilityListener = listener;
  }

  /**
   * Sets the rewind increment in milliseconds.
   *
   * @param rewindMs The rewind increment in milliseconds.
   */
  public void setRewindIncrementMs(int rewindMs) {
    this.rewindMs = rewindMs;
  }

  /**
   * Sets the fast forward increment in milliseconds.
   *
   * @param fastForwardMs The fast forward increment in milliseconds.
   */
  public void setFastForwardIncrementMs(int fastForwardMs) {
    this.fastForwardMs = fastForwardMs;
  }

  /**
   * Sets the duration in milliseconds for which the controller will be visible. If {@code
   * showDurationMs} is non-positive then the controller will remain visible indefinitely.
   *
   * @param showDurationMs The duration in milliseconds for which the controller will be visible,
   *                       or -1 to show the controller indefinitely.
   */
  public void setShowDurationMs(int showDurationMs) {
    this.showDurationMs = showDurationMs;
  }

  /**
   * Shows the playback controls and hides them automatically after
   * {@link #DEFAULT_SHOW_DURATION_MS} has elapsed.
   */
  public void show() {
    show(DEFAULT_SHOW_DURATION_MS);
  }

  public void show(int showDurationMs) {
    // Fades in only when becoming visible, so repeated calls while already shown just refresh.
    // updateAll restarts the progress loop that hide stopped, and the given duration is stored
    // before hideDeferred arms the timer.
    if (!isVisible()) {
      processAnim(true);
    }
    setVisibility(VISIBLE);
    if (visibilityListener != null) {
      visibilityListener.onVisibilityChange(getVisibility());
    }
    updateAll();
    try {
      // The clock label is visible only in the full-screen layout, so it is refreshed only there.
      if (mCurrentDate != null && mCurrentDate.getVisibility() == VISIBLE) {
        mCurrentDate.setText(EventUtils.getCurrentTime());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    this.showDurationMs = showDurationMs;
    hideDeferred();
  }

  public void hide() {
    // Fades out only if currently visible. It then hides the side list and speed popup and removes
    // both posted runnables, which stops the progress loop until the next show.
    if (isVisible()) {
      processAnim(false);
    }
    setVisibility(GONE);
    if (visibilityListener != null) {
      visibilityListener.onVisibilityChange(getVisibility());
    }
    showPlayList(false);
    try {
      if (mSpeedPopup != null) {
        mSpeedPopup.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    removeCallbacks(updateProgressAction);
    removeCallbacks(hideAction);
  }

  private void processAnim(boolean show) {
    try {
      // Clears any running fade before starting the next one, so rapid show and hide calls do not
      // stack animations.
      clearAnimation();
      startAnimation(AnimationUtils.loadAnimation(getContext(), show ? R.anim.popup_alpha_in : R.anim.popup_alpha_out));
    } catch (Resources.NotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns whether the controller is currently visible.
   */
  public boolean isVisible() {
    return getVisibility() == VISIBLE;
  }

  private void hideDeferred() {
    // Cancels any pending hide first, so each call restarts the countdown; a non-positive
    // showDurationMs leaves the overlay up indefinitely.
    removeCallbacks(hideAction);
    if (showDurationMs > 0) {
      postDelayed(hideAction, showDurationMs);
    }
  }

  private void updateAll() {
    // Each update returns early while the overlay is not visible, so on a hidden view this does
    // nothing.
    updatePlayPauseButton();
    updateNavigation();
    updateProgress();
  }

  private void updatePlayPauseButton() {
    if (!isVisible()) {
      return;
    }
    // Shows pause while playWhenReady is true, even if the player is still buffering, and shows
    // play when there is no player.
    boolean shouldShowPauseButton = player != null && player.getPlayWhenReady();
    String contentDescription = getResources().getString(
            shouldShowPauseButton ? R.string.exo_controls_pause_description
                    : R.string.exo_controls_play_description);
    mPlayButton.setContentDescription(contentDescription);
    try {
      if (shouldShowPauseButton) {
        mPlayButton.setImageResource(R.drawable.ic_player_controller_pause_13dp);
      } else {
        mPlayButton.setImageResource(R.drawable.ic_player_controller_play_13dp);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  private void updateNavigation() {
    if (!isVisible()) {
      return;
    }
    // The seek bar is enabled only when the current window is seekable; with no player or timeline
    // it stays disabled.
    Timeline timeline = player != null ? player.getCurrentTimeline() : null;
    boolean isSeekable = false;
    if (timeline != null) {
      int windowIndex = player.getCurrentWindowIndex();
      timeline.getWindow(windowIndex, currentWindow);
      isSeekable = currentWindow.isSeekable;
    }
    mProgressBar.setEnabled(isSeekable);
  }

  final void updateProgress() {
    if (!isVisible()) {
      return;
    }

    // With no player both values are 0 and show as 00:00; an unknown duration also prints as 00:00
    // through stringForTime.
    long duration = player == null ? 0 : player.getDuration();
    long position = player == null ? 0 : player.getCurrentPosition();
    mTimeTotal.setText(stringForTime(duration));
    // While dragging, the label and thumb keep the drag target set by onProgressChanged.
    if (!dragging) {
      mTimeCurrent.setText(stringForTime(position));
    }
    if (!dragging) {
      mProgressBar.setProgress(progressBarValue(position));
    }
    long bufferedPosition = player != null ? player.getBufferedPosition() : 0;
    // The buffered position appears as the secondary progress on the same 0..1000 scale.
    mProgressBar.setSecondaryProgress(progressBarValue(bufferedPosition));

    // Remove scheduled updates.
    removeCallbacks(updateProgressAction);

    int playbackState = player == null ? ExoPlayer.STATE_IDLE : player.getPlaybackState();
    // Keeps polling only while the player is buffering or ready; idle or ended stops the loop
    // until a player event or show calls this again.
    if (playbackState != ExoPlayer.STATE_IDLE && playbackState != ExoPlayer.STATE_ENDED) {
      long delayMs;
      if (player.getPlayWhenReady() && playbackState == ExoPlayer.STATE_READY) {
        // Wakes just after the next whole second so the label ticks on time. At 12,300 ms the
        // delay is 700 ms; at 12,850 ms it would be 150 ms, which is under 200, so 1,150 ms is
        // used.
        delayMs = 1000 - (position % 1000);
        if (delayMs < 200) {
          delayMs += 1000;
        }
      } else {
        // Paused or buffering: refresh once a second.
        delayMs = 1000;
      }
      postDelayed(updateProgressAction, delayMs);
    }
  }

  private void setButtonEnabled(boolean enabled, View view) {
    view.setEnabled(enabled);
    // On SDK 11 and later a disabled control stays visible but dimmed to 30% alpha; earlier
    // versions make it invisible instead.
    if (Util.SDK_INT >= 11) {
      view.setAlpha(enabled ? 1.0f : 0.3f);
      view.setVisibility(VISIBLE);
    } else {
      view.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }
  }

  private String stringForTime(long timeMs) {
    if (timeMs == C.TIME_UNSET) {
      timeMs = 0;
    }
    // Adds 500 before dividing to round to the nearest second: 3,725,400 ms becomes 3,725 s and
    // prints 1:02:05, while 65,400 ms becomes 65 s and prints 01:05.
    long totalSeconds = (timeMs + 500) / 1000;
    long seconds = totalSeconds % 60;
    long minutes = (totalSeconds / 60) % 60;
    long hours = totalSeconds / 3600;
    formatBuilder.setLength(0);
    return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
            : formatter.format("%02d:%02d", minutes, seconds).toString();
  }

  private int progressBarValue(long position) {
    long duration = player == null ? C.TIME_UNSET : player.getDuration();
    // Scales the position to 0..1000: 30,000 ms of 120,000 ms gives 250. An unknown or zero
    // duration gives 0, which also avoids dividing by zero.
    return duration == C.TIME_UNSET || duration == 0 ? 0
            : (int) ((position * PROGRESS_BAR_MAX) / duration);
  }

  private long positionValue(int progress) {
    long duration = player == null ? C.TIME_UNSET : player.getDuration();
    // Inverse of progressBarValue: progress 250 of a 120,000 ms duration maps back to 30,000 ms;
    // an unknown duration gives 0.
    return duration == C.TIME_UNSET ? 0 : ((duration * progress) / PROGRESS_BAR_MAX);
  }

  private void previous() {
    Timeline timeline = player.getCurrentTimeline();
    if (timeline != null) {
      int windowIndex = player.getCurrentWindowIndex();
      timeline.getWindow(windowIndex, currentWindow);
      // Go to the previous window when not on the first one and close to the start of the current
      // window (or the window is dynamic and not seekable); otherwise seek to the start.
      if (windowIndex > 0 && (player.getCurrentPosition() <= MAX_POSITION_FOR_SEEK_TO_PREVIOUS
              || (currentWindow.isDynamic && !currentWindow.isSeekable))) {
        player.seekToDefaultPosition(windowIndex - 1);
      } else {
        player.seekTo(0);
      }
    }
  }

  private void next() {
    Timeline timeline = player.getCurrentTimeline();
    if (timeline == null) {
      return;
    }

    int windowIndex = player.getCurrentWindowIndex();
    // When not on the last window, the next one starts at its default position. On the last window
    // only a dynamic window is re-seeked to its own default position; otherwise nothing happens.
    if (windowIndex < timeline.getWindowCount() - 1) {
      player.seekToDefaultPosition(windowIndex + 1);
    } else if (timeline.getWindow(windowIndex, currentWindow, false).isDynamic) {
      player.seekToDefaultPosition();
    }
  }

  final void rewind() {
    // Clamped at 0: at 3,000 ms with a 5,000 ms step the target is 0.
    player.seekTo(Math.max(player.getCurrentPosition() - rewindMs, 0));
  }

  final void fastForward() {
    // When the duration is known, the target is clamped to it, so fast-forwarding never seeks past
    // the end.
    long durationMs = player.getDuration();
    long seekPositionMs = player.getCurrentPosition() + fastForwardMs;
    if (durationMs != C.TIME_UNSET) {
      seekPositionMs = Math.min(seekPositionMs, durationMs);
    }
    player.seekTo(seekPositionMs);
  }

  final void downloadClick() {
    // Resets the auto-hide with the current duration before forwarding the click.
    this.show(showDurationMs);
    if (mButtonListener != null) {
      mButtonListener.onDownloadClick();
    }
  }

  final void backClick() {
    try {
      // Hides the overlay first. When the player started in the small window and is now full
      // screen, back returns to the small window instead of leaving. In every other case the click
      // goes to mButtonListener.
      hide();
      if (mInitSmallWindow) {
        if (!mSmallPlayerWindow) {
          switchFullScreenAndCallback();
        } else {
          if (mButtonListener != null) {
            mButtonListener.onBackClick();
          }
        }
      } else {
        if (mButtonListener != null) {
          mButtonListener.onBackClick();
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void switchFullScreenAndCallback() {
    // The layout swap reads mSmallPlayerWindow before it is flipped, so this order makes the swap
    // go toward the new mode. The new ActivityInfo orientation is then reported to both listeners,
    // if set.
    switchFullScreenView();
    mSmallPlayerWindow = !mSmallPlayerWindow;
    int orientation = mSmallPlayerWindow ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    if (mIVideoUIControl != null) {
      mIVideoUIControl.onOrientationChangeByController(orientation);
    }
    if (mLandSwitchListener != null) {
      mLandSwitchListener.onLandScapeSwitch(orientation, true);
    }
  }

  private void switchFullScreenView() {
    if (mSmallPlayerWindow) {
      showFullScreenViews();
    } else {
      showPortraitViews();
    }
  }

  private void showPortraitViews() {
    // Small-window layout: uses the portrait icons and hides the title, clock, battery, download,
    // lock, more and speed controls. Share shows only if mControllerListener asks for it.
    mSwitchScape.setImageResource(R.drawable.ic_player_controller_fullscreen_13dp);
    mBackBtn.setImageResource(R.drawable.ic_player_controller_portrait_back_23dp);
    mFileName.setVisibility(GONE);
    mCurrentDate.setVisibility(GONE);
    setMoreVisibility(false);
    mBatteryInfo.setVisibility(GONE);
    mDownloadBtn.setVisibility(GONE);
    mLockIv.setVisibility(GONE);
    mTitleBarLayout.setBackgroundResource(R.color.transparent);
    mTopSpace.setVisibility(VISIBLE);
    mShareBtn.setVisibility(mControllerListener != null && mControllerListener.showShare() ? VISIBLE : GONE);
    mSpeedPlayback.setVisibility(GONE);
  }

  private void showFullScreenViews() {
    // Full-screen layout: shows back, title, clock, battery, lock and speed. More follows showMore
    // and is shown when there is no listener. Download needs showDownload and a non-local source,
    // and share is always hidden here.
    mSwitchScape.setImageResource(R.drawable.ic_player_controller_portrait_13dp);
    mBackBtn.setVisibility(VISIBLE);
    mBackBtn.setImageResource(R.drawable.ic_back_white_24dp);
    mFileName.setVisibility(VISIBLE);
    if (mControllerListener != null) {
      setMoreVisibility(mControllerListener.showMore());
    } else {
      setMoreVisibility(true);
    }
    mCurrentDate.setVisibility(VISIBLE);
    mBatteryInfo.setVisibility(VISIBLE);
    mLockIv.setVisibility(VISIBLE);
    if (mControllerListener != null && mControllerListener.showDownload() && !mPlayLocal) {
      mDownloadBtn.setVisibility(VISIBLE);
    } else {
      mDownloadBtn.setVisibility(GONE);
    }
    mTitleBarLayout.setBackgroundResource(R.color.mediacontroller_bg);
    mTopSpace.setVisibility(GONE);
    mShareBtn.setVisibility(GONE);
    mSpeedPlayback.setVisibility(VISIBLE);
  }

  private void setMoreVisibility(boolean showing) {
    try {
      mPlayMore.setVisibility(showing ? VISIBLE : GONE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  final void moreClick() {
    //如果已经显示则隐藏，否则显示
    if (mPlayList.isShown()) {
      show();
      slidePlayList(false);
    } else {
      show(10000);
      slidePlayList(true);
      if (mControllerListener != null) {
        mControllerListener.onMoreClick();
      }
    }
  }

  final void slidePlayList(final boolean isShow) {
    // Returns when the list is already in the requested state, so repeated calls do not restart
    // the animation.
    if (isShow && mPlayList.getVisibility() == VISIBLE || !isShow && mPlayList.getVisibility() != VISIBLE) {
      return;
    }
    // Phones switch visibility at once; only tablets animate.
    if (!ToastUtils.isTablet(getContext())) {
      showPlayList(isShow);
      return;
    }
    ViewPropertyAnimator animator = mPlayList.animate();
    animator.setListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        // The list has to be visible while it slides in, so it is shown at the start. When hiding,
        // INVISIBLE is applied only after it has slid out.
        if (isShow) {
          mPlayList.setVisibility(VISIBLE);
        }
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        showPlayList(isShow);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    // Slides along X: 0 is its resting place, and its own width moves it fully off to the right.
    // Both directions use the same accelerating curve over 300 ms.
    animator
            .translationX(isShow ? 0 : mPlayList.getWidth())
            .setDuration(300)
            .setInterpolator(isShow ? new AccelerateInterpolator(1.5f) : new AccelerateInterpolator(1.5f))
            .start();
  }

  final void positionNoticeClick(int sDefaultTimeout) throws Exception {
    // Used by the position notice's cancel button: hides the notice, restarts playback from 0,
    // refreshes progress at once and shows the controls for the given time.
    if (mPositionNoticeContainer != null) {
      mPositionNoticeContainer.setVisibility(GONE);
    }
    player.seekTo(0);
    updateProgress();
    show(sDefaultTimeout);
  }

  public void switchScreenBtnClick() {
    // Public toggle with no lock check; the overlay is hidden after the switch.
    switchFullScreenAndCallback();
    try {
      hide();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void autoSwitchLandScape(int newOrientation) {
    int mode = newOrientation;
    // Maps a Configuration orientation to the matching sensor orientation and layout. Any other
    // value is passed on unchanged and leaves the layout and mode as they are. The listener gets
    // onClick false, and the overlay then hides.
    if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      showFullScreenViews();
      mode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
      mSmallPlayerWindow = false;
    } else if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
      mode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
      showPortraitViews();
      mSmallPlayerWindow = true;
    }
    if (mLandSwitchListener != null)
      mLandSwitchListener.onLandScapeSwitch(mode, false);
    hide();
  }

  final void hideShowViewByLock(boolean isLocked) {
    // Locking hides the title bar, position notice and bottom bar; unlocking restores only the two
    // bars, so the notice stays hidden.
    if (isLocked) {
      mTitleBarLayout.setVisibility(GONE);
      mPositionNoticeContainer.setVisibility(GONE);
      mBottomContainer.setVisibility(GONE);
    } else {
      mTitleBarLayout.setVisibility(VISIBLE);
      mBottomContainer.setVisibility(VISIBLE);
    }
  }

  final void showSpeedCheck(View v) {
    // Popup and list are built once, and their width is fixed from the anchor's width at that
    // first call.
    if (mSpeedPopup == null) {
      speedList = new ListView(getContext());
      speedList.setScrollbarFadingEnabled(false);
      speedList.setVerticalScrollBarEnabled(false);
      speedList.setBackgroundColor(getResources().getColor(R.color.mediacontroller_bg));
      speedList.setLayoutParams(new AbsListView.LayoutParams(v.getWidth(), AbsListView.LayoutParams.WRAP_CONTENT));
      SimpleSpeedAdapter adapter = new SimpleSpeedAdapter(getContext(), getResources().getStringArray(R.array.speed_playback_normal), new SimpleSpeedAdapter.SpeedChecked() {
        @Override
        public void onSpeedCheck(String newSpeed) {
          if (mSpeedPopup != null && mSpeedPopup.isShowing()) {
            mSpeedPopup.dismiss();
          }
          changeSpeed(newSpeed);
        }
      });
      speedList.setAdapter(adapter);
      mSpeedPopup = new PopupWindow(speedList);
      mSpeedPopup.setWidth(v.getWidth());
    }
    // Height is the row size times the number of speeds, capped at four fifths of this view. If
    // rows were 90 px with 6 speeds, the list would want 540 px, and a 600 px view would cap it at
    // 480.
    int popupHeight = getHeight() * 4 / 5;
    int listViewHeight = (int) (getResources().getDimensionPixelSize(R.dimen.dip_30)) * (getResources().getStringArray(R.array.speed_playback_normal).length);
    if (listViewHeight > popupHeight) {
      listViewHeight = popupHeight;
    }
    mSpeedPopup.setHeight(listViewHeight);
    int[] location = new int[2];
    v.getLocationOnScreen(location);
    // For positioning, the measured list height is used once the list has been laid out; otherwise
    // the same estimate is used, again capped.
    listViewHeight = speedList.getHeight();
    if (listViewHeight == 0) {
      listViewHeight = (int) (getResources().getDimensionPixelSize(R.dimen.dip_30)) * (getResources().getStringArray(R.array.speed_playback_normal).length);
    }
    if (listViewHeight > popupHeight) {
      listViewHeight = popupHeight;
    }
    // Offsets the popup upward by its height so its bottom edge meets the top of the anchor,
    // placing it above the speed button.
    mSpeedPopup.showAtLocation(v, Gravity.LEFT | Gravity.TOP, location[0], location[1] - listViewHeight);
    mSpeedPopup.setOutsideTouchable(true);
  }

  final void changeSpeed(String newSpeed) {
    try {
      // A non-numeric entry throws NumberFormatException and leaves speed, label and listener
      // unchanged. Non-positive values and a missing player are ignored as well.
      float speed = Float.parseFloat(newSpeed);
      if (speed > 0 && player != null) {
        // On SDK 23 and later the speed changes in place. Below that, a playing player is paused,
        // and after 500 ms it gets the new speed and resumes; a paused player just gets the speed.
        if (Build.VERSION.SDK_INT >= 23) {
          player.setPlaybackSpeed(speed);
        } else {
          final float finalSpeed = speed;
          if (player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            postDelayed(new Runnable() {
              @Override
              public void run() {
                player.setPlaybackSpeed(finalSpeed);
                player.setPlayWhenReady(true);
              }
            }, 500);
          } else {
            player.setPlaybackSpeed(speed);
          }
        }
        mSpeedPlayback.setText(String.format(getResources().getString(R.string.speed_format), newSpeed));
        if (mButtonListener != null) {
          mButtonListener.onSpeedChanged(speed);
        }
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
    } catch (Resources.NotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * List adapter for the speed popup; it marks one row as checked and reports clicks on the other
   * rows.
   */
  static class SimpleSpeedAdapter extends BaseAdapter {

    /**
     * Stays -1 until a row is chosen; getView marks the "1.0" row the first time it is drawn, so
     * normal speed starts checked.
     */
    int mCheckedPosition = -1;

    private Context mContext;

    String[] mDataSet;

    final SpeedChecked mSpeedChecked;

    private SimpleSpeedAdapter(Context context, String[] dataSet, SpeedChecked speedChecked) {
      mDataSet = dataSet;
      mContext = context;
      mSpeedChecked = speedChecked;
    }

    @Override
    public int getCount() {
      return mDataSet == null ? 0 : mDataSet.length;
    }

    @Override
    public String getItem(int position) {
      return mDataSet != null ? mDataSet[position] : "";
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      SpeedVh holder = null;
      // Rows are recycled through the tag holder; the row layout's root is the TextView itself.
      if (convertView == null) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.playback_speed_item, parent, false);
        holder = new SpeedVh();
        holder.speedItemTv = (TextView) convertView;
        convertView.setTag(holder);
      } else {
        holder = (SpeedVh) convertView.getTag();
      }
      if (mCheckedPosition == -1 && "1.0".equals(mDataSet[position])) {
        mCheckedPosition = position;
      }
      holder.speedItemTv.setText(String.format(mContext.getString(R.string.speed_format), mDataSet[position]));
      // The checked row gets a translucent white background and is not clickable; other rows get
      // the selector background.
      if (mCheckedPosition == position) {
        holder.speedItemTv.setBackgroundColor(0x55ffffff);
        holder.speedItemTv.setClickable(false);
      } else {
        holder.speedItemTv.setBackgroundResource(R.drawable.x_btn_selector_bg_light);
        holder.speedItemTv.setClickable(true);
      }
      holder.speedItemTv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Clicking the checked row does nothing. Any other row becomes checked and reports its
          // raw string, e.g. "1.5", for changeSpeed to parse.
          if (mCheckedPosition != position) {
            mCheckedPosition = position;
            mSpeedChecked.onSpeedCheck(mDataSet[position]);
          }
        }
      });
      return convertView;
    }

    private static class SpeedVh {
      TextView speedItemTv;
    }

    public interface SpeedChecked {
      void onSpeedCheck(String newSpeed);
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    boolean handled = false;
    // Key-down events are acted on only while a player is attached, and each handled key also
    // shows the overlay with the default delay. Key-up events, and every event when no player is
    // set, go to the superclass.
    if (player != null && event.getAction() == KeyEvent.ACTION_DOWN) {
      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
          fastForward();
          handled = true;
          break;
        case KeyEvent.KEYCODE_MEDIA_REWIND:
        case KeyEvent.KEYCODE_DPAD_LEFT:
          rewind();
          handled = true;
          break;
        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
          // Toggles between playing and paused.
          player.setPlayWhenReady(!player.getPlayWhenReady());
          handled = true;
          break;
        case KeyEvent.KEYCODE_MEDIA_PLAY:
          player.setPlayWhenReady(true);
          handled = true;
          break;
        case KeyEvent.KEYCODE_MEDIA_PAUSE:
          player.setPlayWhenReady(false);
          handled = true;
          break;
        case KeyEvent.KEYCODE_MEDIA_NEXT:
          next();
          handled = true;
          break;
        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
          previous();
          handled = true;
          break;
        default:
          break;
      }
      if (handled) {
        show();
      }
    } else {
      handled = super.dispatchKeyEvent(event);
    }
    return handled;
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Enables or disables the individual controls along with this view, skipping any not found in
    // the layout.
    if (mPlayButton != null) mPlayButton.setEnabled(enabled);
    if (mProgressBar != null) mProgressBar.setEnabled(enabled);
    if (mHSDView != null) mHSDView.setEnabled(enabled);
    if (mDownloadBtn != null) mDownloadBtn.setEnabled(enabled);
    if (mTimeTotal != null) mTimeTotal.setEnabled(enabled);
    if (mTimeCurrent != null) mTimeCurrent.setEnabled(enabled);
    super.setEnabled(enabled);
  }

  /**
   * Seek bar drags, player events and the play button all arrive here and feed the same update
   * methods.
   */
  private final class ComponentListener implements ExoPlayer.EventListener,
          SeekBar.OnSeekBarChangeListener, android.view.View.OnClickListener {

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
      // A drag cancels auto-hide so the overlay stays up during it; onStopTrackingTouch re-arms
      // it.
      removeCallbacks(hideAction);
      dragging = true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Only user moves update the label; programmatic setProgress calls from updateProgress are
      // ignored here.
      if (fromUser) {
        mTimeCurrent.setText(stringForTime(positionValue(progress)));
      }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      dragging = false;
      // Seeks to the released position scaled up from 0..1000, e.g. 500 on a 120,000 ms duration
      // goes to 60,000 ms.
      player.seekTo(positionValue(seekBar.getProgress()));
      hideDeferred();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      // A state change can flip the play icon and start or stop the polling loop.
      updatePlayPauseButton();
      updateProgress();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
      // A new timeline can change seekability, so the seek bar's enabled state is recomputed along
      // with the progress.
      updateNavigation();
      updateProgress();
    }

    @Override
    public void onPositionDiscontinuity() {
      updateNavigation();
      updateProgress();
    }

    @Override
    public void onLoadingChanged(boolean b) {
      // Do nothing.
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
      // Do nothing.
    }

    @Override
    public void onClick(View view) {
      try {
        if (mPlayButton == view) {

          if (mPlayStateControllListener != null) {
            // Reports START to the lock listener only when the click is about to resume playback;
            // no event is sent on pause.
            if (!player.getPlayWhenReady()) {
              mPlayStateControllListener.onControllerStateChange(OnPlayStateByControllListener.CONTROLLER_STATE_START);
            }
          }
          if (player != null) {
            player.setPlayWhenReady(!player.getPlayWhenReady());
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Any click, even one whose handling threw, restarts the auto-hide countdown.
      hideDeferred();
    }

  }

  public void setOnControllerListener(OnControllerListener l) {
    mControllerListener = l;
  }

  public void setOnButtonListener(OnButtonListener downloadListener) {
    mButtonListener = downloadListener;
  }

  public void setVideoSizeChangeListener(PlayerFragment.IVideoUIControl IVideoUIControl) {
    mIVideoUIControl = IVideoUIControl;
  }

  public void setLandSwitchListener(OnLandSwitchListener landSwitchListener) {
    mLandSwitchListener = landSwitchListener;
  }

  public void setPlayStateControllListener(OnPlayStateByControllListener playStateControllListener) {
    mPlayStateControllListener = playStateControllListener;
  }

  public void setScreenInfo(int windowWidth, int windowHeight) {
    if (mPlayList != null) {
      // Sizes the side list to a third of the window: the width in full screen and the height in
      // the small window, e.g. 1920 gives 640 px.
      mPlayList.getLayoutParams().width = (!mSmallPlayerWindow ? windowWidth : windowHeight) / 3;
    }
  }
}
