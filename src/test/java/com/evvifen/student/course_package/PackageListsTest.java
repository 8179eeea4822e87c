/*
 * Robolectric tests of the package list screen and the home packages tab, against a test backend
 * started in setUp. The list test opens the screen with category id 2 and expects the pager
 * preselected on the second page. It then expects a tap on package 3002 to open its detail and the
 * third tab to show the empty text. The two fragment tests host PackageHomeFragment in a bare
 * FragmentActivity. They differ only in whether setUserVisibleHint(true) comes after or before the
 * fragment is attached, and both expect the first package to appear.
 */
package com.evvifen.student.course_package;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class PackageListsTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void packageListPreselectsItsCategoryAndATapOpensThePackage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackageListActivity.class)
                .putExtra("cate_id_key", "2");
        PackageListActivity activity = Robolectric.buildActivity(PackageListActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        View title = TestSteps.waitForText(root, "职场进阶套餐");
        assertNotNull(title);
        // Category id 2 is expected at page index 1, so the pager opens on the second tab rather
        // than the first.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.course_package_vp)).getCurrentItem());

        TestSteps.click(title);
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3002", next.getStringExtra("package_id"));

        // a category without packages says so
        ((TabLayout) activity.findViewById(R.id.course_package_tab)).getTabAt(2).select();
        assertNotNull(TestSteps.waitForText(root, "暂无数据"));
    }

    @Test
    public void homePackagesTabShowsCategoryTabsAndTheirPackages() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PackageHomeFragment fragment = PackageHomeFragment.newInstance(null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Here the visible hint comes after commitNow, once the view exists; the last test covers
        // the reverse order.
        fragment.setUserVisibleHint(true);
        View root = host.getWindow().getDecorView();
        assertNotNull(TestSteps.waitForText(root, "数据技能套餐"));
        TabLayout tabs = (TabLayout) root.findViewById(R.id.course_package_tab);
        // Three category tabs are expected, 职场技能 among them.
        assertEquals(3, tabs.getTabCount());
        assertNotNull(TestSteps.findText(tabs, "职场技能"));
    }

    @Test
    public void packagesTabMadeVisibleBeforeItsViewExistsLoadsOnceShown() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PackageHomeFragment fragment = PackageHomeFragment.newInstance(null);
        // a pager marks its current page visible before the page's view is created
        fragment.setUserVisibleHint(true);
        // Attaching only after the hint checks that loading still happens when the view appears,
        // not just when the hint is set.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertNotNull(TestSteps.waitForText(host.getWindow().getDecorView(), "数据技能套餐"));
    }
}
