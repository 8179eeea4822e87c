/*
 * Hosts the five-tab main screen: a TabLayout of custom tab views kept in step with a ViewPager of
 * five fragments in a fixed order. Fragment instances survive recreation through the
 * FragmentManager under fixed keys, and the pager reuses them. Each resume refreshes the download
 * badge and settings dot and handles extras on the launching intent. Back shows an exit dialog,
 * and its background-download choice travels in a stop broadcast sent from onDestroy. The update
 * checker's callbacks show the update dialog or, when the app is current, a home ad at most once a
 * day.
 */
package com.evvifen.student.foundation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.bbs.home.BBSHomeFragment;
import com.evvifen.student.course.category.NavigationFragment;
import com.evvifen.student.download.ChapterDownloadCache;
import com.evvifen.student.download.DownloadFragment;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.download.db.DownloadDao;
import com.evvifen.student.foundation.HomeFragment;
import com.evvifen.student.foundation.analytics.StudyReporter;
import com.evvifen.student.personal.center.PersonalCenterFragment;
import com.evvifen.student.personal.settings.UpdateChecker;
import com.evvifen.student.personal.settings.UpdateContract;
import com.evvifen.student.receiver.NetworkMonitor;
import com.evvifen.student.receiver.StorageMonitor;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.UpdateDialog;
import com.evvifen.student.views.viewpager.PageSource;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Main page
 */
public class MainActivity extends BaseCompatActivity implements
        NetworkMonitor.ConnectStateListener, UpdateContract.UpdateView, PageSource {
    /**
     * Compared with the result code, not the request code, in onActivityResult, where it selects
     * tab 1.
     */
    public static final int REQUEST_LOGIN_RESULT = 111;
    /**
     * setupTabs indexes TAB_TITLES and TAB_ICONS from 0 to TAB_COUNT - 1, and setupViewPager adds
     * exactly this many fragments, so all must stay the same length.
     */
    public static final int TAB_COUNT = 5;

    /**
     * Index i here matches page i of the pager, in the order setupViewPager adds fragments: home,
     * navigation, BBS, download, personal center.
     */
    private static final int[] TAB_TITLES = {R.string.featured_activity_name, R.string.course_text,
            R.string.bbs, R.string.download_text, R.string.my_activity_name};

    private static final int[] TAB_ICONS = {R.drawable.tab_nav_choose_selector, R.drawable.tab_nav_all_selector,
            R.drawable.tab_nav_bbs_selector, R.drawable.tab_nav_download_selector,
            R.drawable.tab_nav_my_selector};

    ViewPager mainViewPager;
    /**
     * Read from the intent only on a fresh start, never on recreation, and gates
     * showHomeAdIfNeeded.
     */
    boolean hasHomeAd;
    private TabLayout tabLayout;
    /**
     * Badge on tab 3, while settingsDot belongs to tab 4; both are set in setupTabs and stay null
     * if it fails.
     */
    private TextView downloadBadge;
    private ImageView settingsDot;

    private MainPagerAdapter pagerAdapter;

    DownloadFragment downloadFragment;
    NavigationFragment navigationFragment;
    private PersonalCenterFragment personalCenterFragment;

    /**
     * Created in onCreate; its total count drives the download badge.
     */
    private DownloadDao.Operations downloadCounter;
    BBSHomeFragment bbsFragment;
    TextView bbsBadge;
    HomeFragment homeFragment;

    /**
     * Set by showExitDialog and carried in the stop broadcast from onDestroy.
     */
    boolean runInBackground = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_stay);
        setContentView(R.layout.activity_main_tabs);
        // Any failure while building tabs and pages is printed, and the intent and monitor setup
        // below still runs.
        try {
            tabLayout = (TabLayout) findViewById(R.id.activity_main_tabs);
            mainViewPager = (ViewPager) findViewById(R.id.activity_main_viewpager);
            setupTabs();
            // Fragments are restored under the same keys saveFragment used; any not added at save
            // time come back null and setupViewPager creates new ones.
            if (savedInstanceState != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                homeFragment = (HomeFragment) fragmentManager.getFragment(savedInstanceState, "HomeFragment");
                navigationFragment = (NavigationFragment) fragmentManager.getFragment(savedInstanceState, NavigationFragment.TAG);
                bbsFragment = (BBSHomeFragment) fragmentManager.getFragment(savedInstanceState, "BBSHomeFragment");
                personalCenterFragment = (PersonalCenterFragment) fragmentManager.getFragment(savedInstanceState, PersonalCenterFragment.TAG);
                downloadFragment = (DownloadFragment) fragmentManager.getFragment(savedInstanceState, "DownloadFragment");
            }
            // Must run after the restore above so saved instances are reused and not duplicated.
            setupViewPager(mainViewPager);
            // Cleared first so the pager holds only this listener, which keeps the tab selection
            // in step.
            mainViewPager.clearOnPageChangeListeners();
            mainViewPager.addOnPageChangeListener(new MainTabPageChangeListener(this, tabLayout));
            tabLayout.setOnTabSelectedListener(new MainTabSelectedListener(this, mainViewPager));
            checkAppUpdate();
            if (downloadCounter == null) {
                downloadCounter = new DbPresenter();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // On recreation the ad URL is skipped; after opening it once the extra is overwritten with
        // an empty string so the same intent does not open it again.
        if (savedInstanceState == null) {
            String adUrl = getIntent().getStringExtra("ad_url");
            if (!TextUtils.isEmpty(adUrl)) {
                IntentNavigator.openWebview(this, adUrl, null, false);
                getIntent().putExtra("ad_url", "");
            }
            hasHomeAd = getIntent().getBooleanExtra("has_home_ad", false);
        }

        // Registered here and undone in onDestroy; the listener pairs with removeListener there.
        NetworkMonitor.getInstance().register();
        StorageMonitor.getInstance().register();
        NetworkMonitor.getInstance().addListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        saveFragment(outState, fragmentManager, "HomeFragment", homeFragment);
        saveFragment(outState, fragmentManager, NavigationFragment.TAG, navigationFragment);
        saveFragment(outState, fragmentManager, "BBSHomeFragment", bbsFragment);
        saveFragment(outState, fragmentManager, PersonalCenterFragment.TAG, personalCenterFragment);
        saveFragment(outState, fragmentManager, "DownloadFragment", downloadFragment);
    }

    /**
     * putFragment needs a fragment currently in the manager, so missing or unadded fragments are
     * skipped rather than saved.
     */
    private void saveFragment(Bundle outState,
                              FragmentManager fragmentManager,
                              String tag,
                              Fragment fragment) {
        if (fragmentManager != null && tag != null && fragment != null && fragment.isAdded()) {
            fragmentManager.putFragment(outState, tag, fragment);
        }
    }

    /**
     * The add order sets each page's position and must match TAB_TITLES. An offscreen limit of
     * TAB_COUNT - 1, which is 4, keeps all five pages alive so switching tabs does not destroy
     * their fragments.
     */
    private void setupViewPager(ViewPager mainViewPager) {
        pagerAdapter = new MainPagerAdapter(this.getSupportFragmentManager());
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);// 得到屏幕的宽
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        if (navigationFragment == null) {
            navigationFragment = new NavigationFragment();
        }
        if (bbsFragment == null) {
            bbsFragment = new BBSHomeFragment();
        }
        if (personalCenterFragment == null) {
            personalCenterFragment = new PersonalCenterFragment();
        }
        if (downloadFragment == null) {
            downloadFragment = DownloadFragment.newInstance(false, true, null, null);
        }
        pagerAdapter.addFragment(homeFragment);
        pagerAdapter.addFragment(navigationFragment);
        pagerAdapter.addFragment(bbsFragment);
        pagerAdapter.addFragment(downloadFragment);
        pagerAdapter.addFragment(personalCenterFragment);
        mainViewPager.setAdapter(pagerAdapter);
        mainViewPager.setOffscreenPageLimit(TAB_COUNT - 1);
    }

    /**
     * Per-index extras: tab 0 gets an action click listener, tab 2 the BBS badge and a login click
     * listener, tab 3 the download badge, tab 4 the settings dot. Index 2 is handled in its own if
     * and matches none of the else-if branches.
     */
    private void setupTabs() {
        for (int i = 0; i < TAB_COUNT; i++) {
            String title = getString(TAB_TITLES[i]);
            View tabView = ToastUtils.createTabView(CtoApplication.getInstance(), title, TAB_ICONS[i]);
            TabLayout.Tab tab = tabLayout.newTab();
            tabView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);
            if (i == 2) {
                bbsBadge = (TextView) tabView.findViewById(R.id.tvTitle);
                tabView.setOnClickListener(new LoginTabClickListener(this, tab));
            }
            if (i == 4) {
                settingsDot = (ImageView) tabView.findViewById(R.id.tab_img_small_id);
            } else if (i == 3) {
                downloadBadge = (TextView) tabView.findViewById(R.id.tab_img_id);
            } else if (i == 0) {
                tabView.setOnClickListener(new TabActionClickListener(this, tab));
            }
        }
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the screen slides out downward.
        overridePendingTransition(R.anim.activity_stay, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order on resume: badge count, settings dot, then intent extras, which may start the
        // download screen or call refresh.
        refreshDownloadBadge();
        updateSettingsDot();
        handleNotificationIntent();
    }

    /**
     * Reads "settingsIsUpdate" from the config store, where UpdateChecker writes it. Exceptions,
     * for example settingsDot not yet set, are swallowed and the dot is left unchanged.
     */
    private void updateSettingsDot() {
        try {
            if (CtoApplication.getInstance().getConfig().getBoolean("settingsIsUpdate", false)) {
                settingsDot.setVisibility(View.VISIBLE);
            } else {
                settingsDot.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The stop broadcast carries runInBackground from the last exit dialog; then the monitors are
     * released, Umeng analytics is told the process is ending and the client token is cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            Intent actionStop = new Intent();
            actionStop.putExtra("key_running_background_from_maintab", runInBackground);
            actionStop.setAction("action_stop_from_main_tab");
            sendBroadcast(actionStop);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NetworkMonitor.getInstance().removeListener(this);
        NetworkMonitor.getInstance().unregister();
        StorageMonitor.getInstance().unregister();
        MobclickAgent.onKillProcess(this);
        CtoApplication.getInstance().setClientToken(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the download tab the fragment sees back first, and the exit dialog appears only when
        // it did not handle it. Every other tab always shows the dialog and consumes the key; the
        // dialog's OK finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Tab 3 is the download tab; see the comment above.
            if (tabLayout.getSelectedTabPosition() == 3 && downloadFragment != null) {
                boolean handled = downloadFragment.onKeyBack(keyCode);
                if (!handled) {
                    showExitDialog();
                }
                return true;
            }
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the download cache reports a completed chapter the dialog shows the background notice
     * and runInBackground becomes true; otherwise it is reset to false, so each dialog overwrites
     * the last value.
     */
    private void showExitDialog() {
        String title = getString(R.string.dialog_notice);
        String content = getString(R.string.make_sure_exit_app);
        ChapterDownloadCache downloadCache = ChapterDownloadCache.getInstance();
        if (downloadCache.hasCompletedChapter()) {
            content = getString(R.string.download_running_background_notice);
            runInBackground = true;
        } else {
            runInBackground = false;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(
                MainActivity.this, title, content, getString(R.string.confirm),
                getString(R.string.dismiss_text), new ExitDialogListener(MainActivity.this));
        confirmDialog.show();
    }

    private void checkAppUpdate() {
        new UpdateChecker(this).startCheck();
    }


    private void handleNotificationIntent() {
        Intent intent = getIntent();

        // Acts only when the pager exists, that is when setup succeeded. The flag is reset before
        // navigating so the next resume does not open the download screen again.
        if (intent.getBooleanExtra("action_start_from_notification", false) && mainViewPager != null) {
            String courseType = intent.getStringExtra("course_type_key");
            String courseId = intent.getStringExtra("course_id_key");
            getIntent().putExtra("action_start_from_notification", false);
            IntentNavigator.startDownload(this, true, true, courseId, courseType);
        }
        // Removed after refresh so it triggers at most once per intent.
        if (intent.getBooleanExtra("show_new_user_dialog", false)) {
            refresh();
            getIntent().removeExtra("show_new_user_dialog");
        }
    }

    /**
     * A failing count is treated as 0, which hides the badge; a total of 3 shows "3".
     */
    public void refreshDownloadBadge() {
        long total;
        try {
            total = downloadCounter.getTotalCount();
        } catch (Exception ex) {
            ex.printStackTrace();
            total = 0;
        }
        try {
            if (total > 0) {
                downloadBadge.setVisibility(View.VISIBLE);
                downloadBadge.setText(String.valueOf(total));
            } else {
                downloadBadge.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same display as refreshDownloadBadge but with a given count and no database read; unlike it,
     * exceptions are not caught here.
     */
    public void setBadgeCount(int count) {
        if (count > 0) {
            downloadBadge.setVisibility(View.VISIBLE);
            downloadBadge.setText(String.valueOf(count));
        } else {
            downloadBadge.setVisibility(View.GONE);
        }
    }

    /**
     * getTabAt returns null for a position outside 0 to 4, and the resulting exception is printed.
     */
    public void selectTab(int position) {
        try {
            if (tabLayout != null) {
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                tab.select();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == REQUEST_LOGIN_RESULT) {
                selectTab(1);
            }
            // Request 33 goes to the fragment at page 4 only when it is the personal center, then
            // user data is synced.
            if (requestCode == 33) {
                Fragment fragment = pagerAdapter.getItem(4);
                if (fragment != null && fragment instanceof PersonalCenterFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                syncUserData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only a logged-in user starts a StudyReporter.
     */
    private void syncUserData() {
        if (Constant.isLogin()) {
            new StudyReporter().onStart();
        }
    }

    /**
     * Returns the selected tab position, or 0 before tabLayout is set.
     */
    @Override
    public int getCount() {
        return tabLayout != null ? tabLayout.getSelectedTabPosition() : 0;
    }

    /**
     * On tab 4 the focus is the discount code view and the paid-user flag is true; otherwise it is
     * the last tab's custom view. The delay is 1000, or 2000 while "show_new_user_dialog" is still
     * set; handleNotificationIntent calls this before removing that extra, so that path uses 2000.
     */
    @Override
    public void refresh() {
        try {
            boolean showPaidUserDialog = false;
            View focus;
            if (tabLayout.getSelectedTabPosition() == 4) {
                showPaidUserDialog = true;
                focus = findViewById(R.id.personal_center_discount_code);
            } else {
                focus = tabLayout.getTabAt(TAB_COUNT - 1).getCustomView();
            }
            long start = 1000;
            try {
                boolean showNewUserDialog = getIntent().getBooleanExtra("show_new_user_dialog", false);
                if (showNewUserDialog) {
                    start = 2000;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            showEffectDialog(focus, showPaidUserDialog, start);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is skipped only when the stored "not_remind_version" equals 10039 and the update
     * is not forced; a failed read counts as 0, so the dialog shows. The settings dot is refreshed
     * either way.
     */
    @Override
    public void showUpdateDialog(String linkUrl, String content, boolean isForce) {
        int notAnswerDialog;
        try {
            notAnswerDialog = CtoApplication.getInstance().getNormalPrefs().getInt("not_remind_version", 0);
        } catch (Exception ex) {
            notAnswerDialog = 0;
            ex.printStackTrace();
        }
        if (notAnswerDialog != 10039 || isForce) {
            UpdateDialog dialog = new UpdateDialog(this, linkUrl, content, isForce);
            dialog.setListener(new ItemSelectListener(this));
            dialog.show();
        }
        updateSettingsDot();
    }

    @Override
    public void showLatestVersion() {
        updateSettingsDot();
        // The home ad is tried only on this path, never when an update dialog was offered.
        showHomeAdIfNeeded();
    }

    /**
     * Times are in seconds, so the gap is 86400. Example: last shown at 1000, now 87000 gives
     * 86000 and no ad; at 87400 the ad shows. A first run reads 0 and shows it. The time is stored
     * before showing, and the image and link come from the extras GuideActivity adds.
     */
    final void showHomeAdIfNeeded() {
        if (hasHomeAd) {
            long lastTime = CtoApplication.getInstance().getNormalPrefs().getLong("h_a", 0L);
            long currentTime = System.currentTimeMillis() / 1000;
            if (currentTime - lastTime >= DateUtils.DAY_IN_MILLIS / 1000) {
                CtoApplication.getInstance().getNormalPrefs().putLong("h_a", System.currentTimeMillis() / 1000);
                showAdDialog(getIntent().getStringExtra("home_ad_img"),
                        getIntent().getStringExtra("home_ad_link"));
            }
        }
    }

    @Override
    public void onConnectStateChange(int state) {
        // Any state other than 1 triggers a sync.
        if (state != 1) {
            syncUserData();
        }
    }

    /**
     * Holds fragments in the order added, and that order fixes their page positions; addFragment
     * must be called before the adapter is set on the pager. FragmentPagerAdapter calls getItem
     * only when no fragment for that position is already in the manager.
     */
    static class MainPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragments = new ArrayList<>();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            super.restoreState(state, loader);
        }

        @Override
        public Parcelable saveState() {
            return super.saveState();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment) {
            this.fragments.add(fragment);
        }

    }
}
