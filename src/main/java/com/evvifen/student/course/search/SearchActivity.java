/*
 * Hosts a course search screen: an auto-complete input in a toolbar, a search fragment below it,
 * and a suggestion drop-down fed by asynchronous results. onCreate builds the views, wires the
 * input to a text watcher, editor-action listener and click handler, then adds the fragment and
 * posts two delayed tasks. Typed text and picked history entries both end in doSearch, which hands
 * the trimmed keyword to the fragment. Suggestions arrive through onResult, and the suggestions
 * list and mSKAdapter are kept in step at each update.
 */
package com.evvifen.student.course.search;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class SearchActivity extends BaseCompatActivity
        implements View.OnClickListener, SearchFragment.SearchHost, SearchContract.ResultCallback<String[]> {

    AutoCompleteTextView mSearchInput;
    TextView resultsView;
    ArrayAdapter<String> mSKAdapter;
    ArrayList<String> suggestions = new ArrayList<>();
    boolean textWatcherEnabled = true;
    SearchPresenterImpl searchPresenter;
    /**
     * Height in pixels of the system status bar; it stays 0 when the platform has no such
     * dimension.
     */
    int statusBarHeight;
    int marginOffset;
    private boolean fragmentAdded = false;
    SearchFragment searchFragment;
    int resultState;
    //this view work as place holder for drop down
    View dropDownHolder;
    //this view work as place holder for drop menu
    Toolbar headerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        Handler taskHandler = new Handler();
        // Handlers created here use the main looper, so both tasks run on the UI thread 200 ms and
        // 800 ms later, after onCreate and the layout below have finished.
        taskHandler.postDelayed(new DeferredSearchStarter(this), 200);
        Handler keypad = new Handler();
        keypad.postDelayed(new FocusSearchInputTask(this), 800);

        //init search presenter
        searchPresenter = new SearchPresenterImpl(this);

        //view init
        dropDownHolder = findViewById(R.id.search_place_holder);

        // The views must exist before showSearchFragment, because the fragment is placed into
        // R.id.search_container from that layout.
        initViews();

        showSearchFragment();
    }

    private void initViews() {
        View searchRoot = findViewById(R.id.search_root);
        headerHolder = (Toolbar) findViewById(R.id.toolbar_search_no_tv);
        mSearchInput = (AutoCompleteTextView) findViewById(R.id.toolbar_search_et);
        mSearchInput.setDropDownAnchor(R.id.toolbar_search_no_tv);
        mSearchInput.setDropDownVerticalOffset(0);
        // A threshold of 1 lets the drop-down open after a single typed character.
        mSearchInput.setThreshold(1);
        mSearchInput.setDropDownBackgroundResource(R.color.black_transparent_60_percent);
        mSKAdapter = new SearchSuggestionAdapter(this, getApplicationContext(), R.layout.search_autokey_list_item, R.id.search_auto_key);
        mSearchInput.addTextChangedListener(new KeywordWatcher(this));
        mSearchInput.setAdapter(mSKAdapter);
        mSearchInput.setOnItemClickListener(new SuggestionClickListener(this));
        try {
            ImageView searchIcon = (ImageView) findViewById(R.id.search_et_img);
            if (Build.VERSION.SDK_INT >= 21 && searchIcon != null) {
                // Transition names exist only from API 21, so older devices skip the
                // shared-element name.
                searchIcon.setTransitionName("search_view");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        resultsView = (TextView) findViewById(R.id.toolbar_search_cancel_tv);
        assert resultsView != null;
        resultsView.setText(R.string.search_text);
        resultsView.setOnClickListener(this);
        setViewVisible(resultsView,true);

        findViewById(R.id.btn_back).setOnClickListener(this);

        bindEditorAction();
        initStatusBarOffset();
        searchRoot.getViewTreeObserver().addOnGlobalLayoutListener(new DropDownLayoutListener(this));
    }

    private void initStatusBarOffset() {
        int statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, which leaves statusBarHeight at
        // 0.
        if (statusBarResId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusBarResId);
        }
        if (headerHolder != null) {
            headerHolder.getViewTreeObserver().addOnGlobalLayoutListener(new SearchLayoutListener(this));
        }
    }

    private boolean popupAdjusted;

    /**
     * Dims the window behind the auto-complete drop down by reaching into its popup via reflection.
     */
    private void adjustPopupWindow() {
        // The flag is set only after the window update succeeds, so any failed reflection step
        // leaves it false and a later call tries again.
        if (!popupAdjusted)
            try {
                Field autoCompleteFiled = AutoCompleteTextView.class.getDeclaredField("mPopup");
                autoCompleteFiled.setAccessible(true);
                Object dropDownList = autoCompleteFiled.get(mSearchInput);
                if (dropDownList != null) {
                    Field popupWindowField = ListPopupWindow.class.getDeclaredField("mPopup");
                    popupWindowField.setAccessible(true);
                    Object popupWindow = popupWindowField.get(dropDownList);
                    if (popupWindow != null && popupWindow instanceof PopupWindow) {
                        PopupWindow popup = (PopupWindow) popupWindow;
                        WindowManager wm = getWindowManager();
                        if (wm != null) {
                            View middle;
                            // Which view owns the popup window's WindowManager.LayoutParams
                            // depends on the popup having a background and on the API level: the
                            // content view itself, its parent, or its grandparent.
                            if (popup.getBackground() == null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    middle = (View) popup.getContentView().getParent();
                                } else {
                                    middle = popup.getContentView();
                                }
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    View outerFrameLayout = (View) popup.getContentView().getParent().getParent();
                                    middle = outerFrameLayout;
                                } else {
                                    View innerFrameLayout = (View) popup.getContentView().getParent();
                                    middle = innerFrameLayout;
                                }
                            }
                            WindowManager.LayoutParams p = (WindowManager.LayoutParams) middle.getLayoutParams();
                            // Plain assignment, so the window keeps only the dim-behind flag; 0.5
                            // dims the content behind the drop-down to half brightness.
                            p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                            p.dimAmount = 0.5f;
                            wm.updateViewLayout(middle, p);
                            popupAdjusted = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    @Override
    public void onBackPressed() {
        try {
            // Result code 265 is returned with the same intent that started this screen.
            setResult(265, getIntent());
            super.onBackPressed();
            hideKeyboard(mSearchInput);
            // The shared-element animation uses positions read from the intent and an alpha extra
            // that defaults to 255 (fully opaque) when absent.
            animateSharedElements(getSharedPositions(getIntent()),
                    getIntent().getIntExtra("extra_alpha", 255),
                    null, false, findViewById(R.id.search_et_img),
                    findViewById(R.id.toolbar_search_no_tv), findViewById(R.id.search_container),
                    mSearchInput, resultsView, findViewById(R.id.btn_back));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the steps above falls back to the default back handling.
            super.onBackPressed();
        }
    }

    private void bindEditorAction() {
        mSearchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    final void doSearch() {
        try {
            // Surrounding spaces are dropped, so "  math " searches "math" and input of only
            // spaces is treated as empty.
            String keywords = mSearchInput.getText().toString().trim();
            if (!TextUtils.isEmpty(keywords) && searchFragment != null) {

                searchFragment.search(keywords);

                // Clearing suggestions after a search keeps old entries from being shown against
                // the submitted query.
                if (suggestions != null) {
                    suggestions.clear();
                    mSKAdapter.notifyDataSetInvalidated();
                }
            } else {
                // Also reached when the fragment is not yet created, not only on empty input.
                CtoApplication.getInstance().showToast(R.string.keyword_must_be_not_none);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * replace fragment container to search start view
     */
    private void showSearchFragment() {
        // The guard keeps a second call from replacing the fragment that is already shown.
        if (!fragmentAdded) {
            fragmentAdded = true;
            searchFragment = SearchFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.search_container, searchFragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the fragment shows results rather than history, the back key first returns it to
        // history; consuming the event here keeps it from reaching onBackPressed, so only the next
        // press leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchFragment != null && !searchFragment.isShowingHistory()) {
            searchFragment.resetToHistory();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The toolbar back button calls onBackPressed directly, so it leaves the screen
                // without the history reset done in onKeyDown.
                onBackPressed();
                break;
            case R.id.toolbar_search_cancel_tv:
                // The cancel view has been relabelled as the search action, so tapping it runs a
                // search.
                doSearch();
                break;
        }
    }

    @Override
    public void onSearchRequested(String keyword) {
        if (mSearchInput != null) {
            // The watcher flag is lowered before setText so the programmatic text change is seen
            // with it disabled, and the adapter is emptied first so no stale drop-down appears.
            textWatcherEnabled = false;
            suggestions.clear();
            mSKAdapter.clear();
            mSKAdapter.notifyDataSetChanged();
            mSearchInput.setText(keyword);
        }
    }

    @Override
    public void onSearchClosed() {
        mSearchInput.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hiding the keyboard needs the input's window token, which is why focus is cleared on the
        // same view first.
        inputMethodManager.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
    }

    @Override
    public void onResult(String[] result) {
        // Each result replaces the previous suggestions; for example {"algebra", "art"} leaves
        // exactly two rows.
        suggestions.clear();
        mSKAdapter.clear();
        if (result != null && result.length > 0) {
            suggestions.addAll(Arrays.asList(result));
            mSKAdapter.addAll(suggestions);
            mSKAdapter.notifyDataSetChanged();
        } else {
            // A null or empty result leaves both lists empty, and invalidating the data lets the
            // drop-down show nothing.
            mSKAdapter.notifyDataSetInvalidated();
        }
    }
}
