package com.evvifen.student.lecturer;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.course.train_list.UiSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LecturerScreensTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void lecturerListOpensALecturer() {
        LecturerListActivity activity = Robolectric.buildActivity(LecturerListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.common_recyclerview);
        View name = UiSteps.waitForText(list, "李老师");
        assertNotNull(name);
        assertEquals(3, list.getAdapter().getItemCount());
        while (name.getParent() != list) {
            name = (View) name.getParent();
        }
        name.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LecturerDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("502", next.getStringExtra("teacherId"));
    }

    @Test
    public void lecturerDetailShowsTheLecturerAndCoursesAndShares() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LecturerDetailActivity.class)
                .putExtra("teacherId", "501");
        LecturerDetailActivity activity = Robolectric.buildActivity(LecturerDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertNotNull(UiSteps.waitForText(root, "资深软件架构师"));
        assertNotNull(UiSteps.findText(root, "王老师"));
        assertNotNull(UiSteps.waitForText(root, "Java 零基础入门"));

        activity.findViewById(R.id.toolbar_search_img).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(share);
        assertTrue(share.isShowing());
    }
}
