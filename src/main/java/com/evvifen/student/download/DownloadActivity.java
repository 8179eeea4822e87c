/*
 * Hosts one download-list fragment in a frame layout built in code and passes the launch extras
 * into it: list mode, from-home flag, course id and course type. On a fresh start the fragment is
 * created and added. After recreation it is taken back from the bundle where onSaveInstanceState
 * stored it under TAG. Later intents go to the same fragment, and the back key is offered to the
 * fragment before the screen closes.
 */
package com.evvifen.student.download;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;

public class DownloadActivity extends BaseCompatActivity {

    public static final String TAG = "DownloadActivity";

    /**
     * Extra keys read in onCreate and onNewIntent; the course id and type keys are written inline
     * below.
     */
    public static final String CHAPTER_LIST_MODE_KEY = "chapter_list_mode";
    public static final String FROM_HOME_KEY = "from_home";

    /**
     * Set in onCreate and carried across recreation through the saved-state bundle; it stays null
     * if restoring fails, and the null checks below allow for that.
     */
    private DownloadFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout frameLayout = new FrameLayout(this);
        // The layout has no XML, so it gets this resource id to act as the container the fragment
        // is added into.
        frameLayout.setId(R.id.download_content_view_id);
        final Intent intent = getIntent();
        boolean isFromDetail = intent.getBooleanExtra(CHAPTER_LIST_MODE_KEY, false);
        String courseId = intent.getStringExtra("course_id_key");
        String origType = intent.getStringExtra("course_type_key");

        setContentView(frameLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A saved bundle means the fragment manager has already recreated the fragment, so adding
        // a new one here would put a second copy on screen.
        if (savedInstanceState == null) {
            fragment = DownloadFragment
                    .newInstance(isFromDetail,
                            intent.getBooleanExtra(FROM_HOME_KEY, false),
                            courseId, origType);
            fragmentTransaction.add(R.id.download_content_view_id, fragment).commit();
        } else {
            try {
                fragment = (DownloadFragment) fragmentManager.getFragment(savedInstanceState, TAG);
                fragmentTransaction.show(fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isFromDetail = intent.getBooleanExtra(CHAPTER_LIST_MODE_KEY, false);
        String courseId = intent.getStringExtra("course_id_key");
        String origType = intent.getStringExtra("course_type_key");

        // The new course arguments go to the existing fragment instead of creating a new one.
        if (fragment != null) {
            fragment.onCourseDetailEnter(isFromDetail, courseId, origType);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores a reference to the fragment under TAG so onCreate can find it again after
        // recreation.
        getSupportFragmentManager().putFragment(outState, TAG, fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        // For back, the fragment gets the first choice. If it does not consume the press, the
        // activity finishes, and in both cases the event counts as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null) {
            consumed = fragment.onKeyBack(keyCode);
            if (!consumed) {
                finish();
            }
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

}
