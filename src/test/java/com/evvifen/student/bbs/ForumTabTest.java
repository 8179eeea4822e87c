/*
 * Builds MainActivity, selects its main tab at index 2 and keeps the view of the BBSHomeFragment
 * it shows. The tests then check the forum tabs, the hot thread list, the unread-notice marker and
 * the detail, editor and user-centre screens it starts. They also cover paging and refresh of one
 * forum's list, and removing a forum through ForumActivity. Backend data is changed under the
 * server's lock, the same one TestSteps takes, because the server answers on other threads while
 * TestSteps waits run the main looper.
 */
package com.evvifen.student.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.bbs.detail.BBSDetailActivity;
import com.evvifen.student.bbs.editor.BBSEditorActivity;
import com.evvifen.student.bbs.forum.ForumActivity;
import com.evvifen.student.bbs.home.BBSHomeFragment;
import com.evvifen.student.bbs.home.BBSListFragment;
import com.evvifen.student.bbs.ucenter.BBSUcenterActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.BackendServer;

/** The forum tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ForumTabTest {
    /**
     * Set in setUp for each test: the backend, the main screen and the forum home's view.
     */
    private BackendServer server;
    private MainActivity main;
    private View home;

    @Before
    public void setUp() {
        server = TestBackend.start();
        TestSteps.signIn("10001");
        // The unread notice for 10001 goes in before the activity is built, so the first notice
        // request already finds it.
        synchronized (server) {
            server.list("bbsNotices").add(new JsonParser().parse(
                    "{noticeId:'1',userId:'10001',kind:'thread',threadId:'7001',read:'0'}"));
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.activity_main_tabs)).getTabAt(2).select();
        // Looks through the fragments attached after the tab switch; with no BBSHomeFragment among
        // them, home stays null and the tests fail on it.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BBSHomeFragment) {
                home = fragment.getView();
            }
        }
    }

    /**
     * Read from home on each call, so a wait sees the tab count as it is at that moment.
     */
    private TabLayout forumTabs() {
        return (TabLayout) home.findViewById(R.id.bbs_tab);
    }

    @Test
    public void tabShowsForumsAndHotThreadsAndOpensThreadEditorAndMyBbs() {
        // The hot forum's first thread; a title still not shown after the wait gives null, which
        // is asserted just below.
        TextView title = TestSteps.waitForText(home, "Java 学习路线求推荐");
        assertNotNull("the hot forum lists its threads once the tab shows", title);
        assertEquals(7, forumTabs().getTabCount());
        assertEquals("热门", forumTabs().getTabAt(0).getText().toString());
        // waitForText matches text contained anywhere, so the check that the title begins with the
        // hot-thread prefix is made separately.
        assertTrue(title.getText().toString().startsWith("一周热帖"));
        assertTrue("an unread notice marks My BBS", TestSteps.waitShown(home.findViewById(R.id.bbs_menu_pop)));


        ShadowActivity shadow = shadowOf((Activity) main);
        ((View) title.getParent()).performClick();
        // getNextStartedActivity hands out started intents one at a time, so each later call sees
        // only the start that followed.
        Intent detail = shadow.getNextStartedActivity();
        assertEquals(BBSDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7001", detail.getStringExtra("article_id"));

        // tapping the selected forum tab again starts a new thread
        ((TabLayout) main.findViewById(R.id.activity_main_tabs)).getTabAt(2).getCustomView().performClick();
        assertEquals(BBSEditorActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.bbs_menu_btn).performClick();
        assertEquals(BBSUcenterActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forumPagesOnScrollAndRefreshesFromTheFirstPage() {
        // Twelve threads in forum 24. i is zero-padded to two digits, so i=3 gives threadId 8003,
        // title 求职帖A03 and postId 9003, and publishTime rises with i, so A12 is the newest.
        synchronized (server) {
            for (int i = 1; i <= 12; i++) {
                String n = (i < 10 ? "0" : "") + i;
                server.list("threads").add(new JsonParser().parse("{threadId:'80" + n + "',plateId:'24',title:'求职帖A" + n
                        + "',userId:'10002',content:'<p>x</p>',publishTime:'" + (1766000000 + i) + "',views:'0',postId:'90"
                        + n + "',posts:[]}"));
            }
        }
        TestSteps.waitForText(home, "Java 学习路线求推荐");
        forumTabs().getTabAt(6).select();
        // A12 shows on the first page; its TextView's grandparent is taken as the forum's
        // RecyclerView.
        final RecyclerView list = (RecyclerView) TestSteps.waitForText(home, "求职帖A12").getParent().getParent();
        // The first page holds 10 of the 12 threads.
        assertEquals(10, list.getAdapter().getItemCount());

        // Reaching the last loaded row asks for the next page, which adds the remaining two (10 +
        // 2 = 12).
        list.scrollToPosition(9);
        assertTrue("the next page is appended", TestSteps.waitForCount(list, 12));
        list.scrollToPosition(11);
        // A01, the oldest, is on the second page.
        assertNotNull(TestSteps.waitForText(list, "求职帖A01"));

        list.scrollToPosition(0);
        // Refresh is called directly on the list fragment for forum 24, without a swipe. Getting
        // back to 10 rows shows the list was replaced by page 1, not appended to.
        for (Fragment page : pages()) {
            if ("24".equals(((BBSListFragment) page).getForumId())) {
                ((BBSListFragment) page).onSwipeRefresh();
            }
        }
        assertTrue("a refresh starts again from page 1", TestSteps.waitForCount(list, 10));
    }

    /**
     * The child fragments of the forum home, or null if no BBSHomeFragment is attached.
     */
    private java.util.List<Fragment> pages() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BBSHomeFragment) {
                return fragment.getChildFragmentManager().getFragments();
            }
        }
        return null;
    }

    @Test
    public void removedForumLeavesTheTabsAndTheCache() {
        // Waits for the first load so the tabs are in place before the chooser is opened.
        TestSteps.waitForText(home, "Java 学习路线求推荐");
        ShadowActivity shadow = shadowOf((Activity) main);
        home.findViewById(R.id.bbs_add_cate).performClick();
        // The intent the home started is used to build ForumActivity, so it receives the extras
        // the home sent.
        Intent request = shadow.getNextStartedActivity();
        assertEquals(ForumActivity.class.getName(), request.getComponent().getClassName());

        ForumActivity forums = Robolectric.buildActivity(ForumActivity.class, request).setup().get();
        final View list = forums.findViewById(R.id.bbs_forum_list);
        TextView water = TestSteps.waitForText(list, "灌水乐园");
        ((View) water.getParent()).performClick();
        forums.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        forums.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowActivity forumsShadow = shadowOf(forums);
        // The chooser's result goes back to the main activity together with the original request,
        // as the system would return it.
        shadow.receiveResult(request, forumsShadow.getResultCode(), forumsShadow.getResultIntent());

        // Unchecking 灌水乐园 takes the tab count from 7 to 6.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return forumTabs().getTabCount() == 6;
            }
        }));
        for (int i = 0; i < forumTabs().getTabCount(); i++) {
            assertTrue(!"灌水乐园".equals(String.valueOf(forumTabs().getTabAt(i).getText())));
        }
        // The "forums" preference is polled through the looper until it no longer holds the
        // removed forum and still holds 考证交流, which stayed checked.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                String cached = CtoApplication.getInstance().getNormalPrefs().getString("forums", null);
                return cached != null && !cached.contains("灌水乐园") && cached.contains("考证交流");
            }
        }));
    }
}
