/*
 * Shows the forum section as a tab strip over a ViewPager, with one BBSListFragment page per
 * forum. initData checks the network, shows the progress bar and asks the presenter for the forum
 * list, plus the user forum data when logged in. The presenter answers through the HomeView
 * callbacks: onForumsLoaded rebuilds every page and setMenuVisible toggles the menu pop view.
 * Edits returned from another screen go through applyForumChanges, which patches the pages and
 * hands the new list back to the presenter to save. dataLoaded decides whether reload does a full
 * load or a light refresh.
 */
package com.evvifen.student.bbs.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.bbs.forum.Forum;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.views.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BBSHomeFragment extends BaseFragment implements View.OnClickListener, BBSContract.HomeView {
    public static final String TAG = "BBSHomeFragment";
    ViewPager viewPager;
    TabLayout tabLayout;
    private final BBSContract.ForumActions presenter = new ForumPresenter(this);
    /**
     * Set once onForumsLoaded has run and never cleared here.
     */
    private boolean dataLoaded = false;
    private View menuContainer;
    private View addCategoryView;
    private View menuPopView;
    private ForumPagerAdapter pagerAdapter;
    private LoadingView loadingView;
    private ContentLoadingProgressBar progressBar;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bbs_home_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        menuContainer = view.findViewById(R.id.bbs_menu_container);
        View menuBtn = view.findViewById(R.id.bbs_menu_btn);
        addCategoryView = view.findViewById(R.id.bbs_add_cate);
        menuPopView = view.findViewById(R.id.bbs_menu_pop);
        progressBar = view.findViewById(R.id.content_loading_view);
        menuBtn.setOnClickListener(this);
        addCategoryView.setOnClickListener(this);
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        loadingView.setClickListener(new RetryClickListener(this));
        tabLayout = (TabLayout) view.findViewById(R.id.bbs_tab);
        viewPager = (ViewPager) view.findViewById(R.id.bbs_home_vp);
        pagerAdapter = new ForumPagerAdapter(getChildFragmentManager());
        // Up to four pages on each side of the current one are kept alive while the user swipes
        // between tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void reload() {
        // Once forums are loaded, only the user forum data is refreshed; before that, a full
        // initData runs.
        if (dataLoaded) {
            refreshForums();
        } else {
            initData();
        }
    }

    @Override
    protected void initData() {
        // Without a connection no request is made, and the loading view shows the network state
        // instead.
        if (isNetCon()) {
            setProgressVisible(true);
            presenter.loadForums();
            if (Constant.isLogin()) {
                presenter.loadUserForums();
            }
        } else {
            showNetWorkState(loadingView, viewPager);
        }
    }

    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.show();
        } else {
            progressBar.hide();
        }
    }

    @Size(2)
    public View[] getPinnedViews() {
        // Always two views, matching @Size(2): the menu container first, then the add-category
        // view.
        return new View[]{menuContainer, addCategoryView};
    }

    private void applyForumChanges(ArrayList<Forum> add, ArrayList<Forum> remove) {
        boolean dataChanged = false;
        // Removals run before additions, and either list may be null or empty on its own.
        if (remove != null && !remove.isEmpty()) {
            for (Forum forum : remove) {
                pagerAdapter.removePage(forum);
            }
            dataChanged = true;
        }
        if (add != null && !add.isEmpty()) {
            for (Forum forum : add) {
                String id = forum.getId();
                // New forums are appended after the existing tabs, each with a fresh list fragment
                // for its id.
                pagerAdapter.addPage(forum, BBSListFragment.newInstance(id));
            }
            dataChanged = true;
        }
        if (dataChanged) {
            // Pages other than forum "0" report POSITION_NONE in getItemPosition, so the pager
            // rebuilds them here while the forum "0" page keeps its place.
            pagerAdapter.notifyDataSetChanged();
//            Делаем первый таб выбранным
            viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new FirstTabSelector(this));
            // The adapter's own list is passed, so the saved order is exactly the tab order after
            // the edits.
            presenter.saveForums(pagerAdapter.getForums());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 274 returns add_forums and remove_forums lists; changes are applied only when at
        // least one of them is present.
        if (requestCode == 274) {
            if (data != null) {
                ArrayList<Forum> add = data.getParcelableArrayListExtra("add_forums");
                ArrayList<Forum> remove = data.getParcelableArrayListExtra("remove_forums");
                if (add != null || remove != null) {
                    applyForumChanges(add, remove);
                }
            }
        } else if (requestCode == 275) {
            // For request 275, user forum data reloads only when has_read_msg is true; a missing
            // extra counts as false.
            if (data != null && data.getBooleanExtra("has_read_msg", false)) {
                presenter.loadUserForums();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbs_add_cate:
                if (pagerAdapter.getForums() != null) {
                    IntentNavigator.startForumMultiChoice(this, pagerAdapter.getForums());
                }
                break;
            case R.id.bbs_menu_btn:
                // The user center opens only for logged-in users, but the menu click event is
                // recorded either way.
                if (Constant.isLogin(getActivity())) {
                    IntentNavigator.startBbsUcenter(this);
                }
                MobclickAgent.onEvent(CtoApplication.getInstance(),
                        EventUtils.concatChars(Constant.EventKeys.BBS_HOME, Constant.EventKeys.MENU_CLICK));
                break;
        }
    }

    @Override
    public void setMenuVisible(boolean visible) {
        if (menuPopView != null) {
            menuPopView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // Every resume refreshes the user forum data, or hides the menu pop when offline or logged
        // out.
        refreshForums();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onForumsLoaded(ArrayList<Forum> forums) {
        setWaitGone(loadingView, viewPager);
        setProgressVisible(false);
        // Pages are cleared first, so each successful load replaces the tabs instead of adding to
        // them.
        pagerAdapter.clearPages();
        dataLoaded = true;
        if (forums != null && !forums.isEmpty()) {
            for (Forum forum : forums) {
                String id = forum.getId();
                pagerAdapter.addPage(forum, BBSListFragment.newInstance(id));
            }
        } else {
            // An empty or null forum list is shown like a network problem, with no tabs.
            showNetWorkState(loadingView, viewPager);
        }
        // This runs in both branches, so the pager also drops its pages after an empty result.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onForumsError(String errorInfo, String errorCode) {
        setProgressVisible(false);
        // On an auth error the user is logged out and the load starts again. Any other error shows
        // its message, or a fallback text when the message is empty, and then the network state.
        if (isAuthError(errorCode)) {
            logout();
            initData();
        } else {
            String errorText = TextUtils.isEmpty(errorInfo) ? getString(R.string.faile_try_again_later) : errorInfo;
            showSnackbar(viewPager, Snackbar.LENGTH_SHORT, errorText, null);
            showNetWorkState(loadingView, viewPager);
        }

    }

    private void refreshForums() {
        // A request needs both a connection and a login; otherwise the menu pop view is hidden.
        if (isNetCon() && Constant.isLogin()) {
            presenter.loadUserForums();
        } else {
            setMenuVisible(false);
        }
    }

    /**
     * Keeps two parallel lists in which index i of forums is the tab for index i of fragments.
     * Clearing, adding and removing each change both lists at the same index.
     */
    static class ForumPagerAdapter extends FragmentStatePagerAdapter {
        private final ArrayList<Forum> forums;
        private final ArrayList<Fragment> fragments;

        ForumPagerAdapter(FragmentManager fm) {
            super(fm);
            forums = new ArrayList<>();
            fragments = new ArrayList<>();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return forums.get(position).getName();
        }

        @Override
        public int getItemPosition(Object object) {
            // Only the page for forum id "0" reports POSITION_UNCHANGED. Every other page reports
            // POSITION_NONE, so notifyDataSetChanged makes the pager drop it and fetch it again
            // through getItem.
            return "0".equals(((BBSListFragment) object).getForumId()) ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored fragment instead of creating one, so pages exist only through
            // addPage.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return forums.size();
        }

        void clearPages() {
            forums.clear();
            fragments.clear();
        }

        void addPage(Forum forum, Fragment fragment) {
            forums.add(forum);
            fragments.add(fragment);
        }

        void removePage(Forum forum) {
            // The index is found in forums and reused on fragments to keep both lists aligned.
            int index = forums.indexOf(forum);
            forums.remove(index);
            fragments.remove(index);
        }

        ArrayList<Forum> getForums() {
            // This is the live list, not a copy, so callers see later changes.
            return forums;
        }

    }
}
