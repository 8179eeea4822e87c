/*
 * Routes a course launch. It shows a loading layout and asks BuyStatusPresenter whether the user
 * bought the course. It then opens the chapter player, the training screen or the course web page,
 * and closes itself. Results come back through onResult or onFailed, and every branch of both ends
 * in finish, so the activity does not stay on screen after either callback.
 */
package com.evvifen.student.course.train_detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.foundation.GiftWebNavigator;
import com.evvifen.student.player.PlayerActivity;
import com.evvifen.student.player.ChapterPlayHelper;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.EventUtils;
import com.ctssdg.proxy.NativeBridge;

// Thin entry activity: checks whether the course was bought, then opens the training page or the course's web page.
public class TrainCheckActivity extends Activity implements TrainCheckContract.TrainCheckView {
    private String courseId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);
        // 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        this.requestWindowFeature(1);
        this.setContentView(R.layout.dialog_loading);
        // The id may be null; it is passed unchanged to the request and to every later navigation.
        this.courseId = this.getIntent().getStringExtra("course_id_key");
        this.overridePendingTransition(-1, -1);
        // Without a network no request is made: a short toast is shown and the activity closes.
        if(!CommonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_not_connected, 0).show();
            this.finish();
        }
        else {
            new BuyStatusPresenter(this).requestBuyStatus(this.courseId);
        }
    }

    @Override
    public void finish() {
        // Every finish, including those after routing, uses the activity_stay animation.
        super.finish();
        this.overridePendingTransition(R.anim.activity_stay, R.anim.activity_stay);
    }

    @Override
    public void onResult(boolean purchased) {
        boolean canEnter = true;
        // Entry needs both a purchase and a current login; failing either opens the course web
        // page instead.
        if(purchased == false || Constant.isLogin() == false) {
            canEnter = false;
        }

        if(canEnter) {
            Intent intent = this.getIntent();
            Chapter currentChapter = null;
            if (intent != null) {
                currentChapter = intent.getParcelableExtra("chapter");
            }
            // The optional "chapter" extra chooses the path. Module "-1" is handed to
            // ChapterPlayHelper, any other module opens training play at that chapter, and no
            // chapter opens the training home.
            if(currentChapter != null) {
                String moduleId = currentChapter.getModuleId();
                if("-1".equals(moduleId) == true) {
                    Intent playIntent = new Intent(this, PlayerActivity.class).putExtra("content_local", false).putExtra("CHAPTER_PLAY_ENABLE", true)
                            .putExtra("CHAPTER_KEY", currentChapter);
                    if(EventUtils.toFloat(currentChapter.getFinishRate()) != 100f) {
                        playIntent.putExtra("LAST_POSTION", EventUtils.toInt(currentChapter.getLastTime()));
                    }
                    else {
                        playIntent.putExtra("LAST_POSTION", 0);
                    }

                    new ChapterPlayHelper(this).onChapterUpdated(currentChapter, true);
                }
                else {
                    IntentNavigator.startTrainPlay(this, this.courseId, moduleId, currentChapter, null);
                }
            }
            else {
                IntentNavigator.startTrainHome(this, this.courseId);
            }
        }
        else {
            // The web page URL comes from GiftWebNavigator for this course id.
            IntentNavigator.openWebview(this, new GiftWebNavigator().buildWapViewUrl(this.courseId), null, false);
        }

        // Closing here covers every routing branch above.
        this.finish();
    }

    @Override
    public void onFailed(String msg, String code) {
        // For "-3" the activity closes without its own toast, because the response handler already
        // showed the message through AccountToaster for that code.
        if("-3".equals(code) == true) {
            this.finish();
        }
        else {
            // onError passes a null msg, so transport failures show this fallback string.
            if(TextUtils.isEmpty(msg)) {
                msg = this.getString(R.string.faile_try_again_later);
            }
            Toast.makeText(this,  msg, 0).show();
            this.finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        NativeBridge.dispatch(this, null, 6);
        return false;
    }
}
