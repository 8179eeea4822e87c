/*
 * Main settings screen. Each switch is loaded from the config or normal preferences before
 * listeners are bound, and onCheckedChanged writes changes back and triggers the related side
 * effect: push on or off, a stop broadcast, the auto-play flag, or the video workaround. onClick
 * routes rows to update checks, feedback, about, download path, the app store, cache clearing and
 * logout. Cache clearing shows a loading dialog and queues CacheClearTask; SettingsHandler message
 * 1 then re-measures the cache, closes the dialog and toasts. Update checks go through
 * UpdateChecker, which calls back through the UpdateView methods.
 */
package com.evvifen.student.personal.settings;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.ThreadPoolHolder;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.feedback.FeedbackActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.dialog.DialogUtils;
import com.evvifen.student.views.dialog.UpdateDialog;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.sobot.chat.SobotApi;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SettingsActivity extends BaseCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, UpdateContract.UpdateView {


    /**
     * Mirror the config flags isSettingsPull, isSettingLook and isSettingsDownload, and are
     * written back through the matching setters in onCheckedChanged.
     */
    private SwitchCompat pushSwitch, lookSwitch, downloadSwitch;
    private ImageView updateIcon;
    private TextView versionText;
    private TextView cacheSizeText;
    /**
     * Package-private handler whose message 1 finishes a cache clear; onDestroy drops its pending
     * messages.
     */
    SettingsHandler handler;
    /**
     * Loading dialog created by clearCache; any dialog still showing is cancelled before a new one
     * is made, and SettingsHandler cancels it when the clear is reported.
     */
    private Dialog dialog;

    private SwitchCompat autoPlaySwitch;

    /**
     * Backed by the normal preference key video_workaround, which also drives the static
     * DefaultLoadControl.workaroundVideo flag when toggled.
     */
    SwitchCompat workaroundSwitch;

    /**
     * Shown when the workaround is turned on and hidden again by hideNoticeTask after 6000 ms, or
     * at once when it is turned off.
     */
    TextView workaroundNotice;

    /**
     * Read from the preference key extention_function with default false; it decides at creation
     * whether the workaround container is visible.
     */
    boolean extensionEnabled;


    /**
     * Hidden unless extensionEnabled is true; ShowWorkaroundTask and HideWorkaroundTask change its
     * visibility through ToastUtils.setViewVisible.
     */
    View workaroundContainer;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        initTitleBarWithShare("设置", true, false, null);
        pushSwitch = (SwitchCompat) findViewById(R.id.settings_pull);
        lookSwitch = (SwitchCompat) findViewById(R.id.settings_look);
        downloadSwitch = (SwitchCompat) findViewById(R.id.settings_download);
        autoPlaySwitch =(SwitchCompat)findViewById(R.id.settings_auto_play);
        workaroundContainer = findViewById(R.id.settings_workaround_container);
        workaroundSwitch = (SwitchCompat)findViewById(R.id.settings_video_workaround);
        workaroundNotice = (TextView)findViewById(R.id.video_workaround_notice);
        // Preference reads and view setup for the workaround are wrapped together, so any failure
        // is printed and the rest of onCreate still runs.
        try{
            extensionEnabled = CtoApplication.getInstance().getNormalPrefs().getBoolean("extention_function",false);
            boolean workaround = CtoApplication.getInstance().getNormalPrefs().getBoolean("video_workaround",false);
            workaroundContainer.setVisibility(extensionEnabled?View.VISIBLE:View.GONE);
            // Html.fromHtml renders the Beta suffix in red (#de1414) inside the switch label.
            workaroundSwitch.setText(Html.fromHtml("尝试修复视频卡顿问题<font color=#de1414>(Beta)</font>"));
            workaroundSwitch.setChecked(workaround);
        }catch (Exception e){
            e.printStackTrace();
        }
        updateIcon = (ImageView) findViewById(R.id.settings_update);
        versionText = (TextView) findViewById(R.id.sa_version);
        // setOnClickListener makes a view clickable, so setClickable(false) must follow it for the
        // version text to start out ignoring taps.
        versionText.setOnClickListener(new BetaToggleClickListener(this));
        versionText.setClickable(false);
        cacheSizeText = (TextView) findViewById(R.id.image_cache_size_tv);
        findViewById(R.id.set_save_path).setOnClickListener(this);
        findViewById(R.id.check_update).setOnClickListener(this);
        findViewById(R.id.settings_feedback).setOnClickListener(this);
        findViewById(R.id.settings_about_us).setOnClickListener(this);
        findViewById(R.id.settings_rating).setOnClickListener(this);
        findViewById(R.id.settings_clear_cache).setOnClickListener(this);
        findViewById(R.id.my_sign_in_btn).setOnClickListener(this);
        // Handler is created first, then stored states are applied and only then are listeners
        // bound, so restoring switches does not trigger push toggling, broadcasts or analytics in
        // onCheckedChanged.
        handler = new SettingsHandler(this);
        applySwitchStates();
        bindSwitchListeners();
    }

    /**
     * Loads every switch from stored values, shows the update marker cached as settingsIsUpdate by
     * UpdateChecker, and measures the cache. The version label is a literal matching the 3.3.0
     * that UpdateChecker sends, written separately in each place.
     */
    protected void applySwitchStates() {
        pushSwitch.setChecked(CtoApplication.getInstance().getConfig().isSettingsPull());
        lookSwitch.setChecked(CtoApplication.getInstance().getConfig().isSettingLook());
        downloadSwitch.setChecked(CtoApplication.getInstance().getConfig().isSettingsDownload());
        autoPlaySwitch.setChecked(CtoApplication.getInstance().getNormalPrefs().isAutoPlayVideo());
        updateIcon.setVisibility(CtoApplication.getInstance().getConfig().getBoolean("settingsIsUpdate", false)?View.VISIBLE:View.GONE);
        versionText.setText("V.3.3.0");
        refreshCacheSize();
    }


    /**
     * Sums four folders: the head image path from Constant, the app cache dir, Glide's photo cache
     * dir and the external cache dir. Example: 2 MB + 1 MB + 5 MB + 0 MB gives 8 MB, passed to
     * EventUtils.formatFileSize. On any exception the text keeps its previous value.
     */
    private void refreshCacheSize() {
        try {
            long imageHeadSize = FileUtils.getFolderSize(new File(Constant.IMAGE_HEAD_FILE_PATH));
            long cacheSize = FileUtils.getFolderSize(this.getCacheDir());
            long glideCacheSize = FileUtils.getFolderSize(Glide.getPhotoCacheDir(getApplicationContext()));
            long externalCacheSize = FileUtils.getFolderSize(getExternalCacheDir());
            long total = imageHeadSize+cacheSize+glideCacheSize+externalCacheSize;
            cacheSizeText.setText(EventUtils.formatFileSize(total));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending SettingsHandler messages are removed so a late cache-clear report does not touch
        // a destroyed activity.
        if (handler!=null){
            try{
                handler.removeCallbacksAndMessages(null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    protected void bindSwitchListeners() {
        pushSwitch.setOnCheckedChangeListener(this);
        lookSwitch.setOnCheckedChangeListener(this);
        downloadSwitch.setOnCheckedChangeListener(this);
        autoPlaySwitch.setOnCheckedChangeListener(this);
        workaroundSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * 检查更新
     */

    public void checkForUpdate() {
        // Without a network the check is skipped and a short toast is shown instead of calling
        // UpdateChecker.
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            startUpdateCheck();
        } else {
            Toast.makeText(this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    public void openFeedback() {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    public void openAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    public void openDownloadPathSettings() {
        startActivity(new Intent(this, SettingDownloadPathActivity.class));
    }

    /**
     * Each step has its own try, so a failing dialog or Glide call still lets CacheClearTask be
     * queued. Glide's memory cache is cleared here on the main thread, as Glide requires, and the
     * rest is left to CacheClearTask on the shared executor. The outer catch only closes the
     * dialog.
     */
    public void clearCache() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            try {
                dialog = DialogUtils.createLoadingDialog(this);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Glide.get(getApplicationContext()).clearMemory();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ThreadPoolHolder.EXECUTOR.execute(new CacheClearTask(this));

        } catch (Exception e) {
            e.printStackTrace();
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }
    }


    /**
     * Logs out only when Constant.isLogin reports a logged-in user; otherwise it just toasts.
     */
    public void signOut() {
        if (Constant.isLogin()) {
            doLogout();

        } else {
            ToastUtils.showToast(getApplicationContext(), "您已经是退出状态！");
        }
    }


    /**
     * Ends the Sobot customer-service session, blanks settingsPassword and info in the encrypted
     * store, and clears the settingsPassword, info, uid, userLocal and contentInfo preferences. It
     * then toasts and returns to the main screen through IntentNavigator.backToMain with 1 and
     * true.
     */
    private void doLogout() {
        try {
            sendStopBroadcast();
        }catch (Exception e) {
            e.printStackTrace();
            CtoApplication.getInstance().getNormalPrefs().setLogin(false); //未登录状态
            CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", false);
            CtoApplication.getInstance().setUserId(CtoApplication.getInstance().getDeviceToken());
            CtoApplication.getInstance().setUserInfo((UserInfoBean) null);
        }

        SobotApi.exitSobotChat(CtoApplication.getInstance());//退出客服登录
        CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().putString("settingsPassword",null);
        CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().putString("info","");
        saveStringPreference("settingsPassword",null);
        saveStringPreference("info", "");
        saveStringPreference("uid",null);
        saveStringPreference("userLocal",null);
        saveStringPreference("contentInfo","");

        ToastUtils.showToast(getApplicationContext(), "您已成功退出！");
        IntentNavigator.backToMain(this, 1, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 33 is relayed to this activity's caller with the same code and
        // data, and the screen closes.
        if (requestCode == 33 ) {
            setResult(33,data);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.settings_pull:
                CtoApplication.getInstance().getConfig().setSettingsPull(isChecked);
                try{
                    PushAgent pushAgent = PushAgent.getInstance(SettingsActivity.this);
                    if (isChecked){
                        pushAgent.enable();
                    }else{
                        pushAgent.disable();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case R.id.settings_look:
                CtoApplication.getInstance().getConfig().setSettingLook(isChecked);
                break;

            case R.id.settings_download:
                CtoApplication.getInstance().getConfig().setSettingsDownload(isChecked);
                if (!isChecked){
                   if (!CommonUtils.isWifiNetwork(CtoApplication.getInstance())
                           && CommonUtils.isMobileNetwork(CtoApplication.getInstance())){
                    Intent intent = new Intent();
                    intent.setAction("action_stop_from_setting");
                    intent.putExtra("only_stop_all",true);
                    sendBroadcast(intent);
                  }
                }
                break;
            case R.id.settings_auto_play:
                CtoApplication.getInstance().getNormalPrefs().setAutoPlayVideo(isChecked);
                break;
            case R.id.settings_video_workaround:
                CtoApplication.getInstance().getNormalPrefs().putBoolean("video_workaround",isChecked);
                if (isChecked) {
                    ToastUtils.setViewVisible(workaroundNotice,true);
                    // Removing the pending hide first restarts the countdown: turning it on at 0 s
                    // and again at 4 s hides the notice at 10 s, not 6 s.
                    workaroundNotice.removeCallbacks(hideNoticeTask);
                    workaroundNotice.postDelayed(hideNoticeTask,6000);
                }else if (workaroundNotice.isShown()){
                    ToastUtils.setViewVisible(workaroundNotice,false);
                }
                DefaultLoadControl.workaroundVideo = isChecked;
                try{
                    HashMap<String,String> params = new HashMap<>();
                    params.put("video_workaround", String.valueOf(isChecked));
                    MobclickAgent.onEventValue(CtoApplication.getInstance(),"video_workaround",params,0);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Built during construction, before onCreate, which is why HideNoticeTask reads the notice
     * field only when it runs.
     */
    private final Runnable hideNoticeTask = new HideNoticeTask(this);



    /**
     * 开始更新
     */
    private void startUpdateCheck() {
        // A new UpdateChecker is created per check, with this activity as its UpdateView for the
        // result.
        new UpdateChecker(this).startCheck();
    }


    public void openAppStore() {
        String packageName = this.getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.has_no_appstore, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_update:
                checkForUpdate();
                break;
            case R.id.settings_feedback:
                openFeedback();
                break;
            case R.id.set_save_path:
                openDownloadPathSettings();
                break;
            case R.id.settings_about_us:
                openAbout();
                break;
            case R.id.settings_rating:
                openAppStore();
                break;
            case R.id.settings_clear_cache:
                clearCache();
                break;
            case R.id.my_sign_in_btn:
                signOut();
                break;
        }
    }

    final Runnable showContainerTask = new ShowWorkaroundTask(this);
    final Runnable hideContainerTask = new HideWorkaroundTask(this);
    @Override
    public void showUpdateDialog(String updateInfo, String url, boolean isForceUpdate) {
        updateIcon.setVisibility(View.VISIBLE);
        final UpdateDialog updateDialog = new UpdateDialog(this, updateInfo, url, isForceUpdate);
        updateDialog.setKeepActivity(true);
        updateDialog.setListener(new SettingsStringListener(this));
         updateDialog.show();
    }

    @Override
    public void showLatestVersion() {
        updateIcon.setVisibility(View.GONE);
        ToastUtils.showToast(getApplicationContext(), "已是最新版本");
    }

   /**
    * Static handler holding only a weak reference, so queued messages do not keep the activity
    * alive. Only message 1 is handled: re-measure the cache, cancel the loading dialog if showing,
    * and toast success.
    */
   static final class SettingsHandler extends Handler{
       private final WeakReference<SettingsActivity> activityRef;
       public SettingsHandler(SettingsActivity activity){
           activityRef = new WeakReference<SettingsActivity>(activity);
       }

       @Override
       public void handleMessage(Message msg) {
           super.handleMessage(msg);
           switch (msg.what){
               case 1:
                   activityRef.get().refreshCacheSize();
                   if(activityRef.get().dialog.isShowing()){
                       activityRef.get().dialog.cancel();
                   }
                   ToastUtils.showToast(activityRef.get(),activityRef.get().getString(R.string.clear_cache_success));
                   break;
           }
       }
   }

}
