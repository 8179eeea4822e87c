/*
 * Robolectric tests add orders for user 10001 to the backend through order(), open
 * OrderListActivity, and tap the buttons inside each order card. A card is found by the text of a
 * course or package title, climbing up to its OrderItemView, so that title must be on screen. The
 * tests check which buttons each pay status shows, where each tap leads, that cancelling removes
 * only that order from the backend, and how cards expand and the list pages.
 */
package com.evvifen.student.paycenter.order_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course.review.ReviewActivity;
import com.evvifen.student.course_package.PackageDetailActivity;
import com.evvifen.student.TestSteps;
import com.evvifen.student.paycenter.paycenter.PayCenterActivity;
import com.evvifen.student.views.customitem.OrderItemView;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** The buy record: rows, cards, what each order state allows, paging. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class OrderListTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        TestSteps.signIn("10001");
    }

    /**
     * Builds the order as lenient JSON text. courses and packs are pasted into the arrays as
     * already-quoted ids, and goodType is 1 only when packs is non-empty. Every order costs 99 and
     * belongs to user 10001.
     */
    private void order(String id, String payStatus, String courses, String packs) {
        synchronized (server) {
            server.list("orders").add(new JsonParser().parse("{did:'" + id + "',tradeNumber:'" + id
                    + "',userId:'10001',payStatus:'" + payStatus + "',courseIds:[" + courses + "],packIds:[" + packs
                    + "],payPrice:'99',dateTime:'2026-12-01 10:00:00',device:'1',appraiseStatus:'0',goodType:'"
                    + (packs.isEmpty() ? "0" : "1") + "'}"));
        }
    }

    private OrderListActivity open(String shownTitle) {
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)).setup().get();
        // Waits for a title known to be on the first page, so the list has drawn before any button
        // is searched for.
        assertNotNull(TestSteps.waitForText(activity.getWindow().getDecorView(), shownTitle));
        return activity;
    }

    /**
     * Climbs the parents of the view showing title until it reaches an OrderItemView, then finds
     * id inside that card, so buttons of different cards are never mixed.
     */
    private static View button(View root, String title, int id) {
        View v = TestSteps.findText(root, title);
        while (!(v instanceof OrderItemView)) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    @Test
    public void unpaidOrdersCancelOrPayAndPaidOnesAreReviewed() {
        // 990001 is an unpaid course order, 990002 a paid course order, and 990003 a paid package
        // order.
        order("990001", "0", "'2002'", "");
        order("990002", "1", "'2003'", "");
        order("990003", "1", "", "'3001'");
        final OrderListActivity activity = open("Python 数据分析实战");
        final View root = activity.getWindow().getDecorView();
        // The middle area of a package row opens the package detail with package_id; on a course
        // row it opens the course player.
        button(root, "数据技能套餐", R.id.order_custom_view_middle).performClick();
        Intent pack = TestSteps.waitStarted(activity);
        assertEquals(PackageDetailActivity.class.getName(), pack.getComponent().getClassName());
        assertEquals("3001", pack.getStringExtra("package_id"));
        button(root, "MySQL 数据库实战", R.id.order_custom_view_middle).performClick();
        assertEquals(CoursePlayActivity.class.getName(), TestSteps.waitStarted(activity).getComponent().getClassName());
        // Only the unpaid order shows pay. The paid one shows neither pay nor cancel, but it has a
        // review button.
        assertEquals(View.VISIBLE, button(root, "Python 数据分析实战", R.id.order_custom_view_root_pay_btn).getVisibility());
        assertEquals(View.GONE, button(root, "MySQL 数据库实战", R.id.order_custom_view_root_pay_btn).getVisibility());
        assertEquals(View.GONE, button(root, "MySQL 数据库实战", R.id.order_custom_view_root_cancel_btn).getVisibility());

        button(root, "MySQL 数据库实战", R.id.order_custom_view_root_review_btn).performClick();
        Intent review = TestSteps.waitStarted(activity);
        assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());

        button(root, "Python 数据分析实战", R.id.order_custom_view_root_pay_btn).performClick();
        Intent pay = TestSteps.waitStarted(activity);
        assertEquals(PayCenterActivity.class.getName(), pay.getComponent().getClassName());
        // Opened from the list, the pay centre gets a flag and the order id to load, not an
        // OrderInfo.
        assertTrue(pay.getBooleanExtra("pay_from_buy_history_key", false));
        assertEquals("990001", pay.getStringExtra("pay_history_order_id_key"));

        // Cancel asks for confirmation. The positive button deletes the order, and the card
        // disappears once the list is redrawn.
        button(root, "Python 数据分析实战", R.id.order_custom_view_root_cancel_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return TestSteps.findText(root, "Python 数据分析实战") == null;
            }
        }));
        // Only the cancelled order is gone from the backend; the paid one stays.
        synchronized (server) {
            assertNull(server.find("orders", "did", "990001"));
            assertNotNull(server.find("orders", "did", "990002"));
        }
    }

    @Test
    public void aCardShowsThreeRowsUntilExpandedAndTheNextPageLoads() {
        // Worked: 24 paid orders plus one unpaid make 25, so a first page of 20 leaves 5 for page
        // two.
        for (int i = 0; i < 24; i++) {
            order(String.valueOf(990100 + i), "1", "'2006'", "");
        }
        // Five courses give this card more than the three rows shown before expanding. The later
        // titles stay hidden until the arrow's parent is clicked.
        order("990001", "0", "'2001','2002','2003','2004','2005'", "");
        final OrderListActivity activity = open("Java 零基础入门");
        final View root = activity.getWindow().getDecorView();
        assertNull(TestSteps.findText(root, "Excel 高效办公"));
        ((View) activity.findViewById(R.id.arrow_label_iv).getParent()).performClick();
        assertNotNull(TestSteps.waitForText(root, "Excel 高效办公"));
        assertNotNull(TestSteps.findText(root, "职场沟通与演讲"));

        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.common_recyclerview);
        assertEquals(20, list.getAdapter().getItemCount());
        // Scrolling to the last loaded row and then calling loadNextPage directly loads page 2,
        // which brings the adapter to 25 items.
        list.scrollToPosition(19);
        TestSteps.idle();
        activity.loadNextPage(true);
        assertTrue(TestSteps.waitForCount(list, 25));
        assertEquals(2, activity.page);
    }
}
