/*
 * Tests the cart screen for user 10001, whose stored cart setUp fills with courses 2002, 2003 and
 * 2004 before any screen loads it. open builds CartActivity with an optional course_id extra, as a
 * course detail passes one. tapRow toggles a course by walking up from its title to the enclosing
 * CourseItemView. One test checks grouping by lecturer, the totals and the extras passed to
 * checkout. The other checks that a course passed in starts checked and that edit mode deletes it
 * from the server's cart.
 */
package com.evvifen.student.cart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.paycenter.checkout.CheckoutActivity;
import com.evvifen.student.views.customitem.CourseItemView;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;


/** The cart screen, as the personal centre and a course detail open it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CartTest {

    @Before
    public void setUp() {
        TestBackend.start();
        TestSteps.signIn("10001");
        // Edits the user's data on the backend directly through TestSteps.user.
        JsonArray cart = TestSteps.user("10001").getAsJsonArray("cart");
        cart.add("2002");
        cart.add("2003");
        cart.add("2004");
    }

    /**
     * A null course_id is the cart as the personal centre opens it, with nothing pre-checked.
     */
    private CartActivity open(String courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartActivity.class);
        intent.putExtra("course_id", courseId);
        return Robolectric.buildActivity(CartActivity.class, intent).setup().get();
    }

    private static void tapRow(View root, String title) {
        View v = TestSteps.findText(root, title);
        // Walks up the parent chain, because clicking the row, not its title text, toggles the
        // course.
        while (!(v instanceof CourseItemView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void groupsByLecturerSumsCheckedCoursesAndChecksOut() {
        CartActivity activity = open(null);
        View root = activity.getWindow().getDecorView();
        assertNotNull(TestSteps.waitForText(root, "讲师：王老师"));
        assertNotNull(TestSteps.findText(root, "讲师：李老师"));
        assertEquals("新用户首单享7折优惠", TestSteps.text(activity, R.id.cart_top_label));

        ((CheckBox) activity.findViewById(R.id.record_or_favourite_bottom_check_box)).performClick();
        TestSteps.idle();
        // With all three checked the price is 197 against an original 367, so the saving is 367 −
        // 197 = 170.
        assertEquals("合计：￥197", TestSteps.text(activity, R.id.cart_total_price));
        assertEquals("原价：￥367", TestSteps.text(activity, R.id.cart_total_origin_price));
        assertEquals("已优惠：￥170", TestSteps.text(activity, R.id.cart_total_favorable_price));
        // The button counts the checked courses.
        assertEquals("结算(3)", TestSteps.text(activity, R.id.checkout_order_commit_btn));

        // unchecking one row clears select-all and takes its price off
        tapRow(root, "Excel 高效办公");
        // Unchecking Excel takes 197 to 158, so its price is 39, the same total the second test
        // shows with only that course checked.
        assertEquals("合计：￥158", TestSteps.text(activity, R.id.cart_total_price));
        assertFalse(((CheckBox) activity.findViewById(R.id.record_or_favourite_bottom_check_box)).isChecked());

        activity.findViewById(R.id.checkout_order_commit_btn).performClick();
        Intent checkout = TestSteps.waitStarted(activity);
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        String[] ids = checkout.getStringArrayExtra("course_ids");
        // Sorted because the order of the ids is not fixed. Excel is course 2004, so 2002 and 2003
        // are left.
        java.util.Arrays.sort(ids);
        assertArrayEquals(new String[]{"2002", "2003"}, ids);
        assertFalse(checkout.getBooleanExtra("is_course_package", true));
    }

    @Test
    public void courseFromDetailIsCheckedAndEditModeDeletesIt() {
        final CartActivity activity = open("2004");
        View root = activity.getWindow().getDecorView();
        assertNotNull(TestSteps.waitForText(root, "Excel 高效办公"));
        // Polls because course 2004 is checked only after the list loads; 39 is Excel's price
        // alone.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return "合计：￥39".equals(TestSteps.text(activity, R.id.cart_total_price));
            }
        }));

        // The toolbar's right text switches to edit mode, which shows the delete button and hides
        // checkout.
        activity.findViewById(R.id.toolbar_right_tv_common).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_or_favourite_bottom_del_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.checkout_order_commit_btn).getVisibility());
        // Deletes only the checked course, and the stored cart drops from 3 courses to 2.
        activity.findViewById(R.id.record_or_favourite_bottom_del_btn).performClick();
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return TestSteps.findText(activity.getWindow().getDecorView(), "Excel 高效办公") == null;
            }
        }));
        assertEquals(2, TestSteps.user("10001").getAsJsonArray("cart").size());
        // The 李老师 header goes with Excel, so a lecturer group disappears once its last course is
        // removed.
        assertNull(TestSteps.findText(root, "讲师：李老师"));
    }
}
