/*
 * Opens ForumActivity with an intent holding "multi_choice" and, when given, "checked_forums",
 * taps forum rows by their visible name and reads the result the activity leaves when it finishes.
 * In multi-choice mode the result comes on back and carries "add_forums" and "remove_forums",
 * measured against the preselection. In single-choice mode one tap finishes the activity with
 * "forums". Each test gets a new backend and has user 10001 signed in before the activity is
 * built.
 */
package com.evvifen.student.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.bbs.forum.Forum;
import com.evvifen.student.bbs.forum.ForumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The forum chooser: several forums for the tabs, one for a new thread. */
@RunWith(RobolectricTestRunner.class)
public class ForumActivityTest {

    @Before
    public void setUp() {
        // The backend must run before signIn, which reads the user from TestBackend.server and
        // would fail on a null server.
        TestBackend.start();
        TestSteps.signIn("10001");
    }

    /**
     * setup() takes the activity to resumed, so it has begun loading the forum list; with checked
     * null the extra is left out rather than sent empty.
     */
    private static ForumActivity open(boolean multiChoice, ArrayList<Forum> checked) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class);
        intent.putExtra("multi_choice", multiChoice);
        if (checked != null) {
            intent.putParcelableArrayListExtra("checked_forums", checked);
        }
        return Robolectric.buildActivity(ForumActivity.class, intent).setup().get();
    }

    private static Forum forum(String id, String name) {
        Forum forum = new Forum();
        forum.setId(id);
        forum.setName(name);
        return forum;
    }

    /** Taps the forum's row; tells whether it is checked afterwards. */
    private static boolean tap(ForumActivity activity, String name) {
        // Waits for the row text to show while the list loads from the backend; a null from the
        // wait fails the test here on getParent. The text's parent is taken as the row that holds
        // the checkbox.
        View row = (View) TestSteps.waitForText(activity.findViewById(R.id.bbs_forum_list), name).getParent();
        row.performClick();
        return ((CheckBox) row.findViewById(R.id.forum_child_cb)).isChecked();
    }

    /**
     * Back arrives as a down and an up event, as from a key press; the tests expect this to finish
     * a multi-choice activity with its result.
     */
    private static void pressBack(ForumActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Joins names with single spaces in list order, so the assertions also fix the order of the
     * returned lists.
     */
    private static String names(ArrayList<Forum> forums) {
        StringBuilder text = new StringBuilder();
        for (Forum forum : forums) {
            text.append(forum.getName()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void multiChoiceWithoutPreselectionReturnsTheChosenForums() {
        ForumActivity activity = open(true, null);
        assertTrue(tap(activity, "Python"));
        assertTrue(tap(activity, "考证交流"));
        pressBack(activity);

        assertTrue(activity.isFinishing());
        assertEquals(274, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Python 考证交流", names(result.<Forum>getParcelableArrayListExtra("add_forums")));
        // Nothing was preselected, so nothing can be reported as removed.
        assertTrue(result.getParcelableArrayListExtra("remove_forums").isEmpty());
    }

    @Test
    public void singleChoiceReturnsTheTappedForumAtOnce() {
        ForumActivity activity = open(false, null);
        // The checkbox state is not read: the tap alone ends the activity.
        tap(activity, "职场经验");

        assertTrue(activity.isFinishing());
        ArrayList<Forum> chosen = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("forums");
        assertEquals(1, chosen.size());
        assertEquals("21", chosen.get(0).getId());
    }

    @Test
    public void selectionKeepsAtLeastTheForumLimit() {
        ArrayList<Forum> tabs = new ArrayList<>();
        tabs.add(forum("0", "热门"));
        tabs.add(forum("11", "Java"));
        tabs.add(forum("12", "Python"));
        tabs.add(forum("21", "职场经验"));
        tabs.add(forum("22", "灌水乐园"));
        ForumActivity activity = open(true, tabs);

        // With the five preselected forums, 热门 among them, unchecking Java is refused and the
        // toast explains why; once a sixth is checked, the same tap unchecks it.
        assertTrue("five forums stay", tap(activity, "Java"));
        assertEquals("不得少于四个板块", ShadowToast.getTextOfLatestToast());
        assertTrue(tap(activity, "考证交流"));
        assertFalse("with six one can go", tap(activity, "Java"));
        pressBack(activity);

        Intent result = shadowOf(activity).getResultIntent();
        // The result lists only the changes against the preselection: the forum added and the one
        // removed.
        assertEquals("考证交流", names(result.<Forum>getParcelableArrayListExtra("add_forums")));
        assertEquals("Java", names(result.<Forum>getParcelableArrayListExtra("remove_forums")));
    }
}
