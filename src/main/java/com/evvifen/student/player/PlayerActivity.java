/*
 * Full-screen landscape host for PlayerFragment. onCreate reads the chapter, content key, local
 * flag, start position and play-enabled flag from the launching Intent. It builds the fragment
 * from them, places it in player_container and derives the train-mode flags from the chapter.
 * Umeng session tracking follows onResume and onPause. A back press asks the fragment first, and
 * the fragment can keep the screen open.
 */
package com.evvifen.student.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.umeng.analytics.MobclickAgent;

public class PlayerActivity extends AppCompatActivity {
    /**
     * 播放界面跳转时传递播放内容路径/资料key的参数标识名
     */
    public static final String CONTENT_KEY_NAME = "content_key";
    /**
     * 播放界面跳转时传递播放内容是否为本地存储的参数标识名
     */
    public static final String CONTENT_LOCAL_NAME = "content_local";
    /**
     * 播放界面跳转时传递播放记录的标识
     */
    public static final String IS_FROM_STUDY_RECORD_NAME = "is_from_study_record";
    /**
     * 传递视频可以播放的参数标识
     */
    public static final String CHAPTER_PLAY_ENABLE_NAME = "CHAPTER_PLAY_ENABLE";
    /**
     * 播放界面跳转时当前播放位置的参数标识名
     */
    public static final String LAST_POSITION_NAME = "LAST_POSTION";
    /**
     * 播放界面跳转时传递播放章节对象的key
     */
    public static final String CHAPTER_KEY_NAME = "CHAPTER_KEY";
    /**
     * log tag
     */
    public static final String LOG_TAG = "PlayerActivity";

    private String contentKey;
    private boolean isLocal;
    private int lastPosition;
    private boolean chapterPlayEnabled;
    private PlayerFragment playerFragment;
    private Chapter chapter;
    /**
     * Set from the module id alone, so a back press can return result 820 even when origType is
     * not "1".
     */
    private boolean isTrainMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 强制横屏, 视频页面只允许包括横屏在内的自动横屏, 不允许竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        //全屏bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Extras must be read before the fragment is built, since newInstance and the train checks
        // use them. Without the chapter extra, chapter is null and the origType check below
        // throws.
        readIntentExtras();
        setContentView(R.layout.player_activity_parent);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        //初始化 PlayFragment
        playerFragment = PlayerFragment.newInstance(contentKey, isLocal, lastPosition, chapter, chapterPlayEnabled, false, true);
        // Train mode needs origType "1", and the second flag also needs module "-1": "1" with "-1"
        // gives (true, true), "1" with another module gives (true, false), and any other origType
        // gives (false, false).
        boolean isTrain = "1".equals(chapter.getOrigType());
        isTrainMode = "-1".equals(chapter.getModuleId());
        playerFragment.setTrainMode(isTrain, isTrain && isTrainMode);
        transaction.replace(R.id.player_container, playerFragment);
        transaction.commit();
    }

    /**
     * 读取传递的参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Missing extras fall back to null, null, false, 0 and false.
        chapter = (Chapter) intent.getParcelableExtra(CHAPTER_KEY_NAME);
        contentKey = intent.getStringExtra(CONTENT_KEY_NAME);
        isLocal = intent.getBooleanExtra(CONTENT_LOCAL_NAME, false);
        lastPosition = intent.getIntExtra(LAST_POSITION_NAME, 0);
        chapterPlayEnabled = intent.getBooleanExtra(CHAPTER_PLAY_ENABLE_NAME, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Error is caught as well, so even linkage errors from the analytics call are printed
            // instead of passed on.
            MobclickAgent.onResume(this);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPause(this);
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // When onExitByBack returns false, the press is consumed and the activity stays open.
            if (playerFragment.onExitByBack()) {
                // 结果需在 finish 之前设置才会传回
                if (isTrainMode) {
                    setResult(820);
                }
                super.onBackPressed();
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // If the fragment check throws, default back handling still runs so the user can leave
            // the screen.
            super.onBackPressed();
        }
    }
}
