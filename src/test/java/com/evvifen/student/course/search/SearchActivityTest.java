/*
 * Robolectric tests of the search screen: hot words, suggestions while typing, result tabs with
 * counts, going back to history, and the stored history list. The screen is opened through the
 * navigator from a host activity, and the history is read back from the app config under
 * keySearchHistory as a comma-joined list, newest first. Both tests wait for a hot word before
 * acting, so the screen has finished loading.
 */
package com.evvifen.student.course.search;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.utils.IntentNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evvifen.student.TestSteps.findText;
import static com.evvifen.student.TestSteps.waitUntil;
import static com.evvifen.student.TestSteps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /**
     * Builds the launch intent with the app's navigator so the screen gets the same extras real
     * callers send.
     */
    private SearchActivity open() {
        Activity host = Robolectric.setupActivity(Activity.class);
        IntentNavigator.startSearch(host, 255);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static String history() {
        return CtoApplication.getInstance().getConfig().readPlainString("keySearchHistory");
    }

    @Test
    public void hotWordsSuggestionsResultTabsAndBackToHistory() {
        final SearchActivity activity = open();
        View root = activity.getWindow().getDecorView();
        assertNotNull(waitForText(root, "Python"));

        // the answer for "p" comes back after "java" was typed and is dropped
        activity.mSearchInput.setText("p");
        activity.mSearchInput.setText("java");
        // Waits for suggestions and then requires each one to contain java, so a late answer for p
        // would fail the loop.
        assertTrue(waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return activity.mSKAdapter.getCount() > 0;
            }
        }));
        for (int i = 0; i < activity.mSKAdapter.getCount(); i++) {
            assertTrue(activity.mSKAdapter.getItem(i).toLowerCase().contains("java"));
        }

        // Tapping this toolbar text runs the search for the typed word, as the results list below
        // shows.
        activity.findViewById(R.id.toolbar_search_cancel_tv).performClick();
        View results = activity.findViewById(R.id.search_fl_recyclerview);
        assertNotNull(waitForText(results, "Java 零基础入门"));
        assertNotNull(findText(results, "Java 全栈训练营"));
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.result_tabs);
        // Each tab title carries its category's result count.
        assertEquals("综合 1", tabs.getTabAt(0).getText().toString());
        assertEquals("培训班 1", tabs.getTabAt(1).getText().toString());

        tabs.getTabAt(3).select();
        assertNotNull(waitForText(root, "为您推荐"));

        // Back from the results returns to history instead of closing, and the word just searched
        // is now listed.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.searchFragment.isShowingHistory());
        assertNotNull(waitForText(results, "搜索历史"));
        assertNotNull(findText(results, "java"));
    }

    @Test
    public void historyKeepsTenNewestFirstAndDoesNotMoveRepeats() {
        SearchActivity activity = open();
        waitForText(activity.getWindow().getDecorView(), "Python");
        // Eleven searches against a ten-entry limit: 词1 falls off, and the other ten are kept
        // newest first.
        for (int i = 1; i <= 11; i++) {
            activity.searchFragment.search("词" + i);
        }
        assertEquals("词11,词10,词9,词8,词7,词6,词5,词4,词3,词2", history());
        // Searching 词5 again, which is already stored, leaves the order as it was instead of
        // moving it to the front.
        activity.searchFragment.search("词5");
        assertEquals("词11,词10,词9,词8,词7,词6,词5,词4,词3,词2", history());

        // After clearing, the history reads as an empty string.
        activity.searchFragment.clearHistory();
        assertEquals("", history());
    }
}
