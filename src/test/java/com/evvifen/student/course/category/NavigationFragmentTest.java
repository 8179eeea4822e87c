/*
 * Checks the categories tab of MainActivity with nobody signed in. It covers the first category's
 * sub-categories, its package banner and trains, and switching to a category that has no packages.
 * It also checks opening the course list for a sub-category and the learn-record button sending a
 * signed-out user to sign-in. waitStarted returns the intent of the activity a click starts.
 */
package com.evvifen.student.course.category;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.course.course_list.AllCourseActivity;
import com.evvifen.student.course_package.PackageListActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.account.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evvifen.student.TestSteps.findText;
import static com.evvifen.student.TestSteps.waitStarted;
import static com.evvifen.student.TestSteps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Categories tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NavigationFragmentTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void categoriesSubCategoriesBannerTrainsAndLinks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.activity_main_tabs)).getTabAt(1).select();
        View root = activity.findViewById(R.id.category_root);

        assertNotNull(waitForText(root, "编程语言"));
        assertNotNull(findText(root, "数据库"));
        assertNotNull(findText(root, "Java 全栈训练营"));
        View banner = activity.findViewById(R.id.category_package_iv);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals(PackageListActivity.class.getName(), waitStarted(activity).getComponent().getClassName());

        // a category without packages has no banner
        waitForText(root, "考试认证").performClick();
        assertNotNull(waitForText(root, "项目管理"));
        assertEquals(View.GONE, banner.getVisibility());
        assertNull(findText(root, "Java 全栈训练营"));

        findText(root, "项目管理").performClick();
        Intent list = waitStarted(activity);
        assertEquals(AllCourseActivity.class.getName(), list.getComponent().getClassName());
        // oneId 3 is the selected category and twoId 301 its sub-category; the -1 defaults make a
        // missing extra fail.
        assertEquals(3, list.getIntExtra("oneId", -1));
        assertEquals(301, list.getIntExtra("twoId", -1));

        // signed out, the learn record asks for sign-in
        activity.findViewById(R.id.toolbar_learn_record).performClick();
        assertEquals(SignInActivity.class.getName(), waitStarted(activity).getComponent().getClassName());
    }
}
