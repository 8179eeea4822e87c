/*
 * Screen that shows either the learning record list or the favourites list, picked by an integer
 * mode in the launching Intent, with an edit mode for bulk deletion. The toolbar's right text
 * toggles editing, which shows a bottom bar with a select-all box and a delete button and tells
 * the content fragment through the ProfileView interface. The fragment reports back through
 * RefreshCallback: onResult mirrors its all-selected state into the box, and onRetry drops out of
 * edit mode. Back, from the toolbar or the hardware key, first leaves edit mode and only finishes
 * when not editing.
 */
package com.evvifen.student.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.favourite.FavouriteFragment;
import com.evvifen.student.personal.learnrecord.LearnRecordFragment;
import com.evvifen.student.views.CommonToolbar;

public class RecordOrFavouriteActivity extends BaseCompatActivity implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        BaseFragment.RefreshCallback,
        CommonToolbar.ToolbarListener {

    public final static int MODE_RECORD = 1;
    public final static int MODE_FAVOURITE = 2;
    private final static String START_MODE_KEY = "learn_record_or_favourite_start_key";
    private CommonToolbar toolbarController;
    private View bottomBar;
    private CheckBox selectAllCheckBox;
    private boolean editing = false;
    /**
     * Whichever fragment was shown, seen as ProfileView; it stays null when the mode is neither
     * value, which is why every call on it is guarded.
     */
    private ProfileView contentFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_or_favourite);
        // A missing extra gives -1, so neither fragment is added and the title is left unset.
        int startMode = getIntent().getIntExtra(START_MODE_KEY, -1);
        bottomBar = findViewById(R.id.record_or_favourite_bottom_label);
        bottomBar.setOnTouchListener(new TouchBlockListener(this));
        selectAllCheckBox = (CheckBox) findViewById(R.id.record_or_favourite_bottom_check_box);
        selectAllCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.record_or_favourite_bottom_del_btn).setOnClickListener(this);
        Toolbar commonToolbar =  (Toolbar) findViewById(R.id.toolbar_common);
        toolbarController = new CommonToolbar(commonToolbar, this);
        setupToolbar();
        if (startMode == MODE_RECORD) {
            toolbarController.setTitle(R.string.learn_record_text);
            try {
                showLearnRecordFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (startMode == MODE_FAVOURITE) {
            toolbarController.setTitle(R.string.personal_center_my_favourite_text);
            try {
                showFavouriteFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showFavouriteFragment() {
        FavouriteFragment favouriteFragment = new FavouriteFragment();
        contentFragment = favouriteFragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.record_or_favourite_content_container, favouriteFragment)
                .commit();
    }

    private void showLearnRecordFragment() {
        LearnRecordFragment learnRecordFragment = new LearnRecordFragment();
        contentFragment = learnRecordFragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.record_or_favourite_content_container, learnRecordFragment)
                .commit();
    }

    private void setupToolbar() {
        toolbarController.setTitleClickable(false);
        toolbarController.setRightImageVisible(false);
        // The right text is shown and clickable here because it is the edit toggle.
        toolbarController.setRightTextVisible(true);
        toolbarController.setRightTextClickable(true);
        updateEditButton();
    }

    private void updateEditButton() {
        if (editing) {
            toolbarController.setRightText(R.string.finish_text);
        } else {
            toolbarController.setRightText(R.string.edit_text);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressedAction();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onBackClick() {
        onBackPressedAction();
    }

    private void onBackPressedAction() {
        // While editing, back only switches edit mode off through onRightTextClick, so one press
        // hides the bottom bar and a second press leaves.
        if (editing) {
            onRightTextClick();
        } else {
            // Finishes after any shared-element return transition instead of finishing at once.
            supportFinishAfterTransition();
        }
    }

    @Override
    public void onTitleClick() {
    }

    @Override
    public void onRightTextClick() {
        // Flips the flag first so the bar visibility, the label and the fragment's edit mode below
        // all follow the new value.
        editing = !editing;
        if (editing) {
            bottomBar.setVisibility(View.VISIBLE);
            toolbarController.setRightText(R.string.finish_text);
        } else {
            bottomBar.setVisibility(View.GONE);
            toolbarController.setRightText(R.string.edit_text);
        }
        if (contentFragment != null) {
            contentFragment.setEditMode(editing);
        }
    }

    @Override
    public void onRightImageClick() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_or_favourite_bottom_del_btn:
                if (contentFragment != null) {
                    contentFragment.deleteSelected();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires for user taps and also for programmatic setChecked calls that change the state,
        // such as the one made in onResult.
        if (contentFragment != null) {
            contentFragment.setSelectAll(isChecked);
        }
    }

    @Override
    public void onResult(boolean isAllChecked) {
        // Mirrors the fragment's all-selected state; when this changes the box, onCheckedChanged
        // runs and passes the same value back through setSelectAll.
        selectAllCheckBox.setChecked(isAllChecked);
    }

    @Override
    public void onRetry() {
        // Resets the same state as leaving edit mode, but sets the flag directly to false rather
        // than toggling it, so it ends out of edit mode whatever the current state.
        bottomBar.setVisibility(View.GONE);
        toolbarController.setRightText(R.string.edit_text);
        editing = false;
        if (contentFragment != null) {
            contentFragment.setEditMode(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning result code 272 closes this screen too, regardless of request code.
        if (resultCode == 272) {
            finish();
        }
    }
}
