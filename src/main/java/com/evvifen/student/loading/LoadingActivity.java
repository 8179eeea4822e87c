/*
 * Drives the app's launch screen. onCreate sets up the views, the download service and a
 * permission check; once the phone-state permission is granted, a network check two seconds later
 * either requests the app key through the presenter or moves straight on. navigateNext then opens
 * the guide or the main screen, or takes the startup-ad and auto-login path. showAd keeps the ad
 * on screen until its timer, a tap or the skip button leads to goToMainWithAd. The helper classes
 * in this package hold the callbacks and tasks and reach back into package-private members such as
 * skipButton and downloadBinder.
 */
package com.evvifen.student.loading;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.download.DownloadService;
import com.evvifen.student.foundation.ThreadPoolHolder;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.activities.GuideActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.foundation.analytics.StudyReporter;
import com.evvifen.student.utils.AppLogger;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.file.StorageUtils;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.ctssdg.proxy.NativeBridge;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;

public class LoadingActivity extends BaseCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnClickListener, LoadingContract.LoadingViewWithNavigation {
    /**
     * A single shared instance, so cancelAdTimer removes exactly the callback that showAd posted.
     */
    private final Runnable hideAdTask = new HideAdTask(this);
    private LoadingContract.LoadingPresenter loadingPresenter = new LoadingPresenterImpl(this);
    View skipButton;
    private ImageView adImage;
    private ImageView channelImage;
    private String adLink;
    /**
     * Set and cleared by DownloadServiceConnection; it stays null until the service connects.
     */
    DownloadService.MyBinder downloadBinder;
    /**
     * True only after bindService has returned, so onDestroy never unbinds a connection that was
     * not bound.
     */
    private boolean downloadBound;
    private ServiceConnection downloadConnection = new DownloadServiceConnection(this);
    private PermissionDialog permissionHelper;
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Set by startAppInit; it stays 0 when the app key was never requested, and reportLaunchTime
     * treats 0 as no measurement.
     */
    private long startTime;
    /**
     * Home-ad data stored by setHomeAdInfo and copied into the main screen intent by
     * goToMainWithAd.
     */
    private boolean hasHomeAd;
    private String homeAdImage;
    private String homeAdLink;

    @Override
    public void showAd(String adImageUrl, String adLink2, int duration) {
        // Glide loads the image asynchronously; AdLoadListener shows the skip button on success or
        // leaves for the main screen on failure.
        adImage.setVisibility(View.VISIBLE);
        Glide.with(this).load(adImageUrl).listener(new AdLoadListener(this)).into(adImage);
        // A non-positive duration becomes three seconds, e.g. 0 gives a 3000 ms timer.
        if (duration <= 0) {
            duration = 3000;
        }
        adImage.postDelayed(hideAdTask, duration);
        // The link is kept for onClick, which passes it on when the ad image is tapped.
        adLink = adLink2;
    }

    @Override
    public void goToMain() {
        // Cancelling first keeps the pending timer from starting the main screen a second time.
        cancelAdTimer();
        goToMainWithAd(null);
    }

    @Override
    public void setHomeAdInfo(boolean exist, String adImg, String url) {
        this.hasHomeAd = exist;
        this.homeAdImage = adImg;
        this.homeAdLink = url;
    }

    final void requestPhonePermission() {
        // Request code 1 is used when the system says a rationale should be shown, that is after
        // an earlier denial; otherwise code 2 is used. onRequestPermissionsResult treats the two
        // differently.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // Request for phone permission.
            if (CommonUtils.isAllZero(grantResults)) {
                onPermissionGranted();
            } else {
                // A denial after a rationale offers to exit; cancelling that dialog reopens the
                // permission guide.
                showExitDialog();
            }
        } else if (requestCode == 2) {
            // Granted results are 0, so an all-zero array means each requested permission was
            // granted.
            if (CommonUtils.isAllZero(grantResults)) {
                onPermissionGranted();
            } else {
                // A denial on code 2 shows a dialog that back cannot dismiss, with its buttons
                // handled by SettingsDialogListener.
                ConfirmDialog confirmDialog = new ConfirmDialog(
                        LoadingActivity.this,
                        getString(R.string.request_permission),
                        getString(R.string.request_permission_guide),
                        getString(R.string.to_setting),
                        getString(R.string.dismiss_text),
                        new SettingsDialogListener(this)
                );
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 reads the permission again through checkPermission, which
        // may go on with the rest of the launch.
        if (requestCode == 1) {
            checkPermission();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // When a launcher intent arrives while the task already has other activities, this
            // activity closes at once instead of starting the launch over.
            if (!isTaskRoot()) {
                final Intent intent = getIntent();
                if (intent != null) {
                    final String action = intent.getAction();
                    if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                            && Intent.ACTION_MAIN.equals(action)) {
                        finish();
                        // Returning here skips every set-up step below, so adImage stays null and
                        // downloadBound stays false until onDestroy.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_stay);
        setContentView(R.layout.loadding_activity);
        skipButton = findViewById(R.id.loading_skip_ad_btn);
        adImage = (ImageView) findViewById(R.id.loading_ad_iv);
        channelImage = (ImageView) findViewById(R.id.channel_iv);
        String channel = AnalyticsConfig.getChannel(CtoApplication.getInstance());
        // Two specific channels get a channel badge; any other channel hides the image view.
        if ("PPalibaba".equalsIgnoreCase(channel)) {
            channelImage.setVisibility(View.VISIBLE);
            channelImage.setImageResource(R.drawable.ic_wandoujia_channel);
        } else if ("S360".equalsIgnoreCase(channel)) {
            channelImage.setVisibility(View.VISIBLE);
            channelImage.setImageResource(R.drawable.ic_s360_channel);
        } else {
            channelImage.setVisibility(View.GONE);
        }
        adImage.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        // 7920 + 2114 is 10034, so any stored isFirstLoad value up to 10034 passes the course
        // cache directories to flattenDigitDirs. navigateNext compares the same preference with
        // 10039 on its own.
        if (7920 + 2114 >= getIntPreference("isFirstLoad")) {
            clearCacheDirs();
        }
        // The service is started so that it outlives this activity, then bound so that
        // DownloadServiceConnection can inspect it.
        startDownloadService();
        bindDownloadService();
        CtoApplication.getInstance().getConfig().putBoolean("settingsIsUpdate", false);
        // checkPermission leads either to the permission dialog or straight to
        // onPermissionGranted.
        checkPermission();

        try {
            if (CommonUtils.isNetworkAvailable(this)) {
                StudyReporter reporter = new StudyReporter();
                // Failures in this reporter, Errors included, are only logged, so the launch is
                // not interrupted.
                reporter.onStop();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void checkPermission() {
        try {
            int permission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE);
            // A missing permission opens the guide dialog; a granted one continues the launch.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                startPermissionFlow();
            } else {
                onPermissionGranted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void startPermissionFlow() {
        //打开弹窗引导
        if (null == permissionHelper) {
            // The dialog is built once and reused whenever the flow restarts, for example from
            // ExitDialogListener.
            permissionHelper = new PermissionDialog(this, new PermissionCallback(this));
        }
        permissionHelper.show();
    }

    final void showExitDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(
                LoadingActivity.this,
                null,
                getString(R.string.sure_exit_by_permission),
                getString(R.string.sure_text),
                getString(R.string.dismiss_text),
                new ExitDialogListener(LoadingActivity.this)
        );
        // Neither back nor a touch outside can dismiss it, so the user must choose one of its
        // buttons.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    private void clearCacheDirs() {
        ThreadPoolHolder.EXECUTOR.execute(
                new ClearCacheTask(this));
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.slide_out_to_bottom);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Each started activity, the guide and the main screen included, gets the same slide
        // transition.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    private void onPermissionGranted() {

        // Runs only once the phone-state permission is granted; the network check is posted on
        // skipButton with a 2000 ms delay while the storage directories are prepared on the
        // executor.
        Constant.initSystemInfo(this);
        skipButton.postDelayed(new CheckNetworkTask(this), 2000);
        initPush();
        ThreadPoolHolder.EXECUTOR.execute(new InitStorageTask(this));
    }

    final void startAppInit() {
        // The timestamp marks the start of the app key request, for reportLaunchTime.
        startTime = System.currentTimeMillis();
        loadingPresenter.requestAppKey();
    }

    private void startDownloadService() {
        try {
            // The service is started only when it is not already listed, so a running service gets
            // no second start command.
            if (!isServiceRunning(DownloadService.class)) {
                Intent intent = new Intent(getApplicationContext(), DownloadService.class);
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isServiceRunning(Class serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry the system returns; entries are matched by full
        // class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void initPush() {
        try {
            MobclickAgent.setDebugMode(false);
            PushAgent mPushAgent = PushAgent.getInstance(this);
            // Push is switched on or off on each launch to match the settings flag.
            if (CtoApplication.getInstance().getConfig().isSettingsPull()) {
                mPushAgent.enable();
            } else {
                mPushAgent.disable();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the executor through InitStorageTask; StorageUtils.init runs before any path is
     * read from it.
     */
    final void initStorageDirs() {
        try {
            StorageUtils.init(this);
            logExternalDirs();
            // The course_data directory is created only on mounted external storage, and a failure
            // there is logged without affecting the rest.
            if (StorageUtils.isExternalStorageMounted()) {
                String dir = StorageUtils.getExternalPath();
                String packageName = getPackageName();
                try {
                    final String path = dir + "/Android/data/" + packageName + "/course_data/";
                    StorageUtils.createDirectory(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * for debug log
     */
    private void logExternalDirs() {
        try {
            File[] dirs;
            // API 19 and above call the platform method directly; older versions use the support
            // library equivalent.
            if (Build.VERSION.SDK_INT >= 19) {
                dirs = getExternalFilesDirs(null);
            } else {
                dirs = ContextCompat.getExternalFilesDirs(this, null);
            }
            for (File dir : dirs) {
                AppLogger.info("dirs:" + dir.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindDownloadService() {
        try {
            Intent intent = new Intent(getApplicationContext(), DownloadService.class);
            bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);
            downloadBound = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad timer is cancelled so that HideAdTask cannot run against a destroyed activity.
        cancelAdTimer();
        try {
            // Unbinds whenever bindService was called, whether or not a binder is held.
            if (downloadBound) {
                // The flag is cleared before unbinding, so a throwing unbind is not tried again.
                downloadBound = false;
                unbindService(downloadConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelAdTimer() {
        try {
            // adImage is null when onCreate returned early, and the catch absorbs that case.
            adImage.removeCallbacks(hideAdTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void navigateNext() {
        // any other stored value opens the guide first
        if (10039 != getIntPreference("isFirstLoad")) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        } else {
            if (CommonUtils.isNetworkAvailable(LoadingActivity.this)) {
                // The width and height in pixels go to loadStartup as strings.
                DisplayMetrics dm = getResources().getDisplayMetrics();
                //request the params of ad
                loadingPresenter.loadStartup(String.valueOf(dm.widthPixels), String.valueOf(dm.heightPixels));
                // Auto-login is skipped when the normal prefs record a third-party login.
                if (!CtoApplication.getInstance().getNormalPrefs().getBoolean("third_platform_login", false)) {
                    loadingPresenter.autoLogin();
                }
            } else {
                // Without a network, neither the ad nor auto-login is tried.
                goToMain();
            }
        }
    }

    public void goToMainWithAd(String adUrl) {
        Intent intent = new Intent(this, MainActivity.class);
        Intent sourceIntent = getIntent();
        // A launch from a notification keeps its flag, course id and course type for the main
        // screen.
        if (sourceIntent != null && sourceIntent.getBooleanExtra("action_start_from_notification", false)) {
            intent.putExtra("action_start_from_notification", true);
            intent.putExtra("course_id_key", sourceIntent.getStringExtra("course_id_key"));
            intent.putExtra("course_type_key", sourceIntent.getStringExtra("course_type_key"));
        }
        // ad_url is added only for a non-empty link, e.g. from a tap on the ad image; goToMain
        // passes null.
        if (!TextUtils.isEmpty(adUrl)) {
            intent.putExtra("ad_url", adUrl);
        }
        if (hasHomeAd) {
            intent.putExtra("has_home_ad", true);
            intent.putExtra("home_ad_img", homeAdImage);
            intent.putExtra("home_ad_link", homeAdLink);
        }
        startActivity(intent);
        // Calling finish after startActivity removes the loading screen from the back stack.
        finish();
    }

    @Override
    public void reportLaunchTime() {
        try {
            // The elapsed milliseconds since startAppInit are cast to int and sent as the event
            // value, e.g. 1500 ms after the start gives 1500.
            if (startTime != 0) {
                MobclickAgent.onEventValue(this, "app_key_time"
                        , null, (int) (System.currentTimeMillis() - startTime));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view2) {
        switch (view2.getId()) {
            // Tapping the ad passes its stored link and the skip button passes none; both cancel
            // the timer first, so the main screen opens once.
            case R.id.loading_ad_iv:
                cancelAdTimer();
                goToMainWithAd(adLink);
                break;
            case R.id.loading_skip_ad_btn:
                cancelAdTimer();
                goToMainWithAd(null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        NativeBridge.dispatch(newBase, null, 0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        NativeBridge.dispatch(this, null, 6);
        return false;
    }
}
