/*
 * Lets the user choose where downloads are stored: phone storage, saved as storage location 2, or
 * an external SD card, saved as 1. onCreate reads the mount state, fills both rows with total and
 * free space, restores the saved choice into two check boxes kept mutually exclusive by
 * StorageSwitchListener, and registers with StorageMonitor. When a card is mounted, a row tap is
 * confirmed through ConfirmDialog; slideInFromTop then checks the box and queues
 * DownloadPathSwitchTask. Storage events reach StorageHandler 400 ms later and rerun the refresh
 * and the sync, and onDestroy unregisters and drops pending messages.
 */
package com.evvifen.student.personal.settings;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.ThreadPoolHolder;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.receiver.StorageMonitor;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.file.StorageUtils;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.customitem.CustomCheckBox;
import com.evvifen.student.views.dialog.ConfirmDialog;

import java.lang.ref.WeakReference;

/**
 * 下载存储目录切换
 */
public class SettingDownloadPathActivity extends BaseCompatActivity implements View.OnClickListener, StorageMonitor.StorageListener {

    /**
     * Both boxes are package-private because StorageSwitchListener compares the tapped button
     * against them and sets both of them.
     */
    CustomCheckBox sdcardSwitch;//sd卡开关
    CustomCheckBox externalSwitch;//手机存储开关
    private TextView externalText;
    private TextView sdcardText;
    private TextView noticeText;

    /**
     * Starts true and is rewritten by checkSdcardMounted on every refresh. It decides whether a
     * row tap needs confirmation, whether restoring location 1 checks the SD box, and whether
     * choosing the card is refused.
     */
    private boolean sdcardMounted = true;//SD卡是否挂载
    private StorageHandler handler;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_download_path);
        initTitleBar(getString(R.string.title_activity_change_download_directory), true, false);//标题
        externalText = (TextView) findViewById(R.id.storage_external);
        sdcardText = (TextView) findViewById(R.id.storage_sdcard);
        View externalView = findViewById(R.id.storage_external_ll);
        View sdcardView = findViewById(R.id.storage_sdcard_ll);
        externalView.setOnClickListener(this);
        sdcardView.setOnClickListener(this);
        sdcardSwitch = (CustomCheckBox) findViewById(R.id.switches_storage_sdcard);
        externalSwitch = (CustomCheckBox) findViewById(R.id.switches_storage_external);
        // Created before the StorageMonitor registration at the end of onCreate, because
        // onStorageChange posts through this handler.
        handler = new StorageHandler(this);
        try {
            updateStorageViews(externalText, sdcardText);
            // updateStorageViews also sets the row's enabled state on every refresh, so with no
            // card mounted a tap on the SD card row never reaches onClick.
            if (!sdcardMounted) {
                sdcardView.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs before the check listeners are attached below, so restoring the saved choice does
        // not pass through StorageSwitchListener or applyStoragePreference.
        syncSwitchesWithSetting();
        StorageSwitchListener checkListener = new StorageSwitchListener(this);
        sdcardSwitch.setOnCheckedChangeListener(checkListener);
        externalSwitch.setOnCheckedChangeListener(checkListener);
        StorageMonitor.getInstance().addListener(this);
    }

    /**
     * Shared refresh used by onCreate and StorageHandler. It re-reads the mount state, enables or
     * disables the SD row, sets the no-device notice when no card is found, and then rewrites both
     * size texts.
     */
    private void updateStorageViews(TextView externalText, TextView sdcardText) throws Exception{
        checkSdcardMounted();
        findViewById(R.id.storage_sdcard_ll).setEnabled(sdcardMounted);
       if(!sdcardMounted){
           // The notice view is looked up lazily, only on the first refresh that finds no card,
           // and is reused after that.
           if (noticeText==null){
               noticeText = (TextView)findViewById(R.id.change_storage_notice);
           }
           assert noticeText != null;
           noticeText.setText(R.string.not_mount_any_device_notice);
       }
       showStorageInfo(sdcardMounted,externalText,sdcardText);
    }

    private void checkSdcardMounted() {
        // A card counts as mounted exactly when StorageUtils.getExternalPath returns a non-null
        // path.
        sdcardMounted = StorageUtils.getExternalPath() != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // StorageMonitor is reached through getInstance and keeps its added listeners. Without
        // removal it would keep calling back into this destroyed activity, so removal comes before
        // the handler is cleared and nulled.
        StorageMonitor.getInstance().removeListener(this);
        try{
            handler.removeCallbacksAndMessages(null);
        }catch (Exception e){
           e.printStackTrace();
        }
        sdcardSwitch = null;
        externalSwitch = null;
        handler = null;
    }

    private void syncSwitchesWithSetting() {
        // Maps the stored location onto the boxes. For 2 the phone box is checked. For 1 the phone
        // box is cleared and the SD box is checked only when a card is mounted. For -1 or any
        // other value, for example 0, the phone box is checked and 2 is written back, so the
        // preference is normalized.
        switch (CtoApplication.getInstance().getNormalPrefs().getStorageLocation()){
            case -1:
                externalSwitch.setChecked(true);
                sdcardSwitch.setChecked(false);
                CtoApplication.getInstance().getNormalPrefs().setStorageLocation(2);
                break;
            case 1:
                externalSwitch.setChecked(false);
                if(sdcardMounted){
                    sdcardSwitch.setChecked(true);
                }
                break;

            case 2:
                externalSwitch.setChecked(true);
                sdcardSwitch.setChecked(false);
                break;
            default:
                externalSwitch.setChecked(true);
                sdcardSwitch.setChecked(false);
                CtoApplication.getInstance().getNormalPrefs().setStorageLocation(2);
                break;
        }
    }

    /**
     * Called by StorageSwitchListener with true when the SD box was checked and false for the
     * phone box. Example: the SD box is checked with no card. The toast shows and the phone box is
     * checked again, which re-enters StorageSwitchListener, clears the SD box and calls this
     * method with false, so 2 is saved.
     */
    void applyStoragePreference(boolean isChecked) {
            if (isChecked) {
                if (sdcardMounted) {
                    CtoApplication.getInstance().getNormalPrefs().setStorageLocation(1);
                } else {
                    ToastUtils.showToast(getApplicationContext(), "您的设备未挂载外置SD卡,无法切换！");
                    externalSwitch.setChecked(true);
                }
            } else {
                CtoApplication.getInstance().getNormalPrefs().setStorageLocation(2);
            }
    }

    /**
     * The card row shows formatted total and free sizes from StorageUtils, or an unmounted label
     * that also clears the SD box. Unchecking fires StorageSwitchListener, which ignores false, so
     * no preference is written here.
     */
    private void showStorageInfo(boolean mounted, TextView externalText, TextView sdcardText) {
        try {
            if (mounted) {
                sdcardText.setText(String.format("外置存储:总共%s,剩余:%s", EventUtils.formatFileSize(StorageUtils.getExternalTotalSize()),
                        EventUtils.formatFileSize(StorageUtils.getExternalAvailableSize())));
            } else {
                sdcardText.setText("外置存储:未挂载");
                sdcardSwitch.setChecked(false);
            }
            // Phone storage is judged by Environment.getExternalStorageState equalling
            // MEDIA_MOUNTED; any other state shows the unmounted label and unchecks the phone box.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                externalText.setText("机身存储:未挂载");
                externalSwitch.setChecked(false);
            } else {
                externalText.setText(String.format("机身存储:总共%s,剩余:%s", EventUtils.formatFileSize(StorageUtils.getInternalTotalSize()),
                        EventUtils.formatFileSize(StorageUtils.getInternalAvailableSize())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(final View v) {
        // With a card present, the switch waits for the dialog's OK button, which
        // StorageDialogListener routes to slideInFromTop with this same row. Without a card only
        // the phone row is enabled, so the switch happens at once.
        if (sdcardMounted) {
            ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.confirm), getString(R.string.change_storage_dialog_notice),
                    getString(R.string.switch_btn_text), getString(R.string.dismiss_text), new StorageDialogListener(this,v));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
           slideInFromTop(v);
        }
    }

    /**
     * Checks the box of the tapped row, which through StorageSwitchListener clears the other box
     * and saves the preference, then queues the background task. Example: tapping the SD row saves
     * location 1 and runs deleteByState(1).
     */
    void slideInFromTop(View v) {
            switch (v.getId()) {
                case R.id.storage_external_ll:
                    try{
                        externalSwitch.setChecked(true);
                        saveStorageType(2);
                    }catch (Exception e){
                    e.printStackTrace();
                    }
                    break;

                case R.id.storage_sdcard_ll:
                    try{
                        sdcardSwitch.setChecked(true);
                        saveStorageType(1);
                    }catch (Exception e){
                    e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

    }

    private void saveStorageType(int type) {
        // The database work runs on the shared ThreadPoolHolder executor, off the main thread that
        // calls this.
        ThreadPoolHolder.EXECUTOR.execute(new DownloadPathSwitchTask(this,type));
    }

    @Override
    public void onStorageChange(int state) {
        try{
            // Every event queues its own message 0 with no deduplication, so three events within
            // 400 ms produce three refreshes.
            handler.sendMessageDelayed(handler.obtainMessage(0),400);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

   /**
    * Static, with only a weak reference, so queued messages do not keep a finished activity alive.
    * It is created on the main thread in onCreate, so handleMessage runs there too and may touch
    * views. It reacts to any message code.
    */
   static class StorageHandler extends Handler{
       final WeakReference<SettingDownloadPathActivity> activityRef;
       public StorageHandler(SettingDownloadPathActivity activity){
           activityRef = new WeakReference<SettingDownloadPathActivity>(activity);
       }

       @Override
       public void handleMessage(Message msg) {
           super.handleMessage(msg);
           try{
               // If the activity has been collected, get returns null and the resulting exception
               // is caught and printed by the surrounding try.
               activityRef.get().updateStorageViews(activityRef.get().externalText,activityRef.get().sdcardText);
               activityRef.get().syncSwitchesWithSetting();
           }catch (Exception e){
               e.printStackTrace();
           }
       }
   }


}
